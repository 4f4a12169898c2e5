/*
 * Adapts a single SWT combo box to the FtCombo interface: the constructor builds a bordered,
 * read-only Combo inside the given parent, and every other method forwards straight to it. Callers
 * place it in layouts through getControl, fill it with setItems, then pick or read entries by
 * ordinal or text.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FtSwtCombo implements FtCombo
{
    /**
     * Created once in the constructor and owned for the wrapper's lifetime.
     */
    private final Combo combo;

    public FtSwtCombo( final Composite parent )
    {
        // READ_ONLY limits the user to the items given through setItems; no free text can be
        // typed.
        this.combo = new Combo( parent, SWT.BORDER | SWT.READ_ONLY );
    }

    @Override
    public void select( final int ordinal )
    {
        // SWT ignores an out-of-range ordinal instead of throwing.
        this.combo.select( ordinal );
    }

    @Override
    public Control getControl()
    {
        return this.combo;
    }

    @Override
    public void setItems( final String[] items )
    {
        // Replaces the whole item list; SWT rejects a null array or a null element with an
        // exception.
        this.combo.setItems( items );
    }

    @Override
    public void setEnabled( final boolean enabled )
    {
        this.combo.setEnabled( enabled );
    }

    @Override
    public void addSelectionListener( final SelectionAdapter listener )
    {
        this.combo.addSelectionListener( listener );
    }

    @Override
    public int getSelectionIndex()
    {
        // Returns -1 when nothing is selected, as after deselectAll.
        return this.combo.getSelectionIndex();
    }

    @Override
    public void deselectAll()
    {
        this.combo.deselectAll();
    }

    @Override
    public String[] getItems()
    {
        // The array order matches the ordinals that select and getSelectionIndex use.
        return this.combo.getItems();
    }

    @Override
    public void setText( final String text )
    {
        // Because the combo is read-only, SWT only selects a matching item here and ignores text
        // that is not in the list.
        this.combo.setText( text );
    }

    @Override
    public String getText()
    {
        return this.combo.getText();
    }

    @Override
    public void addVerifyListener( final VerifyListener listener )
    {
        this.combo.addVerifyListener( listener );
    }

    @Override
    public void addModifyListener( final ModifyListener listener )
    {
        this.combo.addModifyListener( listener );
    }
}
