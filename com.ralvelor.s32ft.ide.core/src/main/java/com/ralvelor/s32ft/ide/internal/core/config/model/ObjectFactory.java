/*
 * JAXB registry that JAXB uses to build each configuration model type. Each create method returns
 * a new, empty instance, including the nested Devices, Chipselects, Includes and Excludes classes.
 * createFlashtool wraps a FlashtoolConfig in a JAXBElement named flashtool with no namespace. That
 * wrapper is how the root element is declared, since FlashtoolConfig carries no root element
 * annotation.
 */
package com.ralvelor.s32ft.ide.internal.core.config.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace URI matches namespace = "" in the element declaration below, so the root
     * element is an unqualified flashtool.
     */
    private final static QName _Flashtool_QNAME = new QName("", "flashtool");

    public QspiContainer createQspiContainer() {
        return new QspiContainer();
    }

    public Filter createFilter() {
        return new Filter();
    }

    public FlashtoolConfig createFlashtoolConfig() {
        return new FlashtoolConfig();
    }

    public CanDevice createCanDevice() {
        return new CanDevice();
    }

    public AlgorithmArtifact createAlgorithmArtifact() {
        return new AlgorithmArtifact();
    }

    public TargetArtifact createTargetArtifact() {
        return new TargetArtifact();
    }

    public Frequency createFrequency() {
        return new Frequency();
    }

    public DestinationsContainer createDestinationsContainer() {
        return new DestinationsContainer();
    }

    public CanDevices createCanDevices() {
        return new CanDevices();
    }

    public AlgorithmsContainer createAlgorithmsContainer() {
        return new AlgorithmsContainer();
    }

    public TargetsContainer createTargetsContainer() {
        return new TargetsContainer();
    }

    public QspiContainer.Devices createQspiContainerDevices() {
        return new QspiContainer.Devices();
    }

    public QspiContainer.Chipselects createQspiContainerChipselects() {
        return new QspiContainer.Chipselects();
    }

    public Filter.Includes createFilterIncludes() {
        return new Filter.Includes();
    }

    public Filter.Excludes createFilterExcludes() {
        return new Filter.Excludes();
    }

    @XmlElementDecl(namespace = "", name = "flashtool")
    public JAXBElement<FlashtoolConfig> createFlashtool(FlashtoolConfig value) {
        // A null scope makes flashtool a global element, so it can serve as the document root when
        // marshalling or unmarshalling.
        return new JAXBElement<FlashtoolConfig>(_Flashtool_QNAME, FlashtoolConfig.class, null, value);
    }

}
