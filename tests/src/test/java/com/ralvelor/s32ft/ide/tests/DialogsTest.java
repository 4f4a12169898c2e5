/*
 * Opens the erase, upload and download dialogs on the workbench shell and drives them from
 * Ui.whenOpen callbacks. The callbacks fill text fields by index, read the validation state and
 * press buttons. Each callback is registered before open() is called, so it acts on the dialog
 * while it shows. Every dialog gets the shared model and a callback that sets executed. This lets
 * a test tell whether OK ran the operation and which values were written back to the model.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTDownloadFromDeviceToFileDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTEraseDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTUploadFileToDeviceDialog;

public class DialogsTest {
	private final FtModel model = Views.model();
	private final AtomicBoolean executed = new AtomicBoolean();

	/**
	 * Text fields are picked by their order in the shell, so index 0 is the first field, such as
	 * the start address.
	 */
	private static Text text(Shell shell, int index) {
		return Ui.find(shell, Text.class).get(index);
	}

	private static Button button(Shell shell, String label) {
		return Ui.find(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
	}

	/** OK when the OK button is enabled, else the message the dialog shows. */
	private static String state(Shell shell) {
		// Takes the first non-empty CLabel text as the message, or an empty string when none
		// shows.
		String message = Ui.find(shell, CLabel.class).stream().map(CLabel::getText)
				.filter(t -> t != null && !t.isEmpty()).findFirst().orElse("");
		return button(shell, "OK").isEnabled() ? "OK" : "refused " + message;
	}

	private static void press(Shell shell, String label) {
		// Sends a selection event straight to the button's listeners, which runs its action
		// without a real click.
		button(shell, label).notifyListeners(SWT.Selection, null);
	}

	@Test
	public void eraseDialogChecksStartAndSize() {
		List<String> states = new ArrayList<>();
		Ui.whenOpen("Erase memory range", shell -> {
			text(shell, 0).setText("");
			states.add(state(shell));
			text(shell, 0).setText("1000");
			text(shell, 1).setText("");
			states.add(state(shell));
			text(shell, 1).setText("0");
			states.add(state(shell));
			// 4G0 is set and then replaced, so only the state for 400 is recorded.
			text(shell, 1).setText("4G0");
			text(shell, 1).setText("400");
			states.add(state(shell));
			press(shell, "OK");
		});
		Ui.run(() -> new FTEraseDialog(shell(), model, () -> executed.set(true)).open());

		// An empty start, an empty size and a zero size each disable OK with their own message.
		// Start 1000 with size 400 enables it.
		assertEquals(List.of("refused Start address value is empty", "refused Size value is empty", "refused Size must be greater than zero",
				"OK"), states);
		assertTrue(executed.get());
		assertEquals("1000", model.getStartAddress());
		assertEquals("400", model.getSize());

		// the values come back, and Cancel runs nothing
		List<String> restored = new ArrayList<>();
		executed.set(false);
		Ui.whenOpen("Erase memory range", shell -> {
			// A new dialog on the same model shows the values saved by the previous OK.
			restored.add(text(shell, 0).getText());
			restored.add(text(shell, 1).getText());
			press(shell, "Cancel");
		});
		Ui.run(() -> new FTEraseDialog(shell(), model, () -> executed.set(true)).open());
		assertEquals(List.of("1000", "400"), restored);
		assertFalse(executed.get());
	}

	@Test
	public void uploadDialogRefusesAMissingFile() throws Exception {
		Path file = Files.writeString(Files.createTempDirectory("upload").resolve("image.bin"), "x");
		List<String> states = new ArrayList<>();
		Ui.whenOpen("Upload file to device", shell -> {
			text(shell, 0).setText("1000");
			text(shell, 1).setText(file + ".missing");
			states.add(state(shell));
			text(shell, 1).setText(file.toString());
			// Clearing Verify must reach the model, so isVerify() reads false after OK.
			button(shell, "Verify").setSelection(false);
			states.add(state(shell));
			press(shell, "OK");
		});
		Ui.run(() -> new FTUploadFileToDeviceDialog(shell(), model, () -> executed.set(true)).open());

		assertEquals(List.of("refused File does not exist", "OK"), states);
		assertTrue(executed.get());
		assertEquals(file, model.getUploadPath());
		assertFalse(model.isVerify());
	}

	@Test
	public void downloadToAnExistingFileAsksFirst() throws Exception {
		Path file = Files.writeString(Files.createTempDirectory("download").resolve("out.bin"), "x");
		Ui.whenOpen("Download from device to file", shell -> {
			text(shell, 0).setText("1000");
			text(shell, 1).setText("400");
			text(shell, 2).setText(file.toString());
			// Registered only now so that it answers the confirmation OK raises for an existing
			// file. Cancelling there leaves the dialog to be cancelled too, so no operation runs.
			Ui.whenOpen("Confirm", confirm -> press(confirm, "Cancel"));
			press(shell, "OK");
			press(shell, "Cancel");
		});
		Ui.run(() -> new FTDownloadFromDeviceToFileDialog(shell(), model, () -> executed.set(true)).open());
		assertFalse(executed.get());
	}

	private static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
}
