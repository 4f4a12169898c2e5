/*
 * Builds a bash script that changes to the initial folder, echoes the shared example list as
 * comment lines and then starts an interactive shell. The script is written to an executable
 * temporary file and opened in a gnome-terminal window titled by the caller.
 */
package com.ralvelor.s32ft.ide.core.prompt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Linux-specific implementation of a command prompt that prepares examples of
 * command execution path.
 */
public class FtLinuxCommandPrompt extends FtCommandPromptFactory {

	@Override
	protected String getExecutableName() {
		return "./S32FlashTool"; //$NON-NLS-1$
	}

	private StringBuilder createExample(String initialFolder, List<String> examples) {
		StringBuilder sb = new StringBuilder();
		// The shebang lets gnome-terminal run the file directly once it is marked executable.
		sb.append("#!/bin/bash"); //$NON-NLS-1$
		sb.append(System.lineSeparator());
		sb.append("cd \""); //$NON-NLS-1$
		sb.append(initialFolder);
		sb.append("\""); //$NON-NLS-1$
		sb.append(System.lineSeparator());

		for (String a : examples) {
			sb.append("echo"); //$NON-NLS-1$
			// An empty entry gives a bare echo, a blank line between examples; any other entry
			// prints as '# text', so "Examples" shows as # Examples.
			if (a.isEmpty()) {
				sb.append(""); //$NON-NLS-1$
			} else {
				sb.append(" '# " + a + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append(System.lineSeparator());
		}

		// The trailing interactive bash keeps the window open in the initial folder after the
		// echoes.
		sb.append("bash"); //$NON-NLS-1$
		return sb;
	}

	private String createTemporaryFile(StringBuilder sb) throws IOException {
		File tmp = File.createTempFile("s32ft", ".bat");
		tmp.deleteOnExit();
		tmp.setExecutable(true);
		return writeToFile(sb, tmp);
	}

	@Override
	public Boolean launch(String title, String initialFolder, String targetName, String algorithmName,
			String connection, boolean isDts) {
		try {
			List<String> listCmntExample = createCommonExamples(targetName, algorithmName, connection, isDts);
			StringBuilder sb = createExample(initialFolder, listCmntExample);

			String fileName = createTemporaryFile(sb);
			ArrayList<String> command = new ArrayList<>(Arrays.asList("gnome-terminal", "--title=" + title, "--", fileName));

			// start() does not wait, so true only means the terminal process was started, not that
			// the script ran.
			new ProcessBuilder(command).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.INHERIT)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
