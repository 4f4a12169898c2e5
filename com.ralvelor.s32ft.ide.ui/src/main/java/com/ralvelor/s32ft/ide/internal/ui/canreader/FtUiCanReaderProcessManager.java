/*
 * Keeps a background CAN device detection process running only while the detect-attached-devices
 * preference is on and the model reports CAN as enabled. The constructor runs once, when the class
 * is first loaded. It reads the delay, timeout and enable flag from preferences and subscribes to
 * the shared model and to three preference keys. Each preference change becomes either a setter
 * call on the base class or a call to doStartStop. Detected devices are handed back to the model
 * on the SWT display thread, and a process is launched only while the model's FT executable path
 * validates.
 */
package com.ralvelor.s32ft.ide.internal.ui.canreader;

import com.ralvelor.s32ft.ide.core.can.FtCanReaderProcessManager;
import com.ralvelor.s32ft.ide.core.domain.FtCanDevice;
import com.ralvelor.s32ft.ide.core.domain.FtCanVendor;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelChangeListener;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferencesChangeListener;

import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Class responsible for tracking FT IDE UI process which read attached CAN devices. 
 */
public class FtUiCanReaderProcessManager extends FtCanReaderProcessManager implements FtModelChangeListener {

	private static final FtUiCanReaderProcessManager INSTANCE = new FtUiCanReaderProcessManager();
	
	/**
	 * Returns the instance of this singleton class.
	 * @return The instance of this singleton class.
	 */
	public static FtUiCanReaderProcessManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Default constructor.
	 */
	private FtUiCanReaderProcessManager() {
		super(new FtUiCanReaderProcessRunner());
		
		this.name = "CAN";
		this.ftModel = FtModelManager.getInstance().getModel();
		this.ftModel.addListener(this);

		// Set the configuration.
		this.setProcessDelay(FtPreferences.getDetectAttachedDevicesDelay(FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_DEFAULT));
		// The default delay and timeout are used when the preferences hold no value.
		this.setProcessTimeout(FtPreferences.getDetectAttachedDevicesTimeout(FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_DEFAULT));
		this.enabledFromPreferences = FtPreferences.getDetectAttachedDevices(FtPreferences.DETECT_ATTACHED_DEVICES_DEFAULT);
		// Both operands of & are always evaluated. For example, a preference of true with CAN
		// disabled in the model gives false, so the manager starts out disabled.
		this.setEnabled(this.enabledFromPreferences & this.ftModel.isCanEnabled());


		// Register for changes.
		FtIdeUiActivator.getInstance().getPreferenceStore().addPropertyChangeListener(new FtPreferencesChangeListener<>(
			FtPreferences.DETECT_ATTACHED_DEVICES_ID,
			(oldV, newV) -> {
				this.updateEnableState(newV);
			},
			Boolean.class));

		FtIdeUiActivator.getInstance().getPreferenceStore().addPropertyChangeListener(new FtPreferencesChangeListener<>(
			FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_ID,
			(oldV, newV) -> {
				this.setProcessDelay(newV);
			},
			Integer.class));

		FtIdeUiActivator.getInstance().getPreferenceStore().addPropertyChangeListener(new FtPreferencesChangeListener<>(
			FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_ID,
			(oldV, newV) -> {
				this.setProcessTimeout(newV);
			},
			Integer.class));
	}

	/**
	 * The shared model from FtModelManager; this manager registers itself as one of its listeners.
	 */
	private final FtModel ftModel;

	// States
	private boolean enabledFromPreferences;

	@Override
	protected void updateCanDevices(final List<FtCanDevice> canDevices) {
		// Update the model.
		Display.getDefault().asyncExec(() -> this.ftModel.setCanDevices(this, canDevices));
	}

	@Override
	protected List<FtCanVendor> getCanVendors() {
		return this.ftModel.getCanVendors();
	}

	private void updateEnableState(boolean enabled) {
		this.enabledFromPreferences = enabled;

		this.doStartStop();
	}

	/**
	 * Recomputes the enabled flag from both inputs, then calls start or stop to match. Both
	 * preference changes and model changes end up here.
	 */
	private void doStartStop() {
		this.setEnabled(this.enabledFromPreferences & this.ftModel.isCanEnabled());

		if(this.isEnabled()) {
			this.start();
		}
		else {
			this.stop();
		}
	}

	@Override
	protected void startProcess() {
		// Preferences may not be set correctly. Prevent start in this case.
		if(FtModelValidator.FT_EXE_PATH_VALIDATOR.validate(this.ftModel).isOK()) {
			super.startProcess();
		}
	}

	@Override
	public void modelChanged(Object source, FtModel.FtModelField field, Object newValue) {
		// Only these three fields can change whether detection should run; every other field is
		// ignored.
		switch(field) {
			case FT_EXE_PATH:
			case CAN_VENDORS:
			case COMMUNICATION_DEVICE:
				// Start or stop.
				this.doStartStop();
				break;
			
			default:
				break;
		}
	}

}
