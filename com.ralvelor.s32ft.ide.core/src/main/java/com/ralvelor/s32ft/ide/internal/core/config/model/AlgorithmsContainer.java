/*
 * JAXB binding for the algorithmsContainer type: a list of AlgorithmArtifact elements named
 * algorithm, held in a field with no setter.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// <complexType name="algorithmsContainer">
// <sequence>
// <element name="algorithm" type="{}algorithmArtifact" maxOccurs="unbounded"/>
// </sequence>
// </complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "algorithmsContainer", propOrder = { "algorithm" })
public class AlgorithmsContainer {

    protected List<AlgorithmArtifact> algorithm;

    // Creates the list on first call and returns the live list, so callers add or remove items on
    // it directly.
    public List<AlgorithmArtifact> getAlgorithm() {
        if (algorithm == null) {
            algorithm = new ArrayList<AlgorithmArtifact>();
        }
        return this.algorithm;
    }

}
