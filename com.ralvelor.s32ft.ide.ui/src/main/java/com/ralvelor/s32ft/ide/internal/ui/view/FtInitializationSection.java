/*
 * Builds the initialization part of a form and keeps it in step with an FtModel in both
 * directions. The user picks a target, an algorithm, a destination, an optional QSPI device and
 * chip select, an XOSC frequency override and a secure boot image. Each widget listener writes its
 * value into the model and passes the widget as the change source. modelChanged then refreshes the
 * other widgets and skips the one that made the change, so what the user is typing is not
 * overwritten. Per-target settings are stored in the model keyed by target id. Two text validators
 * together enable the launch link, which either uploads to flash or opens a dialog that runs a
 * bootable binary.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.config.model.ValueString;
import com.ralvelor.s32ft.ide.core.domain.FtAlgorithmArtifact;
import com.ralvelor.s32ft.ide.core.domain.FtBinaryArtifact;
import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModels;
import com.ralvelor.s32ft.ide.core.domain.FtTargetArtifact;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTExecuteBinaryOnDeviceDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTPrepareToEthernetDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.validation.FTAbstractTextValidator;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtCombo;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtWidgetsFactory;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The implementation of the {@link FtSectionBase} to show controls for target upload.
 */
@SuppressWarnings("PMD.TooManyFields")
public class FtInitializationSection extends FtSectionBase {

    /**
     * Width hint for the target, algorithm and destination combos.
     */
    private static final int TARGET_COMBO_HINT = 150;
    /**
     * Width hint for the QSPI device and chip select combos.
     */
    private static final int QSPI_COMBO_HINT = 80;
    /**
     * Passed to setItems to empty the QSPI combos when QSPI is not supported.
     */
    private static final String[] EMPTY_ITEMS = new String[0];
    private static final String EMPTY = "";

    /**
     * Receives the upload, convert and bootable binary actions started from the hyperlinks, and
     * enables or disables those hyperlinks through the registered listeners.
     */
    private final FtController controller;

    private FtCombo targetCombo;
    private FtCombo algorithmCombo;
    private Label algorithmLabel;
    private FtCombo destinationCombo;
    private FtCombo qspiDeviceCombo;
    private FtCombo qspiChipSelectCombo;
    private Label qspiDeviceLabel;
    private Label qspiChipSelectLabel;
    
    private Button overrideFrequencyButton;
    private Text xoscFrequencyText;
    private Button useSecureBootButton;
    private Text secureBootPathText;
    private Button browseSecureBootPathButton;

    /**
     * Every algorithm the model offers. filteredAlgorithms is recomputed from this list whenever
     * the selected target changes.
     */
    private List<FtAlgorithmArtifact> algorithms;
    /**
     * The algorithms the selected target accepts, in the same order as the algorithm combo items,
     * so a combo selection index maps directly into this list. It is empty while no target is
     * selected.
     */
    private List<FtAlgorithmArtifact> filteredAlgorithms;
    /**
     * Kept in the same order as the target combo items by setCombo, so getTarget can index it with
     * the combo selection.
     */
    private List<FtTargetArtifact> targets;
    /**
     * Destinations of the selected target, in the same order as the destination combo items.
     */
    private List<String> destinations;

    /**
     * Re-entrancy flag for handleSelection. It is true only while a checkbox change is being
     * written to the model.
     */
    private volatile boolean update = false;

    /**
     * Both validators are read by each other's validate, so together they decide whether the
     * launch link is enabled.
     */
    private FTAbstractTextValidator xoscFrequencyTextValidator;
    private FTAbstractTextValidator secureBootPathTextValidator;

    /**
     * Supplies the message manager for the validators and the shell for the secure boot file
     * dialog.
     */
    private Form form;
    private FormText launchInitialization;
    /**
     * Stays null when Ethernet controls were not requested, and every method that uses it checks
     * for null first.
     */
    private FormText convertFormText = null;

    /**
     * Creates new initialization section.
     * 
     * @param form The form.
     * @param toolkit The form toolkit to adapt all (well known) SWT widgets created.
     * @param parent The parent composite.
     * @param ftModel The FT model.
     * @param controller the FT Controller.
     * @param showEthernetControls show Ethernet controls
     */
    public FtInitializationSection(Form form, FormToolkit toolkit, final Composite parent, FtModel ftModel,
            FtController controller, boolean showEthernetControls) {
        // The widgets must exist before initialize, because initialize reads and selects them.
        super(toolkit, ftModel);
        this.form = form;
        this.controller = controller;

        createSections(parent, showEthernetControls);

        initialize();
    }

    /**
     * Loads the model's lists into the combos and selects what the model holds. When the model's
     * target or algorithm matches no entry, the first available one is written back to the model.
     * The remaining steps depend on the selected target, so they run after it is chosen.
     */
    private void initialize() {
        // Fills the target combo first. setAlgorithms then finds no selected target, so the
        // algorithm list stays empty until selectTargetInCombo filters it.
        setTargets();
        setAlgorithms();
        FtTargetArtifact target = selectTargetInCombo();
        // The model's target id matched no entry. Falls back to the first target, with the section
        // itself as the change source.
        if (target == null && targets.size() > 0) {
            ftModel.setTargetId(this, targets.get(0).getId());
        }
        FtAlgorithmArtifact algorithm = selectAlgorithmInCombo();
        // Same fallback for the algorithm, using the list already filtered for the selected
        // target.
        if (algorithm == null && filteredAlgorithms.size() > 0) {
            ftModel.setAlgorithmId(this, filteredAlgorithms.get(0).getId());
        }
        selectOverrideFrequencyButton(this);
        // The lock has to come after selectOverrideFrequencyButton, because that method always
        // re-enables the checkbox.
        if (targetHasFixedXoscFrequency(target)) {
            forceEnableXoscFrequencyControls(false);
        }
        selectUseSecureBootButton(this);
        updateQspi();
        setDestinations();
        // Runs last so the destination chosen by setDestinations decides whether the algorithm and
        // QSPI controls stay enabled.
        reloadUIOnDestination();
    }

    /**
     * Lays the section out on a four-column grid. The creation order decides the rows: target row,
     * secure boot row, destination row, algorithm and QSPI row, then the optional convert link and
     * the launch link. Each of these spans the full width.
     */
    private void createSections(final Composite parent, boolean showEthernetControls) {
        Composite composite = createFormSection(parent,
                ViewMessages.HardwareInitializationSection_initialization,
                ViewMessages.HardwareInitializationSection_select_target_and_algorithm_for_uploading);
        GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);
        GridLayoutFactory.swtDefaults().numColumns(4).equalWidth(false).margins(5, 0).applyTo(composite);
        createFirstLine(composite);
        createSecondLine(composite);
        createDestinationLine(composite);
        createThirdLine(composite);
        if (showEthernetControls) {
            convertFormText = toolkit.createFormText(composite, true);
            GridDataFactory.swtDefaults().grab(true, true).span(4, 1).align(SWT.FILL, SWT.CENTER)
                    .applyTo(convertFormText);
            FtHyperlinks.convertToHyperlink(convertFormText,
                    new FtHyperlinks.FormTextImageDescriptor(FtImages.ORG_ECLIPSE_EQUINOX_P2_UI,
                            FtImages.IU_UPDATE_OBJ_PNG),
                    ViewMessages.FtInitializationSection_prepare_target_for_ethernet_upload,
                    () -> new FTPrepareToEthernetDialog(parent.getShell(), ftModel,
                            controller::executeConvertTarget).open());
            // When the controller enables the convert link, the Ethernet and secure boot
            // conditions in updateConvertFormText are checked again instead of turning the link on
            // directly. Disabling goes straight to the base behaviour.
            controller.addListener(new FtHyperlinkControllerListener(convertFormText) {
                @Override
                protected void setEnabled(boolean enabled) {
                    if (enabled) {
                        updateConvertFormText();
                    } else {
                        super.setEnabled(enabled);
                    }
                }
            });
        }
        createHyperlinks(composite);
    }

    /**
     * A FLASH or unset destination uploads the target and algorithm directly. Any other
     * destination opens a dialog whose action is the controller's bootable binary execution.
     */
    private void executeInitializationHandler(final Composite parent) {
        if (isFlashEnabled()) {
            controller.executeTargetUpload();
        } else {
            new FTExecuteBinaryOnDeviceDialog(parent.getShell(), ftModel, controller::executeBootableBinary)
                    .open();
        }
    }

    private void createHyperlinks(final Composite parent) {
        // Add link to start target uploading
        launchInitialization = toolkit.createFormText(parent, true);
        GridDataFactory.swtDefaults().grab(true, true).span(4, 1).align(SWT.FILL, SWT.CENTER)
                .applyTo(launchInitialization);
        FtHyperlinks.convertToHyperlink(launchInitialization,
                new FtHyperlinks.FormTextImageDescriptor(FtImages.ORG_ECLIPSE_EQUINOX_P2_UI,
                        FtImages.IU_UPDATE_OBJ_PNG),
                ViewMessages.FtInitializationSection_upload_target_and_algorithm_to_hardware,
                () -> executeInitializationHandler(parent));
        // Lets the controller enable and disable the launch link. The two validators also set its
        // enabled state.
        controller.addListener(new FtHyperlinkControllerListener(launchInitialization));
    }

    /**
     * First row: target label and combo, the override XOSC frequency checkbox, and the frequency
     * text inside its own one-column composite.
     */
    private void createFirstLine(Composite parent) {
        Label label = toolkit.createLabel(parent, ViewMessages.FtBinarySection_target);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
        targetCombo = FtWidgetsFactory.getInstance().createCombo(parent);
        GridDataFactory.swtDefaults().hint(TARGET_COMBO_HINT, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER)
                .applyTo(targetCombo.getControl());
        toolkit.adapt(targetCombo.getControl(), true, true);

        // Add listener: when user changed target, keep the current algorithm if the target accepts it,
        // otherwise select the first one in the filtered list
        targetCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // targets and the combo items share the same order, so the selection index picks
                // the matching artifact.
                FtTargetArtifact target = targets.get(targetCombo.getSelectionIndex());
                ftModel.setTargetId(targetCombo, target.getId());
                updateFilteredAlgorithms(target);
                // Example: the filtered list is [A, B]. If the model's algorithm is B it stays
                // selected; if it is C, which the new target rejects, A is selected. When nothing
                // is accepted, the algorithm combo stays empty and the model's algorithm is not
                // changed.
                if (filteredAlgorithms.size() > 0) {
                    String id = filteredAlgorithms.get(0).getId();
                    String algorithmId = ftModel.getAlgorithmId();
                    if (filteredAlgorithms.stream().anyMatch(a -> a.getId().equals(algorithmId))) {
                        id = algorithmId;
                    }
                    setComboSelection(algorithmCombo, filteredAlgorithms, id);
                    ftModel.setAlgorithmId(algorithmCombo, id);
                }
            }
        });

        // Override XOSC Frequency
        overrideFrequencyButton = toolkit.createButton(parent,
                ViewMessages.FtInitializationSection_override_xosc_frequency, SWT.CHECK);
        GridDataFactory.swtDefaults().indent(10, 0).align(SWT.END, SWT.CENTER).applyTo(overrideFrequencyButton);

        // Add listener: when user changed override xosc frequency value
        overrideFrequencyButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // handleSelection tells the two checkboxes apart by the source and stores the
                // value for the selected target.
                handleSelection(overrideFrequencyButton, overrideFrequencyButton.getSelection());
            }
        });

        // Use composite here to group controls and avoid more columns
        Composite xoscFrequencyTextComposite = toolkit.createComposite(parent);
        // One column with a 1-pixel horizontal margin, so the text fills its grid cell.
        GridLayoutFactory.swtDefaults().numColumns(1).equalWidth(false).margins(1, 0)
                .applyTo(xoscFrequencyTextComposite);
        GridDataFactory.swtDefaults().grab(false, true).align(SWT.FILL, SWT.CENTER)
                .applyTo(xoscFrequencyTextComposite);
        xoscFrequencyText = toolkit.createText(xoscFrequencyTextComposite, EMPTY, SWT.BORDER);
        // Temporary browse button, only used to measure the width hint of the text
        Button browseButton = createBrowseButton(parent);
        Point browseButtonSize = browseButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Disposed before any layout runs, so it only supplies a width and never stays in the
        // grid.
        browseButton.dispose();
        GridDataFactory.swtDefaults().hint(browseButtonSize.x, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER)
                .applyTo(xoscFrequencyText);
        // Starts disabled. selectOverrideFrequencyButton enables it once a target whose override
        // flag is set is selected.
        xoscFrequencyText.setEnabled(false);
        // Rejects keystrokes that would leave text ValueString cannot parse.
        xoscFrequencyText.addVerifyListener(new VerifyValueStringListener());
        xoscFrequencyTextValidator = new XoscFrequencyTextValidator(form.getMessageManager(), xoscFrequencyText);
    }
    
    private Button createBrowseButton(Composite parent) {
        return toolkit.createButton(parent, ViewMessages.FtInitializationSection_browse, SWT.PUSH);
    }

    /**
     * Second row: the secure boot checkbox and path text share a composite that spans three
     * columns, and the browse button fills the fourth.
     */
    private void createSecondLine(Composite parent) {
        // use secure boot
        Composite secureBootComposite = toolkit.createComposite(parent);
        GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).span(3, 1)
                .applyTo(secureBootComposite);
        GridLayoutFactory.swtDefaults().numColumns(2).equalWidth(false).margins(0, 0).applyTo(secureBootComposite);
        useSecureBootButton = toolkit.createButton(secureBootComposite,
                ViewMessages.FtInitializationSection_secure_boot, SWT.CHECK);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(useSecureBootButton);
        // Add listener: when user changed use secure boot value
        useSecureBootButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                handleSelection(useSecureBootButton, useSecureBootButton.getSelection());
            }
        });
        secureBootPathText = toolkit.createText(secureBootComposite, EMPTY, SWT.BORDER);
        // A zero width hint keeps a long path from widening the column; the text grows only
        // through grab.
        GridDataFactory.swtDefaults().grab(true, false).indent(2, 0).hint(0, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER)
                .applyTo(secureBootPathText);
        secureBootPathText.setEnabled(false);
        secureBootPathTextValidator = new SecureBootPathTextValidator(form.getMessageManager(), secureBootPathText);
        // Goes straight into the outer grid so it lines up under the column of the first row that
        // was sized from a browse button.
        browseSecureBootPathButton = createBrowseButton(parent);
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(browseSecureBootPathButton);
        browseSecureBootPathButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                FileDialog dialog = new FileDialog(form.getShell(), SWT.OPEN);
                String text = secureBootPathText.getText();
                // Opens the dialog at the current path's folder and file name. A path with no
                // parent, such as a bare file name, makes getParent return null, and like an
                // unparsable path that exception is ignored so the dialog opens with its defaults.
                if (text != null && !text.trim().isEmpty()) {
                    try {
                        Path path = Paths.get(text);
                        dialog.setFilterPath(path.getParent().toString());
                        dialog.setFileName(path.getFileName().toString());
                    } catch (Exception ex) {
                        // ignore
                    }
                }
                String result = dialog.open();
                // A cancelled dialog returns null, so the current text stays.
                if (result != null) {
                    secureBootPathText.setText(result);
                }
            }
        });
        // Enabled together with the path text by setSecureBootPathEnabled.
        browseSecureBootPathButton.setEnabled(false);
    }
    
    /**
     * Row of the algorithm label and combo plus a four-column composite holding the QSPI device
     * and chip select pairs.
     */
    private void createThirdLine(Composite parent) {
        algorithmLabel = toolkit.createLabel(parent, ViewMessages.FtBinarySection_algorithm);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(algorithmLabel);
        algorithmCombo = FtWidgetsFactory.getInstance().createCombo(parent);
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).hint(TARGET_COMBO_HINT, SWT.DEFAULT)
                .applyTo(algorithmCombo.getControl());
        toolkit.adapt(algorithmCombo.getControl(), true, true);
        algorithmCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The algorithm combo indexes filteredAlgorithms, so the selected artifact's id is
                // what gets stored.
                ftModel.setAlgorithmId(algorithmCombo, getAlgorithmId());
            }
        });

        Composite qspiComposite = toolkit.createComposite(parent);
        GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(qspiComposite);
        GridLayoutFactory.swtDefaults().numColumns(4).equalWidth(false).margins(0, 0).applyTo(qspiComposite);
        qspiDeviceLabel = toolkit.createLabel(qspiComposite, ViewMessages.FtInitializationSection_qspi);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(qspiDeviceLabel);
        qspiDeviceCombo = FtWidgetsFactory.getInstance().createCombo(qspiComposite);
        GridDataFactory.swtDefaults().grab(true, false).hint(QSPI_COMBO_HINT, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER)
                .applyTo(qspiDeviceCombo.getControl());
        toolkit.adapt(qspiDeviceCombo.getControl(), true, true);
        // Stores the combo text as the device, because the QSPI items are plain strings, not
        // artifacts.
        qspiDeviceCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ftModel.setQspiDevice(qspiDeviceCombo, qspiDeviceCombo.getText());
            }
        });

        qspiChipSelectLabel = toolkit.createLabel(qspiComposite, ViewMessages.FtInitializationSection_cs);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(qspiChipSelectLabel);
        qspiChipSelectCombo = FtWidgetsFactory.getInstance().createCombo(qspiComposite);
        GridDataFactory.swtDefaults().grab(true, false).hint(QSPI_COMBO_HINT, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER)
                .applyTo(qspiChipSelectCombo.getControl());
        toolkit.adapt(qspiChipSelectCombo.getControl(), true, true);
        qspiChipSelectCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ftModel.setQspiChipSelect(qspiChipSelectCombo, qspiChipSelectCombo.getText());
            }
        });
    }

    /**
     * Destination label and a combo spanning the other three columns.
     */
    private void createDestinationLine(Composite parent) {
        Label label = toolkit.createLabel(parent, ViewMessages.FtInitializationSection_destination);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
        destinationCombo = FtWidgetsFactory.getInstance().createCombo(parent);
        GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).span(3, 1).hint(TARGET_COMBO_HINT, SWT.DEFAULT)
                .applyTo(destinationCombo.getControl());
        toolkit.adapt(destinationCombo.getControl(), true, true);

        // Add listener: when user changed destination
        destinationCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ftModel.setDestination(destinationCombo, destinationCombo.getText());
            }
        });
        // Runs during construction, before any target is loaded. The target combo then has no
        // selection, so getTarget returns null without reading targets and this call returns
        // early.
        setDestinations();
    }

    /**
     * An unset destination counts as flash. Otherwise only a destination equal to FLASH, ignoring
     * case, does.
     */
    private Boolean isFlashEnabled() {
        String dt = ftModel.getDestination();
        if (dt == null) {
            return true;
        } else {
            return dt.equalsIgnoreCase("FLASH");
        }
    }

    /**
     * This method handles enabling of different elements of the initialization section
     * depending on destination
     *
     */
    public void reloadUIOnDestination() {
        boolean flashEnabled = isFlashEnabled();
        algorithmCombo.setEnabled(flashEnabled);
        algorithmLabel.setEnabled(flashEnabled);
        // Only the enabled state changes here, not the model's QSPI values. So switching back to
        // FLASH re-enables the same selection.
        if (isQspiSupported() && flashEnabled) {
            enableQspi();
        } else {
            disableQspi();
        }
        // Changes only the link text; executeInitializationHandler checks the destination again
        // when the link is clicked.
        if (flashEnabled) {
            FtHyperlinks.changeHyperlinkText(launchInitialization,
                    ViewMessages.FtInitializationSection_upload_target_and_algorithm_to_hardware);
        } else {
            FtHyperlinks.changeHyperlinkText(launchInitialization,
                    ViewMessages.FtInitializationSection_upload_target_and_bootable_binary);
        }
    }

    public void setFocus() {
        targetCombo.getControl().setFocus();
    }

    /**
     * Refreshes widgets from the model. Each check against a widget source skips the control that
     * made the change, which keeps its state and avoids writing the same value back.
     */
    @Override
    public void modelChanged(Object source, FtModel.FtModelField field, Object newValue) {
        FtIdeTrace.trace("[{}]", field);
        switch (field) {
        case ALGORITHMS:
            setAlgorithms();
            break;
        case TARGETS:
            setTargets();
            break;
        case ALGORITHM_ID:
            if (source != algorithmCombo) {
                selectAlgorithmInCombo();
            }
            updateQspi();            
            break;
        case TARGET_ID: {
            // Every per-target control is reloaded from the settings stored for the new target id.
            if (source != targetCombo) {
                selectTargetInCombo();
            }
            selectOverrideFrequencyButton(source);
            FtTargetArtifact target = getTarget();
            // The lock follows selectOverrideFrequencyButton, which re-enables the checkbox, so a
            // fixed-frequency target keeps the override turned off.
            if (targetHasFixedXoscFrequency(target)) {
                forceEnableXoscFrequencyControls(false);
            }
            selectUseSecureBootButton(source);
            updateConvertFormText();
            // Refills the destination combo for the new target. If the model's destination is
            // missing, the first one is chosen and written back.
            setDestinations();
            break;
        }
        case COMMUNICATION_DEVICE:
            updateConvertFormText();
            break;
        case OVERRIDE_XOSC_FREQUENCY: {
            selectOverrideFrequencyButton(source);
            FtTargetArtifact target = getTarget();
            if (targetHasFixedXoscFrequency(target)) {
                forceEnableXoscFrequencyControls(false);
            }
            break;
        }
        case XOSC_FREQUENCY: {
            // When the source is the frequency text itself, setXoscFrequency leaves the text
            // alone.
            setXoscFrequency(source);
            break;
        }
        case USE_SECURE_BOOT: {
            // The convert link also depends on the secure boot checkbox, so it is recomputed here.
            selectUseSecureBootButton(source);
            updateConvertFormText();
            break;
        }
        case SECURE_BOOT_PATH: {
            setSecureBootPath(source);
            break;
        }
        case QSPI_DEVICES: {
            selectQspiDeviceInCombo();
            break;
        }
        case QSPI_CHIP_SELECTS: {
            selectQspiChipSelectInCombo();
            break;
        }
        case DESTINATION:
            reloadUIOnDestination();
            break;
        default:
            break;
        }
    }

    /**
     * Without QSPI support both combos are emptied and disabled and the model's device and chip
     * select are cleared. With support, both combos get the target's lists and a selection that is
     * written back to the model.
     */
    private void updateQspi() {
        if (!isQspiSupported()) {
            disableQspiAndModel();
            return;
        }
        enableQspi();
        FtTargetArtifact target = getTarget();
        List<String> devices = target.getQspiDevices();
        qspiDeviceCombo.setItems(devices.toArray(new String[devices.size()]));
        // isQspiSupported has already ensured both lists are non-empty, so the default-to-first
        // step in the select methods has an element to pick.
        selectOrDefaultQspiDeviceInCombo();
        List<String> selects = target.getQspiChipSelects();
        qspiChipSelectCombo.setItems(selects.toArray(new String[selects.size()]));
        selectOrDefaultQspiChipSelectInCombo();
    }

    /**
     * Unlike disableQspi, this also sets the model's device and chip select to null, with the
     * section as the source.
     */
    private void disableQspiAndModel() {
        qspiDeviceCombo.setItems(EMPTY_ITEMS);
        qspiChipSelectCombo.setItems(EMPTY_ITEMS);
        disableQspi();
        ftModel.setQspiDevice(this, null);
        ftModel.setQspiChipSelect(this, null);
    }

    private void disableQspi() {
        qspiDeviceCombo.setEnabled(false);
        qspiDeviceLabel.setEnabled(false);
        qspiChipSelectCombo.setEnabled(false);
        qspiChipSelectLabel.setEnabled(false);
    }

    private void enableQspi() {
        qspiDeviceCombo.setEnabled(true);
        qspiDeviceLabel.setEnabled(true);
        qspiChipSelectCombo.setEnabled(true);
        qspiChipSelectLabel.setEnabled(true);
    }

    /**
     * QSPI needs a selected algorithm that supports it and a target with at least one device and
     * at least one chip select. If any of these is missing, the result is false.
     */
    private boolean isQspiSupported() {
        FtTargetArtifact target = getTarget();
        FtAlgorithmArtifact algorithm = getAlgorithm();
        if (algorithm == null 
                || !algorithm.supportsQSPI()
                || target == null
                || target.getQspiDevices().isEmpty()
                || target.getQspiChipSelects().isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * The convert link is enabled only for an Ethernet communication device, and then only when
     * the model yields an Ethernet target path or the secure boot checkbox is checked.
     */
    private void updateConvertFormText() {
        if (convertFormText == null) {
            return;
        }
        boolean enabled = ftModel.getCommunicationDevice() == FtCommunicationDevice.ETHERNET
                && (FtModels.getEthernetTargetPath(ftModel) != null
                    || useSecureBootButton.getSelection());
        convertFormText.setEnabled(enabled);
    }

    private String getAlgorithmId() {
        return getAlgorithm().getId();
    }

    /**
     * Returns null when the algorithm combo has no selection. Otherwise it relies on
     * filteredAlgorithms matching the combo items.
     */
    private FtAlgorithmArtifact getAlgorithm() {
        int selectionIndex = algorithmCombo.getSelectionIndex();
        if (selectionIndex < 0) {
            return null;
        }
        return filteredAlgorithms.get(selectionIndex);
    }
    
    /**
     * Bounds-checks the index against targets, so a selection left over from a different list size
     * returns null. A negative index returns before targets is read, which matters while targets
     * is still null during construction.
     */
    private FtTargetArtifact getTarget() {
        int selectionIndex = targetCombo.getSelectionIndex();
        if (0 <= selectionIndex && selectionIndex < targets.size()) {
            return targets.get(selectionIndex);
        }
        return null;
    }

    private void setAlgorithms() {
        algorithms = ftModel.getAlgorithms();
        // The filtered list and the algorithm combo stay empty while no target is selected. A
        // selected target keeps its algorithms, and the model's algorithm is selected again.
        updateFilteredAlgorithms(getTarget());
        selectAlgorithmInCombo();
    }

    /**
     * Replaces the combo items with the target names and leaves selecting to the callers.
     */
    private void setTargets() {
        targets = ftModel.getTargets();
        setCombo(targetCombo, targets);
    }

    /**
     * Without a selected target, the destination combo keeps its current items.
     */
    private void setDestinations() {
        FtTargetArtifact target = getTarget();
        if (target == null) {
            return;
        }
        destinations = target.getDestinations();

        destinationCombo
                .setItems(destinations.toArray(new String[destinations.size()]));
        selectOrDefaultDestinationInCombo();
    }

    /**
     * Shows each artifact's name in the combo, in list order. That order is what keeps combo
     * indices and list indices aligned.
     */
    private static <T extends FtBinaryArtifact> void setCombo(FtCombo combo, List<T> list) {
        combo.setItems(list.stream().map(FtBinaryArtifact::getName).toArray(String[]::new));
    }

    /**
     * Returns the artifact that FtBinaryArtifact.find resolves from the model's algorithm id, or
     * whatever it returns when the id is missing from the filtered list.
     */
    private FtAlgorithmArtifact selectAlgorithmInCombo() {
        return setComboSelection(algorithmCombo, filteredAlgorithms, ftModel.getAlgorithmId());
    }

    /**
     * Selecting a target always refilters the algorithm combo to match it, and the resolved target
     * is returned to the caller.
     */
    private FtTargetArtifact selectTargetInCombo() {
        FtTargetArtifact target = setComboSelection(targetCombo, targets,
                ftModel.getTargetId());
        updateFilteredAlgorithms(target);
        return target;
    }

    /**
     * Unchecks and disables the override checkbox and disables the text, which then shows the
     * target's default frequency. The model's override flag is left as it is.
     */
    private void forceEnableXoscFrequencyControls(boolean enabled) {
        overrideFrequencyButton.setSelection(enabled);
        overrideFrequencyButton.setEnabled(enabled);
        setXoscFrequencyEnabled(this, enabled);
    }
    
    /**
     * Fixed means both bounds are positive and equal. Example: min = max = 40 is fixed; min = 0
     * with max = 40 is not, because a non-positive bound never counts.
     */
    private boolean targetHasFixedXoscFrequency(FtTargetArtifact target) {
        if (target == null) {
            return false;
        }
        int xoscFrequencyMin = target.getXoscFrequencyMin();
        int xoscFrequencyMax = target.getXoscFrequencyMax();
        if (xoscFrequencyMin > 0 && xoscFrequencyMax > 0 && xoscFrequencyMin == xoscFrequencyMax) {
            return true;
        }
        return false;
    }

    /**
     * Uses the generic overload with the model's string as the entry. The result is that string
     * whether or not it is in the list, and null only when there is no target or the model holds
     * no device.
     */
    private String selectQspiDeviceInCombo() {
        return (getTarget() == null) ? null : setComboSelection(qspiDeviceCombo,
                getTarget().getQspiDevices(), ftModel.getQspiDevice());
    }

    /**
     * Picks the first device only when the model holds none, then writes the combo text back to
     * the model with the section as the source.
     */
    private void selectOrDefaultQspiDeviceInCombo() {
        if (getTarget() == null) {
            return;
        }
        if (selectQspiDeviceInCombo() == null) {
            setComboSelection(qspiDeviceCombo,
                    getTarget().getQspiDevices(), getTarget().getQspiDevices().get(0));
        }
        ftModel.setQspiDevice(this, qspiDeviceCombo.getText());
    }


    /**
     * Same as selectQspiDeviceInCombo, for the chip select list and model value.
     */
    private String selectQspiChipSelectInCombo() {
        return (getTarget() == null) ? null : setComboSelection(qspiChipSelectCombo,
                getTarget().getQspiChipSelects(), ftModel.getQspiChipSelect());
    }

    /**
     * Picks the first chip select when the model holds none and writes the combo text back to the
     * model.
     */
    private void selectOrDefaultQspiChipSelectInCombo() {
        if (getTarget() == null) {
            return;
        }
        if (selectQspiChipSelectInCombo() == null) {
            setComboSelection(qspiChipSelectCombo,
                    getTarget().getQspiChipSelects(), getTarget().getQspiChipSelects().get(0));
        }
        ftModel.setQspiChipSelect(this, qspiChipSelectCombo.getText());
    }

    /**
     * Returns the model's destination string itself, which is null only when there is no target or
     * no destination in the model.
     */
    private String selectDestinationInCombo() {
        return (getTarget() == null) ? null : setComboSelection(destinationCombo,
                getTarget().getDestinations(), ftModel.getDestination());
    }

    /**
     * Picks the target's first destination when the model holds none, then stores the combo text
     * in the model.
     */
    private void selectOrDefaultDestinationInCombo() {
        if (getTarget() == null) {
            return;
        }
        if (selectDestinationInCombo() == null) {
            setComboSelection(destinationCombo, getTarget().getDestinations(),
                    getTarget().getDestinations().get(0));
        }
        ftModel.setDestination(this, destinationCombo.getText());
    }

    /**
     * Replaces the algorithm combo items even when the list is unchanged, so callers reselect
     * afterwards, as setAlgorithms and the target listener do.
     */
    private void updateFilteredAlgorithms(FtTargetArtifact target) {
        if (target == null) {
            filteredAlgorithms = Collections.emptyList();
        } else {
            // Keeps the order of the full list and drops each algorithm whose id the target does
            // not accept.
            filteredAlgorithms = algorithms.stream().filter(a -> target.accept(a.getId()))
                    .collect(Collectors.toList());
        }
        setCombo(algorithmCombo, filteredAlgorithms);
    }

    /**
     * Resolves the id to an element with FtBinaryArtifact.find and then selects that element.
     */
    private static <T extends FtBinaryArtifact> T setComboSelection(FtCombo combo, List<T> list,
            String id) {
        return setComboSelection(combo, list, FtBinaryArtifact.find(list, id));
    }

    /**
     * Selects the entry's index, or clears the selection when the entry is null or not in the
     * list, and returns the entry unchanged. The combo is touched only when the index differs:
     * with index 2 selected and the entry at 2, nothing happens; with an entry that is absent,
     * deselectAll runs.
     */
    private static <T> T setComboSelection(FtCombo combo, List<T> list, T entry) {
        int newSelectionIndex;
        int selectionIndex = combo.getSelectionIndex();
        if (entry != null) {
            newSelectionIndex = list.indexOf(entry);
        } else {
            newSelectionIndex = -1;
        }
        if (newSelectionIndex != selectionIndex) {
            if (newSelectionIndex >= 0) {
                combo.select(newSelectionIndex);
            } else {
                combo.deselectAll();
            }
        }
        return entry;
    }

    /**
     * Writes a checkbox change for the selected target into the model, then enables or disables
     * the matching text and refreshes it.
     */
    private void handleSelection(Button source, boolean selection) {
        // A call made while another is running returns at once, which stops nested handling of the
        // same change.
        if (update) {
            return;
        }
        // The lock sets the flag when it is created and clears it when the block exits, including
        // through the early return below and through exceptions.
        try (CloseableLock ignored = new CloseableLock(() -> update = true, () -> update = false)) {
            FtTargetArtifact target = getTarget();
            if (target == null) {
                return;
            }
            if (source == overrideFrequencyButton) {
                ftModel.setOverrideXoscFrequency(source, target.getId(), selection);
                setXoscFrequencyEnabled(source, selection);
            } else if (source == useSecureBootButton) {
                ftModel.setUseSecureBoot(source, target.getId(), selection);
                setSecureBootPathEnabled(source, selection);
            }
        }
    }

    /**
     * Runs acquire in the constructor and release in close, so try-with-resources pairs the two
     * around a block.
     */
    private static class CloseableLock implements AutoCloseable {
        private final Runnable release;

        public CloseableLock(Runnable acquire, Runnable release) {
            this.release = release;
            acquire.run();
        }

        @Override
        public void close() {
            release.run();
        }
    }

    /**
     * Loads the override flag stored for the selected target into the checkbox. When the checkbox
     * itself is the source, it already shows the value.
     */
    private void selectOverrideFrequencyButton(Object source) {
        if (source == overrideFrequencyButton) {
            return;
        }
        FtTargetArtifact target = getTarget();
        if (target == null) {
            return;
        }
        // Clears any earlier lock from forceEnableXoscFrequencyControls; callers lock again for
        // fixed-frequency targets.
        overrideFrequencyButton.setEnabled(true);
        boolean overrideXoscFrequency = ftModel.isOverrideXoscFrequency(target.getId());
        overrideFrequencyButton.setSelection(overrideXoscFrequency);
        setXoscFrequencyEnabled(source, overrideXoscFrequency);
    }

    /**
     * Validation runs last so it checks the text just written. A valid, enabled value is then
     * stored in the model and the launch link is updated.
     */
    private void setXoscFrequencyEnabled(Object source, boolean selection) {
        xoscFrequencyText.setEnabled(selection);
        setXoscFrequency(source);
        xoscFrequencyTextValidator.validate();
    }

    /**
     * When enabled, shows the model's stored frequency for the target, and text that ValueString
     * cannot parse is shown as empty. When disabled, shows the target's default frequency. The
     * frequency text as source is skipped so the user's own edit is not rewritten.
     */
    private void setXoscFrequency(Object source) {
        if (source == xoscFrequencyText) {
            return;
        }
        FtTargetArtifact target = getTarget();
        if (xoscFrequencyText.getEnabled()) {
            try {
                // With no target, the enabled text keeps whatever it shows.
                if (target != null) {
                    setXoscFrequency(ValueString.parse(ftModel.getXoscFrequency(target.getId())).getValue());
                }
            } catch (Exception ex) {
                setXoscFrequency(-1);
            }
        } else {
            // -1 makes setXoscFrequency(int) clear the text when there is no target.
            int xoscFrequencyDefault = -1;
            if (target != null) {
                xoscFrequencyDefault = target.getXoscFrequencyDefault();
            }
            setXoscFrequency(xoscFrequencyDefault);
        }
    }
    
    /**
     * Only positive values are printed; zero and negative values, including the -1 markers, show
     * an empty field.
     */
    private void setXoscFrequency(int value) {
        if (value > 0) {
            xoscFrequencyText.setText(ValueString.print(value));
        } else {
            xoscFrequencyText.setText(EMPTY);
        }
    }

    /**
     * Whitespace-only text is stored as null, which clears the target's frequency in the model.
     */
    private void updateXoscFrequency(Object source) {
        FtTargetArtifact target = getTarget();
        if (target == null) {
            return;
        }
        String text = xoscFrequencyText.getText().trim();
        ftModel.setXoscFrequency(source, target.getId(), text.isEmpty() ? null : text);
    }
    
    /**
     * Loads the secure boot flag for the selected target into the checkbox and enables or disables
     * the path controls to match.
     */
    private void selectUseSecureBootButton(Object source) {
        if (source == useSecureBootButton) {
            return;
        }
        FtTargetArtifact target = getTarget();
        if (target == null) {
            return;
        }
        boolean useSecureBoot = ftModel.isUseSecureBoot(target.getId());
        useSecureBootButton.setSelection(useSecureBoot);
        setSecureBootPathEnabled(source, useSecureBoot);
    }
    
    /**
     * The browse button follows the path text. Validation afterwards may store the path and
     * updates both hyperlinks.
     */
    private void setSecureBootPathEnabled(Object source, boolean selection) {
        secureBootPathText.setEnabled(selection);
        browseSecureBootPathButton.setEnabled(selection);
        setSecureBootPath(source);
        secureBootPathTextValidator.validate();
    }

    /**
     * Shows the target's stored path only while the text is enabled, otherwise clears it. When the
     * path text is the source, the user's edit is left alone.
     */
    private void setSecureBootPath(Object source) {
        if (source == secureBootPathText) {
            return;
        }
        FtTargetArtifact target = getTarget();
        if (secureBootPathText.getEnabled() && target != null) {
            secureBootPathText.setText(ftModel.getSecureBootPath(target.getId()));
        } else {
            secureBootPathText.setText(EMPTY);
        }
    }
    

    /**
     * Trims the path and stores an empty one as null for the selected target.
     */
    private void updateSecureBootPath(Object source) {
        FtTargetArtifact target = getTarget();
        if (target == null) {
            return;
        }
        String text = secureBootPathText.getText().trim();
        ftModel.setSecureBootPath(source, target.getId(), text.isEmpty() ? null : text);
    }
    
    /**
     * Checks the text an edit would produce before SWT applies it. Example: "100" with the middle
     * character deleted gives start 1, end 2 and empty text, so the candidate is "10".
     */
    private final class VerifyValueStringListener implements VerifyListener {

        @Override
        public void verifyText(VerifyEvent event) {
            Text text = (Text) event.getSource();
            String oldString = text.getText();
            String newString = oldString.substring(0, event.start) + event.text + oldString.substring(event.end);
            // Empty text is always allowed, so the field can be cleared; the validator then
            // reports the missing value.
            if (!newString.isEmpty()) {
                try {
                    ValueString.parse(newString);
                } catch (Exception ex) {
                    event.doit = false;
                }
            }
        }
    }
    
    /**
     * Validates the XOSC frequency only while its text is enabled and a target is selected: the
     * value must be non-empty, parse as a ValueString, and lie inside the target's range when both
     * bounds are positive.
     */
    private class XoscFrequencyTextValidator extends FTAbstractTextValidator {
        
        private XoscFrequencyTextValidator(IMessageManager messageManager, Text control) {
            super(messageManager, control);
        }

        @Override
        protected IStatus validateControl() {
            if (!((Text) getControl()).isEnabled()) {
                return Status.OK_STATUS;
            }
            FtTargetArtifact target = getTarget();
            if (target == null) {
                return Status.OK_STATUS;
            }
            try {
                String text = ((Text) getControl()).getText();
                if (text == null || text.trim().isEmpty()) {
                    return FtIdeUiActivator.getInstance().createError(
                            ViewMessages.FtInitializationSection_provide_xosc_frequency_value);
                }
                int value = ValueString.parse(text).getValue();
                int xoscFrequencyMin = target.getXoscFrequencyMin();
                int xoscFrequencyMax = target.getXoscFrequencyMax();
                // Example: bounds 8 and 40 with a value of 50 give the range error. A bound of 0
                // turns the range check off, leaving only the parse check.
                if (xoscFrequencyMin > 0 && xoscFrequencyMax > 0
                        && (value < xoscFrequencyMin || value > xoscFrequencyMax)) {
                    String msg = NLS.bind(ViewMessages.FtInitializationSection_the_value_of_xosc_frequency_should_be_in_the_range_from_0_to_1,
                            ValueString.print(xoscFrequencyMin), ValueString.print(xoscFrequencyMax));
                    return FtIdeUiActivator.getInstance().createError(msg);
                }
            } catch (Exception ex) {
                // A parse failure surfaces its own exception message as the error.
                return FtIdeUiActivator.getInstance().createError(ex.getMessage());
            }
            return Status.OK_STATUS;
        }
        
        /**
         * secureBootPathTextValidator is assigned later, in createSecondLine, so a null validator
         * counts as valid for calls made before then.
         */
        @Override
        public void validate() {
            super.validate();
            boolean valid = isValid();
            // Both validators set the launch link, and it is enabled only while both are valid.
            launchInitialization.setEnabled(valid
                    && (secureBootPathTextValidator == null || secureBootPathTextValidator.isValid()));
            // The frequency text as source makes setXoscFrequency skip the field on the model
            // change this causes.
            if (valid && xoscFrequencyText.isEnabled()) {
                updateXoscFrequency(xoscFrequencyText);
            }
        }
    }
    
    /**
     * Validates the secure boot path only while its text is enabled and a target is selected: it
     * must be non-empty, a valid path, exist, and be a regular file.
     */
    private class SecureBootPathTextValidator extends FTAbstractTextValidator {
        
        private SecureBootPathTextValidator(IMessageManager messageManager, Text control) {
            super(messageManager, control);
        }

        @Override
        protected IStatus validateControl() {
            if (!((Text) getControl()).isEnabled()) {
                return Status.OK_STATUS;
            }
            FtTargetArtifact target = getTarget();
            if (target == null) {
                return Status.OK_STATUS;
            }
            String text = ((Text) getControl()).getText();
            if (text == null || text.trim().isEmpty()) {
                return FtIdeUiActivator.getInstance().createError(
                        ViewMessages.FtInitializationSection_provide_path_to_secure_boot_image);
            }
            try {
                // Only the path checks use the trimmed text; the empty check above trims its own
                // copy.
                Path path = Paths.get(text.trim());
                if (!Files.exists(path)) {
                    return FtIdeUiActivator.getInstance().createError(
                            ViewMessages.FtInitializationSection_the_path_to_secure_boot_image_does_not_exist);
                }
                if (!Files.isRegularFile(path)) {
                    return FtIdeUiActivator.getInstance().createError(
                            ViewMessages.FtInitializationSection_path_to_secure_boot_image_is_not_a_file);
                }
            } catch (InvalidPathException e) {
                // Paths.get throws InvalidPathException for text the file system cannot parse, and
                // its message is shown inside the error.
                return FtIdeUiActivator.getInstance().createError(
                        NLS.bind(ViewMessages.FtInitializationSection_invalid_path_0, e.getMessage()));
            }
            return Status.OK_STATUS;
        }
        
        @Override
        public void validate() {
            super.validate();
            boolean valid = isValid();
            // Both validators must be valid before the launch link is enabled.
            launchInitialization.setEnabled(valid && xoscFrequencyTextValidator.isValid());
            // An invalid path always disables the convert link; a valid one hands the decision to
            // updateConvertFormText.
            if (convertFormText != null) {
                if (!valid) {
                    convertFormText.setEnabled(false);
                } else {
                    updateConvertFormText();
                }
            }
            // Stores the trimmed path with the text as source, so setSecureBootPath leaves the
            // field unchanged.
            if (valid && secureBootPathText.isEnabled()) {
                updateSecureBootPath(secureBootPathText);
            }
        }
    }

}
