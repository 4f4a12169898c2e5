package com.ralvelor.s32ft.ide.core.process;

import java.io.IOException;

import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Streams proxy class for process output streams
 */
public class StreamsProxy implements IStreamsProxy {

    /**
     * errorMonitor stays null when redirect is true, so callers must check for null.
     */
    private FtOutputStreamMonitor outputMonitor;
    private FtOutputStreamMonitor errorMonitor;
    private volatile boolean isClosed;

    /**
     * Constructs a new StreamsProxy on the output and error streams of the given system
     * process.
     *
     * @param process system process
     * @param encoding encoding type to read text as
     * @param redirect whether the error stream is redirected into the output stream and not opened separately
     */
    public StreamsProxy(Process process, String encoding, boolean redirect) {
        if (process == null) {
            throw new IllegalArgumentException("Argument process is null."); //$NON-NLS-1$
        }

        outputMonitor = new FtOutputStreamMonitor("output", process.getInputStream(), encoding);
        // With redirect, error output arrives through the process input stream, so no separate
        // error monitor is opened.
        if (!redirect) {
            errorMonitor = new FtOutputStreamMonitor("err", process.getErrorStream(), encoding);
        }
    }

    /**
     * Any input written here is silently discarded.
     */
    public void write(String input) throws IOException {
        // Process input is not supported.
    }

    /**
     * Closes the streams of this proxy.
     */
    public void close(boolean forcibly) {
        // Volatile fast path, then a recheck under the lock, so the monitors are closed at most
        // once.
        if (isClosed) {
            return;
        }

        synchronized (this) {
            if (isClosed) {
                return;
            }
            isClosed = true;

            outputMonitor.close(forcibly);
            if (errorMonitor != null) {
                errorMonitor.close(forcibly);
            }
        }
    }

    @Override
    public FtOutputStreamMonitor getErrorStreamMonitor() {
        return errorMonitor;
    }

    @Override
    public FtOutputStreamMonitor getOutputStreamMonitor() {
        return outputMonitor;
    }
}
