/*
 * Merges a process's error and output streams into one text feed. The constructor registers one
 * shared buffering listener on both stream monitors, so chunks from either stream join a single
 * buffer in arrival order. After each chunk, the consumer receives all text so far. Calling
 * dispose detaches the listener from both monitors.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.internal.ui.domain.FtStreamListenerBase;
import com.ralvelor.s32ft.ide.internal.ui.process.ProcessMonitor;
import com.ralvelor.s32ft.ide.internal.ui.process.StreamMonitor;
import com.ralvelor.s32ft.ide.internal.ui.process.StreamsProxy;

import java.util.function.Consumer;

public class FtCompositeStreamListener
{
    private StreamMonitor errMonitor;
    private StreamMonitor outMonitor;

    private BufferedStreamListener listener;

    private final class BufferedStreamListener extends FtStreamListenerBase
    {
        private final Consumer<String> textConsumer;
        /**
         * Both streams append into this one buffer, which is never cleared, so it keeps growing.
         */
        private final StringBuffer stringBuilder = new StringBuffer();

        public BufferedStreamListener( final Consumer<String> textConsumer )
        {
            this.textConsumer = textConsumer;
        }

        @Override
        protected void streamAppended( final String text )
        {
            this.stringBuilder.append( text );
            // Passes the whole buffer, not just the new chunk: chunks "ab" then "c" yield "ab"
            // then "abc".
            this.textConsumer.accept( this.stringBuilder.toString() );
        }
    }

    public FtCompositeStreamListener( final ProcessMonitor monitor, Consumer<String> textConsumer )
    {
        final StreamsProxy streamsProxy = monitor.getStreamsProxy();

        errMonitor = streamsProxy.getErrorStreamMonitor();
        outMonitor = streamsProxy.getOutputStreamMonitor();

        listener = new BufferedStreamListener( textConsumer );

        errMonitor.addListener( listener );
        outMonitor.addListener( listener );
    }

    public void dispose()
    {
        // Removes the same instance the constructor added to each monitor.
        errMonitor.removeListener( listener );
        outMonitor.removeListener( listener );
    }
}
