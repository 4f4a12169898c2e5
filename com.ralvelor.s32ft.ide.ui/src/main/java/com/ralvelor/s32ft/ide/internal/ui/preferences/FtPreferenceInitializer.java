/*
 * Supplies defaults for device detection, text wrapping and console line handling in the UI
 * bundle's preference store. The platform calls initializeDefaultPreferences when defaults are
 * first needed, and every identifier and value comes from FtPreferences.
 */
package com.ralvelor.s32ft.ide.internal.ui.preferences;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Registers the default values of the preferences with the UI bundle's preference store.
 */
public class FtPreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		// setDefault touches only the default layer. Values a user has already stored stay in
		// effect, and restoring defaults brings back these values.
		IPreferenceStore store = FtIdeUiActivator.getInstance().getPreferenceStore();
		store.setDefault(FtPreferences.DETECT_ATTACHED_DEVICES_ID, FtPreferences.DETECT_ATTACHED_DEVICES_DEFAULT);
		// The delay and timeout belong with the detection switch above.
		store.setDefault(FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_ID, FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_DEFAULT);
		store.setDefault(FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_ID, FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_DEFAULT);
		store.setDefault(FtPreferences.ENABLE_WRAP_TEXT_ID, FtPreferences.ENABLE_WRAP_TEXT_DEFAULT);
		// Two console settings: the line length limit and the new-line insertion.
		store.setDefault(FtPreferences.MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_ID, FtPreferences.MAX_CHAR_COUNT_IN_LINE_IN_CONSOLE_DEFAULT);
		store.setDefault(FtPreferences.INSERT_NEW_LINE_TEXT_IN_CONSOLE_ID, FtPreferences.INSERT_NEW_LINE_TEXT_IN_CONSOLE_DEFAULT);
	}
}
