/*
 * Asks the user for an existing directory for the Ethernet conversion and keeps the choice in the
 * model between openings. The directory row is built in createControls, and restoreState and
 * saveState use it, so they rely on createControls having run first. The stored path is restored,
 * each check runs doValidate, and OK writes the field text back to the model.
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

/**
 * Asks for an existing directory for the Ethernet conversion.
 */
public class FTPrepareToEthernetDialog extends FTDialogBase {

	private FTDirectoryPath directoryPath;

	public FTPrepareToEthernetDialog(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
		setTitle(Messages.FTPrepareToEthernetDialog_prepare_target_for_ethernet_upload);
	}

	@Override
	protected void createControls(final Composite parent) {
		final var layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		// 415 is passed through as the field's width hint instead of the default zero.
		directoryPath = new FTDirectoryPath(this, 415);
		final var control = directoryPath.createControl(parent);
		GridDataFactory.fillDefaults()
		.grab(true, false)
		.align(SWT.FILL, SWT.CENTER)
		.applyTo(control);
	}
	
	@Override
	protected void restoreState() {
		// No super call, since the base methods are abstract.
		Path path = ftModel.getEthernetConversionPath();
		// A stored path that is no longer an existing directory is not shown. The empty field is
		// validated instead, so the dialog shows its error state right away.
		if ((path != null) && validatePath(path.toString()).isOK())
			directoryPath.setText(path.toString());
		else
			validate();
	}

	@Override
	protected void saveState() {
		ftModel.setEthernetConversionPath(this, Paths.get(directoryPath.getText()));
	}
	
	@Override
	protected IStatus doValidate() {
		return validatePath(directoryPath.getText());
	}

	/**
	 * Beyond the syntax check, the path must be an existing directory when validated. This runs
	 * on every edit.
	 */
	private static IStatus validatePath(final String text) {
		final var status = FTPaths.validatePath(text);
		if (!status.isOK())
			return status;
		
		final var path = Paths.get(text);
		// Fails both for a missing path and for one naming a regular file.
		if (!Files.isDirectory(path))
			return FtIdeUiActivator.getInstance().createError(Messages.FTPrepareToEthernetDialog_directory_does_not_exist);

		return Status.OK_STATUS;
	}

}
