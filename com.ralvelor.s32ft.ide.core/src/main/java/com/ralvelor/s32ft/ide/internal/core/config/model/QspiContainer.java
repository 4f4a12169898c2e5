/*
 * JAXB binding for the qspiContainer type: a devices element and a chipselects element, each
 * wrapping a list of strings. The two wrappers are nested static classes because the schema
 * declares them as anonymous complex types. The wrapper fields are not created on access, so
 * getDevices or getChipselects returns null until a setter or unmarshalling fills them. The inner
 * lists are created lazily on first get.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="qspiContainer">
//<sequence>
//  <element name="devices">
//    <complexType>
//      <sequence>
//        <element name="device" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
//      </sequence>
//    </complexType>
//  </element>
//  <element name="chipselects">
//    <complexType>
//      <sequence>
//        <element name="cs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
//      </sequence>
//    </complexType>
//  </element>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "qspiContainer", propOrder = {
    "devices",
    "chipselects"
})
public class QspiContainer {

    // Both wrappers are required by the schema, but nothing here enforces that, so code reading an
    // unmarshalled container should still check for null.
    @XmlElement(required = true)
    protected QspiContainer.Devices devices;
    @XmlElement(required = true)
    protected QspiContainer.Chipselects chipselects;

    public QspiContainer.Devices getDevices() {
        return devices;
    }

    public void setDevices(QspiContainer.Devices value) {
        this.devices = value;
    }

    public QspiContainer.Chipselects getChipselects() {
        return chipselects;
    }

    public void setChipselects(QspiContainer.Chipselects value) {
        this.chipselects = value;
    }

    // An empty type name marks the anonymous type inside the chipselects element, whose entries
    // are cs strings.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cs"
    })
    public static class Chipselects {

        @XmlElement(required = true)
        protected List<String> cs;

        // Returns the live list and creates it if needed, so chip selects are added in place.
        public List<String> getCs() {
            if (cs == null) {
                cs = new ArrayList<String>();
            }
            return this.cs;
        }

    }

    // Anonymous type inside the devices element, holding device strings.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "device"
    })
    public static class Devices {

        @XmlElement(required = true)
        protected List<String> device;

        // Creates the list on first call and returns the same instance afterwards, so changes made
        // to it are kept.
        public List<String> getDevice() {
            if (device == null) {
                device = new ArrayList<String>();
            }
            return this.device;
        }

    }

}
