/*
 * Progress indicator with a stop button, built by the platform widgets factory.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.swt.widgets.Control;

public interface FtProgressWithButton {
	
	void addButtonAction(Runnable runnable);
	
	void start();
	
	void stop();
	
	void setButtonEnabled(boolean enabled);
	
	Control getControl();
}
