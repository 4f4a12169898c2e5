/*
 * Extends the download dialog with a save-mode file row under the start, size and binary controls.
 * The path is checked for syntax during validation, restored from and saved to the model's
 * download path, and OK asks before overwriting an existing file.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FTDownloadFromDeviceToFileDialog extends FTDownloadFromDeviceDialog {

	private FTFilePath filePath;

	public FTDownloadFromDeviceToFileDialog(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
		setTitle(Messages.FTDownloadFromDeviceToFileDialog_download_from_device_to_file);
	}

	@Override
	protected void createControls(final Composite parent) {
		final var layout = new GridLayout();
		layout.numColumns = 5;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		createStart(parent);
		createSize(parent);
		createBinaryButton(parent);

		filePath = new FTFilePath(this, SWT.SAVE);
		final var control = filePath.createControl(parent);
		// The file row spans all five grid columns, so it sits on its own line below the other
		// controls.
		GridDataFactory.fillDefaults()
		.span(5, 1)
		.grab(true, false)
		.align(SWT.FILL, SWT.CENTER)
		.applyTo(control);
	}
	
	@Override
	protected void buttonPressed(final int buttonId) {
		// An existing file needs confirmation; answering no returns without calling super, so the
		// dialog stays open and nothing is saved or run.
		if (buttonId == IDialogConstants.OK_ID) {
			Path path = Paths.get(filePath.getText());
			if (Files.exists(path)) {
				if (!MessageDialog.openConfirm(getShell(),
						Messages.FTDownloadFromDeviceToFileDialog_confirm,
						NLS.bind(Messages.FTDownloadFromDeviceToFileDialog_file_0_already_exists_do_you_want_to_replace_it, path.getFileName())))
					return;
			}
		}
		
		super.buttonPressed(buttonId);
	}

	@Override
	protected void restoreState() {
		super.restoreState();
		
		final Path path = ftModel.getDownloadPath();
		// Only a non-blank, parsable stored path is restored; otherwise the field stays empty and
		// validation reports it.
		if ((path != null) && FTPaths.validatePath(path.toString()).isOK())
			filePath.setText(path.toString());
	}

	@Override
	protected void saveState() {
		super.saveState();
		ftModel.setDownloadPath(this, Paths.get(filePath.getText()));
	}
	
	@Override
	protected IStatus doValidate() {
		final var status = super.doValidate();
		// Earlier field errors win; the path is checked only once start and size pass.
		if (!status.isOK())
			return status;
		return FTPaths.validatePath(filePath.getText());
	}

}
