/*
 * Lists the combo operations the views need, so the same calling code runs whatever widget the
 * platform factory returns.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Control;

public interface FtCombo
{
	/**
	 * Gives the underlying SWT control, for layout data and for use as a parent.
	 */
	Control getControl();
	
	void select(int index);
	
	void deselectAll();
	
	void setItems(String[] items);
	
	void setEnabled(boolean enabled);
	
	int getSelectionIndex();
	
	String[] getItems();
	
	void setText(String text);
	
	String getText();
	
	void addSelectionListener(SelectionAdapter listener);
	
	void addVerifyListener(VerifyListener listener);
	
	void addModifyListener(ModifyListener listener);
}
