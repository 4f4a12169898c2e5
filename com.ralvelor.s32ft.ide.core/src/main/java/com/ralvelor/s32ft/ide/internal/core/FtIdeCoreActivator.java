package com.ralvelor.s32ft.ide.internal.core;

import com.ralvelor.s32ft.id.core.FtIdeActivatorBase;

import org.osgi.framework.BundleContext;

/**
 * Core plugin activator.
 */
public class FtIdeCoreActivator extends FtIdeActivatorBase {

	private static FtIdeCoreActivator INSTANCE = null;

	/**
	 * Returns the instance of this singleton class.
	 * @return The instance of this singleton class.
	 */
	public static FtIdeCoreActivator getInstance() {
		return INSTANCE;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		INSTANCE = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		INSTANCE = null;
		super.stop(context);
	}

	@Override
	public String getBundleId() {
		return "com.ralvelor.s32ft.ide.core"; //$NON-NLS-1$
	}
}
