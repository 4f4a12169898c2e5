/*
 * Writes each chunk of text appended to a monitored stream, and the stream's closing, to the IDE
 * trace output, tagged with the stream name given at construction.
 */
package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;

public class FtLogStreamListener extends FtStreamListenerBase {

	public final static String OUTPUT = "OutputStream";
	public final static String ERROR = "ErrorStream";

	private final String streamName;

	public FtLogStreamListener(String streamName) {
		this.streamName = streamName;
	}

	@Override
	protected void streamAppended(String text) {
		FtIdeTrace.trace("{} - [{}]", streamName, text);
	}

	@Override
	public void streamClosed() {
		FtIdeTrace.trace("stream {} closed", streamName);
	}
}
