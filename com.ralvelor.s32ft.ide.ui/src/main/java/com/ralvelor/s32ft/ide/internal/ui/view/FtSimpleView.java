/*
 * Eclipse view that builds one form: an upper area with two columns and a lower execution area.
 * All sections share one FtModel taken from FtModelManager and one FtController that uses the CAN,
 * serial and Ethernet reader process managers. createPartControl creates the toolkit and the form,
 * adds the sections and shows the current configuration status. Later CONFIG_STATUS changes reach
 * the form header through modelChanged. dispose unregisters the view and releases the toolkit.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelChangeListener;
import com.ralvelor.s32ft.ide.internal.ui.canreader.FtUiCanReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.domain.FtModelManager;
import com.ralvelor.s32ft.ide.internal.ui.ethernetreader.FtUiEthernetReaderProcessManager;
import com.ralvelor.s32ft.ide.internal.ui.serialreader.FtUiSerialReaderProcessManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.ViewPart;

public class FtSimpleView extends ViewPart implements FtModelChangeListener {

	public final static int DEPENDENT_CONTROL_INDENT = 18;

	private FormToolkit toolkit;
	private final FtModel ftModel;
	private final FtController ftController;
	private FtInitializationSection initializationSection;
	private Form form;

	/**
	 * Passed as false to both the initialization and communication sections.
	 */
	private final boolean SHOW_ETHERNET_CONTROLS = false;

	public FtSimpleView() {
		// The model comes from a shared manager, so every holder of FtModelManager's model sees
		// the same state as this view.
		ftModel = FtModelManager.getInstance().getModel();
		ftModel.addListener(this);
		ftController = new FtController(ftModel, FtUiCanReaderProcessManager.getInstance(),
				FtUiSerialReaderProcessManager.getInstance(), FtUiEthernetReaderProcessManager.getInstance());
	}

	/**
	 * Sets minimum height and width for the shell containing the View.
	 *
	 * @param parent the composite whose shell gets the minimum size
	 */
	private void setMinimumSize(Composite parent) {
		Shell shell = parent.getShell();
		// The minimum of 850 by 650 pixels is set on the whole shell that hosts the view, not on
		// the view alone.
		shell.setMinimumSize(850, 650);
	}

	/**
	 * Creates the form with its upper and lower sections.
	 */

	@Override
	public void createPartControl(Composite parent) {
		setMinimumSize(parent);
		// All sections are built with this one toolkit, which dispose releases.
		toolkit = new FormToolkit(parent.getDisplay());
		// createForm must run first: it sets the form field, which the initialization section
		// receives and updateStatus writes to.
		final Composite body = createForm(parent);

		// create top
		createUpperComposite(body);

		// create Execution section
		createLowerComposite(body);

		// Shows the status that was already set before the view opened, since modelChanged reports
		// only later changes.
		updateStatus(ftModel.getConfigStatus());
	}

	private void createUpperComposite(Composite parent) {
		Composite upComposite = toolkit.createComposite(parent, SWT.NONE);
		// The upper area fills the width, stays top-aligned and takes no extra height, which
		// leaves the spare height to the lower area.
		GridData upCompositeData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		upCompositeData.grabExcessHorizontalSpace = true;
		upComposite.setLayoutData(upCompositeData);

		TableWrapLayout upInternalLayout = new TableWrapLayout();
		upInternalLayout.makeColumnsEqualWidth = false;
		// Two columns of unequal width: left holds initialization and flash, right holds
		// communication.
		upInternalLayout.numColumns = 2;
		upInternalLayout.horizontalSpacing = 20;
		upInternalLayout.verticalSpacing = 20;
		upInternalLayout.topMargin = 12;
		upInternalLayout.bottomMargin = 12;
		upInternalLayout.leftMargin = 6;
		upInternalLayout.rightMargin = 6;
		upComposite.setLayout(upInternalLayout);

		// create left
		Composite left = toolkit.createComposite(upComposite, SWT.NONE);
		left.setLayout(FtSectionBase.createPaneTableLayout(false, 1));
		left.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		// The initialization section is kept in a field because setFocus delegates to it; the
		// flash section is created after it, so it sits below.
		initializationSection = new FtInitializationSection(form, toolkit, left, ftModel, ftController, SHOW_ETHERNET_CONTROLS);
		new FtFlashSection(toolkit, left, ftModel, ftController);

		// create right
		Composite right = toolkit.createComposite(upComposite, SWT.NONE);
		right.setLayout(FtSectionBase.createPaneTableLayout(false, 1));
		right.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		new FtCommunicationSection(toolkit, right, ftModel, ftController, SHOW_ETHERNET_CONTROLS);
	}

	private void createLowerComposite(Composite parent) {
		Composite downComposite = toolkit.createComposite(parent, SWT.NONE);
		GridLayout downInternalLayout = new GridLayout();
		downInternalLayout.numColumns = 1;
		downComposite.setLayout(downInternalLayout);
		// Unlike the upper area, this grabs spare space in both directions, so the execution
		// section grows with the view.
		GridData downData = new GridData(SWT.FILL, SWT.FILL, true, true);
		downComposite.setLayoutData(downData);

		new FtExecutionSection(toolkit, downComposite, ftModel, ftController);
	}

	private Composite createForm(Composite parent) {
		form = toolkit.createForm(parent);
		// Styles the form header where updateStatus places its message and icon.
		toolkit.decorateFormHeading(form);
		form.setText(ViewMessages.FtSimpleView_simple_view);
		final Composite body = form.getBody();
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		body.setLayout(gridLayout);
		return body;
	}

	@Override
	public void setFocus() {
		// Valid only after createPartControl has set initializationSection.
		initializationSection.setFocus();
	}

	@Override
	public void dispose() {
		// Unregisters before the toolkit is disposed, so a later CONFIG_STATUS change cannot reach
		// a disposed form.
		ftModel.removeListener(this);
		toolkit.dispose();
		super.dispose();
	}

	@Override
	public void modelChanged(Object source, FtModel.FtModelField modelField, Object value) {
		// Other model fields are ignored here; for this field the value is expected to be an
		// IStatus or null.
		if (modelField == FtModel.FtModelField.CONFIG_STATUS) {
			updateStatus((IStatus) value);
		}

	}

	private void updateStatus(IStatus status) {
		// A null or OK status clears any message still shown in the header.
		if ((status == null) || status.isOK()) {
			form.setMessage(null, IMessageProvider.NONE);
			return;
		}
		// Severities not matched below, such as CANCEL, keep NONE, so the message text is shown
		// without an icon.
		int type = IMessageProvider.NONE;

		switch (status.getSeverity()) {
		case IStatus.WARNING:
			type = IMessageProvider.WARNING;
			break;

		case IStatus.ERROR:
			type = IMessageProvider.ERROR;
			break;

		case IStatus.INFO:
			type = IMessageProvider.INFORMATION;
			break;
		}

		form.setMessage(status.getMessage(), type);
	}

	@Override
	public Object getAdapter(Class key) {
		// Help requests on this view receive a context provider that points to the tool's help
		// topic.
		if (key.equals(IContextProvider.class)) {
			return new SimpleViewContextProvider();
		}
		return super.getAdapter(key);
	}
}
