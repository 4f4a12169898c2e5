package com.ralvelor.s32ft.ide.internal.ui.domain;

import org.eclipse.core.runtime.IStatus;

/**
 * Model validator
 *
 * @param <T> type of the validated model
 */
public interface Validator<T> {

    /**
     * Validates the model
     *
     * @param model to validate
     * @return IStatus OK when validation is successful or status with error otherwise.
     */
    IStatus validate(T model);
}
