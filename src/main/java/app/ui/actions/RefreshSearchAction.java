/*
 * Rebuilds the search menu and replaces the current page with it, keeping the original back action
 * so the rebuilt menu still leads back to the same place.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

final class RefreshSearchAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;

	RefreshSearchAction(
			final SearchMenus menus,
			final PageController controller,
			final Action action
	) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		controller.replacePage(menus.buildSearchMenu(controller, action));
	}
}
