/*
 * Opens a help file in an external browser, taking its path from a localized message. The command
 * entry point runs the same work under a busy cursor.
 */
package com.ralvelor.s32ft.ide.internal;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;

public class FtHelpHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A null display makes BusyIndicator use the current thread's display; the handler result
		// is always null.
		BusyIndicator.showWhile(null, () -> execute());
		return null;
	}

	public void execute() {
		final Path path = Paths.get(Messages.FtHelpHandler_help_path);
		try {
			// A relative path is resolved against the process working directory by
			// getCanonicalFile, and an IOException from that step or from toURL is logged.
			final URL urlPath = path.toFile().getCanonicalFile().toURI().toURL();
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(urlPath);
		} catch (final IOException e) {
			FtIdeActivator.getInstance()
					.logError(new StringBuilder("Cannot convert path ").append(path).append(" to URL").toString(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final CoreException e) {
			// Failures from the browser support arrive as a CoreException, and their status is
			// logged unchanged.
			FtIdeActivator.getInstance().log(e.getStatus());
		}
	}

}
