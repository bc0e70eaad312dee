package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.ui.Action;

/**
 * The authors vector is shared with LoadMoreAuthorsAction, so authors loaded later are included
 * when the page is rebuilt.
 */
final class AuthorResultsAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Action action;
	private final Vector authors;
	private final String query;
	private final int pageNumber;

	AuthorResultsAction(
			final SearchMenus menus,
			final PageController controller,
			final Action action,
			final Vector authors,
			final String query,
			final int pageNumber
	) {
		this.menus = menus;
		this.controller = controller;
		this.action = action;
		this.authors = authors;
		this.query = query;
		this.pageNumber = pageNumber;
	}

	@Override
	public void run() {
		controller.replacePage(SearchMenus.buildAuthorResults(
				menus, controller, action, authors, query, pageNumber));
	}
}
