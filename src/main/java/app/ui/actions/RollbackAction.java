package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;

/**
 * The Yes button of RollbackConfirmAction's dialog: deletes the stored settings, so the next read
 * recreates the defaults.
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
	}
}
