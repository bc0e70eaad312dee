package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

final class RefreshBooksAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;

	RefreshBooksAction(final SearchMenus menus, final PageController controller, final Action action) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		// Rebuilds the what-to-search menu in place, so its fields show the latest queries.
		controller.replacePage(SearchMenus.buildBooksMenu(menus, controller, action));
	}
}
