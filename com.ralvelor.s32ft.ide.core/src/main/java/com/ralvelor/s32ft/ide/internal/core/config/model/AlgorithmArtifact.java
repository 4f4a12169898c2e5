package com.ralvelor.s32ft.ide.internal.core.config.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="algorithmArtifact">
//<sequence>
//    <element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="path" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="qspi" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "algorithmArtifact", propOrder = { "id", "name", "description", "path", "qspi" })
public class AlgorithmArtifact {

    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String path;
    // Null when the optional element is absent.
    protected Boolean qspi;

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

    public Boolean isQspi() {
        return qspi;
    }

}
