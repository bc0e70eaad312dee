/*
 * Copies the hyphenation checkbox state into the shared settings and writes the settings record
 * through SettingsFactory.saveSettings. No follow-up action is run afterwards.
 */
package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.CheckBoxItem;

final class SetHyphenateAction implements Action
{
	private SettingsFactory factory;
	private final CheckBoxItem flag;

	SetHyphenateAction(SettingsFactory factory, CheckBoxItem flag)
	{
		this.factory = factory;
		this.flag = flag;
	}

	public final void run()
	{
		SettingsHolder.INSTANCE.getSettings().hyphenate = flag.isChecked();
		SettingsFactory.saveSettings(factory);
	}
}
