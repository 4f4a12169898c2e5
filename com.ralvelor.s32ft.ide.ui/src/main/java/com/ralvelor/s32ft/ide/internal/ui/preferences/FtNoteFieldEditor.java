/*
 * Shows a one-line text label in a preference page grid that spans every column and is indented by
 * leftIndent pixels. The constructor calls init with a fixed name and the text, then
 * createControl. createControl lays out the label through doFillIntoGrid, and the page later calls
 * adjustForNumColumns to resize it.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Note line shown under a preference field, indented by the given number of pixels. It never reads
 * or writes a preference.
 */
public class FtNoteFieldEditor extends FieldEditor
{
    private final Composite parent;
    private final int leftIndent;
    private Label label;

    public FtNoteFieldEditor(String text, int leftIndent, Composite parent)
    {
        // Both fields are assigned before createControl runs, because doFillIntoGrid reads
        // leftIndent during that call and setEnabled needs parent.
        this.parent = parent;
        this.leftIndent = leftIndent;
        init("dummyNote", text); //$NON-NLS-1$
        createControl(parent);
    }

    /**
     * This runs after doFillIntoGrid, so the GridData cast holds. It keeps the note spanning the
     * full row when the page's column count changes.
     */
    @Override
    protected void adjustForNumColumns(int numColumns)
    {
        ((GridData) label.getLayoutData()).horizontalSpan = numColumns;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns)
    {
        // Creates the label with the text passed to init.
        label = getLabelControl(parent);

        GridData gridData = new GridData();
        gridData.horizontalSpan = numColumns;
        gridData.horizontalIndent = leftIndent;
        label.setLayoutData(gridData);
    }

    @Override
    public int getNumberOfControls()
    {
        return 1;
    }

    @Override
    protected void doLoad()
    {
    }

    @Override
    protected void doLoadDefault()
    {
    }

    @Override
    protected void doStore()
    {
    }

    /**
     * Greys the note together with its field.
     */
    public void setEnabled(boolean enabled)
    {
        // FieldEditor needs the composite that holds the label in order to enable or disable it.
        setEnabled(enabled, parent);
    }
}
