/*
 * Shows, through showPage, the apply page that SettingsScreen.buildApplyPage builds from the
 * stored owner, controller, book details and follow-up action. ApplyPrefsAction builds the same
 * page but installs it with setPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class SaveListAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	SaveListAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		controller.showPage(SettingsScreen.buildApplyPage(owner, controller, store, next));
	}
}
