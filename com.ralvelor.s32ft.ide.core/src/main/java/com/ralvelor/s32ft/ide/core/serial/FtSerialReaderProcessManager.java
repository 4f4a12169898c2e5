/*
 * Handles the end of a serial device reading process. When the runner exits with code 0, its
 * standard output is parsed by FtSerialDevicesParser and the list is handed to the subclass
 * through updateSerialDevices. A terminated run is logged as information, and any other exit is
 * logged as an error together with the error stream. The base class processFinishing runs after
 * whichever branch was taken.
 */
package com.ralvelor.s32ft.ide.core.serial;

import com.ralvelor.s32ft.ide.core.domain.FtSerialDevice;
import com.ralvelor.s32ft.ide.core.process.FtProcessManager;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public abstract class FtSerialReaderProcessManager extends FtProcessManager<FtSerialReaderProcessRunner> {

    public FtSerialReaderProcessManager(FtSerialReaderProcessRunner processRunner) {
        super(processRunner);
    }

    @Override
    protected void processFinishing(FtSerialReaderProcessRunner processRunner) {
        // The exit code is checked before isTerminated, so a terminated process that still reports
        // 0 is parsed as a success.
        if (processRunner.getExitValue() == 0) {
            String deviceData = processRunner.getOutputStreamContents();
            List<FtSerialDevice> devices = FtSerialDevicesParser.parseSerialDevices(deviceData);
            updateSerialDevices(devices);
        } else if (processRunner.isTerminated()) {
            FtIdeCoreActivator.getInstance().log(
                    FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO, "SERIAL device reading process terminated"));
        } else {
            FtIdeCoreActivator.getInstance().logError(
                    NLS.bind("SERAIL device reading finished with error code {0}\n{1}", processRunner.getExitValue(),
                            processRunner.getErrorStreamContents()));
        }
        super.processFinishing(processRunner);
    }

    /**
     * The list may be the immutable empty list when the process printed nothing beyond blank text.
     */
    protected abstract void updateSerialDevices(List<FtSerialDevice> devices);
}
