/*
 * Holds the localized texts of the view's sections. When the class loads, NLS.initializeMessages
 * fills each public static String field from the properties bundle whose key equals the field's
 * name. Code reads the fields directly, for example FtSimpleView uses FtSimpleView_simple_view as
 * its form title and SimpleViewContextProvider uses FTSimpleView_search_string.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import org.eclipse.osgi.util.NLS;

public class ViewMessages extends NLS {
	/**
	 * Resolves to the messages properties file in this package, plus any locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.ui.view.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ViewMessages.class);
	}

	/**
	 * Each field name must match its properties key exactly, so a rename has to be made in both
	 * places.
	 */
	public static String FtBinarySection_algorithm;
	public static String HardwareInitializationSection_initialization;
	public static String HardwareInitializationSection_select_target_and_algorithm_for_uploading;
	public static String FtBinarySection_target;

	public static String FtCommunicationSection_communication;
	public static String FtCommunicationSection_device_name;
	public static String FtCommunicationSection_empty;
	public static String FtCommunicationSection_host;
	public static String FtCommunicationSection_port_name;
	public static String FtCommunicationSection_port_number;
	public static String FtCommunicationSection_select_communication_device_and_parameters;
	public static String FtCommunicationSection_serial_number;
	public static String FtCommunicationSection_test_connection;

	public static String FtExecutionSection_process_terminated_by_user;
	public static String FtExecutionSection_terminate_process;
	public static String FtExecutionSection_execution;
	public static String FtExecutionSection_execution_failed_0;
	public static String FtExecutionSection_finished_successfully;
	public static String FtExecutionSection_finished_with_error_1;
	public static String FtExecutionSection_finished_with_error_2;
	public static String FtExecutionSection_finished_with_error_3;
	public static String FtExecutionSection_finished_with_error_4;
	public static String FtExecutionSection_finished_with_error_default;
	public static String FtExecutionSection_in_the_progress;

	public static String FtFlashSection_download_from_device;
	public static String FtFlashSection_download_from_device_to_file;
	public static String FtFlashSection_erase_memory_range;
	public static String FtFlashSection_flash_operations;
	public static String FtFlashSection_get_flash_id;
	public static String FtFlashSection_upload_file_to_device;

	public static String FtInitializationSection_browse;
	public static String FtInitializationSection_cs;
	public static String FtInitializationSection_invalid_path_0;
	public static String FtInitializationSection_override_xosc_frequency;
	public static String FtInitializationSection_path_to_secure_boot_image_is_not_a_file;
	public static String FtInitializationSection_prepare_target_for_ethernet_upload;
	public static String FtInitializationSection_provide_path_to_secure_boot_image;
	public static String FtInitializationSection_provide_xosc_frequency_value;
	public static String FtInitializationSection_qspi;
	public static String FtInitializationSection_secure_boot;
	public static String FtInitializationSection_the_path_to_secure_boot_image_does_not_exist;
	public static String FtInitializationSection_the_value_of_xosc_frequency_should_be_in_the_range_from_0_to_1;
	public static String FtInitializationSection_upload_target_and_algorithm_to_hardware;
	public static String FtInitializationSection_upload_target_and_bootable_binary;

	public static String FtSimpleView_simple_view;
	/**
	 * Capitalized FT, unlike its neighbours; the properties key must use the same casing.
	 */
	public static String FTSimpleView_search_string;
	public static String FtInitializationSection_destination;

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private ViewMessages() {
	}

}
