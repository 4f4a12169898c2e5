/*
 * Starts an external command from the given arguments and watches it. A daemon thread runs the
 * watchdog, which waits for exit and calls processFinished, while StreamsProxy reads stdout and
 * stderr in the default charset. On exit, the value is stored, the streams are closed and the
 * caller's callback runs on the watchdog thread. terminate destroys a still-running process
 * forcibly and records that the user ended it.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

import java.io.IOException;

public class ProcessMonitor {

    private final Process systemProcess;
    private int exitValue;
    private final SystemProcessWatchDog systemProcessWatchDog;
    private final StreamsProxy streamsProxy;
    private volatile boolean isFinished;
    private boolean isTerminatedByUser;
    private ProcessMonitorCallback callback;

    public interface ProcessMonitorCallback {

        void processFinished();
    }

    public ProcessMonitor(ProcessMonitorCallback callback, String... arguments) throws IOException {
        this.callback = callback;
        // If the command cannot start, this throws IOException before any watchdog or stream
        // threads exist.
        systemProcess = new ProcessBuilder(arguments).start();
        systemProcessWatchDog = new SystemProcessWatchDog(this, this::processFinished);
        streamsProxy = new StreamsProxy(systemProcess, null);
        Thread fMonitorThread = new Thread(systemProcessWatchDog, getClass().getSimpleName());
        fMonitorThread.setDaemon(true);
        fMonitorThread.start();
    }

    public boolean isTerminatedByUser() {
        return isTerminatedByUser;
    }

    public StreamsProxy getStreamsProxy() {
        return streamsProxy;
    }

    public Process getSystemProcess() {
        return systemProcess;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Throws until the watchdog has reported an exit, so callers should check isFinished first.
     */
    public synchronized int getExitValue() {
        if (isFinished) {
            return exitValue;
        }
        throw new IllegalStateException("Process is not finished yet.");
    }

    private void processFinished(int exitValue) {
        // exitValue is written before the volatile isFinished, so a thread that sees isFinished
        // true also sees the value.
        this.exitValue = exitValue;
        this.isFinished = true;
        streamsProxy.close();
        callback.processFinished();
    }

    public void terminate() {
        if (isFinished) {
            return;
        }
        isTerminatedByUser = true;
        systemProcess.destroyForcibly();
    }
}
