/*
 * Shows a dialog that gathers a start address from the base class, a verify checkbox and the path
 * of an existing file to upload to the device. restoreState fills the widgets from the shared
 * FtModel, and saveState writes them back. doValidate runs the base checks before the file checks,
 * so only the first failure is reported.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FTUploadFileToDeviceDialog extends FTStartDialogBase
{
	protected Button verifyButton;
	private FTFilePath filePath;
	
	public FTUploadFileToDeviceDialog(Shell parent, FtModel model, FTDialogBase.FTExecutor executor)
	{
		super(parent, model, executor);
		setTitle(Messages.FTUploadFileToDeviceDialog_upload_file_to_device);
	}
	
	@Override
	protected void createControls(Composite container)
	{
		final GridLayout layout = new GridLayout();
		// Columns keep their natural widths, so the labels stay narrow and the input widgets take
		// the rest.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		container.setLayout(layout);
		
		createStart(container);
		
		verifyButton = createCheckboxButton(container, Messages.FTUploadFileToDeviceDialog_verify);
		
		filePath = new FTFilePath(this, SWT.OPEN, 415);
		final Control filePathControl = filePath.createControl(container);
		GridDataFactory.fillDefaults().span(4, 1).grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(filePathControl);
	}
	
	@Override
	protected void restoreState()
	{
		super.restoreState();
		final Path path = ftModel.getUploadPath();
		// A stored path is put back only while it still passes validatePath, so a file deleted
		// since the last run leaves the field as it was.
		if (path != null && validatePath(path.toString()).isOK())
		{
			filePath.setText(path.toString());
		}
		verifyButton.setSelection(ftModel.isVerify());
	}
	
	@Override
	protected void saveState()
	{
		super.saveState();
		// Both values are written with this dialog as the first argument of each setter.
		ftModel.setUploadPath(this, Paths.get(filePath.getText()));
		ftModel.setVerify(this, verifyButton.getSelection());
	}
	
	@Override
	protected IStatus doValidate()
	{
		final IStatus status = super.doValidate();
		// Returning at the first failed base check keeps a bad start address from being hidden
		// behind a path message.
		if (!status.isOK())
		{
			return status;
		}
		return validatePath(filePath.getText());
	}
	
	/**
	 * Checks the syntax through FTPaths before Paths.get runs, then checks that something exists
	 * there; any failure is returned unchanged.
	 */
	private static IStatus validatePath(String text)
	{
		IStatus status = FTPaths.validatePath(text);
		if (!status.isOK())
		{
			return status;
		}
		final Path path = Paths.get(text);
		if (!Files.exists(path))
		{
			return FtIdeUiActivator.getInstance().createError(Messages.FTUploadFileToDeviceDialog_file_does_not_exist);
		}
		return Status.OK_STATUS;
	}
}
