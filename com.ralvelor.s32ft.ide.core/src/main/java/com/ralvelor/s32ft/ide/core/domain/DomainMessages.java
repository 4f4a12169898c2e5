/*
 * Holds the localized message strings used by the domain classes. When the class is first used,
 * NLS loads the properties bundle named by BUNDLE_NAME and assigns to each public static String
 * field the value whose key equals the field's name. Messages with {0} or {1} placeholders are
 * filled in with NLS.bind at the call site, as FtBinaries does with the config reading errors.
 */
package com.ralvelor.s32ft.ide.core.domain;

import org.eclipse.osgi.util.NLS;

/**
 * core domain messages.
 */
public class DomainMessages extends NLS {
	/**
	 * The bundle is found by this base name without the .properties extension, so moving or
	 * renaming the properties file means changing this constant.
	 */
	private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.core.domain.messages";

	/**
	 * Every field name must match a key in the properties file exactly; renaming a field without
	 * renaming its key leaves that field without its text.
	 */
	public static String FtBinaries_the_path_to_the_flash_tool_installation_directory_is_not_defined;
	public static String FtBinaries_cannot_read_content_of_0_directory;
	public static String FtBinaries_config;
	public static String FtBinaries_error_reading_config_0_1;
	public static String FtBinaries_error_reading_config_0;
	public static String FtBinaries_loding_configs_from_0;
	public static String FtCommunicationDevice_can;
	public static String FtCommunicationDevice_com;
	public static String FtCommunicationDevice_ethernet;
	/**
	 * Validation texts are shared by the model validator and by FtBinaries, which passes the
	 * config text as the name of the directory being checked.
	 */
	public static String FtModelValidator_can_device_is_not_defined;
	public static String FtModelValidator_com_port_is_not_defined;
	public static String FtModelValidator_communication_device_is_not_selected;
	public static String FtModelValidator_ethernet_conversion_directory;
	public static String FtModelValidator_ethernet_conversion_executable;
	public static String FtModelValidator_ethernet_host_is_not_defined;
	public static String FtModelValidator_ethernet_target_file;
	public static String FtModelValidator_file_0_is_not_executable;
	public static String FtModelValidator_flash_algorithm_file;
	public static String FtModelValidator_flash_tool_executable;
	public static String FtModelValidator_invalid_path_to_0_1;
	public static String FtModelValidator_secured_target_file;
	public static String FtModelValidator_size_is_not_defined;
	public static String FtModelValidator_path_0_is_not_a_file;
	public static String FtModelValidator_path_0_is_not_a_directory;
	public static String FtModelValidator_path_0_not_exists;
	public static String FtModelValidator_start_address_is_not_defined;
	public static String FtModelValidator_target_file;
	public static String FtModelValidator_upload_file;
	public static String FtModelValidator_download_file;
	public static String FtModelValidator_the_path_to_0_is_not_defined;
	/**
	 * Texts for user-facing error dialogs and the command prompt; the reason text is separate from
	 * the title.
	 */
	public static String FtUserMessage_title_error;
	public static String FtUserMessage_operation_not_started_reason;
	public static String FtUserMessage_command_prompt_title;
	public static String FtUserMessage_command_prompt_not_opened;
	public static String FtModelValidator_ethernet_adapter_is_not_defined;
	public static String FtModelValidator_ethernet_listening_ip_is_not_defined;
	public static String FtModelValidator_ethernet_dhcp_first_is_not_defined;
	public static String FtModelValidator_ethernet_dhcp_last_is_not_defined;
	public static String FtModelValidator_ethernet_addresses_not_same_subnet;
	public static String FtModelValidator_first_address_not_smaller;
	public static String FtModelValidator_dhcp_addresses_overlap;

	static {
		// Runs once, before any field is read, so enum constants such as those of
		// FtCommunicationDevice get filled names when they take these fields.
		NLS.initializeMessages(BUNDLE_NAME, DomainMessages.class);
	}

	/**
	 * The private constructor prevents instances; only the static fields are used.
	 */
	private DomainMessages() {
	}
}
