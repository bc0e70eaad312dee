/*
 * Copies the timeout option's Integer value into the shared settings, saves through
 * HistoryMenu.saveHistory with the stored history menu, then runs the follow-up action.
 */
package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.OptionItem;

final class SetTimeoutAction implements Action
{
	private HistoryMenu history;
	private final OptionItem timeoutOption;
	private final Action next;

	SetTimeoutAction(HistoryMenu history, OptionItem timeoutOption, Action next)
	{
		this.history = history;
		this.timeoutOption = timeoutOption;
		this.next = next;
	}

	public final void run()
	{
		// The option must carry Integer values for this cast; the value is widened to long for the
		// timeout field.
		SettingsHolder.INSTANCE.getSettings().timeout = ((Integer)timeoutOption.getSelected()).longValue();
		HistoryMenu.saveHistory(history);
		next.run();
	}
}
