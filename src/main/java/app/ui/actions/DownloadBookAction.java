package app.ui.actions;

import app.game.PageController;
import app.model.Book;
import app.ui.Action;
import app.ui2.Dialog;
import locale.Messages;

/**
 * Adds the book to My books, which downloads it, and says so in a dialog whose OK rebuilds the
 * book's page.
 */
final class DownloadBookAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Book book;
	private final Action onBack;
	private final Action onResult;

	DownloadBookAction(
			final SearchMenus menus,
			final PageController controller,
			final Book book,
			final Action onBack,
			final Action onResult
	) {
		this.menus = menus;
		this.controller = controller;
		this.book = book;
		this.onBack = onBack;
		this.onResult = onResult;
	}

	@Override
	public void run() {
		SearchMenus.addBookToLibrary(book);
		final Dialog dialog = new Dialog(controller);
		dialog.setTitle(Messages.get("addToLibrary"));
		dialog.setMessage(Messages.get("bookAdded", book.title));
		dialog.setLeftText("OK");
		dialog.setLeftAction(onResult);
		controller.showDialog(dialog);
	}
}
