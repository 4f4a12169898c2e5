package com.ralvelor.s32ft.ide.core.ethernet;

import com.ralvelor.s32ft.ide.core.domain.FtEthernetDevice;
import com.ralvelor.s32ft.ide.core.process.FtProcessManager;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Process manager for reading Ethernet devices for given FTM model. Each FtEthernetReaderProcessManager has instance of
 * FtEthernetReaderProcessRunner.
 * 
 * @see FtEthernetReaderProcessRunner
 */
public abstract class FtEthernetReaderProcessManager extends FtProcessManager<FtEthernetReaderProcessRunner> {

	/**
	 * Creates new FtEthernetReaderProcessManager.
	 * 
	 * @param processRunner
	 *            the process runner to build all command line arguments.
	 */
	public FtEthernetReaderProcessManager(FtEthernetReaderProcessRunner processRunner) {
		super(processRunner);
	}

	@Override
	protected void processFinishing(FtEthernetReaderProcessRunner processRunner) {
		// The output reaches the parser only on exit code zero. After a failure or termination,
		// updateEthernetDevices is not called at all.
		if (processRunner.getExitValue() == 0) { // deviceReaderProcessRunner finished properly
			final String contents = processRunner.getOutputStreamContents();
			final List<FtEthernetDevice> ethernetDevices = FtEthernetDevicesParser.parseEthernetDevices(contents);
			updateEthernetDevices(ethernetDevices);
		} else {
			// Termination is checked first so that a forced stop is logged as info rather than as
			// an error with an exit code.
			if (processRunner.isTerminated()) { // report user that process was terminated
				FtIdeCoreActivator.getInstance().log(FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO,
						"Ethernet device reading process terminated"));
			} else {// report user that process finished with error
				final String errorStreamContents = processRunner.getErrorStreamContents();
				FtIdeCoreActivator.getInstance().logError(
						NLS.bind("Ethernet device reading finished with error code {0}\n{1}", processRunner.getExitValue(), errorStreamContents));
			}
		}
		// This is called last, so the next run is scheduled only after the devices were updated or
		// the failure was logged.
		super.processFinishing(processRunner);
	}

	/**
	 * Updates the Ethernet devices with the provided list of devices.
	 * 
	 * @param ethernetDevices
	 *            the parsed list of Ethernet devices from output.
	 */
	protected abstract void updateEthernetDevices(List<FtEthernetDevice> ethernetDevices);
}
