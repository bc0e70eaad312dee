package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

/**
 * The "yes" button of DeleteProfileAction's dialog: deletes the profile, then runs the follow-up
 * action, as ResetProfileAction does.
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
		new ResetProfileAction(settings, action).run();
	}
}
