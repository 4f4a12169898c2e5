/*
 * JAXB binding for the frequency type: min, max and default elements written as strings in XML and
 * held as ValueString objects through Adapter1.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import com.ralvelor.s32ft.ide.core.config.model.ValueString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

//<complexType name="frequency">
//<sequence>
//    <element name="min" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="max" type="{http://www.w3.org/2001/XMLSchema}string"/>
//    <element name="default" type="{http://www.w3.org/2001/XMLSchema}string"/>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "frequency", propOrder = {
    "min",
    "max",
    "_default"
})
public class Frequency {

    // type = String.class declares the XML-side type as string, and the adapter converts it to and
    // from ValueString.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected ValueString min;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected ValueString max;
    // The field is named _default because default is a Java keyword. The name attribute restores
    // the XML element name, while propOrder refers to the Java field name _default.
    @XmlElement(name = "default", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected ValueString _default;

    public ValueString getMin() {
        return min;
    }

    public void setMin(ValueString value) {
        this.min = value;
    }

    public ValueString getMax() {
        return max;
    }

    public void setMax(ValueString value) {
        this.max = value;
    }

    // Returns null when the value was never set or unmarshalled, because nothing here supplies a
    // default.
    public ValueString getDefault() {
        return _default;
    }

    public void setDefault(ValueString value) {
        this._default = value;
    }

}
