/*
 * Left-aligned label that shows an IStatus as its message plus a standard JFace dialog icon.
 * setStatus clears both for a null or OK status; otherwise it hands the message and the severity's
 * image id to update.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class FtStatusLine extends CLabel {

	public FtStatusLine(Composite parent) {
		super(parent, SWT.LEFT);
	}

	/**
	 * Maps severity to a JFace dialog image id; CANCEL or any other severity returns null, giving
	 * text without an icon.
	 */
	private static String getImageId(final IStatus status) {
		String imageId = null;

		/*
		 * We just check the status severity.
		 */
		switch (status.getSeverity()) {
		case IStatus.OK: {
			imageId = null;
			break;
		}

		case IStatus.ERROR: {
			imageId = Dialog.DLG_IMG_MESSAGE_ERROR;
			break;
		}

		case IStatus.WARNING: {
			imageId = Dialog.DLG_IMG_MESSAGE_WARNING;
			break;
		}

		case IStatus.INFO: {
			imageId = Dialog.DLG_IMG_MESSAGE_INFO;
			break;
		}

		}

		return imageId;
	}

	public void setStatus(IStatus status) {
		String text = null;
		String imageId = null;

		if ((status != null) && !status.isOK()) {
			text = status.getMessage();
			imageId = getImageId(status);
		}

		update(text, imageId);
	}

	private void update(String text, String imageId) {
		// A null text becomes the empty string, so clearing the status blanks the label.
		if (text == null) {
			setText(""); //$NON-NLS-1$
		} else {
			setText(text);
		}

		if (imageId == null)
			setImage(null);
		else
			setImage(JFaceResources.getImage(imageId));
	}

}
