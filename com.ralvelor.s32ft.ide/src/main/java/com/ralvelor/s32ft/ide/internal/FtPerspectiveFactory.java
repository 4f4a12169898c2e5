/*
 * Builds the initial page layout: the editor area is hidden, and one standalone view without a
 * title, placed left of it with ratio 1.0, takes the whole page and cannot be closed.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective com.ralvelor.s32ft.ide.perspective: the flash tool view fills the window.
 */
public class FtPerspectiveFactory implements IPerspectiveFactory {

	private static final String SIMPLE_VIEW_ID = "com.ralvelor.s32ft.ide.ui.simpleView"; //$NON-NLS-1$

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(SIMPLE_VIEW_ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
		layout.getViewLayout(SIMPLE_VIEW_ID).setCloseable(false);
	}
}
