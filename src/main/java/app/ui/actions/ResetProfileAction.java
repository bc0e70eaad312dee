/*
 * Deletes the given profile through the shared profile store, and only after that runs the
 * continuation action.
 */
package app.ui.actions;

import app.storage.AppContext;
import app.ui.Action;
import app.model.Settings;

final class ResetProfileAction implements Action {
	private final Settings settings;
	private final Action action;

	ResetProfileAction(final Settings settings, final Action action) {
		this.settings = settings;
		this.action = action;
	}

	@Override
	public void run() {
		AppContext.profiles.delete(settings);
		action.run();
	}
}
