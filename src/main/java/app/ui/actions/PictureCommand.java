package app.ui.actions;

import app.storage.AppContext;
import app.ui.Action;
import app.model.Settings;

/**
 * Sets the profile's picture (an Icons name) and saves the profile, then runs the follow-up action.
 * The nine picture commands of ChooseProfilePictureAction differ only in the picture.
 */
abstract class PictureCommand implements Action {
	private final Settings settings;
	private final Action action;
	private final String picture;

	PictureCommand(final Settings settings, final Action action, final String picture) {
		this.settings = settings;
		this.action = action;
		this.picture = picture;
	}

	@Override
	public void run() {
		settings.picture = picture;
		AppContext.profiles.save(settings);
		action.run();
	}
}
