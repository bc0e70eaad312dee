package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.model.Book;
import app.storage.Library;
import app.ui.Action;

/**
 * Opens the other books of a book's author. "View more" loads the next pages from here.
 */
final class AuthorBooksAction implements Action, PageSource {
	private SearchMenus menus;
	private final Book book;
	private final PageController controller;
	private final Action action;

	AuthorBooksAction(final SearchMenus menus, final Book book, final PageController controller, final Action action) {
		this.menus = menus;
		this.book = book;
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void run() {
		controller.openPage(SearchMenus.buildBookResults(menus, controller, action,
				Library.INSTANCE.getAuthorBooks(book.author.id, 0), 0, this, book.author.name));
	}

	@Override
	public Vector loadPage(final int pageNumber) {
		return Library.INSTANCE.getAuthorBooks(book.author.id, pageNumber + 1);
	}
}
