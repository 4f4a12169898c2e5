/*
 * Receives each FtModel change with the setter's source, the field and the new value.
 */
package com.ralvelor.s32ft.ide.internal.ui.domain;

public interface FtModelChangeListener {
    void modelChanged(Object source, FtModel.FtModelField field, Object newValue);
}
