/*
 * Tests how the flash tool's settings travel between the shared model, the preference store, the
 * preference page and the console. Each test works on the UI thread through Ui.run and checks
 * results afterwards. The model is the single instance from FtModelManager, so a value set in one
 * test is still there in the next. For that reason the tests put values such as the COM device,
 * console wrapping and logging back at their end. The first test stores the model and fills it
 * again, as a restart would. The last test drives a console with a shell process and no view.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.process.StreamsProxy;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;
import com.ralvelor.s32ft.ide.internal.ui.process.FtProcessConsole;
import com.ralvelor.s32ft.ide.internal.ui.serialreader.FtUiSerialReaderProcessManager;

public class PreferencesTest {
	/**
	 * The same model instance that the view and the other test classes use, so changes here
	 * outlive this test.
	 */
	private final FtModel model = Views.model();

	@Test
	public void chosenSettingsComeBackAfterARestart() {
		Ui.run(() -> {
			Views.useStandIn();
			// The s32g2 values are set before the target switches to s32k3. The later asserts then
			// show that per-target settings are kept by target id rather than replaced when the
			// target changes.
			model.setTargetId(this, "s32g2");
			model.setAlgorithmId(this, "s32g2_qspi");
			// As the asserts below show, the QSPI device and chip select are keyed by target id
			// and algorithm id joined, here "s32g2s32g2_qspi".
			model.setQspiDevice(this, "MT35XU512ABA");
			model.setQspiChipSelect(this, "1");
			model.setOverrideXoscFrequency(this, "s32g2", true);
			model.setXoscFrequency(this, "s32g2", "24M");
			model.setDestination(this, "SRAM");
			model.setTargetId(this, "s32k3");
			model.setAlgorithmId(this, "s32k3_flash");
			model.setUseSecureBoot(this, "s32k3", true);
			model.setSecureBootPath(this, "s32k3", "/secure/k3.bin");
			model.setCommunicationDevice(this, FtCommunicationDevice.CAN);
			model.setComPort(this, "/dev/ttyS3");
			model.setCanVendorId(this, "peak");
			model.setCanPortNumber(this, "2");
			model.setCanSerialNumber(this, "777");
			model.setUploadPath(this, Path.of("/tmp/up.bin"));
			model.setDownloadPath(this, Path.of("/tmp/down.bin"));
			model.setStartAddress(this, "8000");
			model.setSize(this, "100");
			model.setBinaryOutput(this, true);
			model.setVerify(this, false);

			// the workbench stores the model at shutdown and fills it at the next start
			FtModelManager.getInstance().storeToPreferences();
			// These overwrites differ from what was stored, so the asserts can only pass if
			// fillFromPreferences really restores the stored values.
			model.setTargetId(this, "s32g2");
			model.setCommunicationDevice(this, FtCommunicationDevice.COM);
			model.setComPort(this, "other");
			model.setStartAddress(this, "0");
			// Emptying the override map means the s32g2 override flag checked below must come from
			// the preferences.
			model.setOverrideXoscFrequencies(this, Map.of());
			FtModelManager.getInstance().fillFromPreferences();
		});

		assertEquals("s32k3", model.getTargetId());
		assertEquals("s32k3_flash", model.getAlgorithmId());
		assertEquals("s32g2_qspi", model.getAlgorithmIds().get("s32g2"));
		assertEquals(Map.of("s32g2", true), Map.of("s32g2", model.isOverrideXoscFrequency("s32g2")));
		assertEquals("24M", model.getXoscFrequency("s32g2"));
		assertEquals("SRAM", model.getDestinations().get("s32g2"));
		assertTrue(model.isUseSecureBoot("s32k3"));
		assertEquals("/secure/k3.bin", model.getSecureBootPath("s32k3"));
		assertEquals("MT35XU512ABA", model.getQspiDevices().get("s32g2s32g2_qspi"));
		assertEquals("1", model.getQspiChipSelects().get("s32g2s32g2_qspi"));
		assertEquals(FtCommunicationDevice.CAN, model.getCommunicationDevice());
		assertEquals(List.of("/dev/ttyS3", "peak", "2", "777"),
				List.of(model.getComPort(), model.getCanVendorId(), model.getCanPortNumber(), model.getCanSerialNumber()));
		assertEquals(List.of(Path.of("/tmp/up.bin"), Path.of("/tmp/down.bin")), List.of(model.getUploadPath(), model.getDownloadPath()));
		assertEquals(List.of("8000", "100"), List.of(model.getStartAddress(), model.getSize()));
		assertTrue(model.isBinaryOutput());
		assertFalse(model.isVerify());
		// Puts the device back to COM, because later tests share this model.
		Ui.run(() -> model.setCommunicationDevice(this, FtCommunicationDevice.COM));
	}

	@Test
	public void defaultsAreRegistered() {
		IPreferenceStore store = FtIdeUiActivator.getInstance().getPreferenceStore();
		// Resetting the stored value makes the getter below read the registered default.
		Ui.run(() -> store.setToDefault("detectAttachedDevices"));
		assertTrue(FtPreferences.getDetectAttachedDevices(false));
		// These defaults are the same numbers that Restore Defaults puts into the page in the next
		// test.
		assertEquals(5, store.getDefaultInt("detectAttachedDevicesDelay"));
		assertEquals(10, store.getDefaultInt("detectAttachedDevicesTimeout"));
		assertEquals(256, store.getDefaultInt("maxCharCountInLineInConsole"));
	}

	@Test
	public void pageChecksItsFieldsAndAppliesTheConsoleSettings() throws Exception {
		// A real directory that the directory field accepts; "/missing" under it does not exist,
		// so the page turns invalid.
		String installation = Stubs.copy().toString();
		IPreferenceStore store = FtIdeUiActivator.getInstance().getPreferenceStore();
		Ui.run(() -> {
			// Both check boxes start off, so the fields that depend on them open disabled.
			store.setValue("detectAttachedDevices", false);
			store.setValue("enableWrapTextInConsole", false);
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "com.ralvelor.s32ft.ide.ui.preferencePage", null, null);
			// Without blocking, open returns at once and this code keeps running on the UI thread
			// while the dialog is shown.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			List<Text> texts = Ui.find(page.getControl(), Text.class);
			// The fields are picked by position in widget tree order, so this relies on the page's
			// layout order.
			Text directory = texts.get(0), delay = texts.get(1), timeout = texts.get(2), lineLength = texts.get(3);
			List<Button> checks = Ui.find(page.getControl(), Button.class).stream()
					.filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList();
			// the fields follow the stored check boxes as the page opens
			assertFalse(delay.isEnabled() || timeout.isEnabled() || lineLength.isEnabled());

			type(directory, installation + "/missing");
			assertFalse(page.isValid());
			type(directory, installation);
			assertTrue(page.isValid());
			// For delay and for timeout, -1 falls below the lower bound of 0, "x" is not an
			// integer, and 3 is accepted again.
			for (Text field : List.of(delay, timeout)) {
				type(field, "-1");
				assertEquals("The value must be an integer in the range from 0 to 2147483647", page.getErrorMessage());
				type(field, "x");
				assertFalse(page.isValid());
				type(field, "3");
				assertTrue(page.isValid());
			}
			// 63 is one below the smallest accepted line length of 64.
			type(lineLength, "63");
			assertEquals("The value must be an integer in the range from 64 to 2147483647", page.getErrorMessage());

			// Restore Defaults brings back 5, 10 and 256, turns the first check box on and clears
			// the error left by 63.
			press(dialog, "Restore Defaults");
			assertEquals(List.of("5", "10", "256"), List.of(delay.getText(), timeout.getText(), lineLength.getText()));
			assertTrue(checks.get(0).getSelection());
			assertNull(page.getErrorMessage());

			// SWT's setSelection sends no selection event, so these boxes only take effect through
			// what the page reads when it applies.
			checks.get(1).setSelection(true);
			type(lineLength, "64");
			checks.get(2).setSelection(true);
			press(dialog, "Apply and Close");
			// After the dialog closes, the model is set to a COM port and target s32g2 without
			// secure boot, the setup the operation below runs with.
			model.setCommunicationDevice(this, FtCommunicationDevice.COM);
			model.setComPort(this, "/dev/ttyUSB0");
			model.setTargetId(this, "s32g2");
			model.setUseSecureBoot(this, "s32g2", false);
		});
		assertTrue(model.getEnableWrapTextInConsole());
		// detection was off and Restore Defaults turned it on
		assertTrue(FtUiSerialReaderProcessManager.getInstance().isEnabled());
		assertEquals(64, model.getMaxCharCountInLineInConsole());
		assertTrue(model.getLogCommunication());

		// the next operation logs the communication and its console lines are wrapped
		String call = Views.run(Path.of(installation), () -> Views.controller().executeGetId());
		assertTrue(call.endsWith(" -l c"));
		String console = Ui.call(Views::console);
		// 65 is the 64-character limit plus the one-character wrap marker "\".
		assertTrue(console.lines().allMatch(line -> line.length() <= 65), console);
		// At least one line must end in the marker, so wrapping really took place and the output
		// was not simply short.
		assertTrue(console.lines().anyMatch(line -> line.endsWith("\\")), console);

		Ui.run(() -> {
			// Turns wrapping and logging off again for the tests that follow.
			model.setEnableWrapTextInConsole(this, false);
			model.setLogCommunication(this, false);
		});
	}

	@Test
	public void wrappingCountsALineWrittenInPieces() throws Exception {
		// A console outside any view, set to wrap at 64 characters with "\" as the marker.
		FtProcessConsole console = new FtProcessConsole();
		console.configureWordWrapper(true, 64, "\\");
		// 30, then 20, then 40 digits with pauses in between form one 90-character line that
		// arrives in pieces. The running count reaches 30, then 50, then 90, so a break is needed
		// after 64. Yet no single piece is longer than 64, so a count that restarted with each
		// piece would never break.
		Process process = new ProcessBuilder("sh", "-c", "printf %030d 0; sleep 0.3; printf %020d 0; sleep 0.3; printf %040d 0").start();
		Ui.run(() -> console.connect(new StreamsProxy(process, null, true)));
		// Waits until all 90 digits have arrived; markers and line breaks can make the document
		// longer.
		assertTrue(Ui.waitFor(() -> console.getDocument().getLength() >= 90));
		String text = console.getDocument().get();
		assertTrue(text.lines().allMatch(line -> line.length() <= 65), text);
	}

	/** Sets the text as typing it would, key events included. */
	private static void type(Text text, String value) {
		text.setText(value);
		// The key events follow setText so that listeners which react to typing also see the new
		// value.
		text.notifyListeners(SWT.KeyDown, new Event());
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	private static void press(PreferenceDialog dialog, String label) {
		// Mnemonic "&" signs are removed before comparing labels. get() throws if no button has
		// the label.
		Ui.find(dialog.getShell(), Button.class).stream().filter(b -> label.equals(b.getText().replace("&", "")))
				.findFirst().get().notifyListeners(SWT.Selection, null);
	}
}
