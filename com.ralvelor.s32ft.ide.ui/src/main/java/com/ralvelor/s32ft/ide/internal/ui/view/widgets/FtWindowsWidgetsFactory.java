/*
 * Widgets factory used on every OS other than Linux. Combos come from FtCCombo, and the progress
 * widget is the indeterminate ProgressBar version.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FtWindowsWidgetsFactory extends FtWidgetsFactory
{
	@Override
	public FtCombo createCombo(Composite parent)
	{
		return new FtCCombo(parent);
	}
	
	@Override
	public FtCombo createCombo(Composite parent, boolean editable)
	{
		return new FtCCombo(parent, editable);
	}
	
	@Override
	public FtProgressWithButton createProgressWithButton(FormToolkit toolkit, Composite parent)
	{
		return new FtProgressBarWithButton(toolkit, parent);
	}
}
