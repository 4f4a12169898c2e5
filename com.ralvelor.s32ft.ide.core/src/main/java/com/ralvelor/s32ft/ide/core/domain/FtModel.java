/*
 * Holds the settings of one flashing session and tells registered FtModelChangeListener objects
 * through fireModelChanged when most of them change. The settings are tool paths, the
 * communication device and its CAN, COM or Ethernet parameters, the target and algorithm choice,
 * and upload/download parameters. Several values live in maps keyed by the current selection:
 * algorithm id and destination by target id, QSPI device and chip select by target id joined to
 * the current algorithm id. XOSC and secure boot values use a caller-supplied id. Call setTargetId
 * before the per-target setters, because they read targetId when they build their key. Setters
 * named NoFire and the console, TFTP and adapter setters store a value without sending an event.
 */
package com.ralvelor.s32ft.ide.core.domain;

import com.ralvelor.s32ft.id.core.FtIdeTrace;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;

/***************************************************
 * Model holding all parameters of flashing tool
 * for particular session of flashing
 **************************************************/
public class FtModel extends FtListeners<FtModelChangeListener>
{
	/**
	 * Fallback for string lookups and the start value of the IP and adapter fields, so those
	 * getters return an empty string rather than null until a setter stores null.
	 */
	private static final String EMPTY = "";

	/**
	 * Names the value carried by a modelChanged event. The per-id XOSC, secure boot and
	 * destination setters share one constant with their whole-map setters, so listeners get the
	 * whole map either way. QSPI instead has separate singular and plural constants.
	 */
	public enum FtModelField
	{
		FT_EXE_PATH,
		CONVERT_EXE_PATH,
		CONFIG_STATUS,
		ALGORITHMS,
		TARGETS,
		CAN_VENDORS,
		CAN_DEVICES,
		ALGORITHM_ID,
		ALGORITHM_IDS,
		TARGET_ID,
		COMMUNICATION_DEVICE,
		COM_PORT,
		ETHERNET_HOST,
		ETHERNET_CONVERSION_PATH,
		CAN_VENDOR_ID,
		CAN_PORT_NUMBER,
		CAN_SERIAL_NUMBER,
		UPLOAD_PATH,
		DOWNLOAD_PATH,
		START_ADDRESS,
		SIZE,
		BINARY_OUTPUT,
		OVERRIDE_XOSC_FREQUENCY,
		XOSC_FREQUENCY,
		USE_SECURE_BOOT,
		SECURE_BOOT_PATH,
		VERIFY,
		QSPI_DEVICES,
		QSPI_DEVICE,
		QSPI_CHIP_SELECTS,
		QSPI_CHIP_SELECT,
		SERIAL_DEVICES,
		ETHERNET_DEVICES,
		DESTINATION,
		ETHERNET_CONFIGURATION,
		/**
		 * Events for the three IP constants carry a null newValue, so listeners must read the
		 * getters. LOADED_FROM_PREFERENCES is sent only by setLoadedFromPreferences, with this
		 * model as source.
		 */
		ETHERNET_LISTENING_IP, ETHERNET_DHCP_FIRST, ETHERNET_DHCP_LAST, LOADED_FROM_PREFERENCES
	}


	/**
	 * Returned by the getOrDefault lookups when a key has no entry. The QSPI and destination
	 * defaults are null, so those getters can return null.
	 */
	public static final String DEFAULT_XOSC_FREQUENCY = EMPTY;
	public static final boolean DEFAULT_OVERRIDE_XOSC_FREQUENCY = false;
	public static final boolean DEFAULT_USE_SECURE_BOOT = false;
	public static final String DEFAULT_SECURE_BOOT_PATH = EMPTY;
	public static final String DEFAULT_QSPI_DEVICE = null;
	public static final String DEFAULT_QSPI_CHIP_SELECT = null;
	public static final String DEFAULT_DESTINATION = null;
	/**
	 * These console defaults are not assigned to the console fields here, which start at Java
	 * defaults: false, false and 0 characters until their setters run.
	 */
	public static final boolean DEFAULT_ENABLE_WRAP_TEXT_IN_CONSOLE = false;
	public static final int DEFAULT_MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE = 256;
	public static final boolean DEFAULT_LOG_ENABLED = false;
	/**
	 * The Java literal "\\" is one backslash character. getInsertedNewLineTextInConsole always
	 * returns this constant.
	 */
	public static final String DEFAULT_NEW_LINE_TEXT_IN_CONSOLE = "\\";

	private FtCommunicationDevice communicationDevice;

	private String canVendorId;
	private String canPortNumber;
	private String canSerialNumber;

	private String comPort;
	private String ethernetHost;
	private Path ethernetConversionPath;

	private Path ftExePath;
	private Path convertExePath;
	private IStatus configStatus;

	/**
	 * Maps target id to chosen algorithm id. A HashMap accepts a null key, so setAlgorithmId
	 * before any target is chosen stores under null.
	 */
	private Map<String, String> algorithmIds = new HashMap<>();
	private String targetId; /* Current selected Target ID (string code of target)*/
	private Path uploadPath;
	private Path downloadPath;
	private String startAddress;
	private String size;

	/**
	 * These lists start as immutable empty lists. Their setters map a null argument to an empty
	 * list, so the fields never become null.
	 */
	private List<FtAlgorithmArtifact> algorithms = Collections.emptyList();
	private List<FtTargetArtifact> targets = Collections.emptyList();
	private List<FtCanVendor> canVendors = Collections.emptyList();
	private List<FtCanDevice> canDevices = Collections.emptyList();
	private List<FtSerialDevice> serialDevices = Collections.emptyList();
	private List<FtEthernetDevice> ethernetDevices = Collections.emptyList();
	private boolean binaryOutput;
	private boolean verify;
	/**
	 * Whole-map setters keep the caller's map itself. Later per-id puts then write into that same
	 * map object, and the caller sees them.
	 */
	private Map<String, Boolean> overrideXoscFrequencies = new HashMap<>();
	private Map<String, String> xoscFrequencies = new HashMap<>();
	private Map<String, Boolean> useSecureBoots = new HashMap<>();
	private Map<String, String> secureBootPaths = new HashMap<>();
	/**
	 * Keyed by getTargetAlgorithmId, that is, target id followed directly by algorithm id.
	 */
	private Map<String, String> qspiDevices = new HashMap<>();
	private Map<String, String> qspiChipSelects = new HashMap<>();
	private Map<String, String> destinations = new HashMap<>();
	/**
	 * Stays null until setTftpSourceFolder. The getter then substitutes the working directory.
	 */
	private Path tftpSourceFolder;
	private String listeningIp = EMPTY;
	private String dhcpFirstIp = EMPTY;
	private String dhcpLastIp = EMPTY;
	private String ethernetAdapterName = EMPTY;
	private String ethernetAdapterDescription = EMPTY;
	/**
	 * Maps adapter name to the string form of its FtEthernetConfiguration, which
	 * setEthernetConfiguration compares to skip repeats.
	 */
	private Map<String, String> ethernetConfigurations = new HashMap<>();
	private boolean enableWrapTextInConsole;
	private int maxCharCountInLineInConsole;
	private boolean logCommunication;
	private boolean loadedFromPreferences = false;

	/**
	 * Every firing setter goes through here: it traces the field and value, then passes the same
	 * three arguments to each listener's modelChanged through fireToListeners.
	 */
	private void fireModelChanged(Object source, FtModelField field, Object newValue)
	{
		FtIdeTrace.trace("Field [{}] Value [{}]", field, newValue);
		fireToListeners(l -> l.modelChanged(source, field, newValue));
	}

	public String getCanVendorId()
	{
		return canVendorId;
	}

	public String getCanPortNumber()
	{
		return canPortNumber;
	}

	public String getCanSerialNumber()
	{
		return canSerialNumber;
	}

	public List<FtCanVendor> getCanVendors()
	{
		return canVendors;
	}

	public List<FtCanDevice> getCanDevices()
	{
		return canDevices;
	}

	public List<FtSerialDevice> getSerialDevices()
	{
		return serialDevices;
	}

	public List<FtEthernetDevice> getEthernetDevices()
	{
		return ethernetDevices;
	}

	public String getComPort()
	{
		return comPort;
	}

	public String getEthernetHost()
	{
		return ethernetHost;
	}

	public Path getEthernetConversionPath()
	{
		return ethernetConversionPath;
	}

	public FtCommunicationDevice getCommunicationDevice()
	{
		return communicationDevice;
	}

	public Path getFtExePath()
	{
		return ftExePath;
	}

	public Path getConvertExePath()
	{
		return convertExePath;
	}

	public IStatus getConfigStatus()
	{
		return configStatus;
	}

	public List<FtAlgorithmArtifact> getAlgorithms()
	{
		return algorithms;
	}

	/**
	 * Looks up by the current targetId. Example: target "A" is given algorithm "X", then target
	 * switches to "B" with no entry, and this returns null.
	 */
	public String getAlgorithmId()
	{
		return algorithmIds.get(targetId);
	}

	public Map<String, String> getAlgorithmIds()
	{
		return algorithmIds;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public List<FtTargetArtifact> getTargets()
	{
		return targets;
	}

	public Path getUploadPath()
	{
		return uploadPath;
	}

	public Path getDownloadPath()
	{
		return downloadPath;
	}

	public String getStartAddress()
	{
		return startAddress;
	}

	public String getSize()
	{
		return size;
	}

	public boolean isBinaryOutput()
	{
		return binaryOutput;
	}

	public boolean isVerify()
	{
		return verify;
	}

	/**
	 * Returns false for an id never set. isUseSecureBoot behaves the same way below.
	 */
	public boolean isOverrideXoscFrequency(String id)
	{
		return overrideXoscFrequencies.getOrDefault(id, DEFAULT_OVERRIDE_XOSC_FREQUENCY);
	}

	public Map<String, Boolean> getOverrideXoscFrequencies()
	{
		return overrideXoscFrequencies;
	}

	/**
	 * Returns EMPTY for an unknown id. getSecureBootPath does likewise.
	 */
	public String getXoscFrequency(String id)
	{
		return xoscFrequencies.getOrDefault(id, EMPTY);
	}

	public Map<String, String> getXoscFrequencies()
	{
		return xoscFrequencies;
	}

	public boolean isUseSecureBoot(String id)
	{
		return useSecureBoots.getOrDefault(id, DEFAULT_USE_SECURE_BOOT);
	}

	public Map<String, Boolean> getUseSecureBoots()
	{
		return useSecureBoots;
	}

	public Map<String, String> getSecureBootPaths()
	{
		return secureBootPaths;
	}

	public String getSecureBootPath(String id)
	{
		return secureBootPaths.getOrDefault(id, EMPTY);
	}

	public Map<String, String> getQspiDevices()
	{
		return qspiDevices;
	}

	/**
	 * The key is targetId concatenated with getAlgorithmId(). Target "T1" with algorithm "A2"
	 * gives "T1A2". String concatenation turns a null part into the text "null", e.g. "T1null".
	 */
	public String getQspiDevice()
	{
		return qspiDevices.getOrDefault(getTargetAlgorithmId(), DEFAULT_QSPI_DEVICE);
	}

	public Map<String, String> getQspiChipSelects()
	{
		return qspiChipSelects;
	}

	public String getQspiChipSelect()
	{
		return qspiChipSelects.getOrDefault(getTargetAlgorithmId(), DEFAULT_QSPI_CHIP_SELECT);
	}

	public void setComPort(Object source, String comPort)
	{
		this.comPort = comPort;
		fireModelChanged(source, FtModelField.COM_PORT, comPort);
	}

	public void setEthernetHost(Object source, String ethernetHost)
	{
		this.ethernetHost = ethernetHost;
		fireModelChanged(source, FtModelField.ETHERNET_HOST, ethernetHost);
	}

	public void setEthernetConversionPath(Object source, Path ethernetConversionDir)
	{
		this.ethernetConversionPath = ethernetConversionDir;
		fireModelChanged(source, FtModelField.ETHERNET_CONVERSION_PATH, ethernetConversionDir);
	}

	public void setCommunicationDevice(Object source, FtCommunicationDevice communicationDevice)
	{
		this.communicationDevice = communicationDevice;
		fireModelChanged(source, FtModelField.COMMUNICATION_DEVICE, communicationDevice);
	}

	public void setCanVendorId(Object source, String canVendorId)
	{
		this.canVendorId = canVendorId;
		fireModelChanged(source, FtModelField.CAN_VENDOR_ID, canVendorId);
    }

	public void setCanPortNumber(Object source, String canPortNumber)
	{
		this.canPortNumber = canPortNumber;
		fireModelChanged(source, FtModelField.CAN_PORT_NUMBER, canPortNumber);
	}

	public void setCanSerialNumber(Object source, String canSerialNumber)
	{
		this.canSerialNumber = canSerialNumber;
		fireModelChanged(source, FtModelField.CAN_SERIAL_NUMBER, canSerialNumber);
	}

	/**
	 * Keeps an unmodifiable view rather than a copy, so later changes to the caller's list still
	 * appear here. The event carries the stored view or the empty list.
	 */
	public void setSerialDevices(Object source, List<FtSerialDevice> serialDevices)
	{
		if (serialDevices == null)
			this.serialDevices = Collections.emptyList();
		else 
			this.serialDevices = Collections.unmodifiableList(serialDevices);
		fireModelChanged(source, FtModelField.SERIAL_DEVICES, this.serialDevices);
	}

	public void setEthernetDevices(Object source, List<FtEthernetDevice> ethernetDevices)
	{
		if (ethernetDevices == null)
			this.ethernetDevices = Collections.emptyList();
		else 
			this.ethernetDevices = Collections.unmodifiableList(ethernetDevices);
		fireModelChanged(source, FtModelField.ETHERNET_DEVICES, this.ethernetDevices);
	}

	public void setFtExePath(Object source, Path ftExePath)
	{
		this.ftExePath = ftExePath;
		fireModelChanged(source, FtModelField.FT_EXE_PATH, ftExePath);
	}

	public void setConvertExePath(Object source, Path convertExePath)
	{
		this.convertExePath = convertExePath;
		fireModelChanged(source, FtModelField.CONVERT_EXE_PATH, convertExePath);
	}

	public void setConfigStatus(Object source, IStatus status)
	{
		this.configStatus = status;
		fireModelChanged(source, FtModelField.CONFIG_STATUS, status);
	}

	/**
	 * Stores a sorted copy using natural ordering, which throws ClassCastException for elements
	 * that are not Comparable. The event carries the unsorted argument, or the empty list that
	 * replaced null.
	 */
	public void setAlgorithms(Object source, List<FtAlgorithmArtifact> algorithms)
	{
		if (algorithms == null)
			algorithms = Collections.emptyList();
		this.algorithms = algorithms.stream().sorted().collect(Collectors.toList());
		fireModelChanged(source, FtModelField.ALGORITHMS, algorithms);
	}

	/**
	 * The key is the current targetId, so the algorithm is bound to whichever target was set last.
	 */
	public void setAlgorithmId(Object source, String algorithmId)
	{
		this.algorithmIds.put(targetId, algorithmId);
		fireModelChanged(source, FtModelField.ALGORITHM_ID, algorithmId);
	}

	/**
	 * Replaces the map reference. getAlgorithmId and the QSPI keys then read from the supplied
	 * map.
	 */
	public void setAlgorithmIds(Object source, Map<String, String> algorithmIds)
	{
		this.algorithmIds = algorithmIds;
		fireModelChanged(source, FtModelField.ALGORITHM_IDS, algorithmIds);
	}

	public void setTargetId(Object source, String targetId)
	{
		this.targetId = targetId;
		fireModelChanged(source, FtModelField.TARGET_ID, targetId);
	}

	/**
	 * Changes the key used by getAlgorithmId, getDestination and the QSPI lookups without
	 * notifying listeners.
	 */
	public void setTargetIdNoFire(Object source, String targetId)
	{
		this.targetId = targetId;
	}

	/**
	 * Same steps as setAlgorithms: sorted copy stored, original or empty list sent in the event.
	 */
	public void setTargets(Object source, List<FtTargetArtifact> targets)
	{
		if (targets == null)
			targets = Collections.emptyList();
		this.targets = targets.stream().sorted().collect(Collectors.toList());
		fireModelChanged(source, FtModelField.TARGETS, targets);
	}

	/**
	 * Same steps as setAlgorithms: sorted copy stored, original or empty list sent in the event.
	 */
	public void setCanVendors(Object source, List<FtCanVendor> canVendors)
	{
		if (canVendors == null)
			canVendors = Collections.emptyList();
		this.canVendors = canVendors.stream().sorted().collect(Collectors.toList());
		fireModelChanged(source, FtModelField.CAN_VENDORS, canVendors);
    }

	/**
	 * Unlike the other list setters here, it keeps the caller's order in an unmodifiable view and
	 * does not sort.
	 */
	public void setCanDevices(Object source, List<FtCanDevice> canDevices)
	{
		if (canDevices == null)
			canDevices = Collections.emptyList();
		this.canDevices = Collections.unmodifiableList(canDevices);
		fireModelChanged(source, FtModelField.CAN_DEVICES, canDevices);
	}

	public void setUploadPath(Object source, Path uploadPath)
	{
		this.uploadPath = uploadPath;
		fireModelChanged(source, FtModelField.UPLOAD_PATH, uploadPath);
	}

	public void setDownloadPath(Object source, Path downloadPath)
	{
		this.downloadPath = downloadPath;
		fireModelChanged(source, FtModelField.DOWNLOAD_PATH, downloadPath);
	}

	public void setStartAddress(Object source, String startAddress)
	{
		this.startAddress = startAddress;
		fireModelChanged(source, FtModelField.START_ADDRESS, startAddress);
	}

	public void setSize(Object source, String size)
	{
		this.size = size;
		fireModelChanged(source, FtModelField.SIZE, size);
	}

	public void setBinaryOutput(Object source, boolean binaryOutput)
	{
		this.binaryOutput = binaryOutput;
		fireModelChanged(source, FtModelField.BINARY_OUTPUT, binaryOutput);
	}

	public void setVerify(Object source, boolean verify)
	{
		this.verify = verify;
		fireModelChanged(source, FtModelField.VERIFY, verify);
	}

	/**
	 * The event's newValue is the whole map, not the boolean just stored.
	 */
	public void setOverrideXoscFrequency(Object source, String id, boolean overrideXoscFrequency)
	{
		overrideXoscFrequencies.put(id, overrideXoscFrequency);
		fireModelChanged(source, FtModelField.OVERRIDE_XOSC_FREQUENCY, overrideXoscFrequencies);
	}

	public void setOverrideXoscFrequencies(Object source, Map<String, Boolean> overrideXoscFrequencies)
	{
		this.overrideXoscFrequencies = overrideXoscFrequencies;
		fireModelChanged(source, FtModelField.OVERRIDE_XOSC_FREQUENCY, overrideXoscFrequencies);
	}

	public void setXoscFrequency(Object source, String id, String xoscFrequency)
	{
		xoscFrequencies.put(id, xoscFrequency);
		fireModelChanged(source, FtModelField.XOSC_FREQUENCY, xoscFrequencies);
	}

	public void setXoscFrequencies(Object source, Map<String, String> xoscFrequencies)
	{
		this.xoscFrequencies = xoscFrequencies;
		fireModelChanged(source, FtModelField.XOSC_FREQUENCY, xoscFrequencies);
	}

	public void setUseSecureBoot(Object source, String id, boolean useSecureBoot)
	{
		useSecureBoots.put(id, useSecureBoot);
		fireModelChanged(source, FtModelField.USE_SECURE_BOOT, useSecureBoots);
	}

	public void setUseSecureBoots(Object source, Map<String, Boolean> useSecureBoots)
	{
		this.useSecureBoots = useSecureBoots;
		fireModelChanged(source, FtModelField.USE_SECURE_BOOT, useSecureBoots);
	}

	public void setSecureBootPath(Object source, String id, String secureBootPath)
	{
		secureBootPaths.put(id, secureBootPath);
		fireModelChanged(source, FtModelField.SECURE_BOOT_PATH, secureBootPaths);
	}

	public void setSecureBootPaths(Object source, Map<String, String> secureBootPaths)
	{
		this.secureBootPaths = secureBootPaths;
		fireModelChanged(source, FtModelField.SECURE_BOOT_PATH, secureBootPaths);
	}

	/**
	 * Writes under target plus algorithm. After either of them changes, getQspiDevice no longer
	 * sees this entry, though it stays in the map.
	 */
	public void setQspiDevice(Object source, String qspiDevice)
	{
		qspiDevices.put(getTargetAlgorithmId(), qspiDevice);
		fireModelChanged(source, FtModelField.QSPI_DEVICE, qspiDevices);
	}

	public void setQspiDevices(Object source, Map<String, String> qspiDevices)
	{
		this.qspiDevices = qspiDevices;
		fireModelChanged(source, FtModelField.QSPI_DEVICES, qspiDevices);
	}

	public void setQspiChipSelect(Object source, String qspiChipSelect)
	{
		qspiChipSelects.put(getTargetAlgorithmId(), qspiChipSelect);
		fireModelChanged(source, FtModelField.QSPI_CHIP_SELECT, qspiChipSelects);
	}

	public void setQspiChipSelects(Object source, Map<String, String> qspiChipSelects)
	{
		this.qspiChipSelects = qspiChipSelects;
		fireModelChanged(source, FtModelField.QSPI_CHIP_SELECTS, qspiChipSelects);
	}

	/**
	 * Keyed by target id alone, unlike the QSPI values, which also depend on the algorithm.
	 */
	public void setDestination(Object source, String destination)
	{
		destinations.put(getTargetId(), destination);
		fireModelChanged(source, FtModelField.DESTINATION, destinations);
	}

	public void setDestinations(Object source, Map<String, String> destinations)
	{
		this.destinations = destinations;
		fireModelChanged(source, FtModelField.DESTINATION, destinations);
	}

	/**
	 * The two parts are joined with no separator. Target "AB" with algorithm "C" and target "A"
	 * with algorithm "BC" both give "ABC".
	 */
	private String getTargetAlgorithmId()
	{
		return targetId + getAlgorithmId();
	}
	
	public boolean getEnableWrapTextInConsole()
	{
		return enableWrapTextInConsole;
	}
	
	/**
	 * The console and logging setters ignore their source argument and send no event.
	 */
	public void setEnableWrapTextInConsole(Object source, boolean value)
	{
		enableWrapTextInConsole = value;
	}
	
	public int getMaxCharCountInLineInConsole()
	{
		return maxCharCountInLineInConsole;
	}
	
	public void setMaxCharCountInLineInConsole(Object source, int maxCharCountInLineInConsole)
	{
		this.maxCharCountInLineInConsole = maxCharCountInLineInConsole;
	}
	
	/**
	 * Always returns the backslash constant; no setter changes it.
	 */
	public String getInsertedNewLineTextInConsole()
	{
		return DEFAULT_NEW_LINE_TEXT_IN_CONSOLE;
	}
	
	public void setLogCommunication(Object object, boolean value)
	{
		logCommunication = value;
	}
	
	public boolean getLogCommunication()
	{
		return logCommunication;
	}
	
	/**
	 * With no device set (null), this and the CAN and Ethernet checks all return false.
	 */
	public boolean isComEnabled()
	{
		if (getCommunicationDevice() == FtCommunicationDevice.COM)
			return true;
		return false;
	}
	
	public boolean isCanEnabled()
	{
		if (getCommunicationDevice() == FtCommunicationDevice.CAN)
			return true;
		return false;
	}

	public boolean isEthernetEnabled()
	{
		if (getCommunicationDevice() == FtCommunicationDevice.ETHERNET)
			return true;
		return false;
	}


	public Map<String, String> getDestinations()
	{
		return destinations;
	}

	public String getDestination()
	{
		return destinations.getOrDefault(getTargetId(), DEFAULT_DESTINATION);
	}

	/**
	 * Compares with the current target's destination ignoring case, so "flashless_boot" also
	 * counts. A missing or null destination gives false.
	 */
	public boolean isDestinationFlashlessBoot()
	{
		String destination = destinations.getOrDefault(getTargetId(), DEFAULT_DESTINATION);
		if (destination == null)
			return false;
		return destination.equalsIgnoreCase("FLASHLESS_BOOT");
	}

	public String getListeningIp()
	{
		return listeningIp;
	}

	public String getDhcpFirstIp()
	{
		return dhcpFirstIp;
	}

	public String getDhcpLastIp()
	{
		return dhcpLastIp;
	}

	/**
	 * Paths.get("").toAbsolutePath() resolves to the JVM's current working directory.
	 */
	public Path getTftpSourceFolder()
	{
		return tftpSourceFolder!=null? tftpSourceFolder: Paths.get("").toAbsolutePath();
	}
	
	public void setTftpSourceFolder(Object source, Path path)
	{
		this.tftpSourceFolder = path;
	}

	/**
	 * Sets all three IP values together with no equality check and no event. The single setters
	 * below do check and fire.
	 */
	public void setIPsNoFire(Object source, String localIp, String dhcpFirst, String dhcpLast)
	{
		this.listeningIp = localIp;
		this.dhcpFirstIp = dhcpFirst;
		this.dhcpLastIp = dhcpLast;
	}


	/**
	 * Returns early when the value is unchanged, so repeating a value sends no event. value must
	 * be non-null, because value.equals is called on it.
	 */
	public void setListeningIp(Object source, String value)
	{
		if (value.equals(listeningIp))
			return;
		this.listeningIp = value;
		fireModelChanged(source, FtModelField.ETHERNET_LISTENING_IP, null);
	}

	/**
	 * Same rule as setListeningIp: skips equal values, needs non-null value, and sends the event
	 * with a null newValue.
	 */
	public void setDhcpFirstIp(Object source, String value)
	{
		if (value.equals(dhcpFirstIp))
			return;
		this.dhcpFirstIp = value;
		fireModelChanged(source, FtModelField.ETHERNET_DHCP_FIRST, null);
	}

	/**
	 * Same rule as setListeningIp: skips equal values, needs non-null value, and sends the event
	 * with a null newValue.
	 */
	public void setDhcpLastIp(Object source, String value)
	{
		if (value.equals(dhcpLastIp))
			return;
		this.dhcpLastIp = value;
		fireModelChanged(source, FtModelField.ETHERNET_DHCP_LAST, null);
	}

	/**
	 * Turns a stored null into EMPTY. getEthernetAdapterName does the same.
	 */
	public String getEthernetAdapterDescription()
	{
		return ethernetAdapterDescription != null? ethernetAdapterDescription: EMPTY;
	}

	/**
	 * Does not fire a change event.
	 */
	public void setEthernetAdapterDescription(Object source, String value)
	{
		this.ethernetAdapterDescription = value;
	}

	public String getEthernetAdapterName()
	{
		return ethernetAdapterName != null? ethernetAdapterName: EMPTY;
	}

	public void setEthernetAdapterName(Object source, String value)
	{
		this.ethernetAdapterName = value;
	}
	/* Returns the adapter name of the first known device matching both IP and description, or an empty string. */
	public String findEthernetAdapterNameByIpAndDescription(String assignedIp, String adapterDescription)
	{
		// Both comparisons use case-sensitive equals on the device's values. The first match in
		// list order wins, which depends on the order setEthernetDevices received.
		FtEthernetDevice device = ethernetDevices.stream()
				  .filter(elem ->  elem.getAdapterDescription().equals(adapterDescription)&&elem.getAssignedIp().equals(assignedIp))
				  .findFirst()
				  .orElse(null);
		if (device == null)
			return EMPTY;
		return device.getAdapterName();
	}

	/* Stores the configuration per adapter name; fires only when the stored value changes. */
	public void setEthernetConfiguration(Object source, FtEthernetConfiguration configuration)
	{
		// The first configuration for an adapter always finds null here, so it is stored and
		// fires. The event carries the configuration object, while the map keeps only its string.
		String value = ethernetConfigurations.getOrDefault(configuration.getAdapterName(), null);
		if (value!=null)
		{// Compare strings.
			if (value.equals(configuration.toString()))
				return;
		}
		ethernetConfigurations.put(configuration.getAdapterName(), configuration.toString());
		fireModelChanged(source, FtModelField.ETHERNET_CONFIGURATION, configuration);
	}

	/**
	 * Merges into the existing map: same-name entries are overwritten and others kept, unlike the
	 * other bulk setters, which replace the map. No event is sent.
	 */
	public void setEthernetConfigurations(Object source, Map<String, String> ethConfigurations)
	{
		ethernetConfigurations.putAll(ethConfigurations);
	}
		
	
	public Map<String, String> getEthernetConfigurations()
	{
		return ethernetConfigurations;
	}

	/**
	 * Sends an event on every call, even when the flag is unchanged, always with this model as
	 * source.
	 */
	public void setLoadedFromPreferences(boolean b)
	{
		loadedFromPreferences = b;
		fireModelChanged(this, FtModelField.LOADED_FROM_PREFERENCES, loadedFromPreferences);
	}
}
