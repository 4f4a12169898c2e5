/*
 * Wraps an SWT CCombo, drawn with a border, behind the FtCombo interface and passes every call
 * straight to it. The editable flag decides whether the user can type free text or only pick from
 * the items.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FtCCombo implements FtCombo
{
	private final CCombo combo;
	
	public FtCCombo(Composite parent)
	{
		// Creates a read-only combo.
		this(parent, false);
	}
	
	public FtCCombo(Composite parent, boolean editable)
	{
		this.combo = new CCombo(parent, SWT.BORDER);
		this.combo.setEditable(editable);
		if (editable)
		{
			// An editable combo starts with empty text before any item is chosen.
			this.combo.setText("");
		}
	}
	
	@Override
	public void select(int index)
	{
		// CCombo ignores an index that is out of range, so the current selection stays as it was.
		this.combo.select(index);
	}
	
	@Override
	public Control getControl()
	{
		return this.combo;
	}
	
	@Override
	public String[] getItems()
	{
		return this.combo.getItems();
	}
	
	@Override
	public void setItems(String[] items)
	{
		this.combo.setItems(items);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.combo.setEnabled(enabled);
	}
	
	@Override
	public void addSelectionListener(SelectionAdapter listener)
	{
		this.combo.addSelectionListener(listener);
	}
	
	@Override
	public int getSelectionIndex()
	{
		// Returns -1 when no item is selected.
		return this.combo.getSelectionIndex();
	}
	
	@Override
	public void deselectAll()
	{
		this.combo.deselectAll();
	}
	
	@Override
	public void setText(String text)
	{
		this.combo.setText(text);
	}
	
	@Override
	public String getText()
	{
		return this.combo.getText();
	}
	
	@Override
	public void addVerifyListener(VerifyListener listener)
	{
		this.combo.addVerifyListener(listener);
	}
	
	@Override
	public void addModifyListener(ModifyListener listener)
	{
		this.combo.addModifyListener(listener);
	}
}
