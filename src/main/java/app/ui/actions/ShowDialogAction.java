package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;
import app.ui.Page;

/**
 * Builds a new page with a fresh PageBuilder on every run, so nothing carries over between runs.
 */
final class ShowDialogAction implements Action
{
	private final PageController builder;
	private final BookDetails store;
	private final Action next;

	ShowDialogAction(PageController builder, BookDetails store, Action next)
	{
		this.builder = builder;
		this.store = store;
		this.next = next;
	}

	public final void run()
	{
		Page p = (new PageBuilder()).build(builder, store, next);
		builder.showPage(p);
	}
}
