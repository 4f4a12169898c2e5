/*
 * Reads one process stream on its own daemon thread at minimum priority, started by the
 * constructor, so text starts arriving at once. Each chunk of up to 1024 decoded characters is
 * appended to a shared buffer and then passed to every listener along with this monitor. Reading
 * ends when the stream ends, a read fails or stop sets its flag. Errors seen after stop or close
 * are not logged.
 */
package com.ralvelor.s32ft.ide.internal.ui.process;

import com.ralvelor.s32ft.ide.core.domain.FtListeners;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class OutputStreamMonitor extends FtListeners<StreamListener> implements StreamMonitor {

    private static final int BUFFER_SIZE = 1024;

    /**
     * StringBuffer is used because the reader thread appends while other threads call getContents.
     */
    private final StringBuffer contents = new StringBuffer();
    private final InputStream inputStream;
    /**
     * Decodes the stream, keeping a character split between two reads for the next one.
     */
    private final Reader reader;
    private final Thread thread;

    /**
     * Volatile so the reader thread sees flags set from other threads.
     */
    private volatile boolean isClosed = false;
    private volatile boolean isStopped = false;

    public OutputStreamMonitor(String name, InputStream inputStream, String encoding) {
        this.inputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
        this.reader = new InputStreamReader(this.inputStream,
                encoding != null ? Charset.forName(encoding) : Charset.defaultCharset());

        thread = new Thread(this::read, getClass().getSimpleName() + " - " + name);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public String getContents() {
        return contents.toString();
    }

    @Override
    public void close() {
        // The unsynchronized test is a fast exit. The second test under the lock makes the
        // interrupt and stream close happen once, even with concurrent callers.
        if (isClosed) {
            return;
        }

        synchronized (this) {
            if (isClosed) {
                return;
            }
            isClosed = true;
            thread.interrupt();
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Only sets a flag checked before each read, so a read already blocked keeps waiting until
     * data arrives or the stream ends.
     */
    public void stop() {
        isStopped = true;
    }

    private void read() {
        long lastSleep = System.currentTimeMillis();
        char[] buffer = new char[BUFFER_SIZE];
        while (readFromStream(buffer)) {
            lastSleep = updateUI(lastSleep);
        }
    }

    /**
     *
     * @return false once the stream has ended, failed or reading was stopped
     */
    private boolean readFromStream(char[] buffer) {
        if (isStopped) {
            return false;
        }

        int read;
        try {
            read = reader.read(buffer);
            if (read < 0) {
                return false;
            }

            // A zero-length read appends nothing and the loop continues.
            if (read > 0) {

                String text = new String(buffer, 0, read);

                contents.append(text);
                // The chunk is already in contents here, so a listener calling getContents sees it
                // included.
                fireToListeners(listener -> listener.streamAppended(text, this));
            }
            return true;
        } catch (Exception e) {
            if (!isStopped && !isClosed) {
                FtIdeUiActivator.getInstance().logError(e.getMessage(), e);
            }
            return false;
        }

    }

    /**
     * Yields for 1 ms when more than 1000 ms have passed since the last yield. For example,
     * lastSleep 0 and now 1500 sleeps and returns 1500; a later call at 1800 does not sleep.
     */
    private static long updateUI(long lastSleep) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastSleep) > 1000) {
            lastSleep = currentTime;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        return lastSleep;
    }
}
