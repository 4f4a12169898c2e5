/*
 * Configures each workbench window before it opens and gives it the action bar advisor that builds
 * the File and Help menus.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class FtApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public FtApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new FtApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		final IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The first window opens at 800 by 850 pixels, with the cool bar (toolbar) and the status
		// line hidden.
		configurer.setInitialSize(new Point(800, 850));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
	}

}
