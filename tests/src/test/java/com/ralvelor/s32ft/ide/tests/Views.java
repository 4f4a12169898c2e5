package com.ralvelor.s32ft.ide.tests;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.PlatformUI;

import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.view.FtStatusLine;
import com.ralvelor.s32ft.ide.ui.FtViews;

/**
 * The open flash tool view, pointed at a fresh copy of the stand-in installation.
 */
final class Views {
	private Views() {
	}

	static FtModel model() {
		return FtModelManager.getInstance().getModel();
	}

	/** Points the program at a fresh stand-in installation. Call on the UI thread. */
	static Path useStandIn() {
		Path installation = Stubs.copy();
		FtIdeUiActivator.getInstance().getPreferenceStore().setValue("binaryDirectory", installation.toString());
		return installation;
	}

	/**
	 * Points the program at a fresh stand-in installation, with the COM port /dev/ttyUSB0, target S32G2
	 * without secure boot and its SD card algorithm. Call on the UI thread.
	 */
	static Path useStandInWithComPort(Object source) {
		Path installation = useStandIn();
		FtModel model = model();
		model.setCommunicationDevice(source, FtCommunicationDevice.COM);
		model.setComPort(source, "/dev/ttyUSB0");
		model.setTargetId(source, "s32g2");
		model.setAlgorithmId(source, "s32g2_sd");
		model.setUseSecureBoot(source, "s32g2", false);
		model.setLogCommunication(source, false);
		return installation;
	}

	/** The controller the view built. */
	static FtController controller() {
		try {
			Object view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(FtViews.SIMPLE_VIEW_ID);
			Field field = view.getClass().getDeclaredField("ftController");
			field.setAccessible(true);
			return (FtController) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text of the execution section's status line. Call on the UI thread. */
	static String status() {
		return Ui.find(FtStatusLine.class).get(0).getText();
	}

	/** Text of the execution section's console. Call on the UI thread. */
	static String console() {
		List<StyledText> texts = Ui.find(StyledText.class);
		return texts.get(texts.size() - 1).getText();
	}

	/**
	 * Runs an operation on the UI thread, waits for its end and returns the command line the stand-in
	 * got, with the installation directory written as $I.
	 */
	static String run(Path installation, Runnable operation) throws Exception {
		int before = Stubs.calls(installation).size();
		FtController controller = Ui.call(Views::controller);
		Ui.run(operation);
		if (!Ui.waitFor(() -> controller.isFinished() && !status().equals("In progress..."))) {
			throw new AssertionError("the operation did not end");
		}
		List<String> calls = Stubs.calls(installation);
		return calls.size() == before ? null : calls.get(calls.size() - 1).replace(installation.toString(), "$I");
	}
}
