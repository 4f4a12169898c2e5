package com.ralvelor.s32ft.ide.internal.ui.domain;

import com.ralvelor.s32ft.ide.internal.ui.process.StreamListener;
import com.ralvelor.s32ft.ide.internal.ui.process.StreamMonitor;

/**
 * Lets subclasses receive text without the monitor. The first call replays everything buffered so
 * far.
 */
public abstract class FtStreamListenerBase implements StreamListener {

    private boolean isFirst = true;

    @Override
    public void streamAppended(String text, StreamMonitor monitor) {
        // On the first call the whole contents collected by the monitor so far is passed on.
        // Otherwise just the last message is used.
        if (isFirst) {
            isFirst = false;
            text = monitor.getContents();
        }
        streamAppended(text);
    }

    protected abstract void streamAppended(String text);
}
