/*
 * Typed callback that FtPreferences.addListener registers, receiving one preference key's old and
 * new values, either of which may be null.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

public interface FtPropertyChangeListener<T> {
	void propertyChanged(T oldValue, T newValue);
}
