/*
 * Immutable value naming one CAN device by vendor, port number and serial number. Equality and
 * hash use all three fields, so the same device read twice compares equal.
 */
package com.ralvelor.s32ft.ide.core.domain;

import java.util.Objects;

/**
 * CAN device.
 */
public class FtCanDevice {
	private final FtCanVendor vendor;
	private final int portNumber;
	private final String serialNumber;

	public FtCanDevice(FtCanVendor vendor, int portNumber, String serialNumber) {
		this.vendor = vendor;
		this.portNumber = portNumber;
		this.serialNumber = serialNumber;
	}

	public FtCanVendor getVendor() {
		return vendor;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getPortNumber() {
		return portNumber;
	}

	@Override
	public int hashCode() {
		return Objects.hash(portNumber, serialNumber, vendor);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FtCanDevice)) {
			return false;
		}
		FtCanDevice other = (FtCanDevice) obj;
		return portNumber == other.portNumber && Objects.equals(serialNumber, other.serialNumber)
				&& Objects.equals(vendor, other.vendor);
	}

	@Override
	public String toString() {
		// Joins vendor id, port and serial with commas, the field order FtCanDevicesParser reads;
		// a null vendor throws here.
		return vendor.getId() + "," + portNumber + "," + serialNumber;
	}
}
