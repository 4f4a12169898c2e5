/*
 * Dialog for reading a memory range from the device: it extends the start-and-size dialog with a
 * binary-output checkbox stored in the model alongside the start and size.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FTDownloadFromDeviceDialog extends FTStartAndSizeDialogBase {
	
	protected Button binaryButton;

	public FTDownloadFromDeviceDialog(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
		setTitle(Messages.FTDownloadFromDeviceDialog_download_from_device);
	}

	@Override
	protected void createControls(final Composite parent) {
		final var layout = new GridLayout();
		// Five columns fit one row: start label and field, size label and field, then the
		// checkbox.
		layout.numColumns = 5;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		createStart(parent);
		createSize(parent);
		createBinaryButton(parent);
	}

	protected void createBinaryButton(final Composite parent) {
		binaryButton = createCheckboxButton(parent, Messages.FTDownloadFromDeviceDialog_binary_output);
	}

	@Override
	protected void restoreState() {
		// Super runs first, so start and size are restored before the checkbox, in the same order
		// as saveState.
		super.restoreState();
		binaryButton.setSelection(ftModel.isBinaryOutput());
	}
	
	@Override
	protected void saveState() {
		super.saveState();
		ftModel.setBinaryOutput(this, binaryButton.getSelection());
	}

}
