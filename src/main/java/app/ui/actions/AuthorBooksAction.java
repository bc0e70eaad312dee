package app.ui.actions;

import app.game.PageController;
import app.model.Book;
import app.ui.Action;

/**
 * Opens the other books of a book's author, as OpenAuthorAction opens an author's books.
 */
final class AuthorBooksAction implements Action {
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
		new OpenAuthorAction(menus, book.author, controller, action).run();
	}
}
