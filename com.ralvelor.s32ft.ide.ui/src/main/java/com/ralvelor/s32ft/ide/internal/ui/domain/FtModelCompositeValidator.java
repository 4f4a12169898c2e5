/*
 * Validates an FtModel by running the registered validators in the order they were added and
 * returning the first non-OK status. When none fail, or none were added, it returns OK.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FtModelCompositeValidator implements Validator<FtModel> {
    private final List<Validator<FtModel>> list = new ArrayList<>();

    /**
     * Returns this so that registrations can be chained.
     */
    public FtModelCompositeValidator add(Validator<FtModel> validator) {
        list.add(validator);
        return this;
    }

    @Override
    public IStatus validate(FtModel model) {
        for (Validator<FtModel> validator : list) {
            IStatus status = validator.validate(model);
            if (!status.isOK()) {
                return status;
            }
        }
        return Status.OK_STATUS;
    }
}
