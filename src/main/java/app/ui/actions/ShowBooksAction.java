/*
 * Rebuilds a book result page and replaces the current page with it. The rebuild reuses the stored
 * results vector, page number and source, and the query serves as the title.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.ui.Action;

final class ShowBooksAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;
	/**
	 * Shared with LoadMoreAction, which appends to it, so a rebuild reflects every page loaded
	 * since this action was made.
	 */
	private final Vector books;
	private final int pageNumber;
	private final PageSource source;
	private final String query;

	ShowBooksAction(
			final SearchMenus menus,
			final PageController controller,
			final Action action,
			final Vector books,
			final int pageNumber,
			final PageSource source,
			final String query
	) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
		this.books = books;
		this.pageNumber = pageNumber;
		this.source = source;
		this.query = query;
	}

	@Override
	public void run() {
		controller.replacePage(SearchMenus.buildBookResults(
				menus, controller, action, books, pageNumber, source, query));
	}
}
