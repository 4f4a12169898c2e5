package com.ralvelor.s32ft.id.core.jaxb;

import com.sun.xml.bind.v2.ContextFactory;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Creates JAXB contexts directly through the JAXB reference implementation's context factory.
 */
public class OrbitJAXBContextFactory {
	/**
	 * Builds a context for exactly one class, passing no properties map.
	 */
	public static JAXBContext createContext(Class<?> clazz) throws JAXBException {
		return ContextFactory.createContext(new Class[] { clazz }, null);
	}
}
