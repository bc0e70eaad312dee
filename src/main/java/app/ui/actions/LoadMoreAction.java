/*
 * Handles the view-more entry of a book result list by fetching the next page and rebuilding the
 * same Page in place.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.ui.Action;
import app.ui.Page;

final class LoadMoreAction implements Action {
	private SearchMenus menus;
	private final PageSource source;
	private final int pageNumber;
	private final Vector books;
	private final PageController controller;
	private final Page menuPage;
	private final Action action;

	LoadMoreAction(
			final SearchMenus menus,
			final PageSource source,
			final int pageNumber,
			final Vector books,
			final PageController controller,
			final Page menuPage,
			final Action action
	) {
		this.menus = menus;
		this.source = source;
		this.pageNumber = pageNumber;
		this.books = books;
		this.controller = controller;
		this.menuPage = menuPage;
		this.action = action;
	}

	@Override
	public void run() {
		final Vector newBooks = source.loadPage(pageNumber);
		// New results are appended to the shared books vector, which ShowBooksAction also holds,
		// so a later rebuild shows every loaded page. The rebuild asks for pageNumber + 1 next
		// time.
		if (newBooks.size() > 0) {
			for (int j = 0; j < newBooks.size(); j++) {
				books.addElement(newBooks.elementAt(j));
			}
			SearchMenus.addBookItemsTo(
					menus, controller, books, menuPage,
					action, pageNumber + 1, source, SearchMenus.getBookQuery(menus));
			controller.pushPage(menuPage);
		} else {
			// addBookItems always adds view-more last, so lowering the count by one drops only
			// that entry.
			menuPage.setItemCount(menuPage.getItemCount() - 1); // remove viewMore
		}
	}
}
