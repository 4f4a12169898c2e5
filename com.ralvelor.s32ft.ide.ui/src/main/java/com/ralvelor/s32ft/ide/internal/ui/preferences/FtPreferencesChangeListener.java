/*
 * Turns a JFace property-change event into a typed callback for one preference key. Events for
 * other keys are ignored, and string values are turned into Boolean or Integer when that is the
 * expected type. The callback runs only when each value is null or of the expected class; a
 * mismatch is logged instead.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class FtPreferencesChangeListener<T> implements IPropertyChangeListener {
	private final String propertyName;
	private final FtPropertyChangeListener<T> listener;
	private final Class<T> _class;

	public FtPreferencesChangeListener(String propertyName, FtPropertyChangeListener<T> listener, Class<T> _class) {
		this.propertyName = propertyName;
		this.listener = listener;
		this._class = _class;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent event) {

		// Every registered wrapper sees every change in the store, so this check limits the
		// callback to one key.
		if (!propertyName.equals(event.getProperty())) {
			return;
		}

		Object oldValue = fromString(event.getOldValue());
		// A null value passes this check and reaches the listener as null.
		if (oldValue != null && !_class.isInstance(oldValue)) {
			FtIdeUiActivator.getInstance().logError("Old property value is not instance of " + _class.getName());
			return;
		}

		Object newValue = fromString(event.getNewValue());
		if (newValue != null && !_class.isInstance(newValue)) {
			FtIdeUiActivator.getInstance().logError("New property value is not instance of " + _class.getName());
			return;
		}

		FtIdeTrace.trace("[{}], [{}], [{}]", propertyName, oldValue, newValue);
		// These casts cannot fail, since both values were checked against _class above.
		listener.propertyChanged((T) oldValue, (T) newValue);
	}

	/**
	 * A value set back to its default, as by Restore Defaults, is reported as a string. It is read
	 * here as a boolean or an integer when the listener expects one.
	 */
	private Object fromString(Object value) {
		if (value instanceof String && _class == Boolean.class) {
			return Boolean.valueOf((String) value);
		}
		if (value instanceof String && _class == Integer.class) {
			// A string that is not a decimal integer makes Integer.valueOf throw
			// NumberFormatException, which ends propertyChange before the listener is called.
			return Integer.valueOf((String) value);
		}
		return value;
	}
}
