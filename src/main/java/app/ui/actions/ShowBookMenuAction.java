/*
 * Rebuilds one book's menu and replaces the current page with it. It is the return target of that
 * menu's child actions, so they come back to a fresh copy.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.model.Book;

final class ShowBookMenuAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;
	private final Book book;

	ShowBookMenuAction(
			final SearchMenus menus,
			final PageController controller,
			final Action action,
			final Book book
	) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
		this.book = book;
	}

	@Override
	public void run() {
		controller.replacePage(SearchMenus.buildBookMenu(menus, controller, action, book));
	}
}
