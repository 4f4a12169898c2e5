/*
 * JAXB adapter that turns the XML string into a ValueString with ValueString.parse on read and
 * uses print on write, passing null through on write.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import com.ralvelor.s32ft.ide.core.config.model.ValueString;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, ValueString> {

    @Override
    public ValueString unmarshal(String v) {
        return ValueString.parse(v);
    }

    @Override
    public String marshal(ValueString v) {
        if (v == null) {
            return null;
        }
        return v.print();
    }

}
