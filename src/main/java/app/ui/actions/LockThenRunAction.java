package app.ui.actions;

import app.book.model.records.BookDetails;
import app.storage.ParseState;
import app.ui.Action;

/**
 * Locks the given book settings through ParseState.bookLock, and only then runs the next action.
 */
final class LockThenRunAction implements Action
{
	private final BookDetails lockedSettings;
	private final Action next;

	LockThenRunAction(BookDetails lockedSettings, Action next)
	{
		this.lockedSettings = lockedSettings;
		this.next = next;
	}

	public final void run()
	{
		ParseState.bookLock.setLocked(lockedSettings, true);
		next.run();
	}
}
