/*
 * Generic contract that checks a value of type T and reports the outcome as an Eclipse IStatus.
 */
package com.ralvelor.s32ft.ide.core.domain;

import org.eclipse.core.runtime.IStatus;

public interface Validator<T> {

    IStatus validate(T model);
}
