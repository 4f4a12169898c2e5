/*
 * Builds the workbench window's menu bar. makeActions creates and registers the quit, preferences
 * and about actions, and fillMenuBar then places them in a File menu and a Help menu laid out with
 * named group markers and separators. The static helpers add a marker, a marker followed by a
 * separator, or an action item that can be hidden on macOS. The menu builders read the three
 * action fields, so makeActions must have run before fillMenuBar.
 */
package com.ralvelor.s32ft.ide.internal;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Util;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class FtApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * These three fields are set by makeActions and stay null until then; fillFileMenu and
	 * fillHelpMenu wrap them in contribution items.
	 */
	private IWorkbenchAction quitActionWorkbenchAction;
	private IWorkbenchAction openPreferencesActionWorkbenchAction;
	private IWorkbenchAction aboutActionWorkbenchAction;

	public FtApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		quitActionWorkbenchAction = createAction(window, ActionFactory.QUIT);
		openPreferencesActionWorkbenchAction = createAction(window, ActionFactory.PREFERENCES);
		aboutActionWorkbenchAction = createAction(window, ActionFactory.ABOUT);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		menuBar.add(fillFileMenu());

		menuBar.add(fillHelpMenu());
	}

	private MenuManager fillFileMenu() {
		// M_FILE is the id other contributions use to find this menu, and the visible label comes
		// from Messages.
		final MenuManager menu = new MenuManager(Messages.FtApplicationActionBarAdvisor_file, IWorkbenchActionConstants.M_FILE);
		addGroupMarker(menu, IWorkbenchActionConstants.FILE_START);

		// Each extension group gets a marker followed by an unnamed separator, so other
		// contributions have named slots between visual dividers; the groups appear in the order
		// of these calls.
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.NEW_EXT);
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.CLOSE_EXT);
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.SAVE_EXT);
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.OPEN_EXT);
		// Here the separator itself carries the MB_ADDITIONS id, so it also serves as the
		// additions group right after the import group.
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.IMPORT_EXT, IWorkbenchActionConstants.MB_ADDITIONS);

		// Preferences comes after the additions group and is hidden when Util.isMac() is true.
		addContributionItem(menu, openPreferencesActionWorkbenchAction, true);

		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.MRU);
		addContributionItem(menu, quitActionWorkbenchAction, true);

		addGroupMarker(menu, IWorkbenchActionConstants.FILE_END);
		return menu;
	}

	private MenuManager fillHelpMenu() {
		final MenuManager menu = new MenuManager(Messages.FtApplicationActionBarAdvisor_help, IWorkbenchActionConstants.M_HELP);

		// The group.main marker is added before HELP_START, so items contributed there appear at
		// the top of the Help menu.
		addGroupMarkerAndSeparator(menu, "group.main"); //$NON-NLS-1$
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.HELP_START);
		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.HELP_END);

		addGroupMarkerAndSeparator(menu, IWorkbenchActionConstants.MB_ADDITIONS);

		// A named separator opens the about group, so About follows it, and group.about.ext marks
		// the slot after About.
		menu.add(new Separator("group.about")); //$NON-NLS-1$
		addContributionItem(menu, aboutActionWorkbenchAction, true);
		addGroupMarker(menu, "group.about.ext"); //$NON-NLS-1$

		return menu;
	}

	private static void addGroupMarker(MenuManager menu, String id) {
		menu.add(new GroupMarker(id));
	}

	/**
	 * Passes a null separator id, which makes the three-argument form add an anonymous Separator.
	 */
	private static void addGroupMarkerAndSeparator(MenuManager menu, String gmId) {
		addGroupMarkerAndSeparator(menu, gmId, null);
	}

	private static void addGroupMarkerAndSeparator(MenuManager menu, String gmId, String separatorId) {
		addGroupMarker(menu, gmId);
		// A null id selects the unnamed Separator; any other id names it, so the separator can
		// also act as a contribution group.
		if (separatorId == null) {
			menu.add(new Separator());
		} else {
			menu.add(new Separator(separatorId));
		}
	}

	/**
	 * Creates the factory's action for this window and registers it with this advisor, so the
	 * advisor tracks the action and disposes of it with itself, before returning it for placement
	 * in a menu.
	 */
	private IWorkbenchAction createAction(IWorkbenchWindow window, ActionFactory actionFactory) {
		final IWorkbenchAction action = actionFactory.create(window);
		register(action);
		return action;
	}

	/**
	 * With hideForMac true, the item is visible only when Util.isMac() is false; with false, the
	 * default visibility is kept. Every call in this class passes true.
	 */
	private static void addContributionItem(MenuManager menu, IWorkbenchAction action, boolean hideForMac) {
		final ActionContributionItem contributionItem = new ActionContributionItem(action);
		if (hideForMac) {
			contributionItem.setVisible(!Util.isMac());
		}
		menu.add(contributionItem);
	}

}
