/*
 * JAXB binding for the canDevices type, a list of CanDevice entries read from elements named
 * can-device.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="canDevices">
//<sequence>
//    <element name="can-device" type="{}canDevice" maxOccurs="unbounded"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "canDevices", propOrder = { "canDevice" })
public class CanDevices {

  // The explicit name maps the hyphenated XML element, which is not a valid Java identifier, onto
  // this field.
  @XmlElement(name = "can-device")
  protected List<CanDevice> canDevice;

  // Lazily creates and returns the live list. There is no setter, so changes go through this list.
  public List<CanDevice> getCanDevice() {
    if (canDevice == null) {
      canDevice = new ArrayList<CanDevice>();
    }
    return this.canDevice;
  }

}
