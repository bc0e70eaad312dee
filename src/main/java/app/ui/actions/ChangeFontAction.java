/*
 * Replaces the controller's page, through setPage, with the page that SettingsScreen.buildPage
 * builds from the stored owner, controller, book details and follow-up action. The page is built
 * anew on every run.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class ChangeFontAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	ChangeFontAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		controller.setPage(SettingsScreen.buildPage(owner, controller, store, next));
	}
}
