package com.ralvelor.s32ft.ide.internal.ui.view.validation;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IMessageManager;

/**
 * This class is responsible to validate single {@link Text} control. It revalidates the control on every
 * modification of its text.
 * 
 */
public abstract class FTAbstractTextValidator extends FTAbstractFormValidator<Text>
{
	
	private final ModifyListener modifyListener;
	
	/**
	 * Revalidates the control when its text changes.
	 */
	private class ModifyListenerImpl implements ModifyListener
	{
		/**
		 * Text at the last validation. It starts with the control's text at construction, and that
		 * initial text is never validated automatically.
		 */
		private String currentValue;
		
		public ModifyListenerImpl(Text control)
		{
			currentValue = getControl().getText();
		}
		
		@Override
		public void modifyText(final ModifyEvent e)
		{
			final String newText = getControl().getText();
			// Modify events that leave the text unchanged do not trigger validation.
			if (newText.equals(currentValue))
			{
				return;
			}
			currentValue = newText;
			validate();
		}
	}
	
	/**
	 * Instantiates a new text validator validation class.
	 *
	 * @param messageManager manage validation messages
	 * @param control source control
	 * @see "{@link IMessageManager}"
	 * @see "{@link Text}"
	 */
	public FTAbstractTextValidator(final IMessageManager messageManager, final Text control)
	{
		super(messageManager, control);
		// Created after super(...) so that getControl() already returns the control the listener
		// reads.
		modifyListener = new ModifyListenerImpl(control);
		control.addModifyListener(modifyListener);
	}
}
