package app.ui.actions;

import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.OptionItem;

final class SetEncodingAction implements Action
{
	private SettingsFactory factory;
	private final OptionItem encodingOption;
	private final Action next;

	SetEncodingAction(SettingsFactory factory, OptionItem encodingOption, Action next)
	{
		this.factory = factory;
		this.encodingOption = encodingOption;
		this.next = next;
	}

	public final void run()
	{
		// The option's value is the key of Config.defaults.fileEncodings. Saved before next
		// rebuilds the form.
		SettingsHolder.INSTANCE.getSettings().defaultEncoding = (String)encodingOption.getSelected();
		SettingsFactory.saveSettings(factory);
		next.run();
	}
}
