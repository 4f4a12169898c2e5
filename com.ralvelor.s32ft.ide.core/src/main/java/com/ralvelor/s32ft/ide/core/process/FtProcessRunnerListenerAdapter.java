/*
 * Gives every FtProcessRunnerListener callback an empty body, so a subclass such as the watchdog's
 * listener overrides only the events it needs and ignores the rest.
 */
package com.ralvelor.s32ft.ide.core.process;

/**
 * Empty implementation of {@link FtProcessRunnerListener}.
 */
public class FtProcessRunnerListenerAdapter implements FtProcessRunnerListener {

    @Override
    public void executing() {
    }

    @Override
    public void terminating() {
    }

    @Override
    public void finishing() {
    }

    @Override
    public void finished() {
    }

    @Override
    public void processMonitorCreated(FtProcessMonitor monitor) {
    }

    @Override
    public void executingFailed(Exception e) {
    }

    @Override
    public void operationNotStarted(String reason) {
    }

}
