/*
 * CAN adapter choices, each pairing a localized display name with the value FtController passes
 * after -p when the device is CAN.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

public enum FtCanDevice {
    VECTOR(DomainMessages.FtCanDevice_vector, "vector"); //$NON-NLS-1$

    private final String argument;

    private final String visibleName;

    FtCanDevice(String visibleName, String argument) {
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
