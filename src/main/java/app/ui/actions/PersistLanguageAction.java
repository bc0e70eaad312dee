/*
 * Copies the language chosen in the option item onto the book details, saves the book through
 * ParseState, then runs the follow-up action.
 */
package app.ui.actions;

import app.book.model.records.BookDetails;
import app.storage.ParseState;
import app.ui.Action;
import app.ui.OptionItem;

final class PersistLanguageAction implements Action
{
	private final BookDetails store;
	private final OptionItem source;
	private final Action next;

	PersistLanguageAction(BookDetails store, OptionItem source, Action next)
	{
		this.store = store;
		this.source = source;
		this.next = next;
	}

	public final void run()
	{
		// The selection is cast to String, so the option item must carry String values or this
		// throws ClassCastException.
		store.setLanguage((String)source.getSelected());
		ParseState.saveBook(store);
		next.run();
	}
}
