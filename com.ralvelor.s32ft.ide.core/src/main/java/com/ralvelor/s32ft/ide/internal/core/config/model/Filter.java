package com.ralvelor.s32ft.ide.internal.core.config.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//<complexType name="filter">
//<sequence>
//  <element name="includes" minOccurs="0">
//    <complexType>
//      <sequence>
//        <element name="include" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
//      </sequence>
//    </complexType>
//  </element>
//  <element name="excludes" minOccurs="0">
//    <complexType>
//      <sequence>
//        <element name="exclude" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
//      </sequence>
//    </complexType>
//  </element>
//</sequence>
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter", propOrder = {
    "includes",
    "excludes"
})
public class Filter {

    // Both wrappers are optional, so the getters return null when an element was absent.
    protected Filter.Includes includes;
    protected Filter.Excludes excludes;

    public Filter.Includes getIncludes() {
        return includes;
    }

    public Filter.Excludes getExcludes() {
        return excludes;
    }

    // Anonymous type for the excludes wrapper. Each exclude child is one id pattern.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "exclude"
    })
    public static class Excludes {

        @XmlElement(required = true)
        protected List<String> exclude;

        // Returns the live list, created on first use and never null.
        public List<String> getExclude() {
            if (exclude == null) {
                exclude = new ArrayList<String>();
            }
            return this.exclude;
        }

    }

    // Anonymous type for the includes wrapper. Each include child is one id pattern.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "include"
    })
    public static class Includes {

        @XmlElement(required = true)
        protected List<String> include;

        // Returns the live list, created on first use and never null.
        public List<String> getInclude() {
            if (include == null) {
                include = new ArrayList<String>();
            }
            return this.include;
        }

    }

}
