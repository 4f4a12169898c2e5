/*
 * Base for modal dialogs that gather command parameters into a shared FtModel and then run a
 * command. createDialogArea has the subclass build its controls, then restoreState fills them from
 * the model. Inputs made by the helper methods call validate on every change, which shows
 * doValidate's status in the dialog. OK saves state into the model before closing, and open runs
 * the executor only when the dialog returned OK, so the command sees the saved values.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.core.domain.FtModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A common base class for context-like dialogs.
 *
 */
public abstract class FTDialogBase extends StatusDialog {

	/**
	 * A FT context-type dialog executor type.
	 */
	@FunctionalInterface
	public interface FTExecutor {
		
		/**
		 * Run the associated command.
		 */
		void execute();
	}

	protected static final int TEXT_FIELD_WIDTH_HINT = 100;
	
	protected final FtModel ftModel;
	/**
	 * Command run by open after an OK close; cancelling the dialog never calls it.
	 */
	private final FTExecutor executor;

	public FTDialogBase(final Shell parent, final FtModel ftModel, final FTExecutor executor) {
		super(parent);
		this.ftModel = ftModel;
		this.executor = executor;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Composite createDialogArea(final Composite parent) {
		final var area = (Composite) super.createDialogArea(parent);

		final Composite composite = new Group(area, SWT.NONE);
		final var gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);

		setHelpAvailable(false);

		createControls(composite);

		// Must follow createControls, because restoring writes into the widgets it creates;
		// setting their text fires the modify listeners, so validation also runs for the restored
		// values.
		restoreState();

		return composite;
	}

	/**
	 * Create controls.
	 *
	 * @param parent
	 */
	protected abstract void createControls(final Composite parent);
	
	public final void validate() {
		updateStatus(doValidate());
	}
	
	@Override
	public int open() {
		// Dialogs block in open, so this returns only once the dialog has closed, and the return
		// code tells whether OK was pressed.
		final var rc = super.open();
		if (Window.OK == rc)
			executor.execute();
		return rc;
	}
	
	protected abstract void restoreState();

	@Override
	protected void okPressed() {
		saveState();
		super.okPressed();
	}

	protected abstract void saveState();

	protected abstract IStatus doValidate();

	public Button createCheckboxButton(final Composite parent, final String name) {
		final var button = new Button(parent, SWT.CHECK);
		
		button.setText(name);
		GridDataFactory.fillDefaults()
			.grab(false, false)
			.align(SWT.BEGINNING, SWT.CENTER)
			.applyTo(button);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				validate();
			}
		});
		
		return button;
	}

	public Text createNumberText(final Composite parent) {
		final var text = new Text(parent, SWT.BORDER);
		GridDataFactory.fillDefaults()
		.grab(false, false)
		.align(SWT.FILL, SWT.CENTER)
		.hint(TEXT_FIELD_WIDTH_HINT, SWT.DEFAULT)
		.applyTo(text);
		
		// The verify listener refuses edits that would not parse as a hex long; the modify
		// listener then revalidates each accepted change.
		text.addVerifyListener(new VerifyLongHexdecimalListener());
		text.addModifyListener(e -> validate());
		
		return text;
	}

	public Text createText(final Composite parent) {
		final var text = new Text(parent, SWT.BORDER);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.align(SWT.FILL, SWT.CENTER)
			.applyTo(text);
		text.addModifyListener(e -> validate());
		
		return text;
	}

	public Text createText(final Composite parent, final int widthHint) {
		final var text = new Text(parent, SWT.BORDER);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.align(SWT.FILL, SWT.CENTER)
			.hint(widthHint, SWT.DEFAULT)
			.applyTo(text);
		text.addModifyListener(e -> validate());
		
		return text;
	}
	
	public static void createLabel(final Composite parent, final String text) {		
		final var label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridDataFactory.fillDefaults()
		.grab(false, false)
		.align(SWT.BEGINNING, SWT.CENTER)
		.applyTo(label);
	}

	/**
	 * True for null, empty or whitespace-only text, for example a string of two spaces.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * Blocks any keystroke, paste or set whose result is not empty and is not a valid base-16
	 * long.
	 */
	protected final class VerifyLongHexdecimalListener implements VerifyListener {

		@Override
		public void verifyText(final VerifyEvent e) {
			final var text = (Text) e.getSource();
			final String oldString = text.getText();
			// Builds the text as it would be after the edit: the old text with the range
			// start..end replaced by the inserted string.
			final String newString = new StringBuilder(oldString.substring(0, e.start)).append(e.text)
					.append(oldString.substring(e.end))
					.toString();
			if (!newString.isEmpty()) {
				try {
					// Long.parseLong accepts an optional sign and values up to 7FFFFFFFFFFFFFFF;
					// typing Z after 1F gives 1FZ and is refused, as is 8000000000000000, which
					// overflows.
					Long.parseLong(newString, 16);
				} catch (final NumberFormatException ex) {
					e.doit = false;
				}
			}
		}
	}

}
