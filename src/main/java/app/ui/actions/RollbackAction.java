package app.ui.actions;

import app.game.PageController;
import app.storage.SettingsHolder;
import app.ui.Action;

/**
 * The Yes button of RollbackConfirmAction's dialog: deletes the stored settings, so the next read
 * recreates the defaults, and builds the history page under the dialog again to show them.
 */
final class RollbackAction implements Action
{
	private RollbackConfirmAction confirm;

	RollbackAction(RollbackConfirmAction confirm)
	{
		this.confirm = confirm;
	}

	public final void run()
	{
		SettingsHolder.INSTANCE.resetSettings();
		PageController view = confirm.view;
		view.updatePage(HistoryMenu.buildHistoryPage(new HistoryMenu(), view, view.getPage().getBackAction()));
	}
}
