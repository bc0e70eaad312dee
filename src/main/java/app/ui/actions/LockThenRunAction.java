package app.ui.actions;

import app.book.model.records.BookDetails;
import app.storage.ParseState;
import app.ui.Action;

/**
 * Locks the given book through ParseState.bookLock, and only then runs the next action.
 */
final class LockThenRunAction implements Action
{
	private final BookDetails book;
	private final Action next;

	LockThenRunAction(BookDetails book, Action next)
	{
		this.book = book;
		this.next = next;
	}

	public final void run()
	{
		ParseState.bookLock.setLocked(book, true);
		next.run();
	}
}
