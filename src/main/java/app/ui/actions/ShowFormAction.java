/*
 * Builds the settings page with SettingsScreen.buildPage from the stored owner, controller, book
 * details and follow-up action, and shows it with showPage. ChangeFontAction builds the same page
 * but installs it with setPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;
import app.ui.Page;

final class ShowFormAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	ShowFormAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		Page p = SettingsScreen.buildPage(owner, controller, store, next);
		controller.showPage(p);
	}
}
