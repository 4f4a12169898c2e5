/*
 * Checks that path text is non-blank and accepted by Paths.get, returning an error status that
 * names the problem; it does not check that the file exists.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.nio.file.Paths;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class FTPaths {
	
	public static IStatus validatePath(final String text) {
		if (FTDialogBase.isEmpty(text))
			return FtIdeUiActivator.getInstance().createError(Messages.FTPaths_path_is_empty);
		
		try {
			Paths.get(text);
		} catch (final Exception e) {
			return FtIdeUiActivator.getInstance().createError(NLS.bind(Messages.FTPaths_path_is_invalid_0, e.getMessage()));
		}
		
		return Status.OK_STATUS;
	}

}
