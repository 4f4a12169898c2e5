package com.ralvelor.s32ft.ide.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Runs code on the workbench's UI thread and finds the widgets of its window.
 */
final class Ui {
	private Ui() {
	}

	/** Runs on the UI thread; what it throws is thrown again on the calling thread. */
	static <T> T call(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(supplier.get());
			} catch (Throwable t) {
				thrown.set(t);
			}
		});
		if (thrown.get() instanceof Error) {
			throw (Error) thrown.get();
		} else if (thrown.get() != null) {
			throw new IllegalStateException(thrown.get());
		}
		return result.get();
	}

	static void run(Runnable runnable) {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Widgets of the given type in the workbench window, in tree order. Call on the UI thread. */
	static <T extends Control> List<T> find(Class<T> type) {
		return find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), type);
	}

	/** Widgets of the given type below the control, in tree order. Call on the UI thread. */
	static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(control, type, found);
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

	/** Runs the actions on the UI thread inside the next shell whose title starts so, once it is open. */
	static void whenOpen(String title, Consumer<Shell> actions) {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getText().startsWith(title) && shell.isVisible()) {
						actions.accept(shell);
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to ten seconds for the condition, letting the UI thread work meanwhile. */
	static boolean waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			if (call(() -> {
				try {
					return condition.holds();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			})) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
