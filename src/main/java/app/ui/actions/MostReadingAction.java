/*
 * Gives the most-read list for its first page and, as a PageSource, for each later page that
 * buildBookResults asks for.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.storage.Library;
import app.ui.Action;
import locale.Messages;

/**
 * Opens the library's books, most downloaded first; "view more" loads the next pages from here.
 */
final class MostReadingAction implements Action, PageSource {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;

	MostReadingAction(final SearchMenus menus, final PageController controller, final Action action) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		controller.openPage(SearchMenus.buildBookResults(menus, controller, action,
				Library.INSTANCE.getMostReading(0), 0, this, Messages.get("mostReading")));
	}

	@Override
	public Vector loadPage(final int pageNumber) {
		// pageNumber is the page already shown, so 0 fetches page 1; run fetches page 0 itself.
		return Library.INSTANCE.getMostReading(pageNumber + 1);
	}
}
