/*
 * JAXB binding for the destinationsContainer type: a list of plain string destination elements.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="destinationsContainer">
//<sequence>
//<element name="destination" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "destinationsContainer", propOrder = { "destination" })
public class DestinationsContainer {

    @XmlElement(required = true)
    protected List<String> destination;

    // Creates the list on first use and returns that same list, so callers change it in place.
    // Without this, an unmarshalled container with no destination elements would hold null.
    public List<String> getDestination() {
        if (destination == null) {
            destination = new ArrayList<String>();
        }
        return this.destination;
    }

}
