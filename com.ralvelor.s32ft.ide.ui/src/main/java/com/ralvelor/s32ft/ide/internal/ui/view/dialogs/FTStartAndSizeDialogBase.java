/*
 * Adds a hexadecimal size field to the start-address dialog base, chaining restore, save and
 * validation after the start address handling.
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
 * A common base class for context-like dialogs that require a start address and a size.
 *
 */
public abstract class FTStartAndSizeDialogBase extends FTStartDialogBase {
	
	/**
	 * Created by createSize, which subclasses must call in createControls before restoreState
	 * runs.
	 */
	protected Text sizeText;

	public FTStartAndSizeDialogBase(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
	}

	protected void createSize(final Composite parent) {
		createLabel(parent, Messages.FTStartAndSizeDialogBase_size);
		sizeText = createNumberText(parent);
	}

	@Override
	protected void restoreState() {
		super.restoreState();
		
		final String size = ftModel.getSize();
		// A stored size is restored only if valid, so a bad model value leaves the field empty.
		if (validateSize(size).isOK())
			sizeText.setText(size);
	}
	
	@Override
	protected void saveState() {
		super.saveState();
		ftModel.setSize(this, sizeText.getText());
	}
	
	@Override
	protected IStatus doValidate() {
		final var status = super.doValidate();
		if (!status.isOK())
			return status;
		return validateSize(sizeText.getText());
	}

	/**
	 * Parses the text as base 16: 1A gives 26 and passes, 0 or -5 parse but are refused as not
	 * positive, and G is refused as not hexadecimal; surrounding spaces also make parseLong fail.
	 */
	protected IStatus validateSize(final String text) {
		if (isEmpty(text))
			return FtIdeUiActivator.getInstance().createError(Messages.FTStartAndSizeDialogBase_size_value_is_empty);
		try {
			final long number = Long.parseLong(text, 16);
			if (number <= 0)
				return FtIdeUiActivator.getInstance().createError(Messages.FTStartAndSizeDialogBase_size_must_be_greater_than_zero);
		} catch (final NumberFormatException e) {
			return FtIdeUiActivator.getInstance().createError(Messages.FTStartAndSizeDialogBase_size_must_be_a_hexadecimal_number);
		}
		return Status.OK_STATUS;
	}

}
