package com.ralvelor.s32ft.ide.internal.ui.view.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IMessageManager;

/**
 * This class is responsible to validate single Control that implements {@link Control}.
 * 
 */
public abstract class FTAbstractFormValidator<T extends Control>
{
	/**
	 * Prefix of the message keys for {@link IMessageManager#addMessage(Object, String, Object, int, Control)}.
	 */
	private static final String DEFAULT_KEY = String.valueOf('\u006B');
	
	/**
	 * Manager showing the validation messages.
	 */
	private IMessageManager messageManager;
	
	/**
	 * Validated control.
	 */
	private T control;
	/**
	 * Result of the last validation.
	 */
	private IStatus status = Status.OK_STATUS;
	
	/**
	 * Instantiates a new form validator validation class.
	 *
	 * @param messageManager manage validation messages
	 * @param control source control
	 * @see "{@link IMessageManager}"
	 */
	public FTAbstractFormValidator(final IMessageManager messageManager, final T control)
	{
		// Both fields must be set before reset(), because it removes messages for this control
		// from the manager. The manager must therefore be non-null.
		this.messageManager = messageManager;
		this.control = control;
		// Clears messages left on the control and starts in the valid state, so isValid() is true
		// until the first validate().
		reset();
	}
	
	/**
	 * Proceed validation.
	 */
	public void validate()
	{
		// The result is kept so that isValid() reports the last run without validating again.
		status = validateControl();
		if (status.isOK())
		{
			// A passing result removes every message shown for this control.
			messageManager.removeMessages(control);
		}
		else
		{
			// Each message has its own key, so the messages of the last run replace the older ones.
			messageManager.removeMessages(control);
			addStatus(status);
		}
	}
	
	/**
	 * Adds the message of the status, or of each child of a multi status, to the message manager.
	 *
	 * @param status the status
	 */
	private void addStatus(final IStatus status)
	{
		// Recurses so that nested multi statuses are flattened to their leaf messages. A multi
		// status with no children adds nothing.
		if (status.isMultiStatus())
		{
			for (final IStatus child : status.getChildren())
			{
				addStatus(child);
			}
		}
		else
		{
			messageManager.addMessage(DEFAULT_KEY + status.getMessage(), status.getMessage(), null, getMessageType(status), control);
		}
	}
	
	/**
	 * Validation of required control content.
	 *
	 * @return return status of fields with additional information
	 */
	protected abstract IStatus validateControl();
	
	/**
	 * Gets the message type.
	 *
	 * @param status the status
	 * @return the message type
	 */
	private static int getMessageType(final IStatus status)
	{
		// CANCEL and any severity not listed fall through to NONE.
		final int severity = status.getSeverity();
		if (severity == IStatus.OK)
		{
			return IMessageProvider.NONE;
		}
		if (severity == IStatus.ERROR)
		{
			return IMessageProvider.ERROR;
		}
		if (severity == IStatus.WARNING)
		{
			return IMessageProvider.WARNING;
		}
		if (severity == IStatus.INFO)
		{
			return IMessageProvider.INFORMATION;
		}
		return IMessageProvider.NONE;
	}
	
	/**
	 * Sets whenever refresh effects of validation.
	 *
	 * @param refresh value to change <code>true/false</code>
	 */
	public void setRefresh(final boolean refresh)
	{
		// Passing false defers showing messages until auto update is turned on again, so several
		// validations can be batched.
		messageManager.setAutoUpdate(refresh);
	}
	
	/**
	 * Gets the control to listen to for this validator.
	 *
	 * @return composite control
	 */
	public T getControl()
	{
		return control;
	}
	
	/**
	 * Checks if is valid.
	 *
	 * @return Return if form is valid
	 */
	public boolean isValid()
	{
		return status.isOK();
	}
	
	/**
	 * Clean validation component.
	 */
	public void reset()
	{
		// Also makes isValid() true until the next validate().
		status = Status.OK_STATUS;
		messageManager.removeMessages(control);
	}
}
