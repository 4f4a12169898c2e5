/*
 * Builds a form section in which the user picks a COM, CAN or (optionally) Ethernet link, each
 * with its own inputs, and keeps those widgets and the FtModel in step in both directions. User
 * edits go through selection, modify and verify listeners into ftModel setters, with the widget
 * passed as the source. Model changes come back through modelChanged, and each widget setter skips
 * the widget that is the source so that typing is not overwritten. The constructor builds every
 * widget before initialize copies the model into them. Order matters there: the vendor must be set
 * before the port list, and the port before the serial-number list, because each list is filtered
 * by the value before it.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.domain.FtCanDevice;
import com.ralvelor.s32ft.ide.core.domain.FtCanVendor;
import com.ralvelor.s32ft.ide.core.domain.FtCommunicationDevice;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModels;
import com.ralvelor.s32ft.ide.core.domain.FtSerialDevice;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtCombo;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtWidgetsFactory;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FtCommunicationSection extends FtSectionBase {

	/**
	 * Icon shown beside the test-connection hyperlink built in createCommunicationSection.
	 */
	private static final FtHyperlinks.FormTextImageDescriptor PING_IMAGE_DESCRIPTOR = new FtHyperlinks.FormTextImageDescriptor(
			FtImages.COM_RALVELOR_S32FT_IDE_UI, FtImages.IU_SYNCED_PNG);

	/**
	 * Sole item placed in a device combo when nothing matches; EmptyVerifyListener refuses any
	 * edit whose result equals this text.
	 */
	private static final String EMPTY_STRING = ViewMessages.FtCommunicationSection_empty;

	private static final String[] EMPTY_STRINGS = new String[] { EMPTY_STRING };

	private Button comButton;

	/**
	 * Stays null unless the constructor was asked for Ethernet controls, so every use of it or of
	 * the other Ethernet widgets checks for null first.
	 */
	private Button ethernetButton = null;

	private Button canButton;

	private FtCombo canVendorCombo;

	private Label canPortNumberLabel;

	private FtCombo canPortNumberCombo;

	private Label canSerialNumberLabel;

	private FtCombo canSerialNumberCombo;

	private Text ethernetHostText = null;

	private Label canDeviceLabel;

	private Label comLabel;

	private Label ethernetLabel = null;

	private FtCombo comportsCombo = null;

	/**
	 * Re-entry guard for handleSelection: while one radio change is being applied, nested calls
	 * return at once.
	 */
	private boolean update;

	/**
	 * Backs canVendorCombo, so combo index i is element i here; it is refreshed together with the
	 * combo items.
	 */
	private List<FtCanVendor> canVendors;

	private final FtController controller;
	private FormText pingHyperlink;

	/*
	 * Rejects edits that would leave text that is not an integer.
	 */
	private final class VerifyIntListener implements VerifyListener {

		@Override
		public void verifyText(VerifyEvent e) {
			// The empty result is let through so the user can clear the field; anything else must
			// parse as an int, so "12" to "12a" is refused, "-3" is accepted and digits beyond the
			// int range are refused.
			final String newString = getNewText(e);
			if (!newString.isEmpty()) {
				try {
					Integer.parseInt(newString);
				} catch (Exception ex) {
					e.doit = false;
				}
			}
		}
	}

	/**
	 * Stops the user from producing the placeholder text by an edit; every other result is
	 * allowed.
	 */
	private final class EmptyVerifyListener implements VerifyListener {

		@Override
		public void verifyText(VerifyEvent e) {
			final String text = getNewText(e);
			e.doit = !EMPTY_STRING.equals(text);
		}
	}

	/**
	 * Builds the text the widget would hold if the edit were applied, by putting e.text in place
	 * of the range start..end; for "1234" with start 1, end 3 and text "9" the result is "194".
	 */
	private static String getNewText(VerifyEvent e) {
		final String oldString = getText(e.getSource());
		return new StringBuilder(oldString.substring(0, e.start)).append(e.text).append(oldString.substring(e.end))
				.toString();
	}

	/**
	 * Only Text and CCombo sources are handled; a verify event from any other widget throws.
	 */
	private static String getText(Object source) {
		if (source instanceof Text) {
			return ((Text) source).getText();
		}
		if (source instanceof CCombo) {
			return ((CCombo) source).getText();
		}
		throw new IllegalStateException("Cannot extract text from class " + source.getClass().getCanonicalName());
	}

	/**
	 * When addEthernetControls is false, no Ethernet widgets are created and their fields stay
	 * null.
	 */
	public FtCommunicationSection(FormToolkit toolkit, Composite parent, FtModel ftModel, FtController controller,
			boolean addEthernetControls) {
		super(toolkit, ftModel);
		this.controller = controller;
		createCommunicationSection(parent, addEthernetControls);
		initialize();
	}

	/**
	 * Fills each widget from the model; the fixed order lets each dependent combo be filtered by
	 * the value set just before it.
	 */
	private void initialize() {
		setComPort(this);
		updateCanVendorCombo();
		FtCanVendor vendor = selectCanVendorInCombo();
		// If the model's vendor id matches no known vendor, the first vendor is written to the
		// model so the combo and the port and serial lists have a vendor to work from.
		if(vendor == null && canVendors.size() > 0) {
			ftModel.setCanVendorId(this, canVendors.get(0).getId());
		}
		setCanVendorId(this);
		updateCanPortNumberCombo();
		setCanPortNumber(this);
		updateCanSerialNumberCombo();
		setCanSerialNumberText(this);
		setEthernetHost(this);
		// updateDevices runs after setDevice and may switch an unavailable Ethernet choice back to
		// COM in the model.
		setDevice(this);
		updateDevices(this);
	}

	private FtCanVendor selectCanVendorInCombo() {
		return setComboSelection(canVendorCombo, canVendors, ftModel.getCanVendorId());
	}

	/**
	 * Selects the entry whose id matches selectedId and returns it, or clears the selection and
	 * returns null. With entries [A, B] and B's id, index 1 is selected; with an unknown id,
	 * deselectAll runs. The combo is touched only when the index actually changes.
	 */
	private static <T extends FtCanVendor> T setComboSelection(FtCombo combo, List<T> entries, String selectedId) {
		T selectedEntry = FtCanVendor.find(entries, selectedId);
		int index = combo.getSelectionIndex();
		int newIndex;
		if (selectedEntry != null) {
			newIndex = entries.indexOf(selectedEntry);
		} else {
			newIndex = -1;
		}
		if (newIndex != index) {
			if (newIndex >= 0) {
				combo.select(newIndex);
			} else {
				combo.deselectAll();
			}
		}
		return selectedEntry;
	}

	private void updateCanVendorCombo() {
		canVendors = ftModel.getCanVendors();
		canVendorCombo.setItems(canVendors.stream().map(FtCanVendor::getName).toArray(String[]::new));
		// New items clear the selection, so the model's vendor is selected again.
		selectCanVendorInCombo();
	}
	
	/**
	 * Assumes the combo has a selection whose index is valid in canVendors; it is only called from
	 * the vendor combo's selection listener.
	 */
	private String getCanDeviceId() {
		return canVendors.get(canVendorCombo.getSelectionIndex()).getId();
	}
	
	/**
	 * Reflects the model's device in the radios. It skips the button that caused the change. When
	 * ETHERNET is requested but no Ethernet button exists, the COM button is selected instead.
	 * Button.setSelection raises no SWT selection event, so performSelection calls handleSelection
	 * itself.
	 */
	private void setDevice(Object source) {
		FtCommunicationDevice device = ftModel.getCommunicationDevice();
		if (device == null) {
			return;
		}
		Consumer<Button> func = b -> performSelection(b);
		switch (device) {
		case COM:
			if (source != comButton) {
				func.accept(comButton);
			}
			break;
		case CAN:
			if (source != canButton) {
				func.accept(canButton);
			}
			break;
		case ETHERNET:
			if (source != ethernetButton) {
				if (ethernetButton != null) {
					func.accept(ethernetButton);
				} else {
					performSelection(comButton);
				}
			}
			break;
		default:
			throw new IllegalStateException("Unknown device " + device);
		}
	}

	/**
	 * Any exception from applying the selection is printed and swallowed, so a model notification
	 * cannot fail because of it.
	 */
	private void performSelection(Button b) {
		try {
			b.setSelection(true);
			handleSelection(b, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A selected radio enables its own inputs, writes its device to the model, and deselects and
	 * disables the other groups. A deselected radio only disables its own inputs. The update flag
	 * makes nested calls, such as those arriving through model notifications, return without
	 * acting.
	 */
	private void handleSelection(Button source, boolean selection) {
		if (update) {
			return;
		}
		update = true;
		try {
			if (source == comButton) {
				setComEnabled(selection);
				if (selection) {
					ftModel.setCommunicationDevice(source, FtCommunicationDevice.COM);
					canButton.setSelection(false);
					setCanEnabled(false);
					if (ethernetButton != null) {
						ethernetButton.setSelection(false);
						setEthernetEnabled(false);
					}
				}
				return;
			}
			if (source == canButton) {
				setCanEnabled(selection);
				if (selection) {
					ftModel.setCommunicationDevice(source, FtCommunicationDevice.CAN);
					// Copies the port and serial text now shown into the model so that it agrees
					// with the fields once CAN is the device.
					updateModelCanPortNumber(source);
					updateModelCanSerialNumber(source);

					comButton.setSelection(false);
					setComEnabled(false);
					if (ethernetButton != null) {
						ethernetButton.setSelection(false);
						setEthernetEnabled(false);
					}
				}
				return;
			}
			if (source == ethernetButton && ethernetButton != null) {
				setEthernetEnabled(selection);
				if (selection) {
					ftModel.setCommunicationDevice(source, FtCommunicationDevice.ETHERNET);
					// As with CAN, the host text shown is pushed into the model when Ethernet
					// becomes the device.
					updateModelEthernetHost(source);
					comButton.setSelection(false);
					setComEnabled(false);

					canButton.setSelection(false);
					setCanEnabled(false);
				}
			}
		} finally {
			update = false;
		}
	}

	/**
	 * A null model port leaves the combo as it is. The trimmed comparison avoids a needless
	 * setText, which would raise a modify event and write the value back to the model.
	 */
	private void setComPort(Object source) {
		String comPort = ftModel.getComPort();
		if (comPort != null) {
			comPort = comPort.trim();

			if (source != comportsCombo) {
				String currentText = comportsCombo.getText().trim();
				if (!currentText.equals(comPort)) {
					comportsCombo.setText(comPort.trim());
				}
			}
		}
	}

	/**
	 * Does nothing without Ethernet controls, or when the host field itself caused the change; a
	 * null host leaves the field untouched.
	 */
	private void setEthernetHost(Object source) {
		if (source == ethernetHostText || ethernetHostText == null) {
			return;
		}
		String host = ftModel.getEthernetHost();
		if (host != null) {
			ethernetHostText.setText(host.trim());
		}
	}

	private void setCanVendorId(Object source) {
		if(source != canVendorCombo) {
			selectCanVendorInCombo();
		}
	}
	
	/**
	 * Skips the combo the user is typing in; a null model value leaves the text unchanged.
	 */
	private void setCanPortNumber(Object source) {
		if(source != canPortNumberCombo) {
			String portNumber = ftModel.getCanPortNumber();
			if (portNumber != null) {
				canPortNumberCombo.setText(portNumber.trim());
			}
		}
	}

	private void setCanSerialNumberText(Object source) {
		if(source != canSerialNumberCombo) {
			String serialNumber = ftModel.getCanSerialNumber();
			if (serialNumber != null) {
				canSerialNumberCombo.setText(serialNumber.trim());
			}
		}
	}

	/**
	 * Two-column grid: each radio spans both columns, and each dependent input sits in one row
	 * with an indented label before it.
	 */
	private void createCommunicationSection(Composite parent, boolean addEthernetControls) {
		final Composite client = createFormSection(parent, ViewMessages.FtCommunicationSection_communication,
				ViewMessages.FtCommunicationSection_select_communication_device_and_parameters);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(client);

		createComGroup(client);
		createCanGroup(client);

		if (addEthernetControls) {
			createEthernetGroup(client);
		}
		pingHyperlink = toolkit.createFormText(client, true);

		// Clicking the hyperlink asks the controller to run the connection test; the listener
		// added below lets the controller update this hyperlink.
		FtHyperlinks.convertToHyperlink(pingHyperlink, PING_IMAGE_DESCRIPTOR,
				ViewMessages.FtCommunicationSection_test_connection, () -> controller.executeTestConnection());

		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).applyTo(pingHyperlink);
		controller.addListener(new FtHyperlinkControllerListener(pingHyperlink));
	}

	private void createComGroup(final Composite client) {
		comButton = toolkit.createButton(client, FtCommunicationDevice.COM.getVisibleName(), SWT.RADIO);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).span(2, 1).applyTo(comButton);

		comLabel = toolkit.createLabel(client, ViewMessages.FtCommunicationSection_port_name);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(FtSimpleView.DEPENDENT_CONTROL_INDENT, 0).applyTo(comLabel);

		comButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSelection(comButton, comButton.getSelection());
			}
		});

		comportsCombo = FtWidgetsFactory.getInstance().createCombo(client, true);
		toolkit.adapt(comportsCombo.getControl(), true, true);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(comportsCombo.getControl());
		// Disabled until COM is the selected device; handleSelection re-enables it.
		comportsCombo.setEnabled(false);
		comportsCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		comportsCombo.addModifyListener(e -> updateModelComPort(comportsCombo));

		// Each inserted text, including an item chosen from the list of FtSerialDevice strings, is
		// replaced by the result of FtSerialDevice.extractPortName before it reaches the field, so
		// the model receives that result.
		comportsCombo.addVerifyListener(e -> e.text = FtSerialDevice.extractPortName(e.text));

		setComEnabled(false);
	}

	/**
	 * Empty text is stored as null, and so is any call whose source is not the port combo.
	 */
	private void updateModelComPort(Object source) {
		String text = "";
		if (source == comportsCombo) {
			text = comportsCombo.getText();
		}
		ftModel.setComPort(source, text.isEmpty() ? null : text);
	}

	private void createCanGroup(final Composite client) {
		
		canButton = toolkit.createButton(client, FtCommunicationDevice.CAN.getVisibleName(), SWT.RADIO);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).span(2, 1).applyTo(canButton);
		canButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSelection(canButton, canButton.getSelection());
			}
		});

		canDeviceLabel = toolkit.createLabel(client, ViewMessages.FtCommunicationSection_device_name);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(FtSimpleView.DEPENDENT_CONTROL_INDENT, 0).applyTo(canDeviceLabel);
		canVendorCombo = FtWidgetsFactory.getInstance().createCombo(client);
		toolkit.adapt(canVendorCombo.getControl(), true, true);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(canVendorCombo.getControl());
		// Selecting index 0 here happens before any vendor items exist; initialize later sets the
		// items and selects the model's vendor.
		canVendorCombo.select(0);
		canVendorCombo.setEnabled(false);
		canVendorCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The model change that follows comes back as CAN_VENDOR_ID, which refills the
				// port and serial combos for the new vendor.
				ftModel.setCanVendorId(canVendorCombo, getCanDeviceId());
			}
		});

		canPortNumberLabel = toolkit.createLabel(client, ViewMessages.FtCommunicationSection_port_number);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(FtSimpleView.DEPENDENT_CONTROL_INDENT, 0).applyTo(canPortNumberLabel);
		canPortNumberCombo = FtWidgetsFactory.getInstance().createCombo(client, true);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER)
				.applyTo(canPortNumberCombo.getControl());
		// Both verify listeners run on each edit, so the port field accepts only an integer or
		// empty text, and never the placeholder.
		canPortNumberCombo.addVerifyListener(new EmptyVerifyListener());
		canPortNumberCombo.addVerifyListener(new VerifyIntListener());
		canPortNumberCombo.addModifyListener(e -> updateModelCanPortNumber(canPortNumberCombo));

		canSerialNumberLabel = toolkit.createLabel(client, ViewMessages.FtCommunicationSection_serial_number);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(FtSimpleView.DEPENDENT_CONTROL_INDENT, 0).applyTo(canSerialNumberLabel);
		canSerialNumberCombo = FtWidgetsFactory.getInstance().createCombo(client, true);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER)
				.applyTo(canSerialNumberCombo.getControl());
		canSerialNumberCombo.addVerifyListener(new EmptyVerifyListener());
		canSerialNumberCombo.addModifyListener(e -> updateModelCanSerialNumber(canSerialNumberCombo));

		setCanEnabled(false);
	}

	/**
	 * Text is trimmed and blank text is stored as null; the given source lets the model's
	 * listeners tell where the change came from.
	 */
	private void updateModelCanPortNumber(Object source) {
		String newPortNumber = canPortNumberCombo.getText().trim();
		ftModel.setCanPortNumber(source, newPortNumber.isEmpty() ? null : newPortNumber);
	}
	
	private void updateModelCanSerialNumber(Object source) {
		String newSerialNumber = canSerialNumberCombo.getText().trim();
		ftModel.setCanSerialNumber(source, newSerialNumber.isEmpty() ? null : newSerialNumber);
	}
	
	private void createEthernetGroup(Composite parent) {
		ethernetButton = toolkit.createButton(parent, FtCommunicationDevice.ETHERNET.getVisibleName(), SWT.RADIO);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).span(2, 1).applyTo(ethernetButton);
		ethernetLabel = toolkit.createLabel(parent, ViewMessages.FtCommunicationSection_host);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(FtSimpleView.DEPENDENT_CONTROL_INDENT, 0).applyTo(ethernetLabel);
		ethernetHostText = toolkit.createText(parent, "", SWT.BORDER);
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(ethernetHostText);
		ethernetHostText.addModifyListener(e -> updateModelEthernetHost(ethernetHostText));
		ethernetButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSelection(ethernetButton, ethernetButton.getSelection());
			}
		});
		setEthernetEnabled(false);
	}

	/**
	 * Without Ethernet controls, nothing is written; otherwise blank host text is stored as null.
	 */
	private void updateModelEthernetHost(Object source) {
		if (ethernetHostText == null) {
			return;
		}
		String newHost = ethernetHostText.getText().trim();
		ftModel.setEthernetHost(source, newHost.isEmpty() ? null : newHost);
	}

	@Override
	public void modelChanged(Object source, FtModel.FtModelField field, Object newValue) {
		FtIdeTrace.trace("[{}]", field);
		switch (field) {
		case CAN_VENDORS:
			updateCanVendorCombo();
			break;
		case CAN_DEVICES:
			updateCanCombosForVendor();
			break;
		case TARGET_ID:
		case USE_SECURE_BOOT:
			updateDevices(source);
			break;
		case COMMUNICATION_DEVICE:
			setDevice(source);
			break;
		case COM_PORT:
			setComPort(source);
			break;
		case ETHERNET_HOST:
			setEthernetHost(source);
			break;
		case CAN_VENDOR_ID:
			setCanVendorId(source);
			updateCanCombosForVendor();
			break;
		case CAN_PORT_NUMBER:
			setCanPortNumber(source);
			updateCanSerialNumberCombo();
			break;
		case CAN_SERIAL_NUMBER:
			setCanSerialNumberText(source);
			break;
		case SERIAL_DEVICES:
			updateSerialCombo();
			break;
		default:
			break;
		}
	}

	private void updateCanCombosForVendor() {
		updateCanPortNumberCombo();
		updateCanSerialNumberCombo();
	}
	
	/**
	 * Keeps the model's CAN devices whose vendor id equals the model's vendor id; with a null
	 * vendor id, no device matches.
	 */
	private Stream<FtCanDevice> getCanDevicesForVendor() {
		String canVendorId = ftModel.getCanVendorId();
		return ftModel.getCanDevices().stream()
				.filter(d -> d.getVendor().getId().equals(canVendorId));
	}
	
	/**
	 * Ports are sorted and de-duplicated as numbers before conversion to text, so ports 10, 2 and
	 * 2 give "2", "10". With no devices, the placeholder is the only item. The null check covers
	 * calls made before the CAN group exists.
	 */
	private void updateCanPortNumberCombo() {
		if (canPortNumberCombo == null) {
			return;
		}
		String[] array = getCanDevicesForVendor()
				.map(FtCanDevice::getPortNumber)
				.sorted().distinct()
				.map(Object::toString)
				.toArray(String[]::new);
		if (array.length == 0) {
			array = EMPTY_STRINGS;
		}
		canPortNumberCombo.setItems(array);
	}
	
	
	/**
	 * Keeps the current vendor's devices whose port number, written as a decimal string, equals
	 * the model's port text; a null or non-matching port leaves only the placeholder.
	 */
	private void updateCanSerialNumberCombo() {
		if (canSerialNumberCombo == null) {
			return;
		}
		String canPortNumber = ftModel.getCanPortNumber();
		String[] array = getCanDevicesForVendor()
				.filter(d -> Integer.toString(d.getPortNumber()).equals(canPortNumber))
				.map(FtCanDevice::getSerialNumber)
				.sorted()
				.distinct()
				.toArray(String[]::new);
		if (array.length == 0) {
			array = EMPTY_STRINGS;
		}
		canSerialNumberCombo.setItems(array);
	}
	
	/**
	 * Lists the distinct FtSerialDevice strings in sorted order, or the placeholder when there are
	 * none.
	 */
	private void updateSerialCombo() {
		if (comportsCombo == null) {
			return;
		}
		String[] array = ftModel.getSerialDevices().stream()
				.map(FtSerialDevice::toString)
				.sorted()
				.distinct()
				.toArray(String[]::new);
		if (array.length == 0) {
			array = EMPTY_STRINGS;
		}
		comportsCombo.setItems(array);
	}

	/**
	 * Ethernet is offered only when the model yields an Ethernet target path or secure boot is on
	 * for the current target. When Ethernet is no longer offered but is still the model's device,
	 * the model is switched to COM.
	 */
	private void updateDevices(Object source) {
		if (ethernetButton == null) {
			return;
		}
		Path path = FtModels.getEthernetTargetPath(ftModel);
		boolean enabled = ((path != null) || ftModel.isUseSecureBoot(ftModel.getTargetId())) && ethernetButton != null;
		ethernetButton.setEnabled(enabled);
		if (!enabled && (ftModel.getCommunicationDevice() == FtCommunicationDevice.ETHERNET)) {
			ftModel.setCommunicationDevice(source, FtCommunicationDevice.COM);
		}
	}

	/**
	 * Enables or disables the COM label and port combo together with the COM radio's state.
	 */
	private void setComEnabled(boolean selection) {
		comLabel.setEnabled(selection);
		comportsCombo.setEnabled(selection);
	}

	/**
	 * All six CAN widgets follow the CAN radio's state together.
	 */
	private void setCanEnabled(boolean selection) {
		canDeviceLabel.setEnabled(selection);
		canVendorCombo.setEnabled(selection);
		canPortNumberLabel.setEnabled(selection);
		canPortNumberCombo.setEnabled(selection);
		canSerialNumberLabel.setEnabled(selection);
		canSerialNumberCombo.setEnabled(selection);
	}

	/**
	 * Does nothing when the Ethernet controls were not created.
	 */
	private void setEthernetEnabled(boolean selection) {
		if (ethernetLabel == null || ethernetHostText == null) {
			return;
		}
		ethernetLabel.setEnabled(selection);
		ethernetHostText.setEnabled(selection);
	}
}
