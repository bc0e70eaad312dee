/*
 * Asks SettingsScreen to reload for the stored book. run passes only the owning screen and the
 * book details to SettingsScreen.reload and does nothing else, so any page change comes from that
 * method.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.ui.Action;

final class ReloadAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final PageEntry entry;
	private final Action next;

	ReloadAction(SettingsScreen owner, PageController controller, BookDetails store, PageEntry entry, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.entry = entry;
		this.next = next;
	}

	public final void run()
	{
		SettingsScreen.reload(owner, store);
	}
}
