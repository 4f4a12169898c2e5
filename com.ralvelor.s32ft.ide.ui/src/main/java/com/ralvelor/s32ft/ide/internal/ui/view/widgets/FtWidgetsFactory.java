/*
 * Picks the widget implementations for the running operating system. getInstance creates the
 * factory on its first call and returns that same instance afterwards.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class FtWidgetsFactory
{
	private static FtWidgetsFactory INSTANCE;
	
	public static FtWidgetsFactory getInstance()
	{
		if (INSTANCE == null)
		{
			// Platform.getOS gives the OS name of the running platform.
			switch (Platform.getOS())
			{
				case Platform.OS_LINUX:
					INSTANCE = new FtLinuxWidgetsFactory();
					break;
				
				// Any OS other than Linux, macOS included, gets the Windows factory.
				default:
					INSTANCE = new FtWindowsWidgetsFactory();
			}
		}
		return INSTANCE;
	}
	
	public abstract FtCombo createCombo(Composite parent);
	
	public abstract FtCombo createCombo(Composite parent, boolean editable);
	
	public abstract FtProgressWithButton createProgressWithButton(FormToolkit toolkit, Composite parent);
}
