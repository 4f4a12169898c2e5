/*
 * Starts an external process, wraps its streams in a StreamsProxy and waits for the process on a
 * daemon watchdog thread. When the process exits, that thread stores the exit code, closes the
 * proxy and then runs the callback. getExitValue throws until that point.
 */
package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;

import java.io.IOException;
import java.nio.charset.Charset;

import org.eclipse.core.runtime.Platform;

/**
 * Process monitor keep tracking status of process. Callback is invoked when the process finishes.
 */
public class FtProcessMonitor {

	static {
		FtIdeTrace.addTraceClass(FtProcessMonitor.class);
	}

	private static final String CP850 = "Cp850";

	private final Process systemProcess;
	private int exitValue;

	private final StreamsProxy streamsProxy;

	private volatile boolean isFinished;

	private volatile boolean isTerminated;

	private final Runnable callback;

	public FtProcessMonitor(Runnable callback, boolean redirectErrorStream, String... arguments) throws IOException {
		this.callback = callback;
		systemProcess = new ProcessBuilder(arguments).redirectErrorStream(redirectErrorStream).start();

		String encoding = Charset.defaultCharset().name();
		// Cp850 decodes the streams on Windows wherever the runtime supports it, otherwise the
		// platform default charset is used.
		if (Platform.OS_WIN32.equals(Platform.getOS()) && Charset.isSupported(CP850)) {
			encoding = CP850;
		}

		streamsProxy = new StreamsProxy(systemProcess, encoding, redirectErrorStream);

		Thread fMonitorThread = new Thread(new SystemProcessWatchDog(), this.getClass().getSimpleName());
		fMonitorThread.setDaemon(true);
		fMonitorThread.start();
	}

	public boolean isTerminated() {
		return isTerminated;
	}

	public StreamsProxy getStreamsProxy() {
		return streamsProxy;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public synchronized int getExitValue() {
		if (isFinished) {
			return exitValue;
		}
		throw new IllegalStateException("Process is not finished yet.");
	}

	private void processFinished(int exitCode) {
		FtIdeTrace.trace("processFinished {}", exitCode);
		// The exit code is stored before the volatile isFinished is set, so any thread that sees
		// isFinished as true also sees the code, and the callback can call getExitValue.
		exitValue = exitCode;
		isFinished = true;
		FtIdeTrace.trace("streamsProxy.close {}", isTerminated);
		streamsProxy.close(isTerminated);
		FtIdeTrace.trace("callback.run()");
		callback.run();
	}

	public void terminate() {
		if (isFinished) {
			return;
		}
		// The flag is set before the kill, so processFinished tells the proxy to close without
		// draining, and callers can tell a kill apart from a failing exit.
		isTerminated = true;
		FtIdeTrace.trace("systemProcess.destroyForcibly");
		systemProcess.destroyForcibly();
	}

	private class SystemProcessWatchDog implements Runnable {
		@Override
		public void run() {
			try {
				FtIdeTrace.trace("systemProcess.waitFor start");
				systemProcess.waitFor();
				int exitCode = systemProcess.exitValue();
				FtIdeTrace.trace("systemProcess.waitFor end with exit code {}", exitCode);
				processFinished(exitCode);
			} catch (InterruptedException e) {
				FtIdeTrace.trace("InterruptedException");
				// when InterruptedException happens clear the flag
				Thread.interrupted();
				// After an interrupt the process is killed, but processFinished is not called from
				// this thread, so the callback does not run.
				terminate();
			}
		}
	}
}
