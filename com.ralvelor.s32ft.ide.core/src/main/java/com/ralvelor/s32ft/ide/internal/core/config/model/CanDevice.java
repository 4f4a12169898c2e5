/*
 * Holds one canDevice element read through JAXB. Field access writes id and name straight into the
 * fields, in that order, and the class exposes getters only, so values come from unmarshalling
 * alone.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="canDevice">
//<sequence>
//    <element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "canDevice", propOrder = { "id", "name" })
public class CanDevice {

    // Required affects only the generated schema. Unmarshalling without schema validation leaves a
    // missing element as null here.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
