/*
 * Fetches the book's comments from Library by the book's id and opens them as a new page. Each
 * item has the comment as both its title and its description. Picking an item shows the comment in
 * a ShowCommentAction dialog titled with the book's title. With no comments, the page shows its
 * nothing-found text.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.model.Book;
import app.storage.Library;
import app.ui.Action;
import app.ui.Item;
import app.ui.Page;
import app.ui2.Icons;
import locale.Messages;

/**
 * Opens a page of the book's comments, one item each, which shows the whole comment; back
 * rebuilds the book's page.
 */
final class ViewCommentsAction implements Action {
	private SearchMenus menus;
	private final PageController controller;
	private final Book book;
	private final Action action;

	ViewCommentsAction(
			final SearchMenus menus,
			final PageController controller,
			final Book book,
			final Action action
	) {
		this.menus = menus;
		this.controller = controller;
		this.book = book;
		this.action = action;
	}

	@Override
	public void run() {
		final Page page = new Page(controller);
		page.setTitle(Messages.get("comments") + ": " + book.title);
		page.setIcon(Icons.get("comments"));
		page.setBackAction(action);
		page.setEmptyText(Messages.get("nothingFound"));
		// Fetched again on every run, so the page shows the comments as Library returns them then.
		final Vector comments = Library.INSTANCE.getComments(book.id);
		for (int i = 0; i < comments.size(); i++) {
			final Item item = new Item();
			item.setTitle((String) comments.elementAt(i));
			item.setDescription((String) comments.elementAt(i));
			item.setAction(new ShowCommentAction(controller, book.title, (String) comments.elementAt(i)));
			page.addItem(item);
		}
		controller.openPage(page);
	}
}
