package com.ralvelor.s32ft.ide.core.domain;

/**
 * Implementations are notified synchronously on the thread that called the setter. newValue may be
 * null (IP fields) or a whole map (per-id settings).
 */
public interface FtModelChangeListener
{
	/**
	 * Fired when model is changed
	 *
	 * @param source
	 *            object that caused the change
	 * @param field
	 *            field that has changed
	 * @param newValue
	 *            new value
	 */
	void modelChanged(Object source, FtModel.FtModelField field, Object newValue);
}
