package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.storage.BookStore;
import app.storage.RecordStoreHelper;
import app.ui.Action;
import app.ui.InputItem;

/**
 * Margin value comes from the input item's text.
 */
final class ParseMarginAction implements Action
{
	private SettingsScreen owner;
	private final InputItem source;
	private final PageController controller;
	private final BookDetails store;
	private final Action next;

	ParseMarginAction(SettingsScreen owner, InputItem source, PageController controller, BookDetails store, Action next)
	{
		this.owner = owner;
		this.source = source;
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
			entry.margin = Double.parseDouble(source.getText());
			RecordStoreHelper.saveRecord(entry);
		}
		// Text that is not a number makes Double.parseDouble throw NumberFormatException before
		// this reload runs.
		SettingsScreen.reload(owner, store);
	}
}
