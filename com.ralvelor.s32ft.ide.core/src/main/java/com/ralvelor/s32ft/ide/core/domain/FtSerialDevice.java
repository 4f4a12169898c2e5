/*
 * Holds an immutable pair of port name and device name that is compared by value. toString renders
 * the pair as "port (device)", and extractPortName recovers the port from text in that form.
 */
package com.ralvelor.s32ft.ide.core.domain;

import java.util.Objects;

public class FtSerialDevice {
    private final String portName;
    private final String deviceName;

    /**
     * COM1 (device1)
     */
    public FtSerialDevice(String portName, String deviceName) {
        this.portName = portName;
        this.deviceName = deviceName;
    }

    public String getPortName() {
        return portName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(portName, deviceName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FtSerialDevice)) {
            return false;
        }
        FtSerialDevice other = (FtSerialDevice) obj;
        // Both fields are compared null-safely, matching the fields hashed in hashCode.
        if (Objects.equals(portName, other.portName)
                && Objects.equals(deviceName, other.deviceName)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(portName).append(" (").append(deviceName).append(")")
                .toString();
    }

    /**
     * Returns the text before the first '(' with surrounding spaces removed: "COM1 (device1)"
     * gives "COM1". Text without '(' is returned unchanged and untrimmed, and a null argument
     * throws NullPointerException.
     */
    public static String extractPortName(String text) {
        int pos = text.indexOf('(');
        if (pos < 0) {
            return text;
        } else {
            return text.substring(0, pos).trim();
        }
    }

}
