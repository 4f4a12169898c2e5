/*
 * Builds a preference page on the JFace field-editor grid, with rows for the tool installation
 * directory, device detection, console wrapping and communication logging, separated by rows
 * holding an empty label. Each check box enables or disables the fields and notes that depend on
 * it. The page does this in propertyChange for user clicks and in initialize and performDefaults
 * for values loaded without a click. The integer editors check their own inclusive bounds, and the
 * new-line text editor shows a value taken from the shared model whenever the model supplies one.
 * On OK the base class first stores every editor, and then the wrapping, line-length and logging
 * values are copied into the shared FtModel.
 */
package com.ralvelor.s32ft.ide.ui;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtNoteFieldEditor;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferencesMessages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FtPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Horizontal indent, in pixels, put on the labels of dependent fields so they sit under their
     * check box; the same value is passed to the note editors.
     */
    private final static int LEFT_PAD = 15;
    /**
     * Lower bound for the console line-length field: "63" is rejected and "64" is accepted.
     */
    private final static int MIN_CHAR_COUNT_IN_LINE = 64;

    /**
     * Directory picker for the installation directory; it validates on every key stroke and
     * rejects an empty value, so the page stays invalid until the text names an existing
     * directory.
     */
    private final class FtDirectoryFieldEditorExtension extends DirectoryFieldEditor
    {
        private FtDirectoryFieldEditorExtension(Composite parent)
        {
            init(FtPreferences.BINARY_DIRECTORY_PREF_ID,
                    FtPreferencesMessages.FtPreferencePage_flash_tool_installation_directory);
            setErrorMessage(JFaceResources.getString("DirectoryFieldEditor.errorMessage"));//$NON-NLS-1$
            setChangeButtonText(JFaceResources.getString("openBrowse"));//$NON-NLS-1$
            setValidateStrategy(DirectoryFieldEditor.VALIDATE_ON_KEY_STROKE);
            setEmptyStringAllowed(false);
            // Must come last, because the text control is created with the validation strategy and
            // options set above, and changing them after the widgets exist would not reach the
            // control that is already built.
            createControl(parent);
        }
    }

    /**
     * Integer editor with its own inclusive bounds, where a maximum of zero means no upper bound;
     * it keeps its parent so the one-argument setEnabled can toggle the label and text together.
     */
    private final static class IntegerFieldEditorExtension extends IntegerFieldEditor
    {
        private Composite parent;
        private int minimumValue;
        private int maximumValue;

        /**
         * Both bounds are zero, so any non-negative integer is accepted.
         */
        private IntegerFieldEditorExtension(String name, String labelText, Composite parent)
        {
            super(name, labelText, parent);
            this.parent = parent;
            minimumValue = 0;
            maximumValue = 0;

            setErrorMessage(FtPreferencesMessages.FtPreferencePage_the_value_must_be_an_integer_that_is_equal_to_or_greater_than_zero);
        }

        /**
         * The maximum stays zero, so only the lower bound is checked.
         */
        private IntegerFieldEditorExtension(String name, String labelText, Composite parent, int minimumValue)
        {
            super(name, labelText, parent);
            this.parent = parent;
            this.minimumValue = minimumValue;
            maximumValue = 0;

            setErrorMessage(NLS.bind(
                    FtPreferencesMessages.FtPreferencePage_the_value_must_be_an_integer_that_is_equal_to_or_greater_than,
                    this.minimumValue));
        }

        private IntegerFieldEditorExtension(String name, String labelText, Composite parent, int minimumValue, int maximumValue)
        {
            super(name, labelText, parent);
            this.parent = parent;
            this.minimumValue = minimumValue;
            this.maximumValue = maximumValue;

            setErrorMessage(NLS.bind(
                    FtPreferencesMessages.FtPreferencePage_the_value_must_be_an_integer_in_the_range,
                    this.minimumValue, this.maximumValue));
        }

        /**
         * Parses the text and checks the bounds: with a minimum of 64, "63" fails and "64" passes,
         * while "", "abc" or a number beyond the int range throws NumberFormatException and is
         * reported with the same error message.
         */
        @Override
        protected boolean checkState()
        {
            Text text = getTextControl();
            // Before the widgets are created there is nothing to parse, so the field counts as
            // invalid.
            if(text == null)
            {
                return false;
            }

            try
            {
                int val = Integer.parseInt(text.getText());
                if(val < minimumValue)
                {
                    showErrorMessage();
                    return false;
                }
                // a maximum of zero means no upper bound
                if(maximumValue > 0 && val > maximumValue)
                {
                    showErrorMessage();
                    return false;
                }

                clearErrorMessage();
                return true;
            }
            catch(NumberFormatException e)
            {
                showErrorMessage();
                return false;
            }
        }

        @Override
        protected void doFillIntoGrid(Composite parent, int numColumns)
        {
            // Lets the base class place the label and text first; the new GridData then replaces
            // the label's layout data just to add the indent.
            super.doFillIntoGrid(parent, numColumns);

            GridData gd = new GridData();
            gd.horizontalIndent = LEFT_PAD;
            getLabelControl().setLayoutData(gd);
        }

        /**
         * Uses the parent stored at construction, so callers can enable or disable the editor
         * without passing its composite.
         */
        public void setEnabled(boolean enabled)
        {
            setEnabled(enabled, parent);
        }
    }

    /**
     * String editor that, when forcedValue is non-null, ignores whatever value it is given and
     * always shows forcedValue; with a null forcedValue it behaves like a plain string editor.
     */
    private static final class StringFieldEditorExtension extends StringFieldEditor
    {
        private Composite parent;
        private String forcedValue;

        private StringFieldEditorExtension(String name, String labelText, Composite parent, String forcedValue)
        {
            super(name, labelText, parent);
            this.parent = parent;
            this.forcedValue = forcedValue;

            // An empty message, so a failed check shows no text.
            setErrorMessage(""); //$NON-NLS-1$
        }

        @Override
        public void setStringValue(String value)
        {
            if(forcedValue != null)
            {
                super.setStringValue(forcedValue);
                return;
            }

            super.setStringValue(value);
        }

        @Override
        protected void doFillIntoGrid(Composite parent, int numColumns)
        {
            super.doFillIntoGrid(parent, numColumns);

            GridData gd = new GridData();
            gd.horizontalIndent = LEFT_PAD;
            getLabelControl().setLayoutData(gd);
        }

        public void setEnabled(boolean enabled)
        {
            setEnabled(enabled, parent);
        }

        /**
         * Sends the stored value through setStringValue so the forcedValue replacement applies on
         * load as well.
         */
        @Override
        protected void doLoad()
        {
            String value = getPreferenceStore().getString(getPreferenceName());
            setStringValue(value);
        }

        /**
         * Applies the same forcedValue replacement to the store default.
         */
        @Override
        protected void doLoadDefault()
        {
            String preferenceName = getPreferenceName();
            IPreferenceStore preferenceStore = getPreferenceStore();
            String value = preferenceStore.getDefaultString(preferenceName);
            setStringValue(value);
        }

        @Override
        protected void doStore()
        {
            String s = getStringValue();
            if(s != null)
            {
                getPreferenceStore().setValue(getPreferenceName(), s);
            }
        }
    }

    /**
     * Field editor that fills one full-width row with an empty label; the preference name is a
     * placeholder and load, default and store do nothing, so it never reads or writes the store.
     */
    private static final class SeparatorFieldEditor extends FieldEditor
    {
        private Label label;

        private SeparatorFieldEditor(Composite parent)
        {
            super("dummyLabel", "", parent); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
         * Called when the grid's column count grows as wider editors are added, so the label keeps
         * spanning every column; it relies on doFillIntoGrid having set the GridData already.
         */
        @Override
        protected void adjustForNumColumns(int numColumns)
        {
            ((GridData) label.getLayoutData()).horizontalSpan = numColumns;
        }

        @Override
        protected void doFillIntoGrid(Composite parent, int numColumns)
        {
            label = getLabelControl(parent);

            GridData gridData = new GridData();
            gridData.horizontalSpan = numColumns;
            gridData.horizontalAlignment = GridData.FILL;
            // Nothing grabs extra space, so the row stays as tall as an empty label.
            gridData.grabExcessHorizontalSpace = false;
            gridData.verticalAlignment = GridData.CENTER;
            gridData.grabExcessVerticalSpace = false;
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
    }

    /**
     * Kept as fields so the enable and disable logic can reach these editors after
     * createFieldEditors has built them.
     */
    private IntegerFieldEditorExtension detectDevicesDelayField;
    private IntegerFieldEditorExtension detectDevicesTimeoutField;
    private FtNoteFieldEditor detectDevicesDelayFieldNote;
    private FtNoteFieldEditor detectDevicesTimeoutFieldNote;

    private BooleanFieldEditor detectDevicesField;

    private BooleanFieldEditor wrapTextInConsoleField;

    private IntegerFieldEditorExtension maxCharCountInLineInConsoleField;
    private FtNoteFieldEditor maxCharCountInLineInConsoleFieldNote;
    private StringFieldEditorExtension valueOfInsertNewLineTextInConsoleField;
    private FtNoteFieldEditor insertNewLineTextInConsoleFieldNote;

    private SeparatorFieldEditor separatorField_1;
    private SeparatorFieldEditor separatorField_2;
    private SeparatorFieldEditor separatorField_3;

    private BooleanFieldEditor logCommunicationField;

    public FtPreferencePage()
    {
        // GRID style lays every editor out in one grid whose column count grows to fit the widest
        // editor.
        super(FieldEditorPreferencePage.GRID);
    }

    @Override
    public void init(IWorkbench workbench)
    {
        // The page loads from and stores to the preference store of the UI plug-in's activator.
        setPreferenceStore(FtIdeUiActivator.getInstance().getPreferenceStore());
    }

    @Override
    protected void createFieldEditors()
    {
        addField(new FtDirectoryFieldEditorExtension(getFieldEditorParent()));

        separatorField_1 = new SeparatorFieldEditor(getFieldEditorParent());
        addField(separatorField_1);

        detectDevicesField = new BooleanFieldEditor(
                FtPreferences.DETECT_ATTACHED_DEVICES_ID,
                FtPreferencesMessages.FtPreferencePage_detect_devices,
                getFieldEditorParent());
        addField(detectDevicesField);

        detectDevicesDelayField = new IntegerFieldEditorExtension(
                FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_ID,
                FtPreferencesMessages.FtPreferencePage_detect_devices_delay_sec,
                getFieldEditorParent(), 0, Integer.MAX_VALUE);
        addField(detectDevicesDelayField);

        detectDevicesDelayFieldNote = new FtNoteFieldEditor(
                FtPreferencesMessages.FtPreferencePage_detect_devices_delay_note,
                LEFT_PAD, getFieldEditorParent());
        addField(detectDevicesDelayFieldNote);

        detectDevicesTimeoutField = new IntegerFieldEditorExtension(
                FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_ID,
                FtPreferencesMessages.FtPreferencePage_detect_devices_timeout_sec,
                getFieldEditorParent(), 0, Integer.MAX_VALUE);
        addField(detectDevicesTimeoutField);

        detectDevicesTimeoutFieldNote = new FtNoteFieldEditor(
                FtPreferencesMessages.FtPreferencePage_detect_devices_timeout_note,
                LEFT_PAD, getFieldEditorParent());
        addField(detectDevicesTimeoutFieldNote);

        separatorField_2 = new SeparatorFieldEditor(getFieldEditorParent());
        addField(separatorField_2);

        wrapTextInConsoleField = new BooleanFieldEditor(FtPreferences.ENABLE_WRAP_TEXT_ID,
                FtPreferencesMessages.FtPreferencePage_enable_wrap_text_in_console,
                getFieldEditorParent());
        addField(wrapTextInConsoleField);

        maxCharCountInLineInConsoleField = new IntegerFieldEditorExtension(FtPreferences.MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_ID,
                FtPreferencesMessages.FtPreferencePage_max_char_count_in_line_in_console,
                getFieldEditorParent(), MIN_CHAR_COUNT_IN_LINE, Integer.MAX_VALUE);
        addField(maxCharCountInLineInConsoleField);

        maxCharCountInLineInConsoleFieldNote = new FtNoteFieldEditor(
                FtPreferencesMessages.FtPreferencePage_max_char_count_in_line_in_console_note,
                LEFT_PAD, getFieldEditorParent());
        addField(maxCharCountInLineInConsoleFieldNote);

        // The forced value comes from the shared model, so while the model supplies one the field
        // shows it in place of the stored text.
        valueOfInsertNewLineTextInConsoleField =
                new StringFieldEditorExtension(FtPreferences.INSERT_NEW_LINE_TEXT_IN_CONSOLE_ID,
                        FtPreferencesMessages.FtPreferencePage_inserted_new_line_text_in_console,
                        getFieldEditorParent(), FtModelManager.getInstance().getModel().getInsertedNewLineTextInConsole());
        addField(valueOfInsertNewLineTextInConsoleField);
        // Kept disabled from the start; updateWrapText toggles only the note below it, never this
        // field.
        valueOfInsertNewLineTextInConsoleField.setEnabled(false);

        insertNewLineTextInConsoleFieldNote = new FtNoteFieldEditor(
                FtPreferencesMessages.FtPreferencePage_inserted_new_line_text_in_console_note,
                LEFT_PAD, getFieldEditorParent());
        addField(insertNewLineTextInConsoleFieldNote);

        separatorField_3 = new SeparatorFieldEditor(getFieldEditorParent());
        addField(separatorField_3);

        logCommunicationField = new BooleanFieldEditor(FtPreferences.LOG_COMMUNICATION_ID,
                FtPreferencesMessages.FtPreferencePage_log_communication,
                getFieldEditorParent());
        addField(logCommunicationField);
    }

    /**
     * The loaded check boxes fire no change event, so the dependent fields follow them here.
     */
    @Override
    protected void initialize()
    {
        // Loads every editor from the store before the dependent fields are synchronised with the
        // check boxes.
        super.initialize();
        updateDetectDevices(detectDevicesField.getBooleanValue());
        updateWrapText(wrapTextInConsoleField.getBooleanValue());
    }

    protected void updateDetectDevices(boolean enabled)
    {
        detectDevicesDelayField.setEnabled(enabled);
        detectDevicesDelayFieldNote.setEnabled(enabled);
        detectDevicesTimeoutField.setEnabled(enabled);
        detectDevicesTimeoutFieldNote.setEnabled(enabled);
    }

    protected void updateWrapText(boolean enabled)
    {
        maxCharCountInLineInConsoleField.setEnabled(enabled);
        maxCharCountInLineInConsoleFieldNote.setEnabled(enabled);
        insertNewLineTextInConsoleFieldNote.setEnabled(enabled);
    }

    /**
     * Called from propertyChange for the logging check box, but it does nothing here, so toggling
     * logging enables or disables no other field.
     */
    protected void updateLogCommunication(boolean enabled)
    {
    }

    /**
     * The base class registers the page as a listener on every editor; a check-box event carries a
     * Boolean new value, which is unboxed to drive the matching update method.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if(event.getSource() == detectDevicesField)
        {
            updateDetectDevices(((Boolean) event.getNewValue()).booleanValue());
        }

        if(event.getSource() == wrapTextInConsoleField)
        {
            updateWrapText(((Boolean) event.getNewValue()).booleanValue());
        }

        if(event.getSource() == logCommunicationField)
        {
            updateLogCommunication(((Boolean) event.getNewValue()).booleanValue());
        }

        // Must still run, because the base class uses these events to track field validity and
        // refresh the page's error state.
        super.propertyChange(event);
    }

    /**
     * The line-length field is set to the default value directly, not loaded from the store. The
     * directory and new-line fields are not reset by this method.
     */
    @Override
    protected void performDefaults()
    {
        detectDevicesField.loadDefault();
        detectDevicesDelayField.loadDefault();
        detectDevicesTimeoutField.loadDefault();
        wrapTextInConsoleField.loadDefault();
        maxCharCountInLineInConsoleField.setStringValue(Integer.toString(FtPreferences.MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_DEFAULT));
        logCommunicationField.loadDefault();
        // Applying defaults is not a user click, so the dependent fields are synchronised here the
        // same way as in initialize.
        updateDetectDevices(detectDevicesField.getBooleanValue());
        updateWrapText(wrapTextInConsoleField.getBooleanValue());
    }

    @Override
    public boolean performOk()
    {
        // Stored first: a changed installation directory refills the model from the store.
        boolean ok = super.performOk();
        // After storing, the wrapping, line-length and logging values are read from the editors
        // and copied into the shared model.
        FtModel model = FtModelManager.getInstance().getModel();
        model.setEnableWrapTextInConsole(null,
                wrapTextInConsoleField.getBooleanValue());
        model.setMaxCharCountInLineInConsole(null,
                maxCharCountInLineInConsoleField.getIntValue());
        model.setLogCommunication(null,
                logCommunicationField.getBooleanValue());

        return ok;
    }
}
