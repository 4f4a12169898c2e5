/*
 * A runnable that blocks until the process exits and then reports the exit value to the callback.
 * stop either keeps a run that has not started from waiting at all, or interrupts the thread
 * already waiting. An interrupt leads to terminating the process through the monitor instead of
 * reporting an exit value.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

public class SystemProcessWatchDog implements Runnable {

    public interface WatchDogCallback {

        void processFinished(int exitValue);
    }

    private final Object lockObject = new Object();
    private final Process systemProcess;
    private final ProcessMonitor processMonitor;
    private final WatchDogCallback callback;
    private boolean isStopped;
    private Thread currentThread;

    public SystemProcessWatchDog(ProcessMonitor processMonitor, WatchDogCallback callback) {
        this.callback = callback;
        this.processMonitor = processMonitor;
        this.systemProcess = processMonitor.getSystemProcess();
    }

    @Override
    public void run() {

        // The lock ties isStopped to currentThread: a stop before this point sets isStopped so run
        // returns, and a stop after it interrupts the recorded thread.
        synchronized (lockObject) {
            if (isStopped) {
                return;
            }

            currentThread = Thread.currentThread();
        }

        try {
            systemProcess.waitFor();
            callback.processFinished(systemProcess.exitValue());
        } catch (InterruptedException e) {
            // Clears the interrupt flag before terminating the process.
            Thread.interrupted();
            processMonitor.terminate();
        }

        currentThread = null;
    }

    public void stop() {
        synchronized (lockObject) {
            if (currentThread == null) {
                isStopped = true;
            } else {
                currentThread.interrupt();
            }
        }
    }
}
