/*
 * Supplies the superclass runner with the UI's shared model, the exe path validator and a command
 * line built from the model's exe path.
 */
package com.ralvelor.s32ft.ide.internal.ui.serialreader;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.serial.FtSerialReaderProcessRunner;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Run FT process with arguments to get serial device names for the UI.
 */

public class FtUiSerialReaderProcessRunner extends FtSerialReaderProcessRunner {

	/** {@inheritDoc} */
	
	@Override
	protected FtModelValidator getValidator() {
		
		return FtModelValidator.FT_EXE_PATH_VALIDATOR;
	}
	
	/** {@inheritDoc} */

	@Override
	protected FtModel getModel() {

		return FtModelManager.getInstance().getModel();
	}
	
	/** {@inheritDoc} */

	@Override
	protected List<String> getArguments() {
		
		List<String> arguments = new ArrayList<>();
		
		FtModel model = FtModelManager.getInstance().getModel();
		
		// String.valueOf turns an unset path into the text null rather than throwing.
		arguments.add(String.valueOf(model.getFtExePath()));
		// The template splits on spaces into four separate arguments, -i, uart, -p and ?, placed
		// after the exe path; copying them into a new list leaves the fixed-size shared template
		// unchanged.
		arguments.addAll(ARGUMENTS);

		return arguments;
	}

	/////////////////
	///////    PRIVATE VARIABLES
	
	/**
	 * The FT exe arguments template.
	 */

	private static final List<String> ARGUMENTS =
			        Arrays.asList("-i uart -p ?".split(" "));
}
