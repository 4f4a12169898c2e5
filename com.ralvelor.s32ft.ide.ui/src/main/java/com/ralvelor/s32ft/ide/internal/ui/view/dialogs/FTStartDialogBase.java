/*
 * Base for dialogs that take a hexadecimal start address; it restores and saves the address
 * through the model and requires it to be non-blank, while subclasses chain their own fields after
 * it.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A common base class for context-like dialogs that require a start address.
 *
 */
public abstract class FTStartDialogBase extends FTDialogBase {

	/**
	 * Created by createStart, which subclasses must call before restoreState runs.
	 */
	protected Text startAddressText;

	public FTStartDialogBase(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
	}

	protected void createStart(final Composite parent) {
		createLabel(parent, Messages.FTStartDialogBase_start_address);
		startAddressText = createNumberText(parent);
	}

	@Override
	protected void restoreState() {
		startAddressText.setText(ftModel.getStartAddress());
	}

	@Override
	protected void saveState() {
		ftModel.setStartAddress(this, startAddressText.getText());
	}

	@Override
	protected IStatus doValidate() {
		// Only blankness is checked here; the number field's verify listener keeps typed input
		// hexadecimal.
		if (isEmpty(startAddressText.getText()))
			return FtIdeUiActivator.getInstance().createError(Messages.FTStartDialogBase_start_address_value_is_empty);
		return Status.OK_STATUS;
	}

}
