package com.ralvelor.s32ft.ide.internal.core.config.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="targetArtifact">
//<sequence>
//    <element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="path" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="ethernet-path" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
//    <element name="algorithms" type="{}filter" minOccurs="0"/>
//    <element name="xosc-frequency" type="{}frequency" minOccurs="0"/>
//    <element name="qspi" type="{}qspiContainer" minOccurs="0"/>
//    <element name="destinations" type="{}destinationsContainer" minOccurs="0"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "targetArtifact", propOrder = {
    "id",
    "name",
    "description",
    "path",
    "ethernetPath",
    "algorithms",
    "xoscFrequency",
    "qspi",
    "destinations"
})
public class TargetArtifact {

    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String path;
    // The optional elements below are null when absent. Hyphenated names are given explicitly.
    @XmlElement(name = "ethernet-path")
    protected String ethernetPath;
    protected Filter algorithms;
    @XmlElement(name = "xosc-frequency")
    protected Frequency xoscFrequency;
    protected QspiContainer qspi;
    protected DestinationsContainer destinations;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getEthernetPath() {
        return ethernetPath;
    }

    public Filter getAlgorithms() {
        return algorithms;
    }

    public Frequency getXoscFrequency() {
        return xoscFrequency;
    }

    public QspiContainer getQspi() {
        return qspi;
    }

    public DestinationsContainer getDestinations() {
        return destinations;
    }

}
