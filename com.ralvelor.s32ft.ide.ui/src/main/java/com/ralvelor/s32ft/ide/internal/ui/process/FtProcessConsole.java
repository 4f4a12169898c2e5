package com.ralvelor.s32ft.ide.internal.ui.process;

import com.ralvelor.s32ft.ide.core.process.FtOutputStreamMonitor;
import com.ralvelor.s32ft.ide.core.process.FtStreamListener;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * Implement Console to be used in launch session process to view the
 * associated process output or error stream.
 */

public class FtProcessConsole extends IOConsole {
	
	/**
	 * Constructor.
	 */

	public FtProcessConsole() {
		// The console is created under the fixed name "console" and with no image descriptor.
		super("console", null);
	}
	
	/**
	 * Connects the standard error stream and standard output stream of a
	 * process to this console.
	 * 
	 * @param streamsProxy the {@link IStreamsProxy} instance to read
	 *                     standard error stream and standard output stream
	 *                     from.
	 */

	public void connect(IStreamsProxy streamsProxy) {
		
		// The error stream gets its own console stream shown in red. Only the output stream is
		// kept in consoleStream, so addText and addFile write to output and never to error.
		IStreamMonitor streamMonitor = streamsProxy.getErrorStreamMonitor();
		
		if (streamMonitor instanceof FtOutputStreamMonitor) {
			
			IOConsoleOutputStream stream =
					  connect((FtOutputStreamMonitor) streamMonitor);
			
			// Display.getCurrent() is non-null only on a UI thread, so connect must be called on
			// one before the color is set.
			Display display = Display.getCurrent();
			
			stream.setColor(display.getSystemColor(SWT.COLOR_RED));
		}
		
		streamMonitor = streamsProxy.getOutputStreamMonitor();
		
		if (streamMonitor instanceof FtOutputStreamMonitor) {
			
			// Both listeners share the single wordWrapper. Interleaved output and error text
			// therefore count toward the same line length.
			consoleStream = connect((FtOutputStreamMonitor) streamMonitor);
		}
	}
	
	////////////////////
	////////// PRIVATE DATA MEMBERS
	
	/**
	 * The output stream on which this class adds text or file data received
	 * from the currently launched application. 
	 */
	
	private IOConsoleOutputStream consoleStream = null;
	
	/**
	 * To implement word wrapping ...
	 */
	
	private WordWrapper wordWrapper = new WordWrapper(32);
	
	////////////////////
	////////// PUBLIC METHODS
	
	/**
	 * configuration the wordWrapper
	 * @param enableWordWrap    indicates if word wrap is enabled
	 * @param maxCharCount      the maximum length of a line. 
	 * @param newLineText       the text appended where a line is wrapped.
	 */
	
	public void configureWordWrapper(boolean enableWordWrap,
			                         int maxCharCount,
			                         String newLineText) {
		// A maxCharCount below 16 is raised to 16 and a warning is logged.
		wordWrapper.configureWordWrapper(enableWordWrap, maxCharCount, newLineText);
	}
	

	////////////////////
	////////// PRIVATE METHODS

	/**
	 * Used to add text to the console on which this class append received
	 * data from the currently launched application.
	 * 
	 * @param text the text to appended to the console.
	 */
	
	private void addText(String text) {
		
		try {
			String wrapped=wordWrapper.wrapTextIfNecessary(text);
			consoleStream.write(wrapped);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used to add file data to the console on which this class append
	 * received data from the currently launched application.
	 * 
	 * @param filePath the path of the text file to appended to the console.
	 */
	
	private void addFile(Path filePath) {
		
		try {
			// Files.readString decodes the whole file as UTF-8 and throws IOException on malformed
			// input, which is only printed here.
			String str = Files.readString(filePath);
			String wrapped=wordWrapper.wrapTextIfNecessary(str);
			consoleStream.write(wrapped);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used to connect a process console stream monitor to this console.
	 * 
	 * @param streamMonitor the console output stream monitor to be connected
	 *                      to this console.
	 * @return the console output stream fed by the stream monitor.
	 */
	
	private IOConsoleOutputStream connect(FtOutputStreamMonitor 
			                                             streamMonitor) {
		
		IOConsoleOutputStream outputStream = newOutputStream();
		
		// The listener constructor already copies whatever the monitor has buffered before it is
		// registered here. The monitor's lock, which the reader holds while it buffers and sends
		// text, keeps text read in between from being lost.
		synchronized (streamMonitor) {
			streamMonitor.addListener(new StreamListener(streamMonitor, 
					                                     outputStream));
		}
		
		return outputStream;
	}
	
	////////////////////
	////////// PRIVATE INNER CLASS
	
	/**
	 * An implementation of a {@link FtStreamListener} used to append process 
	 * console stream data to this console.
	 */
	
	private class StreamListener implements FtStreamListener {
	
		/**
		 * Constructor with stream monitor and output stream to append to this
		 * console.
		 * 
		 * @param streamMonitor the stream monitor used to retrieve data from
		 *                      the process. 
		 * @param outputStream  the output stream used to append text to this
		 *                      console.
		 */
	
		public StreamListener(FtOutputStreamMonitor streamMonitor,
				              IOConsoleOutputStream outputStream) {

			this.streamMonitor = streamMonitor;
			this.outputStream = outputStream;
			
			// With flushed still false, this call ignores the null text. It copies the monitor's
			// buffered contents, clears them and turns buffering off, so later data arrives only
			// through callbacks.
			streamAppended(null, this.streamMonitor);
		}
		
		/**
		 * Callback called whenever text is input in the associated process
		 * console output stream to append the input text to the referenced
		 * console.
		 * 
		 * @param text    the text that is to be appended to the console
		 *                that references this class.
		 * @param monitor the stream monitor relative to the stream that
		 *                provided the text data. 
		 */
		
		public void streamAppended(String text,
				                   IStreamMonitor monitor) {
		    
			// When the console has no encoding, text is written as a String and the console stream
			// converts it.
			String encoding = getEncoding();

			if (flushed) {
				
				try {
					
					if (outputStream != null) {
						
						text=FtProcessConsole.this.wordWrapper.wrapTextIfNecessary(text);
						
						if (encoding == null) {
							outputStream.write(text);
						}
						else {
							outputStream.write(text.getBytes(encoding));
						}
					}
				}
				catch (IOException e) {
					
					FtIdeUiActivator.getInstance().logError("streamAppended:", e);
				}
			}
			else {
			
				String contents = null;
				
				// The snapshot, flush and unbuffering are done under the monitor's lock, which
				// streamClosed also takes, so closing cannot run halfway through the handover.
				synchronized(streamMonitor) {
					
				    // The flag is set first so this handover branch runs at most once per
				    // listener.
				    flushed = true;
				    contents = this.streamMonitor.getContents();
					this.streamMonitor.flushContents();
					this.streamMonitor.setBuffered(false);

					// The shared wrapper starts a fresh line because the buffered contents begin
					// output for this stream.
					FtProcessConsole.this.wordWrapper.reset();
				}
				
				try {
					// Empty or null buffered contents write nothing.
					if (contents != null && contents.length() > 0 
							             && outputStream != null) {
						
						//Wrap the buffered text before it is displayed
						contents=FtProcessConsole.this.wordWrapper.wrapTextIfNecessary(contents);
						
						outputStream.write(contents);		
					}
				}
				catch (IOException e) {
					
					FtIdeUiActivator.getInstance().logError("streamAppended:", e);
				}
			}
		}
		
		/**
		 * Close the connection between the console output stream and the
		 * stream monitor on which this class receive data appended to the
		 * console output stream. Remove this class from listeners on the
		 * stream monitor.
		 */

		public void streamClosed() {
			
			// streamMonitor is nulled at the end, so a second close is a no-op.
			if (streamMonitor == null) {
				
				return;
			}
			
			// Java locks are reentrant, so the streamAppended call below can take this same lock
			// again.
			synchronized(streamMonitor) {
				
				streamMonitor.removeListener(this);
				
				// The passed contents are ignored while unflushed. streamAppended rereads and
				// flushes the buffer itself.
				if (!flushed) {
					
				   String contents = streamMonitor.getContents();
				   streamAppended(contents, streamMonitor);
				}
			   
				try {
					
					if (outputStream != null) {
						
						outputStream.close();
					}
				}
				catch (IOException e) {
					
					FtIdeUiActivator.getInstance().logError("closeStream:", e);
				}
				
				streamMonitor = null;
			}
		}
		
		////////////////////
		////////// PRIVATE DATA MEMBERS

		/**
		 * The references to the stream monitor; will be set to null when the
		 * console will be closed.
		 */

		private FtOutputStreamMonitor streamMonitor;
		
		/**
		 * The reference to the output stream that will be closed when the
		 * console will be closed.
		 */
		
		private final IOConsoleOutputStream outputStream;
		
		/**
		 * Indicates if this listener has been flushed. 
		 */
		
		private boolean flushed = false;
	}

	private class WordWrapper
	{
		private int currentLineLength;
		private int maxLineLength;
		private String newLineText;
		private boolean enableWordWrap;
		/**
		 * This value is both the minimum line length and the window, counted from the chunk end,
		 * in which a space is accepted as a break point.
		 */
		private final int countCharsToSearchForSpaceToLeft = 16;
		
		/**
		 * Wrapping stays off and newLineText stays null until configureWordWrapper is called.
		 */
		public WordWrapper(int maxLength)
		{
			this.currentLineLength=0;
			this.maxLineLength=maxLength;
			this.enableWordWrap = false;
		}
		//public method to configure wordWrap
		public void configureWordWrapper(boolean enableWordWrap,
				                         int    maxCharCount,
				                         String newLineText)
		{
			synchronized(this)
			{
			   this.currentLineLength=0;
			   this.maxLineLength=maxCharCount;
			   this.newLineText=newLineText;
			   this.enableWordWrap=enableWordWrap;
			   // For example, a maxCharCount of 10 becomes 16.
			   if (this.maxLineLength < countCharsToSearchForSpaceToLeft)
			   {
				   this.maxLineLength=countCharsToSearchForSpaceToLeft;
				   FtIdeUiActivator.getInstance().logWarning("For line wrapping in console"+", forced char count to "+this.maxLineLength);
			   }
			}
		}
		
		//to make raw and verbatim copy of the text received from the process - End Of Line
		//                 backslashes prefixed with a backslash.
		private String duplicateBackslashIfNecessary(String text)
		{
			// If the text to be displayed is null we return null
			if (text==null) return text;
			
			// If the text to be displayed is empty we return the original string
			if (text.isEmpty()) return text;
			
			StringBuilder strBuilder=new StringBuilder();
			int start=0;
			int pos=0;
			//************************
			//*Start newLine \r \n   *
			//************************
			String[] patterns=new String[1];
			// This matches a backslash directly followed by the platform line separator. On
			// Windows a backslash before a bare "\n" is not matched. Each match gets one extra
			// backslash, so "a\" + separator becomes "a\\" + separator.
			patterns[0]="\\"+System.lineSeparator();
			for (String pattern:patterns)
			{
			  start=0;
			  pos=0;
			  while (true)
			  {
			     pos=text.indexOf(pattern,start);//search for pattern
			     if (pos<0) break; //we found none
			      strBuilder.append(text.substring(start, pos));
			      strBuilder.append("\\"+pattern); // append double backslash
			      start=pos+pattern.length();
			  }
			  // This appends the text after the last match, or the whole text when nothing
			  // matched.
			  if (start<text.length())
			  {
				  strBuilder.append(text.substring(start, text.length()));
			  }
			}
			return strBuilder.toString();
		} // duplicateBackslashIfNecessary

		public void reset()
		{
		   // Only the line position is cleared; the configuration is kept.
		   this.currentLineLength=0;	
		}
		
		//public method to actually do the word wrapping
		
		public String wrapTextIfNecessary(String text)
		{
		    int localMaxLineLength;
		   String localNewLineText;
		   
		   //Check if the text is null
		    
		   if (text==null)
		       return text;
		   
		   //Check to see if wrapping is enabled
		   if (this.enableWordWrap==false)
			   return text;


		   // Length and marker are read together so that a concurrent reconfiguration cannot mix
		   // old and new values.
		   synchronized(this)
		   {
		        localMaxLineLength=this.maxLineLength;
		        localNewLineText=this.newLineText;
		   }
		   
		   StringBuilder strBuilder = new StringBuilder();
		   
		   //we now split the input string into chunks that fit a line according to the 
		   //localMaxLineLength value
		   
		   int countToPrint=text.length();
		   

		   //take care of the case where last line is completely full
		   if (this.currentLineLength==localMaxLineLength)
		   {
		        //we now search if the next text to be appended starts with a EOL or not
			    int posEOL = text.indexOf('\n', 0);
			    // posEOL of 0 or 1 means the text starts with "\n" or "\r\n", which already ends
			    // the full line. Otherwise, including when no newline exists, the marker and a
			    // separator are inserted.
			    if (posEOL!=0 && posEOL!=1)
			    {
			        //we need to insert newLineText only if the new text does not already contain a newLine
			        strBuilder.append(localNewLineText);
				    strBuilder.append(System.lineSeparator());
			    }
			    this.currentLineLength=0;

		   }
		   

			    
		   // The loop runs while the unprinted rest does not fit in the room left on the current
		   // line.
		   while ( !(this.currentLineLength+countToPrint <= localMaxLineLength) )
		   {
			   // startIndex is the offset of the first unprinted character. leftInText is the
			   // unprinted count capped at one full line.
			   int startIndex=text.length()-countToPrint;
			   int leftInText=text.length()-startIndex;
			   if (leftInText > localMaxLineLength) 
			       leftInText=localMaxLineLength;
			   
			   
			   //before we prepare to append to the current line, lets see
			   //if we have newLine in this chunk (since we compute chunk size only when lineLength
			   //reaches a full line)
			   int posEOL;
			   // Only the first leftInText-1 characters of the window are searched for a newline.
			   String tmpText=text.substring(startIndex , startIndex+leftInText-1);
			   posEOL = tmpText.indexOf('\n', 0);
			   if (posEOL>=0)
			   {
				   //we have End of line before the end of this chunk
				   //we need to append all the string including eol to the currentline
				   posEOL=posEOL+startIndex; //we remap the index into the absolute world (in text)
				   // The newline fits in the remaining room, so text through the newline is copied
				   // as is and the line restarts.
				   if ((posEOL-startIndex) <= (localMaxLineLength-this.currentLineLength))
				   {
					   //we have the room to do so.
					   String chunk = text.substring(startIndex,posEOL+1);
					   chunk=duplicateBackslashIfNecessary(chunk);
					   
					   strBuilder.append(chunk);
					   countToPrint=countToPrint-(posEOL-startIndex+1);
					   this.currentLineLength=0;
					   continue; //we restart the line
				   }
				   
			   }
			   
			   
			   // Inside the loop countToPrint exceeds this room, so the substring below stays
			   // within text. For example, a maximum of 32 with 10 used gives 22.
			   int putInLineCount = localMaxLineLength-this.currentLineLength; //size of the chunk we can put in current line
		       int posSpace = -1;
		       String chunk = text.substring(startIndex , startIndex+putInLineCount);
		   
			   posSpace = chunk.lastIndexOf(' ') ;
		        
			   // A break at a space is used only if the space is not at index 0 and lies within
			   // the last 16 characters. For a 22-character chunk with its last space at 15,
			   // 22-15=7 is below 16, so the chunk is cut to 16 characters, ending with the space.
			   if ((posSpace > 0) && ((chunk.length()-posSpace)< countCharsToSearchForSpaceToLeft))
			   {
			        //our algorithm
			        //we search in last n characters if we find a space.
			        //we avoid too long words. If we find no space, we split the word
			           int indexSpace=putInLineCount-(chunk.length()-posSpace);
			           putInLineCount=indexSpace+1;
				       chunk = text.substring(startIndex , startIndex+putInLineCount);
			   }
			    
		       chunk=duplicateBackslashIfNecessary(chunk);
			   if (!chunk.isEmpty())
			   {
			        //put in strBuilder if not empty string
			        strBuilder.append(chunk);
			        
			        //if our range of characters did not contain a new line (see later)
			        //then we need to append a newLineText and a new line
			        // It is good to note that by default if the chunk is at the end of the line
			        //we wil see that is does not end with a newLine
			        //this is because when doing duplicateBackslashIfNecessary, we 
			        //do NOT remove the final \r \n
			        if (chunk.charAt(chunk.length()-1) != '\n')
			        {
				        // A chunk ending in '\n' already breaks the line, so no marker is added.
				        strBuilder.append(localNewLineText);
					    strBuilder.append(System.lineSeparator());
			        }
			   }
			   
			   // countToPrint counts original characters, not the escaped length.
			   countToPrint=countToPrint-(putInLineCount);
			   this.currentLineLength=0;
		   }
		   
		   //We finally append the rest of the message 
		   if (countToPrint>0)
		   {
			    int startIndex=text.length()-countToPrint;
			    String chunk = text.substring(startIndex , text.length());
				chunk=duplicateBackslashIfNecessary(chunk);
			    strBuilder.append(chunk);
			    //Let's find the current position in the line we took care of the eventual eol 
			    //so the search is easier
			    int posEOL = chunk.lastIndexOf('\n');
			    // After a newline, the line length is the number of characters that follow it. For
			    // example, "ab\ncd" leaves 2.
			    if (posEOL>=0)
			    {
			    	//the current line length correspond to the size of the part of the chunk to the right of the last eol
			    	this.currentLineLength=chunk.length()-posEOL-1;
			    }else
			    {
			    	//this means that we have no EOL up to the end of the message, so the rest
			    	//continues the current line
			    	this.currentLineLength+=countToPrint;
			    }
		   }
		   return strBuilder.toString(); 
		}

	} //PRIVATE INNER CLASS WordWrapper
	
}
