/*
 * Holds an int and converts it to and from a short text form with a decimal K (times 1000) or M
 * (times 1000000) suffix. Equality and hash depend only on the int.
 */
package com.ralvelor.s32ft.ide.core.config.model;

public class ValueString{

	private static final String M_SUFFIX = "M";
	private static final String K_SUFFIX = "K";
	private static final int K_MULTIPLIER = 1000;
	private static final int M_MULTIPLIER = 1000*1000;

	private final int value;
	
	public ValueString(int value) {
		this.value = value;
	}
	
	public static ValueString parse(String value) {
		String toParse = value;
		int multiplier = 1;
		
		// Only an uppercase suffix is recognised, and only one; "2k" reaches parseInt unchanged
		// and is rejected.
		if (toParse.endsWith(K_SUFFIX)) {
			multiplier = K_MULTIPLIER;
			toParse = toParse.substring(0, toParse.length() - 1);
		} else if (toParse.endsWith(M_SUFFIX)) {
			multiplier = M_MULTIPLIER;
			toParse = toParse.substring(0, toParse.length() - 1);
		}
		try {
			// For example "12K" becomes 12 * 1000 = 12000. "3000M" overflows int in multiplyExact
			// and, like any unparsable text, is reported as a RuntimeException quoting the
			// original input.
			return new ValueString(Math.multiplyExact(Integer.parseInt(toParse), multiplier));
		} catch (NumberFormatException | ArithmeticException e) {
			throw new RuntimeException("Illegal value '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$	
		}

	}

	public static String print(int value) {
		return new ValueString(value).print();
	}

	public String print() {
		// M is tested first, so 2000000 prints as "2M" rather than "2000K", and 1500 prints as
		// "1500". Zero prints as "0M" because it divides evenly, and -3000 prints as "-3K"; both
		// parse back to the same value.
		if (value % M_MULTIPLIER == 0) {
			return Integer.toString(value / (M_MULTIPLIER)) + M_SUFFIX;
		} else if (value % K_MULTIPLIER == 0) {
			return Integer.toString(value / K_MULTIPLIER) + K_SUFFIX;
		} else {
			return Integer.toString(value);
		}
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return print();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + value;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValueString))
			return false;
		ValueString other = (ValueString) obj;
		if (value != other.value)
			return false;
		return true;
	}
}
