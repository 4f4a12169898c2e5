package com.ralvelor.s32ft.ide.core.domain;

import java.util.Objects;

/**
 * Equality and hashing use only the assigned IP and adapter name; the description is display text.
 */
public class FtEthernetDevice {

	//=========================== attributes ===================================

	/** the assigned ip address */
	private String assignedIp;

	/** the name of the ethernet adapter */
	private String adapterName;

	/** the description of the ethernet adapter */
	private String adapterDescription;
	//=========================== constructors ===================================

	/** constructor */
	public FtEthernetDevice(String assignedIp, String adapterName, String adapterDescription) {
		this.assignedIp = assignedIp;
		this.adapterName = adapterName;
		this.adapterDescription = adapterDescription;
	}
	//=========================== public =======================================

	/** @return the assigned ip address */
	public String getAssignedIp() {
		return this.assignedIp;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public String getAdapterDescription() {
		return adapterDescription;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.assignedIp, this.adapterName);
	}
	
	@Override
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (!(that instanceof FtEthernetDevice))
			return false;
		FtEthernetDevice obj = (FtEthernetDevice) that;
		if (Objects.equals(this.assignedIp, obj.assignedIp)
				&& Objects.equals(this.adapterName, obj.adapterName))

		{
			return true;
		}
		return false;
	}

	@Override
    public String toString() {
		return new StringBuilder()
				.append(this.assignedIp)
				.append(" (")
				.append(this.adapterDescription)
				.append(")")
				.toString();
    }

	/**
	 * Initializes this object with the information given as input.
	 * @param toString the source of information to serialize.
	 * @return true on success, false otherwise
	 */
	public boolean fromString(String toString) {

		int bracketIndex;

		// Fields are cleared first; an input without '(' returns false with all fields empty.
		this.assignedIp="";
		this.adapterName="";
		adapterDescription = "";

		bracketIndex = toString.indexOf('(');
		if (bracketIndex < 0) {
			return false;
		}
		this.assignedIp = toString.substring(0, bracketIndex).trim();
		this.adapterDescription = toString.substring(bracketIndex+1).trim();
		
		// The last ')' is used so brackets inside the description survive: "x (a (b))" gives "a
		// (b)".
		bracketIndex = this.adapterDescription.lastIndexOf(')');
		if (bracketIndex < 0) {
			return false;
		}
		this.adapterDescription = this.adapterDescription.substring(0, bracketIndex).trim();

		return true;
	}
	
	/**
	 * Returns the part of the input string before the opening bracket.
	 * @param input the string to process
	 * @return the trimmed text before the opening bracket, or the input itself if it has no bracket
	 */
	public static String extractAssignedIp(String input) {
		//--- init
		int      bracketIndex;
		//---

		bracketIndex = input.indexOf('(');
		if (bracketIndex < 0) {
			return input;
		}
		// For the toString format this is the IP part; input without a bracket comes back
		// untrimmed.
		return input.substring(0, bracketIndex).trim();
	}
	
}
