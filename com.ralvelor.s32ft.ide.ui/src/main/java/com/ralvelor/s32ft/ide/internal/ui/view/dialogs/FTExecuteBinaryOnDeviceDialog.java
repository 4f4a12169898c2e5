/*
 * Dialog for choosing a start address and an existing file, stored in the model as the upload
 * path. Its private validatePath adds an existence check to the FTPaths syntax check, so
 * validation fails until the file is on disk, and only such a stored path is restored.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FTExecuteBinaryOnDeviceDialog extends FTStartDialogBase {

	private FTFilePath filePath;

	public FTExecuteBinaryOnDeviceDialog(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
		setTitle(Messages.FTInitializationSection_upload_target_and_bootable_binary);
	}

	@Override
	protected void createControls(final Composite parent) {
		final var layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		createStart(parent);
		
		// Open mode, so the chooser picks an existing file; 415 is the text field's preferred
		// width in pixels.
		filePath = new FTFilePath(this, SWT.OPEN, 415);
		final var control = filePath.createControl(parent);
		GridDataFactory.fillDefaults()
		.span(4, 1)
		.grab(true, false)
		.align(SWT.FILL, SWT.CENTER)
		.applyTo(control);
	}
	
	@Override
	protected void restoreState() {
		super.restoreState();
		Path path = ftModel.getUploadPath();
		if ((path != null) && validatePath(path.toString()).isOK())
			filePath.setText(path.toString());
	}

	@Override
	protected void saveState() {
		super.saveState();
		ftModel.setUploadPath(this, Paths.get(filePath.getText()));
	}
	
	@Override
	protected IStatus doValidate() {
		final var status = super.doValidate();
		// A start address error takes precedence over any file error.
		if (!status.isOK())
			return status;
		return validatePath(filePath.getText());
	}

	/**
	 * Checks syntax first, so Paths.get below is reached only with text that parses; a missing
	 * file then gives its own error.
	 */
	private static IStatus validatePath(final String text) {
		final var status = FTPaths.validatePath(text);
		if (!status.isOK())
			return status;
		
		final var path = Paths.get(text);
		if (!Files.exists(path))
			return FtIdeUiActivator.getInstance().createError(Messages.FTExecuteBinaryOnDeviceDialog_file_does_not_exist);

		return Status.OK_STATUS;
	}

}
