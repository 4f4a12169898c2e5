package com.ralvelor.s32ft.ide.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Runs code on the workbench's UI thread and finds the widgets of its window.
 */
final class Ui {
	private Ui() {
	}

	static <T> T call(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		Display.getDefault().syncExec(() -> result.set(supplier.get()));
		return result.get();
	}

	static void run(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	/** Widgets of the given type in the workbench window, in tree order. Call on the UI thread. */
	static <T extends Control> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), type, found);
		return found;
	}

	private static <T extends Control> void collect(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** Waits up to ten seconds for the condition, letting the UI thread work meanwhile. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			if (call(() -> condition.getAsBoolean())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
