/*
 * Runs an author search from an input item's text and opens the first page of results.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.storage.Library;
import app.ui.Action;
import app.ui.InputItem;

final class SearchAuthorsAction implements Action {
	private SearchMenus menus;
	private final InputItem menu;
	private final PageController controller;
	private final Action action;

	SearchAuthorsAction(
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
		// The text is stored on the shared SearchMenus before searching, so a rebuilt books menu
		// shows it again. An empty query stops here, with no search and no page.
		SearchMenus.setAuthorQuery(menus, menu.getText());
		if (!"".equals(SearchMenus.getAuthorQuery(menus))) {
			final Vector authors =
					Library.INSTANCE.searchAuthors(SearchMenus.getAuthorQuery(menus), 0);
			controller.openPage(SearchMenus.buildAuthorResults(
					menus, controller, action, authors, SearchMenus.getAuthorQuery(menus), 0));
		}
	}
}
