package app.ui.actions;

import app.book.model.records.BookDetails;
import app.storage.ParseState;
import app.ui.Action;

/**
 * Closes the book held in store through ParseState, then runs next.
 */
final class CloseBookAction implements Action
{
	private final BookDetails store;
	private final Action next;

	CloseBookAction(BookDetails store, Action next)
	{
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		ParseState.closeBook(store);
		next.run();
	}
}
