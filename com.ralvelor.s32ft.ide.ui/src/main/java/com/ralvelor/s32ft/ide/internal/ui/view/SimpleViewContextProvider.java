/*
 * Gives Eclipse help for the simple view a fixed help context id and a localized search
 * expression, and asks for re-evaluation on selection changes.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;

public class SimpleViewContextProvider implements IContextProvider {

	@Override
	public IContext getContext(Object target) {
		return HelpSystem.getContext("com.ralvelor.s32ft.ide.ui.S32FlashToolHelpId"); //$NON-NLS-1$
	}

	@Override
	public int getContextChangeMask() {
		return SELECTION;
	}

	@Override
	public String getSearchExpression(Object target) {
		return ViewMessages.FTSimpleView_search_string;
	}
}
