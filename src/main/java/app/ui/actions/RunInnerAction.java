/*
 * Replaces the controller's page with the inner page built by the SettingsScreen held in the
 * parent loading action, passing the controller, follow-up action and book details. The screen is
 * read through the parent at run time, not at construction.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class RunInnerAction implements Action
{
	private ShowLoadingAction parent;
	private final PageController controller;
	private final Action next;
	private final BookDetails store;

	RunInnerAction(ShowLoadingAction parent, PageController controller, Action next, BookDetails store)
	{
		this.parent = parent;
		this.controller = controller;
		this.next = next;
		this.store = store;
	}

	public final void run()
	{
		controller.setPage(parent.settings.buildInnerPage(controller, next, store));
	}
}
