package com.ralvelor.s32ft.ide.core.process;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.domain.FtListeners;
import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IFlushableStreamMonitor;

/**
 * Class represents output stream monitor.
 * <p>
 * Monitors the output of an input stream and notifies listeners when the stream's content changes. To improve
 * performance, the stream is buffered.
 * </p>
 * 
 */
public class FtOutputStreamMonitor extends FtListeners<FtStreamListener> implements IFlushableStreamMonitor {
	/**
	 * Stream
	 */
	private final InputStream inputStream;

	/**
	 * Decodes the stream, keeping a character split between two reads for the next one.
	 */
	private final Reader reader;

	/**
	 * Thread that reads the input stream.
	 */
	private final Thread thread;

	/**
	 * Cached contents
	 */
	private final StringBuffer contents = new StringBuffer();

	/**
	 * Buffer to read stream in. 1K;
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Indicates that stream was closed and notification has been sent
	 */
	private volatile boolean isClosed = false;

	/**
	 * This is set by close(false) so the reader may block in read() to drain the remaining bytes
	 * instead of waiting for available() to report them.
	 */
	private volatile boolean isClosing = false;

	/**
	 * This is true while the reader thread runs, and close(false) waits until it turns false
	 * before closing the stream.
	 */
	private volatile boolean isRead = false;

	private final String streamName; // for debugging

	/**
	 * Creates a new monitor on the given stream using the given encoding for reading the stream.
	 * 
	 * @param streamName
	 *            the name of the stream
	 * @param input
	 *            the stream to monitor
	 * @param encoding
	 *            the encoding of the stream, or null for the platform default encoding
	 */
	public FtOutputStreamMonitor(String streamName, InputStream input, String encoding) {
		this.streamName = streamName;
		this.inputStream = new BufferedInputStream(input, BUFFER_SIZE);
		this.reader = new InputStreamReader(inputStream,
				encoding != null ? Charset.forName(encoding) : Charset.defaultCharset());

		// Reading starts in the constructor, so output read before a listener is added lands in
		// contents but is never sent to that listener.
		thread = new Thread(() -> read(), getClass().getSimpleName() + " - " + streamName);
		// The thread is a daemon so that a blocked read never keeps the JVM alive.
		thread.setDaemon(true);

		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	@Override
	public String getContents() {
		// contents has its own monitor, separate from the one close() holds, so getContents never
		// waits for a close in progress.
		synchronized (contents) {
			// we expect Strings, create them as needed
			return contents.toString();
		}
	}

	/**
	 * Closes underlying stream
	 */
	public void close(boolean immediately) {
		// The volatile check skips the lock once closed. The second check inside stops two callers
		// from closing and notifying listeners twice.
		if (isClosed) {
			return;
		}
		synchronized (this) {
			if (isClosed) {
				return;
			}
			try {
				FtIdeTrace.trace("close stream {}", streamName);
				if (!immediately) { // read the rest of buffer;
					FtIdeTrace.trace("read the rest of the buffer for stream {}", streamName);
					isClosing = true;
					// This polls every 10 ms until the reader hits end of stream or an error.
					// Interrupts are swallowed so the drain is not cut short.
					while (isRead) {
						try {
							wait(10);
						} catch (InterruptedException ie) {
							// do nothing
						}
					}
				}
				FtIdeTrace.trace("closing stream {}", streamName);
				isClosed = true; // forbid read() method to read the stream again
				inputStream.close();
				fireToListeners(l -> l.streamClosed());

				FtIdeTrace.trace("stream {} closed", streamName);

			} catch (IOException ex) {
				// do nothing
			}
		}
	}

	private void read() {
		try {
			isRead = true;

			long lastSleep = System.currentTimeMillis();
			final char[] buffer = new char[BUFFER_SIZE];
			while (readFromStream(buffer)) {
				lastSleep = updateUI(lastSleep);
			}
		} finally {
			isRead = false;
		}
	}

	private boolean readFromStream(char[] buffer) {
		try {
			if (isClosed) {
				return false; // just exit if closed we already notified listeners;
			}
			// When nothing is available and no close is pending, this returns true without
			// reading, so the loop keeps polling until data, close or end of stream.
			if (isClosing || reader.ready()) {
				// only read bytes if we know that we will not block since we are synchronously reading
				FtIdeTrace.trace("{} read from buffer - start", streamName);
				final int read = reader.read(buffer);
				FtIdeTrace.trace("{} read from buffer - end", streamName);

				// End of stream ends the reader thread and clears isRead, which lets a waiting
				// close(false) proceed.
				if (read < 0) {
					// end of stream
					return false;
				}
				if (read > 0) {
					// remove null characters from stream and replace them with dots
					for (int i = 0; i < buffer.length; i++) {
						if (buffer[i] == 0) {
							buffer[i] = '.';
						}
					}

					String text = new String(buffer, 0, read); // decoded by the reader
					// Buffering and sending hold this monitor's lock, so a listener that takes
					// the buffered contents and registers under it gets each text once.
					synchronized (this) {
						synchronized (contents) {
							contents.append(text);
						}

						// Listeners run on the reader thread, and only after the text is already
						// in contents.
						fireToListeners(l -> l.streamAppended(text, this));
					}
				}
			}
		} catch (Exception ex) {
			// close() sets isClosed before closing the stream, so a failure caused by that close
			// is not logged.
			if (!isClosed) { // report exception only if stream wasn't closed
				// There could be an ioexception when the stream is closed unexpectedly by the watchdog
				FtIdeCoreActivator.getInstance().logError("Error reading from stream " + streamName, ex);
			}
			return false;
		}
		return true;
	}

	/**
	 * Example: with lastSleep 0 and time now 1500 ms, it sleeps 1 ms and returns 1500. At 1000 ms
	 * it returns 0 unchanged.
	 */
	private static long updateUI(long lastSleep) {
		final long currentTime = System.currentTimeMillis();
		if (currentTime - lastSleep > 1000) {
			// yield briefly roughly once per second
			lastSleep = currentTime;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		return lastSleep;
	}

	@Override
	public void flushContents() {
		synchronized (contents) {
			// This clears only the cached text. Listeners already received it, and reading
			// continues.
			contents.setLength(0);
		}
	}

	@Override
	public void setBuffered(boolean buffered) {
		// Always in buffered mode
	}

	@Override
	public boolean isBuffered() {
		return true;
	}

	@Override
	public void addListener(IStreamListener listener) {
		// Notification goes through FtListeners of FtStreamListener, so the platform listener
		// methods throw at once.
		throw new IllegalStateException("Use addListener(FtStreamListener listener)");
	}

	@Override
	public void removeListener(IStreamListener listener) {
		throw new IllegalStateException("Use removeListener(FtStreamListener listener)");

	}
}
