package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.storage.BookStore;
import app.storage.RecordStoreHelper;
import app.ui.Action;

/**
 * Bound to the full-margin choice. It ends by reloading the owner's settings screen from store.
 */
final class SetMarginFullAction implements Action
{
	private SettingsScreen owner;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	SetMarginFullAction(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.controller = controller;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		// the margin is kept with the book's pending page; a book without one has none to keep
		PageEntry entry = BookStore.INSTANCE.findPending(store);
		if (entry != null)
		{
			entry.margin = 100.0;
			RecordStoreHelper.saveRecord(entry);
		}
		SettingsScreen.reload(owner, store);
	}
}
