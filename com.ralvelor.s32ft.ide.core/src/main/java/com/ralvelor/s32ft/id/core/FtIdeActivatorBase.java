package com.ralvelor.s32ft.id.core;

import java.net.URL;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Base activator class for S32 Flash Tool plugins.
 */
public abstract class FtIdeActivatorBase implements BundleActivator {
	/**
	 * Null until start() and again after stop(); while null, log() silently drops every status.
	 */
	private ILog log;
	private BundleContext context;

	/**
	 * Gets fully qualified bundle id of this activator.
	 * 
	 * @return bundle id
	 */
	public abstract String getBundleId();

	/**
	 * Get assigned log.
	 * 
	 * @return log
	 */
	protected ILog getLog() {
		return log;
	}
	
	/**
	 * Get bundle context for this bundle.
	 * 
	 * @return bundle context
	 */
	protected BundleContext getBundleContext() {
		return context;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// Both the context and the log come from the bundle being started, so logging and
		// getPathUrl only work between start() and stop().
		this.context = context;
		log = Platform.getLog(context.getBundle());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// After stop(), logging becomes a silent no-op and getPathUrl throws a
		// NullPointerException.
		this.context = null;
		log = null;
	}
	
	/**
	 * Logs an error.
	 * 
	 * @param message message
	 */
	public void logError(String message, Throwable exception) {
		log(createError(message, exception));
	}

	/**
	 * Logs an error.
	 * 
	 * @param message message
	 */
	public void logError(String message) {
		log(createError(message));
	}
	
	/**
	 * Logs a warning.
	 * 
	 * @param message message
	 */
	public void logWarning(String message) {
		log(createWarning(message));
	}

	/**
	 * Logs a warning.
	 * 
	 * @param message message
	 */
	public void logWarning(String message, Throwable exception) {
		log(createWarning(message, exception));
	}

	/**
	 * Logs the specified status with this plug-in's log.
	 * 
	 * @param status status to log
	 */
	public void log(IStatus status) {
		// A multi-status is flattened: each child is logged on its own, recursively, and the
		// parent's own message is never logged. An empty multi-status logs nothing.
		if (status.isMultiStatus()) {
			for (IStatus child : status.getChildren()) {
				log(child);
			}
		} else {
			if (log != null) {
				log.log(status);
			}
		}
	}

	/**
	 * Creates error status.
	 * 
	 * @param message message
	 * @return error status
	 */
	public IStatus createError(String message) {
		return createStatus(IStatus.ERROR, message);
	}

	/**
	 * Creates error status.
	 * 
	 * @param message message
	 * @return error status
	 */
	public IStatus createError(String message, Throwable throwable) {
		return createStatus(IStatus.ERROR, message, throwable);
	}
	
	/**
	 * Creates warning status.
	 * 
	 * @param message message
	 * @return warning status
	 */
	public IStatus createWarning(String message) {
		return createStatus(IStatus.WARNING, message);
	}

	/**
	 * Creates warning status.
	 * 
	 * @param message message
	 * @return warning status
	 */
	public IStatus createWarning(String message, Throwable throwable) {
		return createStatus(IStatus.WARNING, message, throwable);
	}
	
	/**
	 * Creates multi-status with this plug-in's identifier.
	 * 
	 * @return multi-status
	 */
	public MultiStatus createMultiStatus() {
		// Starts as OK with no message; its severity rises to the worst child added with add().
		return new MultiStatus(getBundleId(), IStatus.OK, null, null);
	}
	
	/**
	 * Creates status with this plug-in's identifier.
	 * 
	 * @param severity status severity: <code>OK</code>, <code>CANCEL</code>, <code>ERROR</code>, <code>WARNING</code>, <code>INFORMATION</code>
	 * @param message status message
	 * @return status
	 */
	public IStatus createStatus(int severity, String message) {
		return new Status(severity, getBundleId(), message);
	}
	
	/**
	 * Creates status with this plug-in's identifier.
	 * 
	 * @param severity status severity: <code>OK</code>, <code>CANCEL</code>, <code>ERROR</code>, <code>WARNING</code>, <code>INFORMATION</code>
	 * @param message status message
	 * @param throwable throwable
	 * @return status
	 */
	public IStatus createStatus(int severity, String message, Throwable throwable) {
		return new Status(severity, getBundleId(), message, throwable);
	}

	/**
	 * Creates status with this plug-in's identifier.
	 * 
	 * @param severity status severity: <code>OK</code>, <code>CANCEL</code>, <code>ERROR</code>, <code>WARNING</code>, <code>INFORMATION</code>
	 * @param message status message
	 * @param throwable throwable
	 * @return status
	 */
	public IStatus createStatus(int severity, int code, String message, Throwable throwable) {
		return new Status(severity, getBundleId(), code, message, throwable);
	}
	
	/**
	 * The path is relative to the bundle root. This returns null when the bundle has no such entry
	 * and needs a started bundle.
	 */
	public URL getPathUrl(String path) {
		return context.getBundle().getEntry(path);
	}
}
