/*
 * Communication device choices, each pairing a localized display name with the value FtController
 * passes after -i. COM is sent as uart, and only COM and CAN also add a -p argument.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

public enum FtCommunicationDevice {
    COM(DomainMessages.FtCommunicationDevice_com, "uart"), //$NON-NLS-1$

    CAN(DomainMessages.FtCommunicationDevice_can, "can"),

    ETHERNET(DomainMessages.FtCommunicationDevice_ethernet, "ethernet"); //$NON-NLS-1$

    private final String argument;

    private final String visibleName;

    FtCommunicationDevice(String visibleName, String argument) {
        this.visibleName = visibleName;
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    public String getVisibleName() {
        return visibleName;
    }
}
