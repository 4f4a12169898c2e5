/*
 * The first append delivers the monitor's full contents rather than just the new text, so earlier
 * output isn't lost; later appends pass straight through.
 */
package com.ralvelor.s32ft.ide.core.process;

import org.eclipse.debug.core.model.IStreamMonitor;

public abstract class FtStreamListenerBase implements FtStreamListener {

    private boolean isFirst = true;

    @Override
    public void streamAppended(String text, IStreamMonitor monitor) {
        if (isFirst) {
            isFirst = false;
            text = monitor.getContents();
        }
        streamAppended(text);
    }

    protected abstract void streamAppended(String text);

}
