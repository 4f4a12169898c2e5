package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.domain.FtListeners;
import com.ralvelor.s32ft.ide.core.domain.Validator;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.List;
import java.util.function.Function;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Class allows to start a process and check its state and output.
 */
public abstract class FtProcessRunner<T> extends FtListeners<FtProcessRunnerListener> {

    /**
     * One shared status serves both busy checks in start, so every rejection reports the same
     * message.
     */
    private static final IStatus CANNOT_START_PROCESS = FtIdeCoreActivator.getInstance()
            .createError("I cannot start the process, the previous process has not finished yet.");

    private final boolean redirectErrorStream;
    /**
     * Null until the first start passes validation, then replaced on each start. Read and written
     * under this object's lock.
     */
    private volatile FtProcessMonitor monitor;
    // We must be able to check it without a lock since it will be called from another thread
    // and by the monitor in the same thread.
    private volatile boolean isFinished = true;

    static {
        FtIdeTrace.addTraceClass(FtProcessRunner.class);
    }

    /**
     * Create an instance with the given arguments.
     * @param redirectErrorStream whether the error stream should be redirected into the
     *                            output stream.
     */
    public FtProcessRunner(boolean redirectErrorStream) {
        this.redirectErrorStream = redirectErrorStream;
    }

    /**
     * Check whether the process was already finished.
     * This method can be always called without any restriction.
     * @return <code>true</code> if the process was already finished.
     */
    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Check whether the process is terminated.
     * @return <code>true</code> if the process is terminated.
     */
    public boolean isTerminated() {
        return callMonitor(FtProcessMonitor::isTerminated);
    }

    /**
     * Get the exit value of the process.
     * @return the exit value.
     */
    public int getExitValue() {
        return callMonitor(FtProcessMonitor::getExitValue);
    }

    /**
     * Get the contents of the output stream.
     * @return the contents of the output stream.
     */
    public String getOutputStreamContents() {
        return callMonitor(m -> m.getStreamsProxy()
                .getOutputStreamMonitor()
                .getContents());
    }

    /**
     * Get the contents of the error stream.
     * @return the contents of the error stream.
     */
    public String getErrorStreamContents() {
        return callMonitor(m -> m.getStreamsProxy()
                .getErrorStreamMonitor()
                .getContents());
    }

    /**
     * Holding the lock keeps a concurrent start from swapping the monitor while the function runs.
     * Before the first successful start the function receives null.
     */
    private <R> R callMonitor(Function<FtProcessMonitor, R> function) {
        synchronized (this) {
            return function.apply(monitor);
        }
    }

    /**
     * Make know why the operation was cancelled.
     * @param reason the reason.
     */
    public void indicateOperationNotStarted(String reason) {
        fireToListeners(l -> l.operationNotStarted(reason));
    }

    /**
     * Start the process.
     * @return <code>true</code> is returned when the execution of the process started successfully
     *         and <code>false</code> otherwise. The error details can be obtained from the listener
     *         method {@link FtProcessRunnerListener#executingFailed(Exception)}.
     */
    public abstract boolean start();

    /**
     * Start the process with the given arguments.
     * @param validator method that checks whether the operation can be run and returns an error status otherwise.
     * @param state the data that will be passed to the validator.
     * @param arguments the arguments of the system process.
     * @return <code>true</code> is returned when the execution of the process started successfully
     *         and <code>false</code> otherwise. The error details can be obtained from the listener
     *         method {@link FtProcessRunnerListener#executingFailed(Exception)}.
     */
    protected boolean start(Validator<T> validator, T state, List<String> arguments) {
        // Only a start that claimed the runner may reset the finished flag on failure.
        boolean started = false;
        // Listeners are told "executing" before any check, so they receive it even when the start
        // is rejected or fails.
        try {
            fireToListeners(FtProcessRunnerListener::executing);
            // Unlocked fast path; it is repeated inside the lock because another thread may claim
            // the runner in between.
            if (!isFinished) {
                throw new CoreException(CANNOT_START_PROCESS);
            }

            synchronized (this) {
                if (!isFinished) {
                    throw new CoreException(CANNOT_START_PROCESS);
                }
                // The runner is claimed before validation. Setting started lets the catch block
                // undo only this call's claim.
                isFinished = false;
                started = true;
                IStatus status = validator.validate(state);
                if (!status.isOK()) {
                    throw new CoreException(status);
                }

                FtIdeTrace.trace("Launch process: \"{}\"", FtIdeTrace.lazy(() -> String.join(" ", arguments)));
                // The monitor calls finished(), which needs the same lock. From another thread it
                // waits until this block has registered listeners and stream loggers.
                monitor = new FtProcessMonitor(
                        () -> finished(),
                        redirectErrorStream,
                        arguments.toArray(new String[arguments.size()]));
                fireToListeners(l -> l.processMonitorCreated(monitor));

                // The error stream monitor is null when the error stream is redirected into the
                // output stream.
                FtOutputStreamMonitor streamMonitor = monitor.getStreamsProxy().getErrorStreamMonitor();
                if (streamMonitor != null) {
                    streamMonitor.addListener(new FtLogStreamListener(FtLogStreamListener.ERROR));
                }

                streamMonitor = monitor.getStreamsProxy().getOutputStreamMonitor();
                if (streamMonitor != null) {
                    streamMonitor.addListener(new FtLogStreamListener(FtLogStreamListener.OUTPUT));
                }
            }
            return true;
        } catch (Exception e) {
            FtIdeCoreActivator.getInstance()
                    .logError(NLS.bind("Cannot start process: \"{0}\"", String.join(" ", arguments)), e);
            fireToListeners(l -> l.executingFailed(e));
            // A call rejected because another run is active must not mark that run finished.
            if (started) {
                isFinished = true;
            }
            return false;
        }
    }

    /**
     * The flag is set before listeners fire, so they already see isFinished() as true. "finishing"
     * always precedes "finished".
     */
    protected void finished() {
        FtIdeTrace.trace("finished start");
        synchronized (this) {
            isFinished = true;
            FtIdeTrace.trace("notify finishing");
            fireToListeners(l -> l.finishing());
            FtIdeTrace.trace("notify finished");
            fireToListeners(l -> l.finished());
            FtIdeTrace.trace("finished end");
        }
    }

    /**
     * Terminate the process if it is currently executed.
     */
    public void terminate() {
        FtIdeTrace.trace("terminate start");
        synchronized (this) {
            // Does nothing before the first start and after the process has finished.
            if (monitor != null && !isFinished) {
                FtIdeTrace.trace("monitor.terminate()");
                monitor.terminate();
            }
            FtIdeTrace.trace("terminate end");
        }
    }

}
