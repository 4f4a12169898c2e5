/*
 * Dialog for erasing a memory range, collecting only the start address and size; four columns hold
 * the two label and field pairs on one row.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FTEraseDialog extends FTStartAndSizeDialogBase {

	public FTEraseDialog(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent, ftModel, executor);
		setTitle(Messages.FTEraseDialog_erase_memory_range);
	}

	@Override
	protected void createControls(final Composite parent) {
		final var layout = new GridLayout();
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		createStart(parent);
		createSize(parent);
	}
	
}
