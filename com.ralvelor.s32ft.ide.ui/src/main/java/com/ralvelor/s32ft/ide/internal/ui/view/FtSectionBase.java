/*
 * Base class for form sections that place a titled SWT Forms section, bound to a shared FtModel,
 * inside a pane. The constructor registers the instance as a model listener, so a subclass gets
 * modelChanged callbacks from construction on. Subclasses call createFormSection to get a client
 * composite and fill it with their controls. The static createPaneTableLayout gives the single- or
 * multi-column panes that hold these sections the same zero margins and 20-pixel gaps.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class FtSectionBase implements FtModelChangeListener {

	private static final int PANE_MARGIN = 0;
	private static final int PANE_HORIZONTAL_SPACING = 20;
	private static final int PANE_VERTICAL_SPACING = 20;

	protected static final int CLIENT_VERTICAL_SPACING = 6;

	protected final FormToolkit toolkit;
	protected final FtModel ftModel;

	public FtSectionBase(FormToolkit toolkit, FtModel ftModel) {
		this.toolkit = toolkit;
		this.ftModel = ftModel;
		// Registration runs before any subclass constructor body, so an override of modelChanged
		// can be reached while subclass fields are still unset.
		this.ftModel.addListener(this);
	}

	protected Composite createFormSection(Composite parent, String title, String description) {
		// Default alignment stretches the section across the full width of its TableWrapLayout
		// cell and fills it vertically.
		return createFormSection(parent, title, description, TableWrapData.FILL_GRAB, TableWrapData.FILL);
	}

	protected final Composite createFormSection(Composite parent, String title, String description, int halign, int valign) {
		// The style and the description text are both keyed on a null description, so a section
		// never gets the DESCRIPTION style without text or the reverse.
		Section section = toolkit.createSection(parent, calculateStyle(description));

		section.clientVerticalSpacing = CLIENT_VERTICAL_SPACING;

		if (description != null) {
			section.setDescription(description);
		}

		section.setText(title);
		section.setLayoutData(new TableWrapData(halign, valign));

		// Controls must be added to this client composite, not to the section, because the section
		// lays out only its client below the title bar.
		Composite client = toolkit.createComposite(section, SWT.NONE);
		section.setClient(client);

		return client;
	}

	/**
	 * Example: createPaneTableLayout(false, 1) yields one column with 20-pixel gaps between
	 * sections and no margin on any side.
	 */
	public static TableWrapLayout createPaneTableLayout(boolean makeColumnsEqualWidth, int numColumns) {
		TableWrapLayout layout = new TableWrapLayout();
		layout.makeColumnsEqualWidth = makeColumnsEqualWidth;
		layout.numColumns = numColumns;
		layout.horizontalSpacing = PANE_HORIZONTAL_SPACING;
		layout.verticalSpacing = PANE_VERTICAL_SPACING;
		layout.topMargin = PANE_MARGIN;
		layout.bottomMargin = PANE_MARGIN;
		layout.leftMargin = PANE_MARGIN;
		layout.rightMargin = PANE_MARGIN;

		return layout;
	}

	/**
	 * Empty by default; subclasses override it to react to the model fields they show.
	 */
	@Override
	public void modelChanged(Object source, FtModel.FtModelField modelField, Object value) {
		/*
		 * Override to listen for changes from FT Model.
		 */
	}

	/**
	 * Example: null gives TITLE_BAR alone, and "Select target" gives TITLE_BAR | DESCRIPTION.
	 */
	protected static int calculateStyle(String description) {
		if (description == null) {
			return Section.TITLE_BAR ;
		} else {
			return Section.TITLE_BAR | Section.DESCRIPTION;
		}
	}

}
