/*
 * Equinox entry point. start blocks while the workbench runs, maps a restart request to
 * EXIT_RESTART and disposes the display on every exit path. stop may arrive outside the UI thread,
 * so it closes the workbench through syncExec.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The application: runs the workbench with FtApplicationWorkbenchAdvisor.
 */
public class FtApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		try {
			final int returnCode = PlatformUI.createAndRunWorkbench(display, new FtApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			// This runs even when the workbench throws.
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> {
			// The display can be disposed before the runnable executes.
			if (!display.isDisposed()) {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
