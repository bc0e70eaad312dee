package app.ui.actions;

import app.storage.AppContext;
import app.ui.Action;
import app.model.Settings;

/**
 * The "yes" button of DeleteProfileAction's dialog: deletes the profile, then runs the follow-up
 * action.
 */
final class DeleteProfileCommand implements Action {
	private final Settings settings;
	private final Action action;

	DeleteProfileCommand(final Settings settings, final Action action) {
		this.settings = settings;
		this.action = action;
	}

	@Override
	public void run() {
		AppContext.profiles.delete(settings);
		action.run();
	}
}
