/*
 * Supplies the localized texts for the preference page. Loading the class runs
 * NLS.initializeMessages, which fills each public static String field from the entry of the same
 * name in the messages properties bundle named by BUNDLE_NAME.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class FtPreferencesMessages extends NLS {
	// @formatter:off
	private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.ui.preferences.messages"; //$NON-NLS-1$

	/**
	 * Field names must match the property keys exactly; NLS fills a placeholder message for any
	 * field that has no key.
	 */
	public static String FtPreferencePage_flash_tool_installation_directory;
	public static String FtPreferencePage_detect_devices;
	public static String FtPreferencePage_detect_devices_delay_note;
	public static String FtPreferencePage_detect_devices_delay_sec;
	public static String FtPreferencePage_detect_devices_timeout_note;
	public static String FtPreferencePage_detect_devices_timeout_sec;
	public static String FtPreferencePage_the_value_must_be_an_integer_that_is_equal_to_or_greater_than_zero;
	public static String FtPreferencePage_the_value_must_be_an_integer_that_is_equal_to_or_greater_than;
	public static String FtPreferencePage_the_value_must_be_an_integer_in_the_range;
	public static String FtPreferencePage_enable_wrap_text_in_console;
	public static String FtPreferencePage_max_char_count_in_line_in_console;
	public static String FtPreferencePage_max_char_count_in_line_in_console_note;
	public static String FtPreferencePage_inserted_new_line_text_in_console;
	public static String FtPreferencePage_inserted_new_line_text_in_console_note;
	public static String FtPreferencePage_log_communication;
	// @formatter:on

	static {
		NLS.initializeMessages(BUNDLE_NAME, FtPreferencesMessages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static fields.
	 */
	private FtPreferencesMessages() {
	}
}
