/*
 * Holds localized strings for the view widgets, which are loaded from the messages bundle into the
 * public static fields when the class initializes.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import org.eclipse.osgi.util.NLS;

public class ViewMessages extends NLS {
    private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.ui.view.widgets.messages"; //$NON-NLS-1$
    /**
     * Each field is filled only if its name matches a key in the bundle.
     */
    public static String FtExecutionSection_LaunchCommandPromptWindows;
    public static String FtExecutionSection_StopOperation;
    static {
        // initialize resource bundle (will automatically set fields above)
        NLS.initializeMessages(BUNDLE_NAME, ViewMessages.class);
    }

    private ViewMessages() {
    }
}
