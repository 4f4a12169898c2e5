/*
 * Runs each FtController operation and compares the command line the tool received, with the
 * installation path written as $I. Setup selects the installation copy with its COM port and turns
 * off the XOSC override for S32G2. It also sets destination FLASH, start 1000 and size 400, which
 * the flash operations send as 0x1000 and 0x400. Views.run returns the recorded arguments, or null
 * when the operation did not start, and in that case the view's status text is checked instead.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;

public class OperationsTest {
	/**
	 * These two strings hold the target and port parts that every expected line for S32G2 over
	 * UART shares.
	 */
	private static final String TARGET = "-t $I/targets/s32g2.bin";
	private static final String COM = "-i uart -p /dev/ttyUSB0";

	private Path installation;
	private FtModel model;
	private FtController controller;

	@BeforeEach
	public void useStandInWithComPort() throws Exception {
		model = Views.model();
		Ui.run(() -> {
			installation = Views.useStandInWithComPort(this);
			controller = Views.controller();
			model.setOverrideXoscFrequency(this, "s32g2", false);
			model.setDestination(this, "FLASH");
			model.setStartAddress(this, "1000");
			model.setSize(this, "400");
		});
	}

	@Test
	public void targetUploadSendsTargetAlgorithmAndQspi() throws Exception {
		// The algorithm preselected for S32G2, s32g2_sd, goes as a plain path ahead of the target.
		assertEquals("-a $I/algorithms/s32g2_sd.bin " + TARGET + " " + COM, Views.run(installation, controller::executeTargetUpload));

		Ui.run(() -> {
			model.setAlgorithmId(this, "s32g2_qspi");
			model.setQspiDevice(this, "MX25UW51245G");
			model.setQspiChipSelect(this, "0");
			model.setOverrideXoscFrequency(this, "s32g2", true);
			model.setXoscFrequency(this, "s32g2", "24M");
		});
		// A QSPI algorithm gets the device and chip select appended after commas. The override
		// adds -xosc with the value as typed, 24M.
		assertEquals("-a $I/algorithms/s32g2_qspi.bin,MX25UW51245G,0 " + TARGET + " " + COM + " -xosc 24M",
				Views.run(installation, controller::executeTargetUpload));
	}

	@Test
	public void secureBootReplacesTheTarget() throws Exception {
		Path secured = Files.writeString(installation.resolve("secured.bin"), "x");
		Ui.run(() -> {
			model.setUseSecureBoot(this, "s32g2", true);
			model.setSecureBootPath(this, "s32g2", secured.toString());
		});
		// With secure boot the secured file replaces the target binary, and -s follows -fid.
		assertEquals("-fid -s -t $I/secured.bin " + COM, Views.run(installation, controller::executeGetId));
	}

	@Test
	public void testConnectionPings() throws Exception {
		assertEquals("-ping " + TARGET + " " + COM, Views.run(installation, controller::executeTestConnection));
	}

	@Test
	public void flashOperations() throws Exception {
		Path file = Files.writeString(installation.resolve("image.bin"), "x");
		Ui.run(() -> {
			model.setVerify(this, false);
			model.setUploadPath(this, file);
			model.setBinaryOutput(this, true);
			model.setDownloadPath(this, installation.resolve("out.bin"));
			model.setLogCommunication(this, true);
		});
		// Start 1000 is sent as 0x1000, and Verify off adds -noverify. The trailing -l c comes
		// from setLogCommunication.
		assertEquals("-fprogram -noverify -addr 0x1000 -f $I/image.bin " + TARGET + " " + COM + " -l c",
				Views.run(installation, controller::executeFileUpload));
		assertEquals("-fid " + TARGET + " " + COM + " -l c", Views.run(installation, controller::executeGetId));
		// Binary output adds -b to both reads. Only the file download also appends -f with the
		// download path.
		assertEquals("-fread -b -addr 0x1000 -size 0x400 " + TARGET + " " + COM + " -l c",
				Views.run(installation, controller::executeDownload));
		assertEquals("-fread -b -addr 0x1000 -size 0x400 -f $I/out.bin " + TARGET + " " + COM + " -l c",
				Views.run(installation, controller::executeFileDownload));
		assertEquals("-ferase -addr 0x1000 -size 0x400 " + TARGET + " " + COM + " -l c",
				Views.run(installation, controller::executeEraseRange));
		assertEquals("-addr 0x1000 -boot $I/image.bin " + TARGET + " " + COM + " -l c",
				Views.run(installation, controller::executeBootableBinary));
	}

	@Test
	public void missingFilesStopTheOperationWithAMessage() throws Exception {
		Ui.run(() -> {
			model.setUploadPath(this, null);
			model.setDownloadPath(this, null);
		});
		// Each missing path stops the operation before the tool runs, so null comes back and the
		// status names the missing path.
		assertNull(Views.run(installation, controller::executeFileUpload));
		assertEquals("The path to Upload file is not defined", Ui.call(Views::status));
		assertNull(Views.run(installation, controller::executeBootableBinary));
		assertEquals("The path to Upload file is not defined", Ui.call(Views::status));
		assertNull(Views.run(installation, controller::executeFileDownload));
		assertEquals("The path to Download file is not defined", Ui.call(Views::status));
	}

	@Test
	public void freshModelKeepsPerTargetValues() {
		// A model with no view behind it keeps the algorithm and the frequency per target id, here
		// under s32g2.
		FtModel fresh = new FtModel();
		fresh.setTargetId(this, "s32g2");
		fresh.setAlgorithmId(this, "s32g2_sd");
		fresh.setXoscFrequency(this, "s32g2", "24M");
		assertEquals("s32g2_sd", fresh.getAlgorithmIds().get("s32g2"));
		assertEquals("24M", fresh.getXoscFrequency("s32g2"));
	}

	@Test
	public void canAdapterPortAndSerial() throws Exception {
		Ui.run(() -> {
			model.setCommunicationDevice(this, FtCommunicationDevice.CAN);
			model.setCanVendorId(this, "vector");
			model.setCanPortNumber(this, "1");
			model.setCanSerialNumber(this, "10045");
		});
		assertEquals("-fid " + TARGET + " -i can -p vector,1,10045", Views.run(installation, controller::executeGetId));
	}

	@Test
	public void exitCodesShowTheirMessages() throws Exception {
		// Exit code 0 reads as success, codes 1 to 4 appear in decimal, and 27 appears in hex as
		// 0x1B.
		String[] expected = { "Finished successfully", "Finished with error code 1", "Finished with error code 2", "Finished with error code 3",
				"Finished with error code 4", "Finished with error 0x1B" };
		int[] codes = { 0, 1, 2, 3, 4, 27 };
		for (int i = 0; i < codes.length; i++) {
			Files.writeString(installation.resolve("stub/exit-code"), Integer.toString(codes[i]));
			Views.run(installation, controller::executeGetId);
			assertEquals(expected[i], Ui.call(Views::status));
		}
		assertTrue(Ui.call(Views::console).contains("failing with exit code 27"));
	}

	@Test
	public void consoleKeepsCharactersSplitBetweenReads() throws Exception {
		// the tool's answer is longer than one read, and a two-byte character straddles its end
		String address = "\u00e9".repeat(600);
		Ui.run(() -> model.setStartAddress(this, address));
		Views.run(installation, controller::executeEraseRange);
		assertTrue(Ui.call(Views::console).contains("-addr 0x" + address + " -size"));
	}

	@Test
	public void stopButtonTerminatesTheRun() throws Exception {
		Files.writeString(installation.resolve("stub/delay"), "30");
		Ui.run(controller::executeGetId);
		// The 30-second delay keeps the run going, so terminate() meets a live process.
		assertTrue(Ui.waitFor(() -> Views.status().equals("In progress...")));
		controller.terminate();
		assertTrue(Ui.waitFor(() -> Views.status().equals("Process terminated by user")));
	}

	@Test
	public void missingComPortStopsTheOperationWithADialog() throws Exception {
		// An empty COM port refuses the start and opens an Error dialog, which is closed as soon
		// as it opens.
		Ui.run(() -> model.setComPort(this, ""));
		Ui.whenOpen("Error", Shell::close);
		assertNull(Views.run(installation, controller::executeGetId));
		assertEquals("The operation was not started: COM port is not defined", Ui.call(Views::status));
	}

	@Test
	public void noTargetAndNoAlgorithmIsNoFault() throws Exception {
		Ui.run(() -> {
			model.setTargetId(this, "none");
			model.setAlgorithmId(this, "none");
		});
		// With both target and algorithm set to none, only the port options remain and the
		// operation still runs.
		assertEquals(COM, Views.run(installation, controller::executeTargetUpload));
	}
}
