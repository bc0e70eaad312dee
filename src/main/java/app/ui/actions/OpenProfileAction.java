package app.ui.actions;

import app.game.PageController;
import app.model.Settings;
import app.ui.Action;

/**
 * Opens a profile's page from the profiles list. The page's actions end by showing the list again.
 */
final class OpenProfileAction implements Action
{
	private final ProfileScreen profileScreen;
	private final PageController controller;
	private final Settings settings;

	OpenProfileAction(ProfileScreen profileScreen, PageController controller, Settings settings)
	{
		this.profileScreen = profileScreen;
		this.controller = controller;
		this.settings = settings;
	}

	public final void run()
	{
		controller.openPage(ProfileScreen.build(profileScreen, controller, profileScreen, settings));
	}
}
