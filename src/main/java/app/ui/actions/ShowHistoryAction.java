/*
 * Builds the history page through HistoryMenu.buildHistoryPage with the stored menu, controller
 * and follow-up action, then shows it with the controller's showPage.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.ui.Page;

final class ShowHistoryAction implements Action
{
	private HistoryMenu history;
	private final PageController view;
	private final Action next;

	ShowHistoryAction(HistoryMenu history, PageController view, Action next)
	{
		this.history = history;
		this.view = view;
		this.next = next;
	}

	public final void run()
	{
		Page p = HistoryMenu.buildHistoryPage(history, view, next);
		view.showPage(p);
	}
}
