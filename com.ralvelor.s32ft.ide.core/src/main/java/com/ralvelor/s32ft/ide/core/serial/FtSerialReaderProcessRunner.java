package com.ralvelor.s32ft.ide.core.serial;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunner;

import java.util.List;

/**
 * Process runner for FT SERIAL devices reader
 *
 */
public abstract class FtSerialReaderProcessRunner extends FtProcessRunner<FtModel> {

    public FtSerialReaderProcessRunner() {
        super(false);
    }

    /*
     * Starts the process
     */
    @Override
    public final boolean start() {
        // Final, so subclasses supply the validator, model and arguments through the hooks below.
        // Each is fetched on every start call.
        return super.start(getValidator(), getModel(), getArguments());
    }

    /*
     * Returns validator for the model used by this process
     */
    protected abstract FtModelValidator getValidator();

    /*
     * Returns model used by this process
     */
    protected abstract FtModel getModel();

    /*
     * Returns arguments for the process
     */
    protected abstract List<String> getArguments();
}
