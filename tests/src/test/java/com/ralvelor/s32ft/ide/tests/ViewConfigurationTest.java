/*
 * Checks that setting the installation directory preference fills the view's combos from that
 * installation. It also checks that the lists follow the chosen target and algorithm. Combos are
 * found by an item they hold, not by position.
 */
package com.ralvelor.s32ft.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.ui.forms.widgets.Form;
import org.junit.jupiter.api.Test;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;

public class ViewConfigurationTest {

	/** The combo of the view whose items include the given one. */
	static Optional<CCombo> combo(String item) {
		// Returns the first combo in tree order whose items include the given text, or an empty
		// Optional if none does.
		return Ui.find(CCombo.class).stream().filter(c -> List.of(c.getItems()).contains(item)).findFirst();
	}

	@Test
	public void installationDirectoryFillsTheView() throws Exception {
		String installation = Stubs.copy().toString();
		FtModel model = FtModelManager.getInstance().getModel();
		Ui.run(() -> {
			// The asserts follow in the same UI call, so the view must update from the preference
			// change before this call returns.
			FtIdeUiActivator.getInstance().getPreferenceStore().setValue("binaryDirectory", installation);

			assertNull(Ui.find(Form.class).get(0).getMessage());
			assertEquals(List.of("S32G2", "S32K3"), List.of(combo("S32G2").get().getItems()));
			assertTrue(combo("Vector").isPresent());
			assertTrue(combo("PEAK").isPresent());

			// Picking s32g2 and its QSPI algorithm fills the algorithm, destination and QSPI
			// device combos for that target.
			model.setTargetId(this, "s32g2");
			model.setAlgorithmId(this, "s32g2_qspi");
			assertEquals(List.of("S32G2 QSPI flash", "S32G2 SD card"), List.of(combo("S32G2 SD card").get().getItems()));
			assertEquals(List.of("FLASH", "SRAM"), List.of(combo("FLASH").get().getItems()));
			CCombo qspi = combo("MX25UW51245G").get();
			assertTrue(qspi.isEnabled());

			// Switching the target replaces the algorithm list with that target's single
			// algorithm.
			model.setTargetId(this, "s32k3");
			assertEquals(List.of("S32K3 internal flash"), List.of(combo("S32K3 internal flash").get().getItems()));
		});
	}
}
