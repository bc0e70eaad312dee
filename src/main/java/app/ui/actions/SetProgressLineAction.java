/*
 * Saves the progress line option's Integer value into the shared settings, persists them, then
 * runs the follow-up action.
 */
package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.OptionItem;

final class SetProgressLineAction implements Action
{
	private SettingsFactory factory;
	private final OptionItem modeOption;
	private final Action next;

	SetProgressLineAction(SettingsFactory factory, OptionItem modeOption, Action next)
	{
		this.factory = factory;
		this.modeOption = modeOption;
		this.next = next;
	}

	public final void run()
	{
		// In the common settings form, 0 is the simple view and 1 the advanced view.
		SettingsHolder.INSTANCE.getSettings().progressLineMode = ((Integer)modeOption.getSelected()).intValue();
		SettingsFactory.saveSettings(factory);
		next.run();
	}
}
