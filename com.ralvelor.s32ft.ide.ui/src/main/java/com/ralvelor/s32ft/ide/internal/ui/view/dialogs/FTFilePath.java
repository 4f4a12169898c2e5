/*
 * Builds a row of label, text field and browse button for a file path, bound to an FTDialogBase
 * whose text factory revalidates that dialog on every edit. The browse button opens the system
 * file chooser in the given mode, preset from the current text, and writes the chosen path back
 * into the field. createControl must run before getText or setText.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import java.nio.file.Paths;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class FTFilePath {
	private Text fileText;
	private final FTDialogBase dialogBase;
	/**
	 * Style passed to FileDialog, such as SWT.OPEN or SWT.SAVE.
	 */
	private final int mode;
	/**
	 * Preferred field width in pixels; 0 means none.
	 */
	private final int widthHint;

	public FTFilePath(final FTDialogBase dialogBase, final int mode) {
		this(dialogBase, mode, 0);
	}

	public FTFilePath(final FTDialogBase dialogBase, final int mode, final int widthHint) {
		this.dialogBase = dialogBase;
		this.mode = mode;
		this.widthHint = widthHint;
	}

	public String getText() {
		return fileText.getText();
	}

	public void setText(final String text) {
		fileText.setText(text);
	}

	public Control createControl(final Composite parent) {
		final var composite = new Composite(parent, SWT.NONE);
		final var layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		FTDialogBase.createLabel(composite, Messages.FTFilePath_file);
		if (widthHint == 0)
			fileText = dialogBase.createText(composite);
		else
			fileText = dialogBase.createText(composite, widthHint);
		final var button = new Button(composite, SWT.PUSH);
		button.setText(Messages._browse);
		
		GridDataFactory.fillDefaults()
		.grab(false, false)
		.align(SWT.FILL, SWT.CENTER)
		.applyTo(button);

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final String file = selectFile();
				if (file != null)
					fileText.setText(file);
			}
		});
		
		return composite;
	}

	private String selectFile() {
		final var dialog = new FileDialog(dialogBase.getShell(), mode);
		final String text = fileText.getText();
		// The current text presets the chooser's folder and file name; for a bare name such as
		// out.bin, getParent returns null, the call throws and is caught, and the chooser opens
		// without presets.
		if (!FTDialogBase.isEmpty(text)) {
			try {
				final var path = Paths.get(text);
				dialog.setFilterPath(path.getParent().toString());
				dialog.setFileName(path.getFileName().toString());
			} catch (final Exception x) {
				// Do nothing
			}
		}
		return dialog.open();
	}

}
