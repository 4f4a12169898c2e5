/*
 * Checks that the workbench starts with the flash tool view open, showing its four sections in
 * order. It also checks that, with no installation directory set, the view's form shows an error
 * message.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.ui.FtViews;

public class StartTest {

	@Test
	public void workbenchOpensTheViewWithItsSections() {
		Ui.run(() -> {
			// An empty installation directory is what makes the form report the error asserted
			// below.
			FtIdeUiActivator.getInstance().getPreferenceStore().setValue("binaryDirectory", "");
			assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(FtViews.SIMPLE_VIEW_ID));
			// The section titles are gathered in widget tree order, so the expected list also
			// fixes their order.
			List<String> sections = Ui.find(Section.class).stream().map(Section::getText).collect(Collectors.toList());
			assertEquals(List.of("Initialization", "Flash operations", "Communication", "Execution"), sections);
			Form form = Ui.find(Form.class).get(0);
			assertEquals("The path to the flash tool installation directory is not defined", form.getMessage());
			assertEquals(IMessageProvider.ERROR, form.getMessageType());
		});
	}
}
