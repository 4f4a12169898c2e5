/*
 * Runs the UI bundle's lifecycle. On start it records itself as the shared instance and then
 * starts the CAN and serial reader managers; on stop it stops both managers before clearing the
 * instance. It also hands out this bundle's instance-scope preferences, either as a lazily created
 * store or as the raw preference node, both keyed by the bundle id.
 */
package com.ralvelor.s32ft.ide.internal.ui;

import com.ralvelor.s32ft.id.core.FtIdeActivatorBase;
import com.ralvelor.s32ft.ide.internal.ui.canreader.FtUiCanReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.serialreader.FtUiSerialReaderProcessManager;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * UI plugin activator.
 */
public class FtIdeUiActivator extends FtIdeActivatorBase {
	
	// Instance
	private static FtIdeUiActivator INSTANCE = null;
	
	/**
	 * Returns the instance of this singleton class.
	 * @return The instance of this singleton class.
	 */
	public static FtIdeUiActivator getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// This must be set before either manager is touched, because the CAN manager's constructor
		// reaches the preference store through getInstance().
		INSTANCE = this;

		FtUiCanReaderProcessManager.getInstance().start();
		FtUiSerialReaderProcessManager.getInstance().start();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The readers are stopped while the instance is still set, so anything they call through
		// getInstance() still finds it.
		FtUiCanReaderProcessManager.getInstance().stop();
		FtUiSerialReaderProcessManager.getInstance().stop();

		INSTANCE = null;

		super.stop(context);
	}
	
	/**
	 * Returns this bundle's id.
	 * @return The id of this bundle.
	 */
	@Override
	public String getBundleId() {
		return "com.ralvelor.s32ft.ide.ui";
	}
	
	// Preferences
	private ScopedPreferenceStore store = null;
	
	public ScopedPreferenceStore getPreferenceStore() {
		// The store is created once on first use and then reused, so every property listener added
		// to it stays attached to the same store.
		if(store == null) {
			store = new ScopedPreferenceStore(InstanceScope.INSTANCE, this.getBundleId());
		}
		
		return store;
	}

	public IEclipsePreferences getEclipsePreferences() {
		return InstanceScope.INSTANCE.getNode(getBundleId());
	}
	
}
