/*
 * Installs, through setPage, the save page that SettingsScreen.buildSavePage builds from the
 * stored owner, controller, book details and follow-up action. SaveFlagAction builds the same page
 * but uses showPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class SaveSettingsAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	SaveSettingsAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		controller.setPage(SettingsScreen.buildSavePage(owner, controller, store, next));
	}
}
