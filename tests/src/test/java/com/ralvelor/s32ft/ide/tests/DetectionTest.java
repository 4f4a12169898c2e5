/*
 * Checks the periodic listing of attached devices. It covers serial ports, CAN devices, the
 * timeout on a slow answer, switching detection off and on, and the pause while an operation runs.
 * Before each test the preferences turn detection on with a one-second delay and a ten-second
 * timeout, and then the installation copy is selected. After each test detection is switched off
 * again. Progress is measured by counting the lines in stub/listings.log, one per listing query
 * the tool receives.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.CCombo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.scheduler.FtScheduler;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

public class DetectionTest {
	/**
	 * The combo text shows the port followed by its description in parentheses; for example
	 * "/dev/ttyUSB1,Second board" becomes "/dev/ttyUSB1 (Second board)".
	 */
	private static final String USB0 = "/dev/ttyUSB0 (USB serial converter)";

	private final FtModel model = Views.model();
	private final IPreferenceStore store = FtIdeUiActivator.getInstance().getPreferenceStore();
	private Path installation;

	@BeforeEach
	public void detectEverySecond() {
		Ui.run(() -> {
			store.setValue("detectAttachedDevices", true);
			store.setValue("detectAttachedDevicesDelay", 1);
			store.setValue("detectAttachedDevicesTimeout", 10);
			installation = Views.useStandInWithComPort(this);
		});
	}

	@AfterEach
	public void stopDetecting() {
		Ui.run(() -> store.setValue("detectAttachedDevices", false));
	}

	private List<String> listed() throws IOException {
		Path log = installation.resolve("stub/listings.log");
		// A log that does not exist yet means no listing has run, so it reads as no lines.
		return Files.exists(log) ? Files.readAllLines(log) : List.of();
	}

	private int listings() throws IOException {
		return listed().size();
	}

	@Test
	public void serialDevicesFollowTheToolsAnswer() throws Exception {
		assertTrue(Ui.waitFor(() -> listed().contains("-i uart -p ?")));
		assertTrue(Ui.waitFor(() -> ViewConfigurationTest.combo(USB0).isPresent()));

		// Appends a line without a comma and one valid port line. Only the valid line becomes a
		// new item, so the combo holds two.
		Files.writeString(installation.resolve("stub/uart.csv"), "garbage\n/dev/ttyUSB1,Second board\n", StandardOpenOption.APPEND);
		assertTrue(Ui.waitFor(() -> ViewConfigurationTest.combo("/dev/ttyUSB1 (Second board)").isPresent()));
		Ui.run(() -> {
			CCombo combo = ViewConfigurationTest.combo(USB0).get();
			assertEquals(2, combo.getItemCount());
			combo.select(1);
			// Selecting an item stores only the port part in the model, without the description.
			assertEquals("/dev/ttyUSB1", model.getComPort());
		});
	}

	@Test
	public void canDevicesOfTheChosenAdapter() throws Exception {
		Ui.run(() -> {
			model.setCommunicationDevice(this, FtCommunicationDevice.CAN);
			model.setCanVendorId(this, "vector");
			model.setCanPortNumber(this, "1");
		});
		// The serial number 10045 appears in a combo once the listing for the vector adapter has
		// answered.
		assertTrue(Ui.waitFor(() -> ViewConfigurationTest.combo("10045").isPresent()));
		Ui.run(() -> assertTrue(ViewConfigurationTest.combo("1").get().indexOf("0") >= 0));
		assertTrue(listed().contains("-i can -p ?"));
	}

	@Test
	public void slowAnswerIsCutByTheTimeout() throws Exception {
		List<String> messages = new CopyOnWriteArrayList<>();
		ILogListener listener = (status, plugin) -> messages.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			// The answer now takes five seconds against a one-second timeout, so the reading
			// process is terminated and logged. At least two more listings must still follow.
			Files.writeString(installation.resolve("stub/delay"), "5");
			Ui.run(() -> store.setValue("detectAttachedDevicesTimeout", 1));
			int before = listings();
			assertTrue(Ui.waitFor(() -> messages.contains("SERIAL device reading process terminated")));
			assertTrue(Ui.waitFor(() -> listings() > before + 1));
		} finally {
			Platform.removeLogListener(listener);
		}
	}

	@Test
	public void switchedOffDetectionRunsNothing() throws Exception {
		assertTrue(Ui.waitFor(() -> listings() > 0));
		Ui.run(() -> store.setValue("detectAttachedDevices", false));
		int off = listings();
		// 2.5 seconds span at least two one-second cycles, so an unchanged count shows that
		// nothing ran.
		Thread.sleep(2500);
		assertEquals(off, listings());

		Ui.run(() -> store.setValue("detectAttachedDevices", true));
		assertTrue(Ui.waitFor(() -> listings() > off));
	}

	@Test
	public void refusedOperationResumesTheListing() throws Exception {
		FtController controller = Ui.call(Views::controller);
		assertTrue(Ui.waitFor(() -> listings() > 0));
		Ui.run(() -> {
			// Without an upload path the file upload is refused, and the listing must still resume
			// afterwards.
			model.setUploadPath(this, null);
			controller.executeFileUpload();
		});
		int after = listings();
		assertTrue(Ui.waitFor(() -> listings() > after));
	}

	@Test
	public void schedulerRunsAgainAfterAFailedRun() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		// The task throws on every run. After the first start the scheduler must stop on its own,
		// and a second start must run the task again.
		FtScheduler scheduler = new FtScheduler(() -> {
			runs.incrementAndGet();
			throw new IllegalStateException("failed run");
		}, 10, TimeUnit.MILLISECONDS);
		scheduler.start();
		assertTrue(Ui.waitFor(() -> runs.get() == 1 && !scheduler.isRunning()));
		scheduler.start();
		assertTrue(Ui.waitFor(() -> runs.get() == 2));
	}

	@Test
	public void noListingWhileAnOperationRuns() throws Exception {
		FtController controller = Ui.call(Views::controller);
		// A three-second answer keeps executeGetId running. No listing may run during two seconds
		// of it, and listings resume once the controller has finished.
		Files.writeString(installation.resolve("stub/delay"), "3");
		Ui.run(controller::executeGetId);
		int during = listings();
		Thread.sleep(2000);
		assertFalse(controller.isFinished());
		assertEquals(during, listings());
		assertTrue(Ui.waitFor(() -> controller.isFinished()));
		assertTrue(Ui.waitFor(() -> listings() > during));
	}
}
