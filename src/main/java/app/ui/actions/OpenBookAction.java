/*
 * Opens the detail menu for one book from a result list. showBooks is its back action, so leaving
 * the book menu rebuilds the list it came from.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.model.Book;

final class OpenBookAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action showBooks;
	private final Book book;

	OpenBookAction(
			final SearchMenus menus,
			final PageController controller,
			final Action showBooks,
			final Book book
	) {
		this.menus = menus;
		this.controller = controller;
		this.showBooks = showBooks;
		this.book = book;
	}

	@Override
	public void run() {
		controller.openPage(SearchMenus.buildBookMenu(menus, controller, showBooks, book));
	}
}
