/*
 * Keeps one shared Ethernet device reader for the UI plugin, which runs only while device
 * detection is enabled in preferences and Ethernet is enabled in the model. The constructor reads
 * the delay, timeout and enable settings from preferences, registers itself with the model, and
 * adds preference listeners that apply later changes to those settings. Changes to the enable
 * preference and to the communication device both go through doStartStop, which recomputes the
 * enabled flag and then starts or stops the process. Device lists found by the reader are handed
 * to the model on the SWT display thread.
 */
package com.ralvelor.s32ft.ide.internal.ui.ethernetreader;

import com.ralvelor.s32ft.ide.core.domain.FtEthernetDevice;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelChangeListener;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.ethernet.FtEthernetReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferences;
import com.ralvelor.s32ft.ide.internal.ui.preferences.FtPreferencesChangeListener;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class FtUiEthernetReaderProcessManager extends FtEthernetReaderProcessManager implements FtModelChangeListener {
    /**
     * Created eagerly when the class loads, and the constructor is private, so the model and
     * preference registrations happen a single time for the plugin.
     */
    private static final FtUiEthernetReaderProcessManager INSTANCE = new FtUiEthernetReaderProcessManager();

    public static FtUiEthernetReaderProcessManager getInstance() {
        return INSTANCE;
    }

    private final FtModel ftModel;

    /**
     * Holds the last value of the detect-attached-devices preference, kept apart because the
     * effective state also depends on the model and must be recomputed when either one changes.
     */
    private boolean enabledFromPreferences;

    private FtUiEthernetReaderProcessManager() {
        super(new FtUiEthernetReaderProcessRunner());

        // Init/set super default's
        this.name = "ETHERNET";

        // Get model
        this.ftModel = FtModelManager.getInstance().getModel();

        // Register the listener to the model
        this.ftModel.addListener(this);

        // Set delays
        setProcessDelay(FtPreferences.getDetectAttachedDevicesDelay(FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_DEFAULT));
        setProcessTimeout(FtPreferences.getDetectAttachedDevicesTimeout(FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_DEFAULT));

        // Enable
        this.enabledFromPreferences = FtPreferences.getDetectAttachedDevices(FtPreferences.DETECT_ATTACHED_DEVICES_DEFAULT);
        // Both flags must be true: for example, the preference set to true with Ethernet disabled
        // in the model gives disabled. Nothing is started here.
        setEnabled(this.enabledFromPreferences & this.ftModel.isEthernetEnabled());

        // Add preferences change listener
        // - Enable
        FtIdeUiActivator.getInstance().getPreferenceStore()
                .addPropertyChangeListener(new FtPreferencesChangeListener<Boolean>(
                        FtPreferences.DETECT_ATTACHED_DEVICES_ID, (oldV, newV) -> updateEnableState(newV), Boolean.class));
        // - Delay
        FtIdeUiActivator.getInstance().getPreferenceStore()
                .addPropertyChangeListener(new FtPreferencesChangeListener<Integer>(
                        FtPreferences.DETECT_ATTACHED_DEVICES_DELAY_ID, (oldV, newV) -> setProcessDelay(newV), Integer.class));
        // - Timeout
        FtIdeUiActivator.getInstance().getPreferenceStore()
                .addPropertyChangeListener(new FtPreferencesChangeListener<Integer>(
                        FtPreferences.DETECT_ATTACHED_DEVICES_TIMEOUT_ID, (oldV, newV) -> setProcessTimeout(newV), Integer.class));
    }

    @Override
    protected void updateEthernetDevices(List<FtEthernetDevice> ethernetDevices) {
        // Posts the update to the SWT display thread, so the model and its listeners change there
        // after this method returns, with this manager as the change source.
        Display.getDefault().asyncExec(() -> this.ftModel.setEthernetDevices(this, ethernetDevices));
    }

    /**
     * Stores the new preference value before recomputing, so doStartStop reads the current
     * setting.
     */
    private void updateEnableState(boolean enabled) {
        this.enabledFromPreferences = enabled;
        doStartStop();
    }

    /**
     * Start or stop the FT process depending on whether device detection is enabled from preferences and
     * Ethernet is enabled in the model
     */
    private void doStartStop() {
        setEnabled(this.enabledFromPreferences & this.ftModel.isEthernetEnabled());
        if (isEnabled()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void startProcess() {
        // Validate the FT executable
        if (FtModelValidator.FT_EXE_PATH_VALIDATOR.validate(this.ftModel).isOK()) {
            // If the executable path fails validation, no process is launched and nothing is
            // reported here.
            super.startProcess();
        }
    }

    @Override
    public void modelChanged(Object source, FtModel.FtModelField field, Object newValue) {
        switch (field) {
        case FT_EXE_PATH: // Restart; the path is validated in startProcess
            // Calls start without rechecking the enabled flags.
            start();
            break;
        case COMMUNICATION_DEVICE:
            // The enabled state is recomputed because it reads isEthernetEnabled from the model.
            doStartStop();
            break;
        default:
            // Do nothing
        }
    }
}
