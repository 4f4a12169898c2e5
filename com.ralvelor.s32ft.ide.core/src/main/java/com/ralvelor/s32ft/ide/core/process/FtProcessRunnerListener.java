package com.ralvelor.s32ft.ide.core.process;

/**
 * Listener for the operations of the class {@link FtProcessRunner}.
 */
public interface FtProcessRunnerListener {

    /**
     * The method is called before the process starts. This method will be always called even if the
     * process won't start afterwards (what can happen due to synchronization and validation issues).
     * <p>This method does NOT have to be called in the running thread.</p>
     */
    void executing();

    /**
     * The method is called just before the process will be terminated.
     * <p>This method does NOT have to be called in the running thread.</p>
     */
    void terminating();

    /**
     * The method is called just before the process finishes. The exit value has been already updated.
     * The method is called right after the moment when the process is detected as finished and before
     * any cleanup is done, the user can still read the exit value of the process.
     * <p>This method does NOT have to be called in the running thread.</p>
     */
    void finishing();

    /**
     * Indicate that the process finished but still some resources have to be cleaned.
     * The method is called after {@link #finishing()} and the handling must not take too much
     * time since other listeners are waiting.
     * <p>This method does NOT have to be called in the running thread.</p>
     */
    void finished();

    /**
     * The method is called when the <code>FtProcessMonitor</code> is created.
     * <p>This method does NOT have to be called in the running thread.</p>
     * @param monitor the newly created monitor.
     */
    void processMonitorCreated(FtProcessMonitor monitor);

    /**
     * Indicate a failure in running of the process.
     * @param e the reason.
     */
    void executingFailed(Exception e);

    /**
     * Make know why the operation was cancelled.
     * @param reason the reason.
     */
    void operationNotStarted(String reason);

}
