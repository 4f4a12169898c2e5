/*
 * Supplies the Ethernet reader with the model from the model manager, the executable path
 * validator, and a command line made of the FT executable path followed by fixed Ethernet probing
 * arguments.
 */
package com.ralvelor.s32ft.ide.internal.ui.ethernetreader;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.ethernet.FtEthernetReaderProcessRunner;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FtUiEthernetReaderProcessRunner extends FtEthernetReaderProcessRunner {
    /**
     * Splitting on single spaces gives four tokens, and each one is passed as a separate argument.
     */
    private static final List<String> ARGUMENTS = Arrays.asList("-i ethernet -p ?".split(" "));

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
        final List<String> arguments = new ArrayList<String>();
        final FtModel model = FtModelManager.getInstance().getModel();

        // FT_exe
        arguments.add(String.valueOf(model.getFtExePath()));
        arguments.addAll(ARGUMENTS);

        return arguments;
    }
}
