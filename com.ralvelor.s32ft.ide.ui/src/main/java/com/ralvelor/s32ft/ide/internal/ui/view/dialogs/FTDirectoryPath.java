/*
 * Builds a row of label, text field and browse button for choosing a directory, bound to an
 * FTDialogBase whose text factory makes every edit revalidate that dialog. Browsing opens the
 * system directory chooser preset to the current text and copies the choice back into the field.
 * createControl must run before getText or setText, since both use the field it creates.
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

public class FTDirectoryPath {
	private Text directoryText;
	private final FTDialogBase dialogBase;
	/**
	 * Preferred field width in pixels; 0 means no hint, and the field just fills its column.
	 */
	private final int widthHint;

	public FTDirectoryPath(final FTDialogBase dialogBase) {
		this(dialogBase, 0);
	}

	public FTDirectoryPath(final FTDialogBase dialogBase, final int widthHint) {
		this.dialogBase = dialogBase;
		this.widthHint = widthHint;
	}

	public String getText() {
		return directoryText.getText();
	}

	public void setText(final String text) {
		directoryText.setText(text);
	}

	public Control createControl(final Composite parent) {
		final var composite = new Composite(parent, SWT.NONE);
		final var layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		FTDialogBase.createLabel(composite, Messages.FTDirectoryPath_directory);
		if (widthHint == 0)
			directoryText = dialogBase.createText(composite);
		else
			directoryText = dialogBase.createText(composite, widthHint);
		final var button = new Button(composite, SWT.PUSH);
		button.setText(Messages._browse);
		
		GridDataFactory.fillDefaults()
		.grab(false, false)
		.align(SWT.FILL, SWT.CENTER)
		.applyTo(button);

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// A null result means the chooser was cancelled, so the field keeps its text.
				final String directory = selectDirectory();
				if (directory != null)
					directoryText.setText(directory);
			}
		});
		
		return composite;
	}

	private String selectDirectory() {
		final var dialog = new DirectoryDialog(dialogBase.getShell(), SWT.SINGLE);
		String text = directoryText.getText();
		// Blank or unparsable text leaves the chooser at its default folder instead of failing.
		if (!FTDialogBase.isEmpty(text)) {
			try {
				final var path = Paths.get(text);
				dialog.setFilterPath(path.toString());
			} catch (Exception x) {
				// Do nothing
			}
		}
		return dialog.open();
	}

}
