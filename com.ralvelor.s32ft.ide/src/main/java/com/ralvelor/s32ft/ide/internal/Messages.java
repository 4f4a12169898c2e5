/*
 * Holds localized strings for the menus and the help path. The static block fills each public
 * static field from the messages bundle by matching the field name to a key.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.messages"; //$NON-NLS-1$

	public static String FtApplicationActionBarAdvisor_file;
	public static String FtApplicationActionBarAdvisor_help;
	public static String FtHelpHandler_help_path;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
