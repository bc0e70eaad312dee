package app.ui.actions;

import app.book.model.records.BookDetails;
import app.storage.ParseState;
import app.ui.Action;

/**
 * Closes the book held in store through ParseState. It needs no UI state.
 */
final class ClearScreenAction implements Action
{
	private final BookDetails store;

	ClearScreenAction(BookDetails store)
	{
		this.store = store;
	}

	public final void run()
	{
		ParseState.closeBook(store);
	}
}
