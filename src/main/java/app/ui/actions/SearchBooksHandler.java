/*
 * Runs a book search with the search field's text and opens the first page of results. The query
 * is stored through SearchMenus before the search. A PageLoader built on this handler goes where
 * other callers pass their PageSource.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.storage.Library;
import app.ui.Action;
import app.ui.InputItem;

final class SearchBooksHandler implements Action {
	SearchMenus menus;
	private final InputItem menu;
	private final PageController controller;
	private final Action action;

	SearchBooksHandler(
			final SearchMenus menus,
			final InputItem menu,
			final PageController controller,
			final Action action
	) {
		this.menus = menus;
		this.menu = menu;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		// The typed text is stored even when empty; an empty query opens nothing.
		SearchMenus.setBookQuery(menus, menu.getText());
		// The query is read back from menus, so the search uses the value SearchMenus holds, not
		// the field's text directly.
		final String query = SearchMenus.getBookQuery(menus);
		if (!"".equals(query)) {
			final Vector books = Library.INSTANCE.searchBooks(query, 0);
			controller.openPage(SearchMenus.buildBookResults(
					menus, controller, action, books, 0, new PageLoader(this), query));
		}
	}
}
