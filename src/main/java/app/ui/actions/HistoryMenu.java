package app.ui.actions;

import app.game.PageController;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.Item;
import app.ui.OptionItem;
import app.ui.Page;
import locale.Messages;

/**
 * The history page: the idle timeout (minutes, 0 never) and the rollback of the settings.
 */
final class HistoryMenu
{
	private static final int[] TIMEOUTS = {0, 1, 5, 10, 30};

	static Page buildHistoryPage(HistoryMenu history, PageController view, Action next)
	{
		Page page = new Page(view);
		page.setTitle(Messages.get("history"));
		page.setBackAction(next);
		OptionItem timeout = new OptionItem(view);
		timeout.setLabel(Messages.get("timeout"));
		timeout.layoutOptions();
		for (int i = 0; i < TIMEOUTS.length; i++)
		{
			timeout.addOption(TIMEOUTS[i] == 0 ? Messages.get("never") : Messages.get("minutes", String.valueOf(TIMEOUTS[i])), new Integer(TIMEOUTS[i]));
		}
		timeout.setSelected(new Integer((int) SettingsHolder.INSTANCE.getSettings().timeout));
		// The page is rebuilt after the change, so it shows the saved value.
		timeout.setAction(new SetTimeoutAction(history, timeout, new ShowHistoryAction(history, view, next)));
		page.addItem(timeout);
		Item rollback = new Item();
		rollback.setLabel(Messages.get("rollbackSettings"));
		rollback.setAction(new RollbackConfirmAction(history, view));
		page.addItem(rollback);
		return page;
	}

	static void saveHistory(HistoryMenu history)
	{
		SettingsHolder.INSTANCE.saveSettings();
	}
}
