package com.ralvelor.s32ft.ide.core.process;

import org.eclipse.debug.core.IStreamListener;

/**
 * Interface is used for receiving stream events from <code>IStreamMonitor</code>.
 */
public interface FtStreamListener extends IStreamListener {

    /**
     * Notify that the stream was closed.
     */
    void streamClosed();

}
