/*
 * The settings object is changed in place before it is saved, so any other holder of the same
 * object also sees the new name.
 */
package app.ui.actions;

import app.game.PageController;
import app.storage.AppContext;
import app.ui.Action;
import app.ui.InputItem;
import app.model.Settings;

/**
 * Saves the input item's text as the profile name, then pushes a rebuilt profile screen.
 */
final class UpdateProfileAction implements Action {
	private ProfileScreen profileScreen;
	private final Settings settings;
	private final InputItem menu;
	private final PageController pageController;
	private final Action action;

	UpdateProfileAction(
			final ProfileScreen profileScreen,
			final Settings settings,
			final InputItem menu,
			final PageController pageController,
			final Action action
	) {
		this.profileScreen = profileScreen;
		this.settings = settings;
		this.menu = menu;
		this.pageController = pageController;
		this.action = action;
	}

	@Override
	public void run() {
		// The name is set before the save and before the screen is built, so both use the new
		// text.
		settings.profileName = menu.getText();
		AppContext.profiles.save(settings);
		pageController.pushPage(ProfileScreen.build(profileScreen, pageController, action, settings));
	}
}
