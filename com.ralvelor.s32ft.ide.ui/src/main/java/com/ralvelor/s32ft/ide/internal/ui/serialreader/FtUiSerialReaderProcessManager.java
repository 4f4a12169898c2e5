/*
 * Keeps one shared, eagerly built instance that drives a superclass process runner listing
 * attached serial devices, and hands each detected list to the shared model on the UI thread.
 * Whether it runs depends on two flags combined: the detect-attached-devices preference and the
 * model's COM setting. A change to either flag recomputes the enabled state and starts or stops.
 * Delay and timeout follow their preferences as they change, and a process is launched only while
 * the model's exe path validates.
 */
package com.ralvelor.s32ft.ide.internal.ui.serialreader;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelChangeListener;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.domain.FtSerialDevice;
import com.ralvelor.s32ft.ide.core.serial.FtSerialReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferencesChangeListener;

import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Manage FT process runner that refresh the list of serial devices in the UI.
 */

public class FtUiSerialReaderProcessManager extends FtSerialReaderProcessManager
										    implements FtModelChangeListener {
	
	/**
	 * Get manager instance.
	 * 
	 * @return manager instance
	 */

	public static FtUiSerialReaderProcessManager getInstance() {

		return INSTANCE;
	}

	// FtSerialReaderProcessManager

	/** {@inheritDoc} */

	@Override
	protected void updateSerialDevices(List<FtSerialDevice> serialDevices) {

		// The list reaches the model later, on the UI thread through the default display, with
		// this manager passed as the change source.
		Display.getDefault().asyncExec(() ->
				ftModel.setSerialDevices(this, serialDevices));
	}

	///////////////////////
	//////////  PRIVATE VARIABLES
	
	/**
	 * The instance. 
	 */
	
	private static final
	FtUiSerialReaderProcessManager INSTANCE = new
										   FtUiSerialReaderProcessManager();
	
	/**
	 * The FT model.
	 */

	private final FtModel ftModel;
	
	/**
	 * Indicates if manager is enable according to preference. 
	 */

	private boolean enabledFromPreferences;

	/**
	 * Constructor.
	 */
	
	private FtUiSerialReaderProcessManager() {
		
		super(new FtUiSerialReaderProcessRunner());
		
		name = "COM";
		
		ftModel = FtModelManager.getInstance().getModel();
		
		// Registering as a model listener routes exe path and communication device changes to
		// modelChanged.
		ftModel.addListener(this);
		
		// The defaults are used only when the preferences are unset.
		setProcessDelay(FtPreferences.getDetectAttachedDevicesDelay(FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_DEFAULT));

		setProcessTimeout(FtPreferences.getDetectAttachedDevicesTimeout(FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_DEFAULT));
		
		enabledFromPreferences = FtPreferences.getDetectAttachedDevices(FtPreferences.DETECT_ATTACHED_DEVICES_DEFAULT);
		// The two flags are combined with a non-short-circuit AND: with the preference on but COM
		// disabled in the model, the manager starts out disabled.
		setEnabled(enabledFromPreferences & ftModel.isComEnabled());

		// The enable flag goes through updateEnableState, while the delay and timeout listeners
		// below apply their new values directly.
		FtIdeUiActivator.getInstance().getPreferenceStore().
		addPropertyChangeListener(
		  new FtPreferencesChangeListener<Boolean>(
				  FtPreferences.DETECT_ATTACHED_DEVICES_ID,
				  (oldV, newV) -> updateEnableState(newV),
				  Boolean.class));
		
		FtIdeUiActivator.getInstance().getPreferenceStore().
			addPropertyChangeListener(
			   new FtPreferencesChangeListener<Integer>(
					  FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_ID,
					  (oldV, newV) -> setProcessDelay(newV),
					  Integer.class));
		
		FtIdeUiActivator.getInstance().getPreferenceStore().
			addPropertyChangeListener(
			   new FtPreferencesChangeListener<Integer>(
					  FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_ID,
					  (oldV, newV) -> setProcessTimeout(newV),
					  Integer.class));
	}

	/**
	 * Update enable state from preferences check box.
	 * 
	 * @param checked check box checked flag.
	 */

	private void updateEnableState(boolean checked) {
		
		enabledFromPreferences = checked;
		doStartStop();
	}

	/**
	 * Start/stop manager according to enabled state.
	 */
	
	private void doStartStop() {
		
		// The state is recomputed from both flags before choosing start or stop, so a preference
		// change cannot enable the manager while the model's COM setting is off.
		setEnabled(enabledFromPreferences & ftModel.isComEnabled());
		
		if (isEnabled()) {
            
            start();
		}
		else {
            
            stop();
		}
	}
	
	// FtSerialReaderProcessManager
	
	/** {@inheritDoc} */

	@Override
	protected void startProcess() {

		// Without a valid exe path the start request is dropped without notice; a later exe path
		// change reaches modelChanged, which calls start again.
		if (FtModelValidator.FT_EXE_PATH_VALIDATOR.
												validate(ftModel).isOK()) {
			
			super.startProcess();
		}
	}
	
	// FtModelChangeListener
	
	/** {@inheritDoc} */

	@Override
	public void modelChanged(Object source, FtModel.FtModelField field,
							 			  Object newValue) {

		switch (field) {
		
		case FT_EXE_PATH:
			
			// A new exe path calls start directly rather than doStartStop, so the enable flags are
			// not recomputed here; startProcess then validates the new path.
			start();
			break;
			
		case COMMUNICATION_DEVICE:
			
			doStartStop();
			break;
			
		default:
			
		     // Not applicable.
			break;
		}
	}
}
