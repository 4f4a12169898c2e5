/*
 * Fixes how a CAN reading process is started: the final start() always hands the subclass's
 * validator, model and argument list to the base runner, so subclasses supply only those three.
 */
package com.ralvelor.s32ft.ide.core.can;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunner;

import java.util.List;

/**
 * Process runner for reading CAN devices.
 */
public abstract class FtCanReaderProcessRunner extends FtProcessRunner<FtModel> {
	public FtCanReaderProcessRunner() {
		super(false);
	}

	@Override
	public final boolean start() {
		return super.start(getValidator(), getModel(), getArguments());
	}

	protected abstract FtModelValidator getValidator();

	protected abstract FtModel getModel();

	protected abstract List<String> getArguments();

}
