/*
 * Root content of a flashtool configuration, with three optional sections: CAN devices, algorithms
 * and targets. The empty propOrder matches the xs:all group, so the children may appear in any
 * order. Unlike the container lists, these getters create nothing, so a section absent from the
 * XML stays null and callers must check for it.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="flashtoolConfig">
//<all>
//  <element name="can-devices" type="{}canDevices" minOccurs="0"/>
//  <element name="algorithms" type="{}algorithmsContainer" minOccurs="0"/>
//  <element name="targets" type="{}targetsContainer" minOccurs="0"/>
//</all>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flashtoolConfig", propOrder = {

})
public class FlashtoolConfig {

    // Only this section needs an explicit element name, because can-devices has a hyphen;
    // algorithms and targets take their field names.
    @XmlElement(name = "can-devices")
    protected CanDevices canDevices;
    protected AlgorithmsContainer algorithms;
    protected TargetsContainer targets;

    public CanDevices getCanDevices() {
        return canDevices;
    }

    public void setCanDevices(CanDevices value) {
        this.canDevices = value;
    }

    public AlgorithmsContainer getAlgorithms() {
        return algorithms;
    }

    public void setAlgorithms(AlgorithmsContainer value) {
        this.algorithms = value;
    }

    public TargetsContainer getTargets() {
        return targets;
    }

    public void setTargets(TargetsContainer value) {
        this.targets = value;
    }

}
