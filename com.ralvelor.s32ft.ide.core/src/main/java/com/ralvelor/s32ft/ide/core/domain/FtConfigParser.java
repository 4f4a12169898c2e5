/*
 * Loads a flash-tool configuration XML file, checks it against a bundled XSD and turns its
 * sections into domain objects. The constructor builds one unmarshaller with the schema attached,
 * and parse reads a file through it. The static getTargets, getCanVendors and getAlgorithms each
 * take the resulting FlashtoolConfig plus a base directory and return a new list. Relative paths
 * in the configuration are resolved against that base directory, and a missing section gives an
 * empty list rather than null.
 */
package com.ralvelor.s32ft.ide.core.domain;

import com.ralvelor.s32ft.id.core.jaxb.OrbitJAXBContextFactory;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;
import com.ralvelor.s32ft.ide.internal.core.config.model.AlgorithmArtifact;
import com.ralvelor.s32ft.ide.internal.core.config.model.AlgorithmsContainer;
import com.ralvelor.s32ft.ide.internal.core.config.model.CanDevice;
import com.ralvelor.s32ft.ide.internal.core.config.model.CanDevices;
import com.ralvelor.s32ft.ide.internal.core.config.model.Filter;
import com.ralvelor.s32ft.ide.internal.core.config.model.FlashtoolConfig;
import com.ralvelor.s32ft.ide.internal.core.config.model.Frequency;
import com.ralvelor.s32ft.ide.internal.core.config.model.TargetArtifact;
import com.ralvelor.s32ft.ide.internal.core.config.model.TargetsContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.Platform;
import org.xml.sax.SAXException;

public class FtConfigParser

{

	/** Relative path of the resource XSD for FTool configuration model. */
	private static final String SCHEMA_PATH = "resources/schema/config.xsd";

	/**
	 * Shared by every parse call on this instance and carries the schema, so each parse is
	 * validated.
	 */
	private final Unmarshaller unmarshaller;

	public FtConfigParser() throws JAXBException, SAXException, IOException {

		final JAXBContext orbitContext = OrbitJAXBContextFactory
				.createContext(FlashtoolConfig.class);

		unmarshaller = orbitContext.createUnmarshaller();

		final SchemaFactory schemaFactory = SchemaFactory
				.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// The XSD is read from the plug-in's own resources through the activator, so the activator
		// instance must exist before a parser is built.
		final URL schemaUrl = FtIdeCoreActivator.getInstance().getPathUrl(SCHEMA_PATH);

		// The stream is only needed while newSchema reads it, and try-with-resources closes it
		// straight after.
		try (InputStream u = schemaUrl.openStream()) {
			Schema schema = schemaFactory.newSchema(new StreamSource(u));
			unmarshaller.setSchema(schema);
		}
	}

	/**
	 * Because a schema is set, a document that breaks the XSD fails here with a JAXBException
	 * instead of giving a partial model. Unmarshalling against the declared type means the root
	 * element is not looked up by name.
	 */
	public FlashtoolConfig parse(Path path) throws JAXBException, IOException {

		try (InputStream is = Files.newInputStream(path)) {

			JAXBElement<FlashtoolConfig> unm = unmarshaller.unmarshal(new StreamSource(is), FlashtoolConfig.class);

			return unm.getValue();
		}
	}

	public static List<FtTargetArtifact> getTargets(final Path basePath,
			final FlashtoolConfig flashtoolConfig) {

		List<FtTargetArtifact> ret = new ArrayList<>();

		final TargetsContainer tc = flashtoolConfig.getTargets();

		if (tc == null)
			return ret;

		List<TargetArtifact> targets = tc.getTarget();

		for (TargetArtifact target : targets) {
			// Empty lists stand for "no filter given" when the target has no algorithms element or
			// lacks one of its parts.
			List<String> excludedAlgorithms = Collections.emptyList();
			List<String> includedAlgorithms = Collections.emptyList();

			Filter f = target.getAlgorithms();
			if (f != null) {
				final Filter.Excludes excludes = f.getExcludes();
				if (excludes != null) {
					excludedAlgorithms = excludes.getExclude();
				}

				Filter.Includes includes = f.getIncludes();
				if (includes != null) {
					includedAlgorithms = includes.getInclude();
				}
			}

			// -1 marks all three frequency values as absent when the target has no xoscFrequency
			// element. When the element is present, min, max and default are all read from it.
			int xosc_freq_min = -1;
			int xosc_freq_max = -1;
			int xosc_freq_default = -1;
			Frequency xoscFrequency = target.getXoscFrequency();
			if (xoscFrequency != null) {
				xosc_freq_min = xoscFrequency.getMin().getValue();
				xosc_freq_max = xoscFrequency.getMax().getValue();
				xosc_freq_default = xoscFrequency.getDefault().getValue();
			}

			Path ethernetPath = null;
			if (target.getEthernetPath() != null) {
				// Path.resolve returns an absolute ethernet path unchanged, and resolves a
				// relative one under basePath.
				ethernetPath = basePath.resolve(target.getEthernetPath());
			}

			List<String> qspiDevices = Collections.emptyList();
			List<String> qspiChipSelects = Collections.emptyList();
			if (target.getQspi() != null) {

				qspiDevices = target.getQspi().getDevices().getDevice();
				qspiChipSelects = target.getQspi().getChipselects().getCs();
			}

			// Targets without a destinations element default to FLASH and SRAM.
			List<String> destinations = Arrays.asList("FLASH", "SRAM");
			if (target.getDestinations() != null) {

				destinations = target.getDestinations().getDestination();

				// On Linux the FLASHLESS_BOOT entry is removed from the configured list. The list
				// kinds that can refuse remove are caught, printed and left as they were.
				if (Platform.OS_LINUX.equals(Platform.getOS())) {
					try {
						destinations.remove("FLASHLESS_BOOT");
					} catch (ClassCastException e) {
						e.printStackTrace();
					} catch (final NullPointerException e) {
						e.printStackTrace();
					} catch (final UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
			}

			// The main target path is always resolved against basePath. The frequencies stay -1
			// and the QSPI lists stay empty when not configured.
			FtTargetArtifact targetArtifact = new FtTargetArtifact(target.getId(), target.getName(),
					target.getDescription(), basePath.resolve(target.getPath()), ethernetPath,
					includedAlgorithms, excludedAlgorithms, xosc_freq_min, xosc_freq_max,
					xosc_freq_default, qspiDevices, qspiChipSelects, destinations);

			ret.add(targetArtifact);
		}

		return ret;
	}

	public static List<FtCanVendor> getCanVendors(final Path basePath,
			final FlashtoolConfig flashtoolConfig) {

		List<FtCanVendor> ret = new ArrayList<>();

		final CanDevices cd = flashtoolConfig.getCanDevices();

		if (cd == null)
			return ret;

		List<CanDevice> canDevices = cd.getCanDevice();

		for (CanDevice canDevice : canDevices) {

			ret.add(new FtCanVendor(canDevice.getId(), canDevice.getName()));
		}

		return ret;
	}

	public static List<FtAlgorithmArtifact> getAlgorithms(final Path basePath,
			final FlashtoolConfig flashtoolConfig) {

		List<FtAlgorithmArtifact> ret = new ArrayList<>();

		final AlgorithmsContainer ac = flashtoolConfig.getAlgorithms();

		if (ac == null)
			return ret;

		List<AlgorithmArtifact> algorithms = ac.getAlgorithm();

		for (AlgorithmArtifact algorithm : algorithms) {

			// Boolean.TRUE.equals turns a missing qspi attribute (null) into false.
			FtAlgorithmArtifact algorithmArtifact = new FtAlgorithmArtifact(algorithm.getId(), algorithm.getName(),
					algorithm.getDescription(), basePath.resolve(algorithm.getPath()),
					Boolean.TRUE.equals(algorithm.isQspi()));

			ret.add(algorithmArtifact);
		}

		return ret;
	}

}
