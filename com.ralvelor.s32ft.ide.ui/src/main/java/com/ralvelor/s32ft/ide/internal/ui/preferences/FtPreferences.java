/*
 * Reads and writes this plugin's settings by key. Getters look keys up through the Eclipse
 * preferences service for the bundle's ID and fall back on a default that the caller passes.
 * Setters write through the activator's preference store, and save() persists that store. Booleans
 * are stored as the strings "true" and "false". Per-item settings are kept as maps spread over
 * several keys: the base key holds the comma-joined sub-keys, and each value sits under the base
 * key, a dot and the sub-key. addListener wraps a typed callback so that it hears about changes to
 * one key in that store.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;

/**
 * Holds only static members, so callers use it without an instance; every getter takes the value
 * to return when the key has no stored value.
 */
@SuppressWarnings("unused")
public class FtPreferences {
	/**
	 * Separates sub-keys in a map's base-key value, so sub-keys must not contain a comma or they
	 * are read back as separate sub-keys.
	 */
	private static final String DELIMITER = ",";

	/**
	 * These string values, not the constant names, are what gets persisted, so changing a value
	 * leaves settings already saved under the old text unread.
	 */
	public static final String BINARY_DIRECTORY_PREF_ID = "binaryDirectory";
	public static final String TARGET_ID_PREF_ID = "targetId";
	public static final String ALGORITHM_IDS_PREF_ID = "algorithmIds";
	public static final String COMMUNICATION_DEVICE_PREF_ID = "communicationDevice";
	public static final String COM_PORT_PREF_ID = "comPort";
	public static final String CAN_VENDOR_ID_PREF_ID = "canDeviceId";
	public static final String CAN_PORT_NUMBER_PREF_ID = "canPortNumber";
	public static final String CAN_SERIAL_NUMBER_ID = "canSerialNumber";
	public static final String ETHERNET_HOST_PREF_ID = "ethernetHost";
	public static final String ETHERNET_CONVERSION_PATH_PREF_ID = "ethernetConversionPath";
	public static final String DOWNLOAD_PATH_PREF_ID = "downloadPath";
	public static final String UPLOAD_PATH_PREF_ID = "uploadPath";
	public static final String START_ADDRESS_PREF_ID = "startAddress";
	public static final String BINARY_OUTPUT_PREF_ID = "binaryOutput";
	public static final String VERIFY_ID = "verify";
	public static final String OVERRIDE_XOSC_FREQUENCY_PREF_ID = "overrideXoscFrequency";
	public static final String XOSC_FREQUENCY_PREF_ID = "xoscFrequency";
	public static final String LENGTH_PREF_ID = "length";
	public static final String USE_SECURE_BOOT_PREF_ID = "useSecureBoot";
	public static final String SECURE_BOOT_PATH_PREF_ID = "securePath";
	public static final String QSPI_DEVICES_PREF_ID = "qspiDevices";
	public static final String QSPI_CHIP_SELECTS_PREF_ID = "qspiDevicesChipSelect";

	/**
	 * The getters below do not read these default constants; they return whatever default their
	 * caller passes.
	 */
	public static final String DETECT_ATTACHED_DEVICES_ID = "detectAttachedDevices";
	public static final boolean DETECT_ATTACHED_DEVICES_DEFAULT = true;
	public static final String DETECT_ATTACHED_DEVICES_TIMEOUT_ID = "detectAttachedDevicesTimeout";
	public static final int DETECT_ATTACHED_DEVICES_TIMEOUT_DEFAULT = 10;
	public static final String DETECT_ATTACHED_DEVICES_DELAY_ID = "detectAttachedDevicesDelay";
	public static final int DETECT_ATTACHED_DEVICES_DELAY_DEFAULT = 5;

	public static final String ENABLE_WRAP_TEXT_ID = "enableWrapTextInConsole";
	public static final boolean ENABLE_WRAP_TEXT_DEFAULT = false;
	public static final String MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_ID = "maxCharCountInLineInConsole";
	public static final int MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_DEFAULT = 256;
	public static final String INSERT_NEW_LINE_TEXT_IN_CONSOLE_ID = "newLineTextInConsole";
	/**
	 * The Java literal "\\" is a single backslash character.
	 */
	public static final String INSERT_NEW_LINE_TEXT_IN_CONSOLE_DEFAULT = "\\";

	public static final String LOG_COMMUNICATION_ID = "logCommunication";

	public static final String DESTINATIONS_PREF_ID = "destinations";

	/**
	 * All three arguments are checked before registering, so a null throws
	 * IllegalArgumentException and nothing is added. Each call registers a new wrapper object, so
	 * adding the same listener twice delivers each change twice.
	 */
	public static <T> void addListener(String propertyName, FtPropertyChangeListener<T> listener, Class<T> _class) {
		assertArgument(propertyName, "propertyName");
		assertArgument(listener, "listener");
		assertArgument(_class, "_class");
		FtIdeUiActivator.getInstance().getPreferenceStore().addPropertyChangeListener(new FtPreferencesChangeListener<>(propertyName, listener, _class));
	}

	public static String getBinaryDirectory() {
		return getString(BINARY_DIRECTORY_PREF_ID, "");
	}

	public static String getCanVendorId(String defaultValue) {
		return getString(CAN_VENDOR_ID_PREF_ID, defaultValue);
	}

	public static String getCanPortNumber(String defaultValue) {
		return getString(CAN_PORT_NUMBER_PREF_ID, defaultValue);
	}

	public static String getCanSerialNumber(String defaultValue) {
		return getString(CAN_SERIAL_NUMBER_ID, defaultValue);
	}

	public static String getCommunicationDevice(String defaultValue) {
		return getString(COMMUNICATION_DEVICE_PREF_ID, defaultValue);
	}

	public static String getComPort(String defaultValue) {
		return getString(COM_PORT_PREF_ID, defaultValue);
	}

	public static String getEthernetHost(String defaultValue) {
		return getString(ETHERNET_HOST_PREF_ID, defaultValue);
	}

	public static String getEthernetConversionPath(String defaultValue) {
		return getString(ETHERNET_CONVERSION_PATH_PREF_ID, defaultValue);
	}

	/**
	 * Returns one entry per stored sub-key; with a null default, sub-keys whose own key has no
	 * value are left out of the map.
	 */
	public static Map<String, String> getAlgorithmIds(String defaultValue) {
		return getStringMap(ALGORITHM_IDS_PREF_ID, defaultValue);
	}

	public static String getTargetId(String defaultValue) {
		return getString(TARGET_ID_PREF_ID, defaultValue);
	}

	public static String getDownloadPath(String defaultValue) {
		return getString(DOWNLOAD_PATH_PREF_ID, defaultValue);
	}

	public static String getUploadPath(String defaultValue) {
		return getString(UPLOAD_PATH_PREF_ID, defaultValue);
	}

	public static String getStartAddress(String defaultValue) {
		return getString(START_ADDRESS_PREF_ID, defaultValue);
	}

	public static String getLength(String defaultValue) {
		return getString(LENGTH_PREF_ID, defaultValue);
	}

	public static boolean getBinaryOutput(boolean defaultValue) {
		return getBoolean(BINARY_OUTPUT_PREF_ID, defaultValue);
	}

	public static boolean getVerify(boolean defaultValue) {
		return getBoolean(VERIFY_ID, defaultValue);
	}

	/**
	 * Boolean maps keep every listed sub-key, because a missing value becomes the default rather
	 * than null.
	 */
	public static Map<String, Boolean> getOverrideXoscFrequencies(boolean defaultValue) {
		return getBooleanMap(OVERRIDE_XOSC_FREQUENCY_PREF_ID, defaultValue);
	}

	public static Map<String, String> getXoscFrequencies(String defaultValue) {
		return getStringMap(XOSC_FREQUENCY_PREF_ID, defaultValue);
	}

	public static Map<String, Boolean> getUseSecureBoots(boolean defaultValue) {
		return getBooleanMap(USE_SECURE_BOOT_PREF_ID, defaultValue);
	}

	public static Map<String, String> getSecureBootPaths(String defaultValue) {
		return getStringMap(SECURE_BOOT_PATH_PREF_ID, defaultValue);
	}

	public static Map<String, String> getQspiDevices(String defaultValue) {
		return getStringMap(QSPI_DEVICES_PREF_ID, defaultValue);
	}

	public static Map<String, String> getQspiChipSelects(String defaultValue) {
		return getStringMap(QSPI_CHIP_SELECTS_PREF_ID, defaultValue);
	}

	public static Map<String, String> getDestinations(String defaultValue) {
		return getStringMap(DESTINATIONS_PREF_ID, defaultValue);
	}

	/**
	 * Read through the service's typed getter, which parses the same text that
	 * setDetectAttachedDevices writes.
	 */
	public static boolean getDetectAttachedDevices(boolean defaultValue) {
		return Platform.getPreferencesService().getBoolean(FtIdeUiActivator.getInstance().getBundleId(), DETECT_ATTACHED_DEVICES_ID, defaultValue, null);
	}

	public static int getDetectAttachedDevicesTimeout(int defaultValue) {
		return Platform.getPreferencesService().getInt(FtIdeUiActivator.getInstance().getBundleId(), DETECT_ATTACHED_DEVICES_TIMEOUT_ID, defaultValue, null);
	}

	public static int getDetectAttachedDevicesDelay(int defaultValue) {
		return Platform.getPreferencesService().getInt(FtIdeUiActivator.getInstance().getBundleId(), DETECT_ATTACHED_DEVICES_DELAY_ID, defaultValue, null);
	}

	public static boolean getEnableWrapTextInConsole(boolean defaultValue) {
		return Platform.getPreferencesService().getBoolean(FtIdeUiActivator.getInstance().getBundleId(), ENABLE_WRAP_TEXT_ID, defaultValue, null);
	}

	public static int getMaxCharCountInLineInConsole(int defaultValue) {
		return Platform.getPreferencesService().getInt(FtIdeUiActivator.getInstance().getBundleId(), MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_ID, defaultValue, null);
	}

	public static String getInsertNewLineTextInConsole(String defaultValue) {
		// The stored value is not read; the given default is always returned.
		return defaultValue;
	}

	public static boolean getLogCommunicationEnabled(boolean defaultValue) {
		return getBoolean(LOG_COMMUNICATION_ID, defaultValue);
	}

	/**
	 * An IOException is logged through the activator and not rethrown, so callers get no signal
	 * that saving failed.
	 */
	public static void save() {
		try {
			FtIdeUiActivator.getInstance().getPreferenceStore().save();
		} catch (IOException e) {
			FtIdeUiActivator.getInstance().logError("Error during saving of preferences.", e);
		}
	}

	public static void setCanVendorId(String device) {
		setString(CAN_VENDOR_ID_PREF_ID, device);
	}

	public static void setCanPortNumber(String portNumber) {
		setString(CAN_PORT_NUMBER_PREF_ID, portNumber);
	}

	public static void setCanSerialNumber(String serialNumber) {
		setString(CAN_SERIAL_NUMBER_ID, serialNumber);
	}

	public static void setCommunicationDevice(String device) {
		setString(COMMUNICATION_DEVICE_PREF_ID, device);
	}

	public static void setComPort(String port) {
		setString(COM_PORT_PREF_ID, port);
	}

	public static void setEthernetHost(String host) {
		setString(ETHERNET_HOST_PREF_ID, host);
	}

	public static void setEthernetConversionPath(String dir) {
		setString(ETHERNET_CONVERSION_PATH_PREF_ID, dir);
	}

	public static void setAlgorithmIds(Map<String, String> value) {
		setStringMap(ALGORITHM_IDS_PREF_ID, value);
	}

	public static void setTargetId(String path) {
		setString(TARGET_ID_PREF_ID, path);
	}

	public static void setDownloadPath(String value) {
		setString(DOWNLOAD_PATH_PREF_ID, value);
	}

	public static void setUploadPath(String value) {
		setString(UPLOAD_PATH_PREF_ID, value);
	}

	public static void setStartAddress(String value) {
		setString(START_ADDRESS_PREF_ID, value);
	}

	/**
	 * Writes the length key, so the value comes back from getLength.
	 */
	public static void setSize(String value) {
		setString(LENGTH_PREF_ID, value);
	}

	public static void setBinaryOutput(boolean value) {
		setBoolean(BINARY_OUTPUT_PREF_ID, value);
	}

	public static void setVerify(boolean value) {
		setBoolean(VERIFY_ID, value);
	}

	public static void setOverrideXoscFrequencies(Map<String, Boolean> value) {
		setBooleanMap(OVERRIDE_XOSC_FREQUENCY_PREF_ID, value);
	}

	public static void setXoscFrequencies(Map<String, String> value) {
		setStringMap(XOSC_FREQUENCY_PREF_ID, value);
	}

	public static void setUseSecureBoots(Map<String, Boolean> value) {
		setBooleanMap(USE_SECURE_BOOT_PREF_ID, value);
	}

	public static void setSecureBootPaths(Map<String, String> value) {
		setStringMap(SECURE_BOOT_PATH_PREF_ID, value);
	}

	public static void setQspiDevices(Map<String, String> value) {
		setStringMap(QSPI_DEVICES_PREF_ID, value);
	}

	public static void setQspiChipSelects(Map<String, String> value) {
		setStringMap(QSPI_CHIP_SELECTS_PREF_ID, value);
	}

	public static void setDestinations(Map<String, String> value) {
		setStringMap(DESTINATIONS_PREF_ID, value);
	}

	public static void setDetectAttachedDevices(boolean value) {
		setBoolean(DETECT_ATTACHED_DEVICES_ID, value);
	}

	/**
	 * Stored as an int, to match the getInt read in getDetectAttachedDevicesTimeout.
	 */
	public static void setDetectAttachedDevicesTimeout(int value) {
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(DETECT_ATTACHED_DEVICES_TIMEOUT_ID, value);
	}

	public static void setDetectAttachedDevicesDelay(int value) {
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(DETECT_ATTACHED_DEVICES_DELAY_ID, value);
	}

	public static void setEnableWrapTextInConsole(boolean value) {
		// Stored as a native boolean by the store and read back through the service's getBoolean
		// in getEnableWrapTextInConsole.
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(ENABLE_WRAP_TEXT_ID, value);
	}

	public static void setMaxCharCountInLineInConsole(int value) {
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_ID, value);
	}

	public static void setInsertNewLineTextInConsole(String value) {
		setString(INSERT_NEW_LINE_TEXT_IN_CONSOLE_ID, value);
	}

	public static void setLogCommunicationEnabled(boolean value) {
		setBoolean(LOG_COMMUNICATION_ID, value);
	}

	/**
	 * Shared null check for addListener; the message names the argument so the failing one is
	 * visible.
	 */
	private static void assertArgument(Object argument, String argumentName) {
		if (argument == null) {
			throw new IllegalArgumentException("Argument " + argumentName + " is null");
		}
	}

	/**
	 * With no contexts passed, the service searches its default scope order for this bundle's node
	 * and returns defaultValue only when no scope has the key.
	 */
	private static String getString(String key, String defaultValue) {
		return Platform.getPreferencesService().getString(FtIdeUiActivator.getInstance().getBundleId(), key, defaultValue, null);
	}

	/**
	 * Reads the raw text and parses it, so only "true" in any letter case gives true. For example,
	 * a stored "yes" yields false, and a default of false becomes "false" and parses back to
	 * false.
	 */
	private static boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(Platform.getPreferencesService().getString(FtIdeUiActivator.getInstance().getBundleId(), key, Boolean.toString(defaultValue), null));
	}

	/**
	 * Each sub-key's value falls back on defaultValue; a null default lets getMap drop sub-keys
	 * that have no stored value.
	 */
	private static Map<String, String> getStringMap(String key, String defaultValue) {
		return getMap(key, s -> getString(s, defaultValue));
	}

	private static Map<String, Boolean> getBooleanMap(String key, boolean defaultValue) {
		return getMap(key, s -> getBoolean(s, defaultValue));
	}

	/**
	 * Reads the base key with a null default, so an unset map gives an empty sub-key list and an
	 * empty map. Example: base "qspiDevices" holding "a,b" reads "qspiDevices.a" and
	 * "qspiDevices.b"; if only the first is stored and the default is null, the result holds just
	 * a. Each call returns a new HashMap whose order is not the stored order.
	 */
	private static <T> Map<String, T> getMap(String key, Function<String, T> function) {
		String string = getString(key, null);
		Map<String, T> map = new HashMap<>();
		for (String subKey : asList(string)) {
			T value = function.apply(createKey(key, subKey));
			// Null only comes from a string lookup with a null default; skipping it keeps absent
			// entries out instead of mapping them to null.
			if (value != null) {
				map.put(subKey, value);
			}
		}
		return map;
	}

	private static void setString(String key, String value) {
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(key, value);
	}

	private static void setBoolean(String key, boolean value) {
		// Stored as text so that getBoolean's string read and parse sees "true" or "false".
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(key, Boolean.toString(value));
	}

	private static void setStringMap(String key, Map<String, String> map) {
		setMap(key, map, s -> s);
	}

	private static void setBooleanMap(String key, Map<String, Boolean> map) {
		setMap(key, map, s -> Boolean.toString(s));
	}

	/**
	 * Collectors.toMap throws NullPointerException on a null value, so nulls are filtered out
	 * first, and reassigning map leaves the caller's map untouched. Example: {a=x, b=null} stores
	 * "a" under the base key and x under base.a, and b is dropped. Sub-keys saved earlier but
	 * absent now keep their stored entries, yet getMap no longer lists them.
	 */
	private static <T> void setMap(String key, Map<String, T> map, Function<T, String> function) {
		//	@formatter:off
		map = map.entrySet()
					.stream()
					.filter(e -> e.getValue() != null)
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		//	@formatter:on

		FtIdeUiActivator.getInstance().getPreferenceStore().setValue(key, String.join(DELIMITER, map.keySet()));
		// Each value goes through the converter before storing; for string maps the converter
		// returns the value unchanged.
		for (Map.Entry<String, T> entry : map.entrySet()) {
			FtIdeUiActivator.getInstance().getPreferenceStore().setValue(createKey(key, entry.getKey()), function.apply(entry.getValue()));
		}
	}

	/**
	 * A null value gives an empty list. Otherwise the text is split on commas and parts that are
	 * blank after trimming are dropped, while kept parts stay untrimmed: "a,, b," gives [a, " b"],
	 * and "" gives [].
	 */
	private static List<String> asList(String value) {
		if (value == null) {
			return Collections.emptyList();
		}

		String[] split = value.split(DELIMITER);

		// @formatter:off
		return Arrays.asList(split)
					 .stream()
					 .filter(s -> !s.trim().isEmpty())
					 .collect(Collectors.toList());
		// @formatter:on
	}

	/**
	 * Dot-joins the base key and sub-key, so "xoscFrequency" and "t1" give "xoscFrequency.t1";
	 * getMap and setMap both use it, so reads find what writes stored.
	 */
	private static String createKey(String key, String subKey) {
		return key + "." + subKey;
	}
}
