package com.ralvelor.s32ft.ide.core.domain;

import java.util.List;
import java.util.Objects;

/**
 * CAN adapter vendor described by the configuration, ordered by name.
 */
public class FtCanVendor implements Comparable<FtCanVendor> {
	private final String id;
	private final String name;

	public FtCanVendor(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Finds the vendor with the given id.
	 * 
	 * @return the vendor, or null when no vendor has the id
	 */
	public static <T extends FtCanVendor> T find(List<T> vendors, String id) {
		for (T vendor : vendors) {
			if (vendor.getId().equals(id)) {
				return vendor;
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(FtCanVendor o) {
		return name.compareTo(o.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FtCanVendor)) {
			return false;
		}
		FtCanVendor other = (FtCanVendor) obj;
		return Objects.equals(id, other.id) && Objects.equals(name, other.name);
	}
}
