package com.ralvelor.s32ft.id.core;

import com.ralvelor.s32ft.ide.internal.core.FtIdeCoreActivator;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * Trace output of S32 Flash Tool plugins, switched on by the debug option
 * <code>com.ralvelor.s32ft.ide.core/debug</code>.
 */
public class FtIdeTrace {
	private static final String DEBUG_OPTION = "com.ralvelor.s32ft.ide.core/debug"; //$NON-NLS-1$
	private static final String PLACEHOLDER = "{}"; //$NON-NLS-1$

	/**
	 * Classes whose name prefixes the trace lines they write.
	 */
	private static final Set<String> traceClasses = new CopyOnWriteArraySet<>();

	private FtIdeTrace() {
	}

	/**
	 * Registers a class whose trace lines are prefixed with its simple name.
	 * 
	 * @param clazz the class
	 */
	public static void addTraceClass(Class<?> clazz) {
		traceClasses.add(clazz.getName());
	}

	/**
	 * Wraps a value that is computed only when a trace line is written.
	 * 
	 * @param supplier supplier of the value
	 * @return object whose toString() calls the supplier
	 */
	public static Object lazy(Supplier<?> supplier) {
		return new Object() {
			@Override
			public String toString() {
				return String.valueOf(supplier.get());
			}
		};
	}

	/**
	 * Writes a trace line when tracing is on. Each <code>{}</code> of the format is replaced by the
	 * next argument.
	 * 
	 * @param format message format
	 * @param args arguments
	 */
	public static void trace(String format, Object... args) {
		if (!Platform.getDebugBoolean(DEBUG_OPTION)) {
			return;
		}
		FtIdeCoreActivator.getInstance().log(FtIdeCoreActivator.getInstance().createStatus(IStatus.INFO, prefix() + format(format, args)));
	}

	static String format(String format, Object... args) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int argIndex = 0;
		int found;
		while (argIndex < args.length && (found = format.indexOf(PLACEHOLDER, start)) >= 0) {
			sb.append(format, start, found).append(args[argIndex++]);
			start = found + PLACEHOLDER.length();
		}
		return sb.append(format.substring(start)).toString();
	}

	private static String prefix() {
		return StackWalker.getInstance().walk(s -> s.map(StackWalker.StackFrame::getClassName)
				.filter(traceClasses::contains).findFirst()
				.map(name -> "[" + name.substring(name.lastIndexOf('.') + 1) + "] ").orElse("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
