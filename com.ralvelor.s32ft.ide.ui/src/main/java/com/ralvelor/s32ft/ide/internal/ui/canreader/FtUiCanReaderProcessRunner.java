/*
 * Builds the command line for the CAN detection process: the model's FT executable path followed
 * by fixed arguments. The runner is checked with the FT executable path validator against the
 * shared model.
 */
package com.ralvelor.s32ft.ide.internal.ui.canreader;

import com.ralvelor.s32ft.ide.core.can.FtCanReaderProcessRunner;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Responsible for starting FT IDE UI process to read attached CAN devices.
 */
public class FtUiCanReaderProcessRunner extends FtCanReaderProcessRunner {
	
	private static final List<String> ARGUMENTS = Arrays.asList("-i can -p ?".split(" "));

	@Override
	protected FtModelValidator getValidator() {
		return FtModelValidator.FT_EXE_PATH_VALIDATOR;
	}

	@Override
	protected FtModel getModel() {
		return FtModelManager.getInstance().getModel();
	}

	@Override
	protected List<String> getArguments() {
		// A new list is built on every call, so the fixed ARGUMENTS list is never modified. For
		// example, the path /opt/ft/ft gives [/opt/ft/ft, -i, can, -p, ?], and a null path becomes
		// the text "null" through String.valueOf.
		List<String> arguments = new ArrayList<>();

		FtModel model = FtModelManager.getInstance().getModel();
		arguments.add(String.valueOf(model.getFtExePath()));
		arguments.addAll(ARGUMENTS);

		return arguments;
	}

}
