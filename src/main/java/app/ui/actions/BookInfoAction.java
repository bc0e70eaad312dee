/*
 * Builds a dialog titled with the book's title, sets its message to the text SearchMenus.describe
 * returns for the book, labels its left button OK and hands the dialog to the controller to show.
 */
package app.ui.actions;

import app.game.PageController;
import app.model.Book;
import app.ui.Action;
import app.ui2.Dialog;

/**
 * Shows the book's description, as SearchMenus.describe builds it, in an OK dialog.
 */
final class BookInfoAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Book book;

	BookInfoAction(final SearchMenus menus, final PageController controller, final Book book) {
		this.menus = menus;
		this.controller = controller;
		this.book = book;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(controller);
		dialog.setTitle(book.title);
		dialog.setMessage(SearchMenus.describe(book));
		dialog.setLeftText("OK");
		controller.showDialog(dialog);
	}
}
