package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.model.Author;
import app.storage.Library;
import app.ui.Action;

/**
 * Opens the books of an author found by an author search. "View more" loads the next pages from here.
 */
final class OpenAuthorAction implements Action, PageSource {
	private SearchMenus menus;
	private final Author author;
	private final PageController controller;
	private final Action action;

	OpenAuthorAction(final SearchMenus menus, final Author author, final PageController controller, final Action action) {
		this.menus = menus;
		this.author = author;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		controller.openPage(SearchMenus.buildBookResults(menus, controller, action,
				Library.INSTANCE.getAuthorBooks(author.id, 0), 0, this, author.name));
	}

	@Override
	public Vector loadPage(final int pageNumber) {
		return Library.INSTANCE.getAuthorBooks(author.id, pageNumber + 1);
	}
}
