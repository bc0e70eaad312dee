/*
 * Stores layout mode 2 in the shared settings, saves them, then shows a settings form built anew
 * in place of the current page.
 */
package app.ui.actions;

import app.game.PageController;
import app.storage.SettingsHolder;
import app.ui.Action;

final class SetTopBottomAction implements Action
{
	private SettingsFactory factory;
	private final PageController controller;
	private final Action nextAction;

	SetTopBottomAction(SettingsFactory factory, PageController controller, Action nextAction)
	{
		this.factory = factory;
		this.controller = controller;
		this.nextAction = nextAction;
	}

	public final void run()
	{
		SettingsHolder.INSTANCE.getSettings().layoutMode = 2;
		SettingsFactory.saveSettings(factory);
		// Runs after the value is set and saved; nextAction is only handed on to the rebuilt form.
		controller.setPage(SettingsFactory.buildSettingsForm(factory, controller, nextAction));
	}
}
