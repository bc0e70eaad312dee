/*
 * On each run, builds a new page for the stored book with a fresh PageBuilder, passing the
 * controller and follow-up action, and shows it through the controller's showPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;
import app.ui.Page;

final class ShowBookPageAction implements Action
{
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	ShowBookPageAction(PageController controller, BookDetails store, Action next)
	{
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		Page p = (new PageBuilder()).build(controller, store, next);
		controller.showPage(p);
	}
}
