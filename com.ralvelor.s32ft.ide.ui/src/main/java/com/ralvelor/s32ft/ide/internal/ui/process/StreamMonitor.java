/*
 * Exposes all text read so far, plus listeners for new chunks, and can be closed.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

import java.io.Closeable;

public interface StreamMonitor extends Closeable {

    String getContents();

    void addListener(StreamListener listener);

    void removeListener(StreamListener listener);
}
