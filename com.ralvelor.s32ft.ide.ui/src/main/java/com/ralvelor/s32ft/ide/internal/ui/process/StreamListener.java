/*
 * Receives each newly read text chunk and the monitor that read it.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

public interface StreamListener {

    void streamAppended(String text, StreamMonitor monitor);

}
