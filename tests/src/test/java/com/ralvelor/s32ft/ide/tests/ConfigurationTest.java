/*
 * Checks how FtBinaries loads the configuration XML files of an installation: targets with their
 * clock ranges, QSPI lists and destinations, the algorithms each target accepts, and the CAN
 * vendors. Each test builds a fresh FtBinaries from a new copy made by Stubs.copy(). Where a test
 * needs a fault, it first edits or adds a file in that copy. It then reads getConfigStatus() and
 * the loaded lists. The fault cases show that a bad file turns the status to ERROR while the files
 * that still parse go on loading.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtAlgorithmArtifact;
import com.ralvelor.s32ft.ide.core.domain.FtBinaries;
import com.ralvelor.s32ft.ide.core.domain.FtBinaryArtifact;
import com.ralvelor.s32ft.ide.core.domain.FtTargetArtifact;

public class ConfigurationTest {

	@Test
	public void loadsTargetsAlgorithmsAndCanVendors() throws Exception {
		FtBinaries binaries = new FtBinaries(Stubs.copy().toString());

		assertTrue(binaries.getConfigStatus().isOK());
		FtTargetArtifact g2 = FtBinaryArtifact.find(binaries.getTargets(), "s32g2");
		FtTargetArtifact k3 = FtBinaryArtifact.find(binaries.getTargets(), "s32k3");
		assertEquals(2, binaries.getTargets().size());
		assertTrue(Files.isRegularFile(g2.getPath()));
		// The expected order is minimum, maximum, default. The configuration writes the minimum as
		// 20M, so the M suffix is read as a factor of 1,000,000 and gives 20_000_000.
		assertEquals(List.of(20_000_000, 48_000_000, 40_000_000),
				List.of(g2.getXoscFrequencyMin(), g2.getXoscFrequencyMax(), g2.getXoscFrequencyDefault()));
		assertEquals(List.of("MX25UW51245G", "MT35XU512ABA"), g2.getQspiDevices());
		assertEquals(List.of("0", "1"), g2.getQspiChipSelects());
		// S32K3 reports -1 as its default frequency, where S32G2 has 40 MHz.
		assertEquals(-1, k3.getXoscFrequencyDefault());
		assertEquals(List.of("FLASH", "SRAM"), k3.getDestinations());

		// the include filter of S32G2 and the exclude filter of S32K3
		assertEquals(Set.of("s32g2_qspi", "s32g2_sd"), accepted(g2, binaries.getAlgorithms()));
		assertEquals(Set.of("s32k3_flash"), accepted(k3, binaries.getAlgorithms()));
		assertTrue(FtBinaryArtifact.find(binaries.getAlgorithms(), "s32g2_qspi").supportsQSPI());
		assertFalse(FtBinaryArtifact.find(binaries.getAlgorithms(), "s32g2_sd").supportsQSPI());

		assertEquals(Set.of("vector", "peak"), binaries.getCanVendors().stream().map(v -> v.getId()).collect(Collectors.toSet()));
	}

	/**
	 * Collects the ids of the algorithms that the target's accept filter lets through. It uses a
	 * set so the order of the loaded list does not matter.
	 */
	private static Set<String> accepted(FtTargetArtifact target, List<FtAlgorithmArtifact> algorithms) {
		return algorithms.stream().map(FtBinaryArtifact::getId).filter(target::accept).collect(Collectors.toSet());
	}

	@Test
	public void brokenFileIsReportedWhileTheOthersLoad() throws Exception {
		Path installation = Stubs.copy();
		// The added file has a target with only an id, which the loader refuses. The two good
		// targets and the two CAN vendors from the other files must still load.
		Files.writeString(installation.resolve("configs/broken.xml"), "<flashtool><targets><target><id>x</id></target></targets></flashtool>");

		FtBinaries binaries = new FtBinaries(installation.toString());

		assertEquals(IStatus.ERROR, binaries.getConfigStatus().getSeverity());
		assertTrue(binaries.getConfigStatus().getChildren()[0].getMessage().contains("broken.xml"));
		assertEquals(2, binaries.getTargets().size());
		assertEquals(2, binaries.getCanVendors().size());
	}

	@Test
	public void frequencyOutsideTheSchemaIsRefused() throws Exception {
		Path installation = Stubs.copy();
		Path config = installation.resolve("configs/targets.xml");
		// Replacing 20M with "20 MHz" gives a value that no longer matches the frequency format.
		// The whole targets file is then refused and no target loads at all.
		Files.writeString(config, Files.readString(config).replace("<min>20M</min>", "<min>20 MHz</min>"));

		FtBinaries binaries = new FtBinaries(installation.toString());

		assertEquals(IStatus.ERROR, binaries.getConfigStatus().getSeverity());
		assertTrue(binaries.getTargets().isEmpty());
	}

	@Test
	public void directoryWithoutConfigsIsAnError() throws Exception {
		FtBinaries binaries = new FtBinaries(Files.createTempDirectory("empty").toString());

		assertEquals(IStatus.ERROR, binaries.getConfigStatus().getSeverity());
		assertTrue(binaries.getTargets().isEmpty());
	}
}
