/*
 * Replaces the controller's page, through setPage, with the apply page that
 * SettingsScreen.buildApplyPage builds from the stored owner, controller, book details and
 * follow-up action. The page is built fresh on each run.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class ApplyPrefsAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	ApplyPrefsAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		controller.setPage(SettingsScreen.buildApplyPage(owner, controller, store, next));
	}
}
