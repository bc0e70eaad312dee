/*
 * Saves the value of the image quality option into the shared settings, persists them, then runs
 * the follow-up action.
 */
package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.OptionItem;

final class SetImageQualityAction implements Action
{
	private SettingsFactory factory;
	private final OptionItem qualityOption;
	private final Action next;

	SetImageQualityAction(SettingsFactory factory, OptionItem qualityOption, Action next)
	{
		this.factory = factory;
		this.qualityOption = qualityOption;
		this.next = next;
	}

	public final void run()
	{
		// The selection is unboxed from Integer. In the common settings form it is 1 for high, 0
		// for low and 2 for no images.
		SettingsHolder.INSTANCE.getSettings().imageQuality = ((Integer)qualityOption.getSelected()).intValue();
		SettingsFactory.saveSettings(factory);
		next.run();
	}
}
