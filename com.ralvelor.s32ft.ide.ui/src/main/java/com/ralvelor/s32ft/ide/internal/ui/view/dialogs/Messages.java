/*
 * Holds the localized strings of the dialogs and path widgets as public static fields. When the
 * class loads, NLS.initializeMessages fills each field from the properties bundle whose key
 * matches the field name. Callers read the fields directly, and NLS.bind fills the {0} placeholder
 * where a text has one.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.dialogs;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {
	/**
	 * Base name of the bundle; NLS looks up messages.properties and its locale variants under this
	 * package path.
	 */
	private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.ui.view.dialogs.messages"; //$NON-NLS-1$
	/**
	 * A field name that has no matching key in the bundle gets a "missing message" text from NLS
	 * instead of staying null, so fields and keys must be renamed together.
	 */
	public static String FTDirectoryPath_directory;
	public static String FTDownloadFromDeviceDialog_binary_output;
	public static String FTDownloadFromDeviceDialog_download_from_device;
	public static String FTDownloadFromDeviceToFileDialog_confirm;
	public static String FTDownloadFromDeviceToFileDialog_download_from_device_to_file;
	public static String FTDownloadFromDeviceToFileDialog_file_0_already_exists_do_you_want_to_replace_it;
	public static String FTEraseDialog_erase_memory_range;
	public static String _browse;
	public static String FTFilePath_file;
	public static String FTPaths_path_is_empty;
	public static String FTPaths_path_is_invalid_0;
	public static String FTPrepareToEthernetDialog_directory_does_not_exist;
	public static String FTPrepareToEthernetDialog_prepare_target_for_ethernet_upload;
	public static String FTStartAndSizeDialogBase_size;
	public static String FTStartAndSizeDialogBase_size_must_be_a_hexadecimal_number;
	public static String FTStartAndSizeDialogBase_size_must_be_greater_than_zero;
	public static String FTStartAndSizeDialogBase_size_value_is_empty;
	public static String FTStartDialogBase_start_address;
	public static String FTStartDialogBase_start_address_value_is_empty;
	public static String FTUploadFileToDeviceDialog_file_does_not_exist;
	public static String FTUploadFileToDeviceDialog_upload_file_to_device;
	public static String FTUploadFileToDeviceDialog_verify;
	public static String FTInitializationSection_upload_target_and_bootable_binary;
	public static String FTExecuteBinaryOnDeviceDialog_file_does_not_exist;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only carries static fields, so no instance is ever needed.
	 */
	private Messages() {}
}
