package com.ralvelor.s32ft.ide.core.prompt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Windows-specific implementation of a command prompt that prepares examples of
 * command execution path.
 */

public class FtWindowsCommandPrompt extends FtCommandPromptFactory {

	@Override
	protected String getExecutableName() {
		return "S32FlashTool"; //$NON-NLS-1$
	}

	private StringBuilder createExample(String initialFolder, List<String> examples) {
		StringBuilder sb = new StringBuilder();
		sb.append("@echo off"); //$NON-NLS-1$
		sb.append(System.lineSeparator());
		sb.append("cd /d "); //$NON-NLS-1$
		sb.append(initialFolder);
		sb.append(System.lineSeparator());

		for (String a : examples) {
			sb.append("echo"); //$NON-NLS-1$
			if (a.isEmpty()) {
				// "echo:" prints an empty line; a bare "echo" would print the echo on/off state
				// instead.
				sb.append(":"); //$NON-NLS-1$
			} else {
				// The "#" prefix has no meaning to cmd. It is printed as text so the output
				// matches the Linux prompt.
				sb.append(" # " + a); //$NON-NLS-1$
			}
			sb.append(System.lineSeparator());
		}
		return sb;
	}

	private String createTemporaryFile(StringBuilder sb) throws IOException {
		File tmp = File.createTempFile("s32ft", ".bat");
		// No execute bit is needed here because cmd runs the file according to its extension.
		tmp.deleteOnExit();
		return writeToFile(sb, tmp);
	}

	@Override
	public Boolean launch(String title, String initialFolder, String targetName, String algorithmName,
			String connection, boolean isDts) {
		try {
			List<String> listCmntExample = createCommonExamples(targetName, algorithmName, connection, isDts);
			StringBuilder sb = createExample(initialFolder, listCmntExample);

			String fileName = createTemporaryFile(sb);

			// "start" opens the script in a new console window, and the outer "cmd /c" ends once it
			// has. The quoted first argument of "start" is the window title.
			ArrayList<String> command = new ArrayList<>(Arrays.asList("cmd", "/c", "start", "\"" + title + "\"", fileName));

			new ProcessBuilder(command).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.INHERIT)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
