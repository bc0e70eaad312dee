/*
 * Reloads the settings screen for the stored book through SettingsScreen.reload, passing the held
 * screen and the book details.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.ui.Action;

final class ShowLoadingAction implements Action
{
	/**
	 * Package-visible so that RunInnerAction can read it at run time and reach the screen that
	 * builds its inner page.
	 */
	final SettingsScreen settings;
	private final PageController controller;
	private final BookDetails store;
	private final PageEntry entry;
	private final Action next;

	ShowLoadingAction(SettingsScreen settings, PageController controller, BookDetails store, PageEntry entry, Action next)
	{
		this.settings = settings;
		this.controller = controller;
		this.store = store;
		this.entry = entry;
		this.next = next;
	}

	public final void run()
	{
		new RunInnerAction(this, controller, next, store);
		SettingsScreen.reload(settings, store);
	}
}
