/*
 * Handles workbench-level setup. It supplies the window advisor for each new window, names the
 * perspective the first window opens with, and after startup wires help requests to FtHelpHandler,
 * removes a preference category and activates the application's context.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.contexts.IContextService;

public class FtApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "com.ralvelor.s32ft.ide.perspective"; //$NON-NLS-1$

	/**
	 * Context id activated in postStartup, which makes key bindings scoped to it take effect.
	 */
	private static final String FT_SCOPE = "com.ralvelor.s32ft.ide.scope"; //$NON-NLS-1$

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new FtApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void postStartup() {
		final FtHelpHandler handler = new FtHelpHandler();
		// Only the shell of the window that is active at startup gets the listener; a help request
		// on it runs the handler's no-argument execute, which skips the busy cursor.
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		shell.addHelpListener(e -> handler.execute());

		// remove "security" tab from preference pages
		final PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
		pm.remove("org.eclipse.equinox.security.ui.category"); //$NON-NLS-1$

		final IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		// Activation comes last, after the window exists and the preference tree has been pruned.
		contextService.activateContext(FT_SCOPE);
	}

}
