package com.ralvelor.s32ft.ide.core.prompt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Create cross-platform generated examples of S32FlashTool command line
 * interface, that includes a launcher of appropriate command prompts and
 * preloading generated examples.
 * <p>
 * The factory uses information passed to its launch() method, including the
 * window title, target name, selected flash memory algorithm, and connection
 * parameters. These details are used for compiling hints for a user to execute
 * an appropriate set of examples in the launched command prompt.
 */
public abstract class FtCommandPromptFactory {
	/**
	 * Created lazily by getInstance() and then reused for every launch in this process.
	 */
	private static FtCommandPromptFactory INSTANCE;

	/**
	 * Returns the platform-specific factory, creating it on first use.
	 */
	public static FtCommandPromptFactory getInstance() {
		if (INSTANCE == null) {
			// Only Linux gets its own prompt; every other value from Platform.getOS() falls back
			// to the Windows prompt.
			switch (Platform.getOS()) {
			case Platform.OS_LINUX:
				INSTANCE = new FtLinuxCommandPrompt();
				break;
			default:
				INSTANCE = new FtWindowsCommandPrompt();
				break;
			}
		}
		return INSTANCE;
	}

	/**
	 * Launches a command prompt preloaded with the generated examples.
	 *
	 * @param title             title of the command prompt window
	 * @param initialFolder     an initial current directory in the app
	 * @param targetName        name of the target
	 * @param algorithmName     name of the flash algorithm
	 * @param connectionDetails connection details - arguments
	 * @param isDts             whether the examples are for flashless boot
	 * @return boolean if it works or not
	 */
	public abstract Boolean launch(String title, String initialFolder, String targetName, String algorithmName,
			String connectionDetails, boolean isDts);

	/**
	 * Used as the prefix of every example command. The form returned by a subclass must run from
	 * the folder the launched script changes into.
	 */
	protected abstract String getExecutableName();

	/**
	 * Methods generates command examples for all scenarios applicable
	 * to the current selected context. All each example prints out a
	 * comment to the command prompt.
	 *
	 * @param targetName    name of the target
	 * @param algorithmName name of the flash algorithm
	 * @param connection    connection details - arguments
	 * @param isDts         whether the examples are for flashless boot
	 * @return a list of example descriptions and commands
	 */
	protected List<String> createCommonExamples(String targetName, String algorithmName, String connection,
			boolean isDts) {
		// Entries come in pairs, a description followed by its command, with empty strings between
		// pairs. Subclasses echo each entry, and an empty entry becomes a blank line, so the order
		// of this list is the order on screen.
		List<String> list = new ArrayList<String>();
		list.add("Examples"); //$NON-NLS-1$
		list.add(""); //$NON-NLS-1$

		list.add("Get help on the S32FlashTool command line application"); //$NON-NLS-1$
		list.add(getExecutableName() + " -h"); //$NON-NLS-1$
		list.add(""); //$NON-NLS-1$

		list.add("Retrieve existing COM ports"); //$NON-NLS-1$
		list.add(getExecutableName() + " -i uart -p ?"); //$NON-NLS-1$
		list.add(""); //$NON-NLS-1$

		list.add("Retrieve connected, supported CAN adapters"); //$NON-NLS-1$
		list.add(getExecutableName() + " -i can -p ?"); //$NON-NLS-1$
		list.add(""); //$NON-NLS-1$

		list.add("Retrieve Ethernet adapters"); //$NON-NLS-1$
		list.add(getExecutableName() + " -i ethernet -p ?"); //$NON-NLS-1$

		// For flashless boot, every target-based example is replaced by the single -d server
		// command, so targetName and algorithmName are not used.
		if (isDts) {
			list.add(""); //$NON-NLS-1$
			list.add(
					"Start Ethernet software modules (TFTP/DHCP servers) for flashless boot and serve files from [SOURCE_FOLDER]"); //$NON-NLS-1$
			list.add(getExecutableName() + " " + connection + " -d [SOURCE_FOLDER]");
		} else {
			list.add(""); //$NON-NLS-1$
			list.add("Load the target binary and read the MCUID"); //$NON-NLS-1$
			list.add(getExecutableName() + " -t " + targetName + " " + connection + " -mcuid");
			list.add(""); //$NON-NLS-1$
			list.add("Load the target binary and the flash memory algorithm"); //$NON-NLS-1$
			list.add(getExecutableName() + " -t " + targetName + " -a " + algorithmName + " " + connection);
			list.add(""); //$NON-NLS-1$
			list.add("Read 0x100 bytes from the address 0x0000_0000 of the flash memory "); //$NON-NLS-1$
			list.add(getExecutableName() + " -t " + targetName + " " + connection
					+ " -fread -addr 0x00000000 -size 0x100");
			list.add(""); //$NON-NLS-1$
			list.add("Upload (program) a file [FILE] to the flash memory starting with address 0x0000_0000"); //$NON-NLS-1$
			list.add(getExecutableName() + " -t " + targetName + " " + connection
					+ " -fprogram -addr 0x00000000 -f [FILE]");
			list.add(""); //$NON-NLS-1$
			list.add("Upload a binary [FILE] to SRAM at address [ADDRESS] and execute it"); //$NON-NLS-1$
			list.add(getExecutableName() + " -t " + targetName + " " + connection + " -addr [ADDRESS] -boot [FILE]");
		}

		return list;
	}

	/**
	 * Writes the script to tmp and returns its absolute path; a failure to write is thrown. The
	 * writer opens tmp in append mode, so any existing content is kept in front of the script.
	 */
	protected String writeToFile(StringBuilder sb, File tmp) throws IOException {
		try (FileWriter fw = new FileWriter(tmp, Charset.defaultCharset(), true)) {

			System.out.println(tmp.getAbsolutePath());
			try (BufferedWriter bw = new BufferedWriter(fw)) {
				bw.write(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return tmp.getAbsolutePath();
	}

}
