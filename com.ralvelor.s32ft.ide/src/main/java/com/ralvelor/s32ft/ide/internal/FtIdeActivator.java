/*
 * Serves as the bundle activator. It keeps a static handle to itself and the bundle's platform log
 * while the bundle is started, and offers helpers that build Status objects tagged with the bundle
 * id and write them to that log. start sets the log and the instance, and stop clears both, so
 * getInstance returns null outside that span and logging through a stopped instance writes
 * nothing.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class FtIdeActivator implements BundleActivator {

	/**
	 * Set by start and cleared by stop; every caller in these files reaches the logger through it.
	 */
	private static FtIdeActivator INSTANCE;

	private ILog log;

	public static FtIdeActivator getInstance() {
		return INSTANCE;
	}

	public String getBundleId() {
		return "com.ralvelor.s32ft.ide"; //$NON-NLS-1$
	}

	protected ILog getLog() {
		return log;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The log must be assigned before INSTANCE, so code that already sees the instance also
		// finds a usable log.
		this.log = Platform.getLog(context.getBundle());
		INSTANCE = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		this.log = null;
		INSTANCE = null;
	}

	public void logError(String message, Throwable exception) {
		log(createError(message, exception));
	}

	public void logError(String message) {
		log(createError(message));
	}

	public void logWarning(String message) {
		log(createWarning(message));
	}

	public void logWarning(String message, Throwable exception) {
		log(createWarning(message, exception));
	}

	/**
	 * A multi-status is flattened: each child is logged recursively and the parent itself is never
	 * written, so an empty multi-status logs nothing. A leaf status is dropped silently when log
	 * is null, as it is after stop.
	 */
	public void log(IStatus status) {
		if (status.isMultiStatus()) {
			for (final IStatus child : status.getChildren()) {
				log(child);
			}
		} else {
			if (log != null) {
				log.log(status);
			}
		}
	}

	public IStatus createError(String message) {
		return createStatus(IStatus.ERROR, message);
	}

	public IStatus createError(String message, Throwable throwable) {
		return createStatus(IStatus.ERROR, message, throwable);
	}

	public IStatus createWarning(String message) {
		return createStatus(IStatus.WARNING, message);
	}

	public IStatus createWarning(String message, Throwable throwable) {
		return createStatus(IStatus.WARNING, message, throwable);
	}

	/**
	 * Starts at OK severity with no message or exception; MultiStatus raises its severity as
	 * children are added.
	 */
	public MultiStatus createMultiStatus() {
		return new MultiStatus(getBundleId(), IStatus.OK, null, null);
	}

	public IStatus createStatus(int severity, String message) {
		return new Status(severity, getBundleId(), message);
	}

	public IStatus createStatus(int severity, String message, Throwable throwable) {
		return new Status(severity, getBundleId(), message, throwable);
	}

	/**
	 * This is the only overload that sets a code; the other overloads leave the code at Status's
	 * default.
	 */
	public IStatus createStatus(int severity, int code, String message, Throwable throwable) {
		return new Status(severity, getBundleId(), code, message, throwable);
	}

}
