/*
 * Builds a progress indicator with a stop button, used by the Windows widgets factory. An
 * indeterminate SWT ProgressBar and an image button sit side by side in a two-column composite.
 * Both start disabled, with the bar in the paused state. start moves the bar to the normal state
 * and enables both widgets, and stop pauses the bar and disables them. Runnables given to
 * addButtonAction run on each click of the button.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import com.ralvelor.s32ft.ide.internal.ui.view.FtImages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FtProgressBarWithButton implements FtProgressWithButton
{
	private Button stopButton;
	private ProgressBar progressBar;
	private Composite progressContainer;
	
	public FtProgressBarWithButton(FormToolkit toolkit, Composite parent)
	{
		this.progressContainer = toolkit.createComposite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(this.progressContainer);
		
		final GridLayout progressLayout = new GridLayout();
		progressLayout.numColumns = 2;
		progressLayout.marginWidth = 0;
		progressLayout.makeColumnsEqualWidth = false;
		this.progressContainer.setLayout(progressLayout);
		
		// The indeterminate style shows continuous activity with no percentage, so no range or
		// value is ever set.
		this.progressBar = new ProgressBar(this.progressContainer, SWT.INDETERMINATE);
		// Paused is the idle look; start later switches the same bar to the normal state.
		this.progressBar.setState(SWT.PAUSED);
		this.progressBar.setEnabled(false);
		// The bar grabs the spare width, and the 20 pixel hint only sets its height and minimum
		// width.
		GridDataFactory.fillDefaults().grab(true, false).hint(20, 20).align(SWT.FILL, SWT.CENTER)
				.applyTo(this.progressBar);
		
		this.stopButton = toolkit.createButton(this.progressContainer, null, SWT.PUSH);
		final ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(FtImages.ORG_ECLIPSE_EQUINOX_P2_UI,
				FtImages.IU_REMOVE_PNG);
		final Image image = id.createImage();
		this.stopButton.setImage(image);
		// The image is not freed by garbage collection, so it is disposed together with the
		// button.
		this.stopButton.addDisposeListener(e -> image.dispose());
		this.stopButton.setEnabled(false);
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).hint(20, 20)
				.applyTo(this.stopButton);
	}
	
	@Override
	public void addButtonAction(Runnable runnable)
	{
		// Listeners accumulate, so every runnable given so far runs on each click.
		this.stopButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				runnable.run();
			}
		});
	}
	
	@Override
	public void start()
	{
		// Switching to the normal state resumes the indeterminate animation.
		this.progressBar.setState(SWT.NORMAL);
		this.progressBar.setEnabled(true);
		this.stopButton.setEnabled(true);
	}
	
	@Override
	public void stop()
	{
		this.progressBar.setState(SWT.PAUSED);
		this.progressBar.setEnabled(false);
		this.stopButton.setEnabled(false);
	}
	
	@Override
	public void setButtonEnabled(boolean enabled)
	{
		// Lets the caller change the button alone, without touching the bar's state.
		this.stopButton.setEnabled(enabled);
	}
	
	@Override
	public Control getControl()
	{
		return this.progressContainer;
	}
}
