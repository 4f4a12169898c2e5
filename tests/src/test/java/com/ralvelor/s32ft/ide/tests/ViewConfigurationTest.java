package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.ui.FtViews;

public class ViewConfigurationTest {

	/** The combo of the view whose items include the given one. */
	static Optional<CCombo> combo(String item) {
		return Ui.find(CCombo.class).stream().filter(c -> List.of(c.getItems()).contains(item)).findFirst();
	}

	@Test
	public void installationDirectoryFillsTheView() throws Exception {
		String installation = Stubs.copy().toString();
		FtModel model = FtModelManager.getInstance().getModel();
		Ui.run(() -> {
			FtIdeUiActivator.getInstance().getPreferenceStore().setValue("binaryDirectory", installation);

			assertNull(Ui.find(Form.class).get(0).getMessage());
			assertEquals(List.of("S32G2", "S32K3"), List.of(combo("S32G2").get().getItems()));
			assertTrue(combo("Vector").isPresent());
			assertTrue(combo("PEAK").isPresent());

			model.setTargetId(this, "s32g2");
			model.setAlgorithmId(this, "s32g2_qspi");
			assertEquals(List.of("S32G2 QSPI flash", "S32G2 SD card"), List.of(combo("S32G2 SD card").get().getItems()));
			assertEquals(List.of("FLASH", "SRAM"), List.of(combo("FLASH").get().getItems()));
			CCombo qspi = combo("MX25UW51245G").get();
			assertTrue(qspi.isEnabled());

			model.setTargetId(this, "s32k3");
			assertEquals(List.of("S32K3 internal flash"), List.of(combo("S32K3 internal flash").get().getItems()));
		});
	}

	/** A widget of the view's initialization section. */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T initialization(String name) {
		try {
			Object view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(FtViews.SIMPLE_VIEW_ID);
			Field group = view.getClass().getDeclaredField("binaryGroup");
			group.setAccessible(true);
			Object section = group.get(view);
			Field field = section.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(section);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void click(Button button) {
		button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void launchLinkWaitsForAValidFrequencyAndSecureBootPath() {
		Ui.run(() -> {
			Views.useStandInWithComPort(this);
			Control launch = initialization("launchInitialization");
			click(initialization("overrideFrequencyButton"));
			Text frequency = initialization("xoscFrequencyText");
			frequency.setText("x");
			assertFalse(launch.isEnabled());
			Button secureBoot = initialization("useSecureBootButton");
			click(secureBoot);
			click(secureBoot);
			assertFalse(launch.isEnabled());
			frequency.setText("24M");
			assertTrue(launch.isEnabled());
			click(initialization("overrideFrequencyButton"));
		});
	}
}
