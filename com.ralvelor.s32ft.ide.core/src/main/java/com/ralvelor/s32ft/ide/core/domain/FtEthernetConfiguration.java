package com.ralvelor.s32ft.ide.core.domain;

/**
  * This class represents an ethernet configuration.
  *
  * It holds the following ethernet configuration:
  *  - local ip
  *  - dhcp first
  *  - dhcp last
  * together with the name and description of the adapter.
  */
public class FtEthernetConfiguration {

	//=========================== attributes ===================================
	
	/** The adapter name */
	private String adapterName;
	/** The local ip address */
	private String localIp;
	/** The dhcp range start */
	private String dhcpStart;
	/** The dhcp range end */
	private String dhcpEnd;
	/** The adapter description */
	private String adapterDescription;

	//=========================== constructors =================================

	/** constructor */
	public FtEthernetConfiguration(String adapterName, String localIp, String dhcpStart, String dhcpEnd, String adapterDescription) {
		// Values are stored as given, so nulls passed here are kept and toString writes them as
		// "null".
		this.adapterName = adapterName;
		this.localIp = localIp;
		this.dhcpStart = dhcpStart;
		this.dhcpEnd = dhcpEnd;
		this.adapterDescription = adapterDescription;
	}

	/** constructor */
	public FtEthernetConfiguration() {
		this.adapterName = "";
		this.localIp = "";
		this.dhcpStart = "";
		this.dhcpEnd = "";
		this.adapterDescription = "";
	}
	//=========================== public =======================================

	public String getAdapterName() {
		return this.adapterName;
	}

	/** @return the local address */
	public String getLocalIp() {
		return this.localIp;
	}

	/** @return the dhcp first */
	public String getDhcpFirst() {
		return this.dhcpStart;
	}

	/** @return the dhcp last */
	public String getDhcpLast() {
		return this.dhcpEnd;
	}

	/**
	 * Serializes the content of this object into a string.
	 * @return the string containing the serialized information.
	 */
	@Override
	public String toString() {
		//--- init
		StringBuilder ret;

		// Only the IP and DHCP range are written, so the adapter name and description do not
		// survive a round trip through fromString.
		ret = new StringBuilder(String.valueOf(this.localIp));
		ret.append(",");
		ret.append(this.dhcpStart);
		ret.append(",");
		ret.append(this.dhcpEnd);

		return ret.toString();
	}

	/**
	 * Initializes this object with the information given as input.
	 * @param serializeString the source of information to serialize.
	 * @return true on success, false otherwise
	 */
	public boolean fromString(String serializeString) {
		//--- init
		String individualFields[];

		// A null input leaves every field unchanged.
		if (null == serializeString) {
			return false;
		}

		// Fields are cleared before parsing, so a rejected input still leaves them empty.
		this.localIp = "";
		this.dhcpStart = "";
		this.dhcpEnd = "";
		this.adapterName = "";
		this.adapterDescription ="";

		individualFields = serializeString.split(",");
		if (individualFields.length < 3) {
			return false;
		}
		this.localIp = individualFields[0].trim();
		this.dhcpStart = individualFields[1].trim();
		this.dhcpEnd = individualFields[2].trim();

		return true;
	}

}
