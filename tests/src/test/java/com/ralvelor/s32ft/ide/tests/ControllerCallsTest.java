/*
 * Drives the FtController calls that no view control triggers: the command prompt, the flashless
 * boot over Ethernet, Ethernet adapter listing and the target conversion. Setup runs through
 * Ui.run and picks a QSPI algorithm, device and chip select in the shared view model, so the S32G2
 * command line carries the full algorithm argument. Ethernet cases use a separate FtModel and
 * controller built by ethernet() and ethernetController(). Outcomes are read from the terminal
 * log, from the calls recorded in the installation, or from the reasons the controller reports
 * when it refuses to start.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtBinaries;
import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunnerListenerAdapter;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.canreader.FtUiCanReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.ethernetreader.FtUiEthernetReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.serialreader.FtUiSerialReaderProcessManager;

/**
 * The controller calls that the view shows no control for.
 */
public class ControllerCallsTest {
	private final FtModel model = Views.model();
	private final IPreferenceStore store = FtIdeUiActivator.getInstance().getPreferenceStore();
	private Path installation;
	private FtController controller;

	@BeforeEach
	public void useStandIn() {
		Ui.run(() -> {
			installation = Views.useStandInWithComPort(this);
			controller = Views.controller();
			model.setAlgorithmId(this, "s32g2_qspi");
			model.setQspiDevice(this, "MX25UW51245G");
			model.setQspiChipSelect(this, "0");
		});
	}

	private static String terminal() throws IOException {
		// Reads the log named by the S32FT_TERMINAL_LOG variable. A missing file counts as empty,
		// so the first length taken is zero.
		Path log = Path.of(System.getenv("S32FT_TERMINAL_LOG"));
		return Files.exists(log) ? Files.readString(log) : "";
	}

	@Test
	public void commandPromptShowsTheCurrentSettings() throws Exception {
		// The log keeps the output of earlier launches, so only text past this length belongs to
		// this launch.
		int before = terminal().length();
		Ui.run(controller::launchCmdLine);
		// The wait ends only when the flashless upload example is the log's last text, so the
		// whole script is written before it is read.
		assertTrue(Ui.waitFor(() -> terminal().length() > before && terminal().endsWith("Upload a binary [FILE] to SRAM at address [ADDRESS] and execute it\n# ./S32FlashTool -t " + installation + "/targets/s32g2.bin -i uart -p /dev/ttyUSB0 -addr [ADDRESS] -boot [FILE]\n")));
		String script = terminal().substring(before);
		assertTrue(script.contains("cd \"" + installation + "/bin\""));
		assertTrue(script.contains("# ./S32FlashTool -t " + installation + "/targets/s32g2.bin -a " + installation
				+ "/algorithms/s32g2_qspi.bin,MX25UW51245G,0 -i uart -p /dev/ttyUSB0\n"));

		// With target "none" the command line keeps the [target] and [algorithm] placeholders in
		// place of paths.
		Ui.run(() -> model.setTargetId(this, "none"));
		int second = terminal().length();
		Ui.run(controller::launchCmdLine);
		assertTrue(Ui.waitFor(() -> terminal().substring(second).contains("-t [target] -a [algorithm] -i uart")));

		FtModel ethernet = ethernet("Ethernet adapter", "192.168.0.1", "192.168.0.10", "192.168.0.20");
		int third = terminal().length();
		Ui.run(ethernetController(ethernet)::launchCmdLine);
		assertTrue(Ui.waitFor(() -> terminal().substring(third).contains("-i ethernet -p \"Ethernet adapter,192.168.0.1,192.168.0.10,192.168.0.20\" -d [SOURCE_FOLDER]")));
		// No -mcuid option may appear in the Ethernet command line.
		assertFalse(terminal().substring(third).contains("-mcuid"));

		// With no executable path the launch is refused, and exactly one reason is reported,
		// carrying the prefix the controller adds.
		ethernet.setFtExePath(this, null);
		FtController noExecutable = ethernetController(ethernet);
		List<String> reasons = reasons(noExecutable);
		Ui.run(noExecutable::launchCmdLine);
		assertEquals(List.of("The operation was not started: The path to Flash tool executable is not defined"), reasons);
	}

	/**
	 * A model of its own with Ethernet as the communication device: the open view shows no Ethernet
	 * controls and turns its own model back to COM.
	 */
	private FtModel ethernet(String adapter, String listening, String first, String last) {
		// Reads the installation again so the model gets the executable path that FtBinaries finds
		// there.
		FtBinaries binaries = new FtBinaries(installation.toString());
		FtModel ethernet = new FtModel();
		ethernet.setFtExePath(this, binaries.getFtExePath());
		ethernet.setCommunicationDevice(this, FtCommunicationDevice.ETHERNET);
		ethernet.setEthernetAdapterDescription(this, adapter);
		ethernet.setListeningIp(this, listening);
		ethernet.setDhcpFirstIp(this, first);
		ethernet.setDhcpLastIp(this, last);
		// The installation's targets folder becomes the TFTP source folder, which the flashless
		// boot passes as -d.
		ethernet.setTftpSourceFolder(this, installation.resolve("targets"));
		return ethernet;
	}

	/**
	 * Uses the same reader manager instances as the rest of the plug-in. A flashless boot here
	 * therefore stops and restarts the readers the view relies on.
	 */
	private static FtController ethernetController(FtModel ethernet) {
		return new FtController(ethernet, FtUiCanReaderProcessManager.getInstance(), FtUiSerialReaderProcessManager.getInstance(),
				FtUiEthernetReaderProcessManager.getInstance());
	}

	/** Why the controller's operations did not start, as they are reported. */
	private static List<String> reasons(FtController controller) {
		// Uses a copy-on-write list because reasons may be added off the test thread while waitFor
		// reads the list.
		List<String> reasons = new CopyOnWriteArrayList<>();
		controller.addListener(new FtProcessRunnerListenerAdapter() {
			@Override
			public void operationNotStarted(String reason) {
				reasons.add(reason);
			}
		});
		return reasons;
	}

	/** Runs the flashless boot and returns the command line the stand-in got, or why it did not start. */
	private String flashlessBoot(FtModel ethernet) throws Exception {
		FtController ethernetController = ethernetController(ethernet);
		List<String> reasons = reasons(ethernetController);
		// Counts the recorded calls first, so this boot's call is the one found at index before.
		int before = Stubs.calls(installation).size();
		// A refused start also opens an Error dialog. It is closed as soon as it shows so the run
		// can return.
		Ui.whenOpen("Error", Shell::close);
		Ui.run(ethernetController::executeFlashlessBoot);
		// Stops waiting either on a reason or once the controller has finished and a new call has
		// been recorded.
		assertTrue(Ui.waitFor(() -> !reasons.isEmpty() || ethernetController.isFinished() && Stubs.calls(installation).size() > before));
		return reasons.isEmpty() ? Stubs.calls(installation).get(before).replace(installation.toString(), "$I")
				: reasons.get(0).replace("The operation was not started: ", "");
	}

	@Test
	public void flashlessBootChecksTheAddresses() throws Exception {
		// Each case breaks one address rule in turn: an empty adapter, an empty listening address,
		// another subnet, a reversed range, and a listening address inside the range.
		assertEquals("Ethernet adapter is not defined", flashlessBoot(ethernet("", "192.168.0.1", "192.168.0.10", "192.168.0.20")));
		assertEquals("Listening IP address is not defined",
				flashlessBoot(ethernet("Ethernet adapter", "", "192.168.0.10", "192.168.0.20")));
		assertEquals("The listening IP address and the DHCP addresses are not in the same subnet",
				flashlessBoot(ethernet("Ethernet adapter", "192.168.1.1", "192.168.0.10", "192.168.0.20")));
		assertEquals("The first DHCP address must not be greater than the last DHCP address",
				flashlessBoot(ethernet("Ethernet adapter", "192.168.0.1", "192.168.0.20", "192.168.0.10")));
		assertEquals("The listening IP address must not lie in the DHCP address range",
				flashlessBoot(ethernet("Ethernet adapter", "192.168.0.15", "192.168.0.10", "192.168.0.20")));

		FtModel ethernet = ethernet("Ethernet adapter", "192.168.0.1", "192.168.0.10", "192.168.0.20");
		ethernet.setLogCommunication(this, true);
		// With every rule met, the call carries the source folder and a single quoted -p value
		// that joins the adapter and the three addresses with commas. The trailing -l c comes from
		// setLogCommunication.
		assertEquals("-d $I/targets -i ethernet -p \"Ethernet adapter,192.168.0.1,192.168.0.10,192.168.0.20\" -l c",
				flashlessBoot(ethernet));
	}

	@Test
	public void ethernetAdaptersAreListedAndResumeAfterAnOperation() throws Exception {
		FtUiEthernetReaderProcessManager reader = FtUiEthernetReaderProcessManager.getInstance();
		Path listings = installation.resolve("stub/listings.log");
		try {
			// A one-second delay makes the reader list adapters often enough for the waits below.
			Ui.run(() -> store.setValue("detectAttachedDevicesDelay", 1));
			reader.setEnabled(true);
			reader.start();
			assertTrue(Ui.waitFor(() -> model.getEthernetDevices().stream().anyMatch(d -> d.toString().contains("eth0"))));

			// the controller stops the reader while the flashless boot runs and starts it after
			flashlessBoot(ethernet("Ethernet adapter", "192.168.0.1", "192.168.0.10", "192.168.0.20"));
			// Any line added to the listings log past this count can only come from the reader
			// after it has started again.
			int after = Files.readAllLines(listings).size();
			assertTrue(Ui.waitFor(() -> {
				List<String> lines = Files.readAllLines(listings);
				// "-i ethernet -p ?" is the listing query, so a new one as the last line shows the
				// reader is listing again.
				return lines.size() > after && lines.get(lines.size() - 1).equals("-i ethernet -p ?");
			}));
		} finally {
			// Stops and disables the shared reader even when an assertion fails, so later tests do
			// not see it listing.
			reader.stop();
			reader.setEnabled(false);
		}
	}
	@Test
	public void targetConversionRunsTheConverter() throws Exception {
		// The conversion output folder must exist before the converter runs.
		Path conversion = Files.createDirectory(installation.resolve("converted"));
		Ui.run(() -> model.setEthernetConversionPath(this, conversion));
		assertEquals("sbl_gen $I/targets/s32g2_ethernet.bin $I/converted", Views.run(installation, controller::executeConvertTarget));

		// Each check is exercised by removing one path while the earlier ones exist: first the
		// output folder, then the target binary, then the converter. Each refusal runs nothing and
		// names the missing path in the status.
		Files.delete(conversion);
		assertNull(Views.run(installation, controller::executeConvertTarget));
		assertEquals("Path " + conversion + " does not exist", Ui.call(Views::status));
		Files.createDirectory(conversion);
		Files.delete(installation.resolve("targets/s32g2_ethernet.bin"));
		assertNull(Views.run(installation, controller::executeConvertTarget));
		assertEquals("Path " + installation + "/targets/s32g2_ethernet.bin does not exist", Ui.call(Views::status));
		Files.delete(installation.resolve("bin/sbl_gen"));
		assertNull(Views.run(installation, controller::executeConvertTarget));
		assertEquals("Path " + installation + "/bin/sbl_gen does not exist", Ui.call(Views::status));
	}
}
