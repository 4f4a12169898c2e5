/*
 * Pairs two stream monitors, one for the process's standard output and one for its error stream,
 * both started in the constructor with the same encoding. close closes both exactly once, while
 * stop only asks both readers to end before their next read.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

import java.io.Closeable;

public class StreamsProxy implements Closeable {

    private OutputStreamMonitor outputMonitor;
    private OutputStreamMonitor errorMonitor;
    private volatile boolean isClosed;

    public StreamsProxy(Process process, String encoding) {
        if (process == null) {
            throw new IllegalArgumentException("Argument process is null.");
        }
        this.outputMonitor = new OutputStreamMonitor("output", process.getInputStream(), encoding);
        this.errorMonitor = new OutputStreamMonitor("err", process.getErrorStream(), encoding);
    }

    @Override
    public void close() {
        if (isClosed) {
            return;
        }

        // The second test under the lock keeps concurrent callers from closing the monitors twice.
        synchronized (this) {
            if (isClosed) {
                return;
            }

            isClosed = true;
            outputMonitor.close();
            errorMonitor.close();
        }
    }

    public void stop() {
        outputMonitor.stop();
        errorMonitor.stop();
    }

    public StreamMonitor getErrorStreamMonitor() {
        return errorMonitor;
    }

    public StreamMonitor getOutputStreamMonitor() {
        return outputMonitor;
    }
}
