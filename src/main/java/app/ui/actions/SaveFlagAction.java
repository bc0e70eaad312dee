/*
 * Shows, through showPage, the save page that SettingsScreen.buildSavePage builds from the stored
 * owner, controller, book details and follow-up action. SaveSettingsAction builds the same page
 * but installs it with setPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;

final class SaveFlagAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	SaveFlagAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		controller.showPage(SettingsScreen.buildSavePage(owner, controller, store, next));
	}
}
