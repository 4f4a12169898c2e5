/*
 * Builds command lines for the flash tool from an FtModel and launches them through a
 * ProcessMonitor, reporting progress to FtControllerListener instances. Each public execute method
 * assembles the argument list and a composite validator together. execute then validates, starts
 * the process only if validation passes, and sends the process streams to the trace log. The
 * monitor field holds the latest launched process. Querying or terminating while it is null throws
 * IllegalStateException.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.process.ProcessMonitor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class FtController extends FtListeners<FtControllerListener> {
    static {
        FtIdeUiActivator.addTraceClass(FtController.class);
    }

    /**
     * Sends each text appended to a process stream to the trace log, tagged with the stream name
     * so error and output lines can be told apart.
     */
    private static class LogStreamListener extends FtStreamListenerBase {
        private final String streamName;

        public LogStreamListener(String streamName) {
            this.streamName = streamName;
        }

        @Override
        protected void streamAppended(String text) {
            FtIdeUiActivator.trace("{} - [{}]", streamName, text);
        }
    }

    private final FtModel ftModel;

    private ProcessMonitor monitor;

    public FtController(FtModel ftModel) {
        this.ftModel = ftModel;
    }

    /**
     * Listeners hear executing first, and monitor is cleared so queries fail until a new process
     * exists. A failing status is thrown as a CoreException, which the catch turns into
     * executingFailed, so no process starts with invalid settings. Stream loggers are attached
     * only after processMonitorCreated has been fired.
     */
    private void execute(List<String> arguments, Validator<FtModel> validator) {
        try {
            fireToListeners(l -> l.executing());
            monitor = null;
            IStatus status = validator.validate(ftModel);
            if (!status.isOK()) {
                throw new CoreException(status);
            }
            FtIdeUiActivator.trace("Launch process:\n\"{}\"", String.join(" ", arguments));
            // The first argument is a callback that fires finished to the listeners.
            monitor = new ProcessMonitor(() -> fireToListeners(l -> l.finished()),
                arguments.toArray(new String[arguments.size()]));
            fireToListeners(l -> l.processMonitorCreated(monitor));
            monitor.getStreamsProxy().getErrorStreamMonitor().addListener(new LogStreamListener("ErrorStream"));
            monitor.getStreamsProxy().getOutputStreamMonitor().addListener(new LogStreamListener("OutputStream"));
        } catch (Exception e) {
            fireToListeners(l -> l.executingFailed(e));
        }
    }

    /**
     * Guards every query, so calling one before a successful launch, or after a failed one, throws
     * instead of reading stale state.
     */
    private ProcessMonitor getMonitor() {
        if (monitor == null) {
            throw new IllegalStateException("Monitor is null.");
        }
        return monitor;
    }

    public void terminate() {
        fireToListeners(l -> l.terminating());
        getMonitor().terminate();
    }

    public boolean isFinished() {
        return getMonitor().isFinished();
    }

    public boolean isTerminatedByUser() {
        return getMonitor().isTerminatedByUser();
    }

    public int getExitValue() {
        return getMonitor().getExitValue();
    }

    public String getErrorContents() {
        return getMonitor().getStreamsProxy().getErrorStreamMonitor().getContents().trim();
    }

    public static List<String> buildTestArguments(FtModel ftModel) {
        List<String> arguments = new ArrayList<>();
        arguments.add("C:\\Windows\\System32\\PING.EXE");
        arguments.add("-n");
        arguments.add("20");
        arguments.add("ya.ru");
        return arguments;
    }

    /**
     * Builds exe -a flash -t target -i device [-p port]. The -a pair is left out when no flash
     * entry matches, while FLASH_PATH_VALIDATOR is still registered. Validators run in the order
     * EXE, FLASH, TARGET, COMMUNICATION, and the first failure is the one reported.
     */
    public void executeTargetUpload() { // -a -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        Path flashPath = ftModel.getFlashPath();
        if (flashPath != null) {
            arguments.add("-a");
            arguments.add(flashPath.toString());
        }
        validator.add(FtModelValidator.FLASH_PATH_VALIDATOR);
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    /**
     * The -fwrite flag and the hex start address come before -f and the upload path; the common
     * arguments always come last.
     */
    public void executeFileUpload() { // -fwrite -addr -f -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        arguments.add("-fwrite");
        addStartAddress(arguments, validator);
        Path uploadPath = ftModel.getUploadPath();
        arguments.add("-f");
        arguments.add(uploadPath.toString());
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    public void executeGetId() { // -fid -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        arguments.add("-fid");
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    /**
     * Start "1000" and size "400" with binary output on give exe -fread -b -addr 0x1000 -size
     * 0x400, then the common arguments.
     */
    public void executeDownload() { // -fread -b -addr -size -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        arguments.add("-fread");
        addBinaryOutput(arguments);
        addStartAddress(arguments, validator);
        addSize(arguments, validator);
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    public void executeFileDownload() { // -fread -b -addr -size -f -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        arguments.add("-fread");
        addBinaryOutput(arguments);
        addStartAddress(arguments, validator);
        addSize(arguments, validator);
        arguments.add("-f");
        arguments.add(ftModel.getDownloadPath().toString());
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    /**
     * Start "1000", size "200", a matching target and COM port "COM3" give exe -ferase -addr
     * 0x1000 -size 0x200 -t target -i uart -p COM3.
     */
    public void executeEraseRange() { // -ferase -addr -size -t -i -p
        FtModelCompositeValidator validator = new FtModelCompositeValidator();
        List<String> arguments = createArguments(validator);
        arguments.add("-ferase");
        addStartAddress(arguments, validator);
        addSize(arguments, validator);
        addCommonArguments(arguments, validator);
        execute(arguments, validator);
    }

    /**
     * Every command starts with the executable path, and EXE_PATH_VALIDATOR is registered first,
     * so a problem with the executable is reported ahead of any other.
     */
    private List<String> createArguments( //
            FtModelCompositeValidator validator) {
        Path exePath = ftModel.getExePath();
        List<String> arguments = new ArrayList<>();
        validator.add(FtModelValidator.EXE_PATH_VALIDATOR);
        arguments.add(exePath.toString());
        return arguments;
    }

    /**
     * -t is added only when the target name resolves to an entry, but TARGET_PATH_VALIDATOR is
     * registered either way.
     */
    private void addCommonArguments(List<String> arguments, FtModelCompositeValidator validator) {
        Path targetPath = ftModel.getTargetPath();
        if (targetPath != null) {
            arguments.add("-t");
            arguments.add(targetPath.toString());
        }
        validator.add(FtModelValidator.TARGET_PATH_VALIDATOR);
        addCommunicationArguments(arguments, validator);
    }

    /**
     * The validator is registered before the null check, so a missing device is still caught at
     * validation while no -i is emitted. COM passes its port string, CAN passes the adapter's
     * argument, and ETHERNET gets no -p pair.
     */
    private void addCommunicationArguments(List<String> arguments, FtModelCompositeValidator validator) {
        validator.add(FtModelValidator.COMMUNICATION_PARAMS_VALIDATOR);
        FtCommunicationDevice device = ftModel.getCommunicationDevice();
        if (device == null) {
            return;
        }
        arguments.add("-i");
        arguments.add(device.getArgument());
        String argument;
        switch (device) {
            case COM:
                argument = ftModel.getComPort();
                break;
            case CAN:
                argument = ftModel.getCanDevice().getArgument();
                break;
            default:
                argument = null;
        }
        if (argument != null) {
            arguments.add("-p");
            arguments.add(argument);
        }
    }

    private void addSize(List<String> arguments, FtModelCompositeValidator validator) {
        validator.add(FtModelValidator.SIZE_VALIDATOR);
        arguments.add("-size");
        arguments.add("0x" + ftModel.getSize());
    }

    /**
     * The model text is prefixed verbatim, so "8000" is sent as 0x8000; addSize does the same
     * after -size.
     */
    private void addStartAddress(List<String> arguments, FtModelCompositeValidator validator) {
        validator.add(FtModelValidator.START_ADDRESS_VALIDATOR);
        arguments.add("-addr");
        arguments.add("0x" + ftModel.getStartAddress());
    }

    private void addBinaryOutput(List<String> arguments) {
        if (ftModel.isBinaryOutput()) {
            arguments.add("-b");
        }
    }

    @Override
    protected void fireToListeners(Consumer<FtControllerListener> consumer) {
        super.fireToListeners(consumer);
    }
}
