/*
 * Handles the end of a CAN device reading process by its exit value. On zero, the process's
 * standard output is parsed with the subclass's vendor list and the devices are passed to
 * updateCanDevices. A nonzero exit is logged as information when the runner reports it was
 * terminated, and otherwise as an error that carries the exit code and the error stream text.
 */
package com.ralvelor.s32ft.ide.core.can;

import com.ralvelor.s32ft.ide.core.domain.FtCanDevice;
import com.ralvelor.s32ft.ide.core.domain.FtCanVendor;
import com.ralvelor.s32ft.ide.core.process.FtProcessManager;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public abstract class FtCanReaderProcessManager extends FtProcessManager<FtCanReaderProcessRunner> {
	public FtCanReaderProcessManager(FtCanReaderProcessRunner processRunner) {
		super(processRunner);
	}

	@Override
	protected void processFinishing(FtCanReaderProcessRunner processRunner) {
		if (processRunner.getExitValue() == 0) {
			String canDevices = processRunner.getOutputStreamContents();
			List<FtCanDevice> devices = FtCanDevicesParser.parseCanDevices(canDevices, getCanVendors());
			updateCanDevices(devices);
		} else {
			if (processRunner.isTerminated()) {
				FtIdeCoreActivator.getInstance()
						.log(FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO, "CAN device reading process terminated"));
			} else {
				FtIdeCoreActivator.getInstance()
						.logError(NLS.bind("CAN device reading finished with error code {0}\n{1}", processRunner.getExitValue(),
								processRunner.getErrorStreamContents()));
			}
		}

		// The base handling runs last on every branch, after the devices are updated or the
		// outcome is logged.
		super.processFinishing(processRunner);
	}

	protected abstract void updateCanDevices(List<FtCanDevice> devices);

	protected abstract List<FtCanVendor> getCanVendors();
}
