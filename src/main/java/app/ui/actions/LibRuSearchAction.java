package app.ui.actions;

import app.game.PageController;
import app.storage.Library;
import app.ui.Action;

/**
 * Makes Lib.ru the library that book and author searches look in, and opens what to search.
 */
final class LibRuSearchAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;

	LibRuSearchAction(final SearchMenus menus, final PageController controller, final Action action) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		Library.INSTANCE.setSource(Library.LIBRU);
		controller.openPage(SearchMenus.buildBooksMenu(menus, controller, action));
	}
}
