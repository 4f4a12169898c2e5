/*
 * Holds the single UI model and keeps it in step with the Eclipse preferences. On creation it
 * fills the model from the binary directory and the stored preferences, and it refills the model
 * whenever the binary directory preference changes. Before workbench shutdown it stops CAN reading
 * and writes the model back. fillFromPreferences and storeToPreferences roughly mirror each other:
 * loading supplies defaults for missing values, while storing skips or blanks null values and
 * finishes with one save. Each model setter is given this manager as the source of the change.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.core.domain.FtBinaries;
import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.canreader.FtUiCanReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Class responsible for the management of the FT IDE UI model.
 */
public class FtModelManager {

	/**
	 * String ZERO.
	 */
	private static final String ZERO = "0";

	/**
	 * Empty string.
	 */
	private static final String EMPTY_STRING = "";
	
	/**
	 * INSTANCE - Singleton
	 */
	private static FtModelManager INSTANCE = new FtModelManager();
	
	/**
	 * Accessor of INSTANCE
	 * @return INSTANCE - Singleton of this class.
	 */
	public static FtModelManager getInstance() {
		return INSTANCE;
	}
	/**
	 * This is the model returned to every caller of getModel; the CAN reader manager registers
	 * itself as a listener on it.
	 */
	private final FtModel model;

	private FtModelManager() {
		this.model = new FtModel();

		// Fill
		this.fillFromPreferences();

		// Register for changes.
		FtPreferences.addListener(FtPreferences.BINARY_DIRECTORY_PREF_ID, (oldV, newV) -> {
			this.fillFromPreferences();
		}, String.class);

		// Save before Eclipse shutdown.
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				try {
					// Stop reading
					FtUiCanReaderProcessManager.getInstance().stop();
					// Save
					FtModelManager.this.storeToPreferences();

				} catch (Exception e) {
					// Any failure is only logged. preShutdown still returns true, so this listener
					// never vetoes the shutdown.
					FtIdeUiActivator.getInstance().logError("Error during store to preferences.", e);
				}

				return true;
			}

			@Override
			public void postShutdown(IWorkbench workbench) {
			}
		});
	}
	
	public FtModel getModel() {
		return this.model;
	}


	public void storeToPreferences() {
		// Detected data.
		// Data not entered in GUI.
		// Targets.
		String targetId = this.model.getTargetId();
		// Null values guarded like this are skipped, which leaves the previously stored preference
		// as it was instead of clearing it.
		if(targetId != null) {
			FtPreferences.setTargetId(targetId);
		}

		// Algorithms.
		FtPreferences.setAlgorithmIds(this.model.getAlgorithmIds());

		// Data entered in GUI.
		// Communication device.
		FtCommunicationDevice ftCommunicationDevice = this.model.getCommunicationDevice();
		if(ftCommunicationDevice != null) {
			FtPreferences.setCommunicationDevice(ftCommunicationDevice.name());
		}

		// Default value.
		String comPort = this.model.getComPort();
		// Unlike the guarded fields, a null COM port is stored as an empty string. The value is
		// also trimmed, so "  COM3 " is stored as "COM3".
		if(comPort == null) {
			comPort = EMPTY_STRING;
		}
		FtPreferences.setComPort(comPort.trim());

		String ethernetHost = this.model.getEthernetHost();
		if(ethernetHost == null) {
			ethernetHost = EMPTY_STRING;
		}
		FtPreferences.setEthernetHost(ethernetHost.trim());

		Path ethernetConversionPath = this.model.getEthernetConversionPath();
		if(ethernetConversionPath != null) {
			FtPreferences.setEthernetConversionPath(ethernetConversionPath.toString());
		}

		String canVendorId = this.model.getCanVendorId();
		if(canVendorId != null) {
			FtPreferences.setCanVendorId(canVendorId);
		}
		String canPortNumber = this.model.getCanPortNumber();
		if(canPortNumber != null) {
			FtPreferences.setCanPortNumber(canPortNumber);
		}
		String canSerialNumber = this.model.getCanSerialNumber();
		if(canSerialNumber != null) {
			FtPreferences.setCanSerialNumber(canSerialNumber);
		}
		
		// Values entered in tabs.
		Path downloadPath = this.model.getDownloadPath();
		if(downloadPath != null) {
			FtPreferences.setDownloadPath(downloadPath.toString());
		}

		Path uploadPath = this.model.getUploadPath();
		if(uploadPath != null) {
			FtPreferences.setUploadPath(uploadPath.toString());
		}
		
		String startAddress = this.model.getStartAddress();
		if(startAddress == null) {
			startAddress = EMPTY_STRING;
		}
		FtPreferences.setStartAddress(startAddress.trim());
		
		String size = this.model.getSize();
		if(size == null) {
			size = EMPTY_STRING;
		}
		FtPreferences.setSize(size.trim());
		
		FtPreferences.setBinaryOutput(this.model.isBinaryOutput());

		FtPreferences.setOverrideXoscFrequencies(this.model.getOverrideXoscFrequencies());
		FtPreferences.setXoscFrequencies(this.model.getXoscFrequencies());

		FtPreferences.setUseSecureBoots(this.model.getUseSecureBoots());
		FtPreferences.setSecureBootPaths(this.model.getSecureBootPaths());
		
		FtPreferences.setVerify(this.model.isVerify());

		FtPreferences.setQspiDevices(this.model.getQspiDevices());
		FtPreferences.setQspiChipSelects(this.model.getQspiChipSelects());
		FtPreferences.setDestinations(this.model.getDestinations());

		// Save
		FtPreferences.save();
	}
	
	public void fillFromPreferences() {
		// Binary directory.
		String binaryDirectory = FtPreferences.getBinaryDirectory();
		// The binaries found under the trimmed directory supply the executable paths,
		// configuration status, targets, algorithms and CAN vendors. These values come from the
		// directory, not from stored preferences.
		FtBinaries binaries = new FtBinaries(binaryDirectory.trim());

		// Binaries.
		this.model.setFtExePath(this, binaries.getFtExePath());
		this.model.setConvertExePath(this, binaries.getConvertExePath());

		// Configuration status.
		this.model.setConfigStatus(this, binaries.getConfigStatus());

		// Targets.
		this.model.setTargets(this, binaries.getTargets());

		// Algorithms.
		this.model.setAlgorithms(this, binaries.getAlgorithms());
		
		// CAN devices.
		this.model.setCanVendors(this, binaries.getCanVendors());
		
		// Data.
			// User entered.
			// Communication device.
			FtCommunicationDevice communicationDevice = FtCommunicationDevice.COM;
			// COM serves both as the fallback for the preference lookup and as the value kept if
			// anything throws. For example, a stored name that matches no constant makes valueOf
			// throw, so the device stays COM.
			try {
				String communicationDeviceName = FtPreferences.getCommunicationDevice(communicationDevice.name());
				communicationDevice = FtCommunicationDevice.valueOf(communicationDeviceName);
			}
			catch (Exception ex) {
				// Use the default value.
			}
			this.model.setCommunicationDevice(this, communicationDevice);
			
			// CAN device ID.
			this.model.setCanVendorId(this, FtPreferences.getCanVendorId(null));
			// CAN device port number.
			this.model.setCanPortNumber(this, FtPreferences.getCanPortNumber(null));
			// CAN device serial number.
			this.model.setCanSerialNumber(this, FtPreferences.getCanSerialNumber(null));

			// COM port.
			this.model.setComPort(this, FtPreferences.getComPort(null));
			// Ethernet host.
			this.model.setEthernetHost(this, FtPreferences.getEthernetHost(null));
			// Ethernet conversion executable.
			this.model.setEthernetConversionPath(this, getPath(FtPreferences.getEthernetConversionPath(null)));

			// Target ID.
			this.model.setTargetId(this, FtPreferences.getTargetId(null));
			
			// Algorithm IDs.
			this.model.setAlgorithmIds(this, FtPreferences.getAlgorithmIds(null));
			// This must run after the target ID and the algorithm ID map are set, because it looks
			// up the algorithm mapped to the current target.
			trySetAlgorithmId();

			// Tabs.
			// Download path.
			this.model.setDownloadPath(this, getPath(FtPreferences.getDownloadPath(null)));
			// Upload path.
			this.model.setUploadPath(this, getPath(FtPreferences.getUploadPath(null)));
			// Start address.
			this.model.setStartAddress(this, FtPreferences.getStartAddress(ZERO));
			// Size.
			this.model.setSize(this, FtPreferences.getLength(ZERO));
			// Binary output.
			this.model.setBinaryOutput(this, FtPreferences.getBinaryOutput(false));

			// Override XOSC frequencies.
			this.model.setOverrideXoscFrequencies(this, FtPreferences.getOverrideXoscFrequencies(false));
			// XOSC frequencies.
			this.model.setXoscFrequencies(this, FtPreferences.getXoscFrequencies(EMPTY_STRING));

			// Secure boot - use or not.
			this.model.setUseSecureBoots(this, FtPreferences.getUseSecureBoots(false));
			// Secure boots.			
			this.model.setSecureBootPaths(this, FtPreferences.getSecureBootPaths(EMPTY_STRING));

			// Verify.
			this.model.setVerify(this, FtPreferences.getVerify(true));

			// QSPI devices.
			this.model.setQspiDevices(this, FtPreferences.getQspiDevices(FtModel.DEFAULT_QSPI_DEVICE));
			// QSPI chip selects.
			this.model.setQspiChipSelects(this, FtPreferences.getQspiChipSelects(FtModel.DEFAULT_QSPI_CHIP_SELECT));
			// Destinations.
			this.model.setDestinations(this, FtPreferences.getDestinations(FtModel.DEFAULT_DESTINATION));
			
			// Console settings.
			this.model.setEnableWrapTextInConsole(this, FtPreferences.getEnableWrapTextInConsole(false));
			// The default line length is used when no value is stored.
			this.model.setMaxCharCountInLineInConsole(this, FtPreferences.getMaxCharCountInLineInConsole(FtPreferences.MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_DEFAULT));
			this.model.setLogCommunication(this, FtPreferences.getLogCommunicationEnabled(false));
	}
	
	/**
	 * Returns null for null input. Text that Paths.get rejects is logged and also yields null, so
	 * a bad stored path leaves the model's path unset instead of aborting the fill.
	 */
	private static Path getPath(String path) {
		if(path == null) {
			return null;
		}
		
		try {
			return Paths.get(path);
		}
		catch(Exception ex) {
			FtIdeUiActivator.getInstance().logError(NLS.bind("Cannot restore path ''{0}''", path), ex);
			return null;
		}
	}
	
	private void trySetAlgorithmId() {
		// Any exception, such as a null algorithm map, is swallowed, and the model's algorithm ID
		// stays as it was.
		try {
			String targetId = this.model.getTargetId();
			if(targetId == null) {
				return;
			}
			
			Map<String, String> algorithmIds = this.model.getAlgorithmIds();
			String algorithmId = algorithmIds.get(targetId);
			if(algorithmId == null) {
				return;
			}
			
			this.model.setAlgorithmId(this, algorithmId);
		}
		catch(Exception ex) {
			// Just ignore this.
		}
	}

}
