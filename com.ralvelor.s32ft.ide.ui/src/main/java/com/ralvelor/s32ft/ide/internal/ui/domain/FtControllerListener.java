/*
 * Callbacks from FtController: executing comes first, then processMonitorCreated or
 * executingFailed; the process monitor fires finished, and terminate fires terminating.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.process.ProcessMonitor;

public interface FtControllerListener {
    void executing();

    void terminating();

    void finished();

    void processMonitorCreated(ProcessMonitor monitor);

    void executingFailed(Exception exception);
}
