/*
 * Checks the application's help and menu wiring and the FtIdeTrace logging. F1 is resolved through
 * the binding service and its command is executed. The browser call is then read from the file
 * named by S32FT_BROWSER_LOG. The menu test reads the window's menu bar. The trace test switches
 * the core debug option on through the OSGi DebugOptions service and restores it in finally.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.help.IContext;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.internal.ui.view.SimpleViewContextProvider;

public class HelpAndTraceTest {

	private static Shell window() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	private static List<String> labels(MenuItem menu) {
		// Strips the & mnemonic and anything after a tab, and drops empty labels. For example
		// "E&xit\tCtrl+Q" reads as Exit.
		return Arrays.stream(menu.getMenu().getItems()).map(i -> i.getText().replace("&", "").split("\t")[0])
				.filter(t -> !t.isEmpty()).collect(Collectors.toList());
	}

	@Test
	public void f1OpensTheHelpFileInTheBrowser() throws Exception {
		Path log = Path.of(System.getenv("S32FT_BROWSER_LOG"));
		// the command that a key press of F1 runs, in the contexts active in the window
		Ui.run(() -> {
			// Takes the command that F1 alone matches exactly in the active contexts and runs it
			// as the key press would.
			Binding binding = PlatformUI.getWorkbench().getService(IBindingService.class)
					.getPerfectMatch(KeySequence.getInstance(KeyStroke.getInstance(SWT.F1)));
			assertNotNull(binding, "F1 is bound");
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(binding.getParameterizedCommand(), null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(Ui.waitFor(() -> Files.exists(log)));
		// The browser must receive the absolute path of help/index.html, resolved against the
		// working directory.
		assertTrue(Ui.waitFor(() -> Files.readString(log).contains(Path.of("help/index.html").toAbsolutePath().toUri().getPath())));
	}

	@Test
	public void viewHelpContextResolves() {
		// The provider is asked with a null target and must still return the view's description.
		IContext context = new SimpleViewContextProvider().getContext(null);
		assertEquals("Programs the flash memory of embedded boards through the flash tool.", context.getText());
	}

	@Test
	public void menusAndTheAboutDialog() throws Exception {
		Ui.run(() -> {
			MenuItem[] bar = window().getMenuBar().getItems();
			assertEquals(List.of("File", "Help"), Arrays.stream(bar).map(i -> i.getText().replace("&", "")).collect(Collectors.toList()));
			// the quit action is labelled Exit outside macOS
			assertTrue(labels(bar[0]).containsAll(List.of("Preferences...", "Exit")));
			MenuItem about = Arrays.stream(bar[1].getMenu().getItems()).filter(i -> i.getText().startsWith("&About")).findFirst().get();

			// A one-element array lets the lambda record that the About shell opened.
			boolean[] opened = new boolean[1];
			Ui.whenOpen("About", shell -> {
				opened[0] = true;
				shell.close();
			});
			// Sends selection with a fresh Event to run the menu item's action directly.
			about.notifyListeners(SWT.Selection, new Event());
			assertTrue(opened[0]);
		});
	}

	@Test
	public void traceLinesOnlyWhenSwitchedOn() {
		DebugOptions options = FrameworkUtil.getBundle(getClass()).getBundleContext()
				.getService(FrameworkUtil.getBundle(getClass()).getBundleContext().getServiceReference(DebugOptions.class));
		List<String> messages = new CopyOnWriteArrayList<>();
		ILogListener listener = (status, plugin) -> messages.add(status.getMessage());
		AtomicInteger computed = new AtomicInteger();
		Platform.addLogListener(listener);
		try {
			// With tracing off, the lazy argument must not be computed at all, so the counter
			// stays 0.
			FtIdeTrace.trace("off {}", FtIdeTrace.lazy(computed::incrementAndGet));
			assertEquals(0, computed.get());

			options.setDebugEnabled(true);
			options.setOption("com.ralvelor.s32ft.ide.core/debug", "true");
			// With tracing on, placeholders fill in order and the lazy argument is computed once,
			// giving 1. An argument that is itself "{}" is inserted as text, and a placeholder
			// with no argument stays as {}.
			FtIdeTrace.trace("{} ran {} times, {}", "reader", FtIdeTrace.lazy(computed::incrementAndGet), "{}");
			FtIdeTrace.trace("{} and {}", "one");
			assertEquals(List.of("reader ran 1 times, {}", "one and {}"),
					messages.stream().filter(m -> m.contains("ran") || m.contains(" and ")).collect(Collectors.toList()));
		} finally {
			// Restores both options so later tests trace nothing.
			options.setOption("com.ralvelor.s32ft.ide.core/debug", "false");
			options.setDebugEnabled(false);
			Platform.removeLogListener(listener);
		}
	}
}
