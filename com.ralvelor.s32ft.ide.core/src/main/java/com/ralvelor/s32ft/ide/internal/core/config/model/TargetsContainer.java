/*
 * JAXB binding for the targetsContainer type, a list of TargetArtifact elements named target.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

//<complexType name="targetsContainer">
//<sequence>
//<element name="target" type="{}targetArtifact" maxOccurs="unbounded"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "targetsContainer", propOrder = { "target" })
public class TargetsContainer {

    protected List<TargetArtifact> target;

    // Lazily creates and returns the live list. There is no setter, so targets are added or
    // removed through it.
    public List<TargetArtifact> getTarget() {
        if (target == null) {
            target = new ArrayList<TargetArtifact>();
        }
        return this.target;
    }

}
