/*
 * Stores the animation checkbox state in the shared settings as 1 when checked and 0 otherwise,
 * then writes the settings record through SettingsFactory.saveSettings. No follow-up action is
 * run.
 */
package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.CheckBoxItem;

final class SetAnimateAction implements Action
{
	private SettingsFactory factory;
	private final CheckBoxItem animationFlag;

	SetAnimateAction(SettingsFactory factory, CheckBoxItem animationFlag)
	{
		this.factory = factory;
		this.animationFlag = animationFlag;
	}

	public final void run()
	{
		SettingsHolder.INSTANCE.getSettings().animate = animationFlag.isChecked() ? 1 : 0;
		SettingsFactory.saveSettings(factory);
	}
}
