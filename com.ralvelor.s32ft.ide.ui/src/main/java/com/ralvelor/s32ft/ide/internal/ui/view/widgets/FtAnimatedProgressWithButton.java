/*
 * Builds a progress indicator with a stop button, used by the Linux widgets factory. The
 * constructor lays out an SWT AnimatedProgress bar and an image button side by side in a
 * two-column composite, both disabled. start animates the bar and enables both widgets, and stop
 * halts the bar, clears it and disables them again. Runnables given to addButtonAction run when
 * the button is clicked.
 */
package com.ralvelor.s32ft.ide.internal.ui.view.widgets;

import com.ralvelor.s32ft.ide.internal.ui.view.FtImages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.AnimatedProgress;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FtAnimatedProgressWithButton implements FtProgressWithButton
{
	/**
	 * Pixel size hint used for both width and height of the bar and of the button.
	 */
	private static final int X_HINT = 25;
	
	private Button stopButton;
	private AnimatedProgress progressBar;
	private Composite progressContainer;
	
	public FtAnimatedProgressWithButton(FormToolkit toolkit, Composite parent)
	{
		this.progressContainer = toolkit.createComposite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(this.progressContainer);
		
		final GridLayout progressLayout = new GridLayout();
		progressLayout.numColumns = 2;
		// With no horizontal margin the bar and button line up with the edges of the parent.
		progressLayout.marginWidth = 0;
		progressLayout.makeColumnsEqualWidth = false;
		this.progressContainer.setLayout(progressLayout);
		
		this.progressBar = new AnimatedProgress(this.progressContainer, SWT.BORDER);
		this.progressBar.setEnabled(false);
		// The bar grabs the spare width, while the button keeps its 25 by 25 hint on the right.
		GridDataFactory.fillDefaults().grab(true, false).hint(X_HINT, X_HINT).align(SWT.FILL, SWT.CENTER)
				.applyTo(this.progressBar);
		
		this.stopButton = toolkit.createButton(this.progressContainer, null, SWT.PUSH);
		final ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(FtImages.ORG_ECLIPSE_EQUINOX_P2_UI,
				FtImages.IU_REMOVE_PNG);
		final Image image = id.createImage();
		this.stopButton.setImage(image);
		// The image is an operating-system resource that the garbage collector does not free, so
		// it is disposed together with the button.
		this.stopButton.addDisposeListener(e -> image.dispose());
		this.stopButton.setEnabled(false);
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).hint(X_HINT, X_HINT)
				.applyTo(this.stopButton);
	}
	
	@Override
	public void addButtonAction(Runnable runnable)
	{
		// Each call adds another listener, so every runnable given so far runs on one click, in
		// the order they were added.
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
		this.progressBar.start();
		this.progressBar.setEnabled(true);
		this.stopButton.setEnabled(true);
	}
	
	@Override
	public void stop()
	{
		this.progressBar.stop();
		// Clearing after stopping wipes the last drawn frame, so an idle bar looks empty.
		this.progressBar.clear();
		this.progressBar.setEnabled(false);
		this.stopButton.setEnabled(false);
	}
	
	@Override
	public void setButtonEnabled(boolean enabled)
	{
		// Lets the caller turn the button off while the bar keeps running.
		this.stopButton.setEnabled(enabled);
	}
	
	@Override
	public Control getControl()
	{
		return this.progressContainer;
	}
}
