/*
 * Holds the localized strings of the domain package. When the class loads, NLS.initializeMessages
 * fills each public static String field from the messages bundle entry whose key matches the field
 * name. Fields named with _0_ hold templates whose {0} placeholder is filled through NLS.bind, as
 * FtBinaries does with a directory path.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import org.eclipse.osgi.util.NLS;

public class DomainMessages extends NLS {
    private static final String BUNDLE_NAME = "com.ralvelor.s32ft.ide.internal.ui.domain.messages"; //$NON-NLS-1$

    public static String FtBinaries_cannot_read_content_of_0_directory;

    public static String FtCanDevice_vector;

    public static String FtCommunicationDevice_can;

    public static String FtCommunicationDevice_com;

    public static String FtCommunicationDevice_ethernet;

    public static String FtModelValidator_can_device_is_not_defined;

    public static String FtModelValidator_com_port_is_not_defined;

    public static String FtModelValidator_communication_device_is_not_selected;

    public static String FtModelValidator_file_0_is_not_executable;

    public static String FtModelValidator_flash_algorithm_file;

    public static String FtModelValidator_flash_tool_executable;

    public static String FtModelValidator_size_is_not_defined;

    public static String FtModelValidator_path_0_is_not_a_file;

    public static String FtModelValidator_path_0_not_exists;

    public static String FtModelValidator_start_address_is_not_defined;

    public static String FtModelValidator_target_file;

    public static String FtModelValidator_the_path_to_0_is_not_defined;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, DomainMessages.class);
    }

    /**
     * Private, so the class serves only as a holder of static fields.
     */
    private DomainMessages() {
    }
}
