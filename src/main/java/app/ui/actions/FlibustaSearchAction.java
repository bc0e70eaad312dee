package app.ui.actions;

import app.game.PageController;
import app.storage.Library;
import app.ui.Action;

/**
 * Makes Flibusta.net the library that book and author searches look in, and opens what to search.
 */
final class FlibustaSearchAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;

	FlibustaSearchAction(final SearchMenus menus, final PageController controller, final Action action) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		Library.INSTANCE.setSource(Library.FLIBUSTA);
		controller.openPage(SearchMenus.buildBooksMenu(menus, controller, action));
	}
}
