/*
 * Lists the three ways to reach a target. Each constant pairs a localized display name with a
 * fixed argument string, such as "uart" for COM.
 */
package com.ralvelor.s32ft.ide.core.domain;

/**
 * Communication device enum type.
 */
public enum FtCommunicationDevice {
	COM(DomainMessages.FtCommunicationDevice_com, "uart"),
	CAN(DomainMessages.FtCommunicationDevice_can, "can"),
	ETHERNET(DomainMessages.FtCommunicationDevice_ethernet, "ethernet");

	private final String argument;
	private final String visibleName;

	/**
	 * The parameters come as name, then argument, the reverse of the field order.
	 */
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
