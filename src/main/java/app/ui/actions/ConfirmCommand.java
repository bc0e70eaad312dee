/*
 * Confirms a profile choice: tidies the host's input, makes the given settings the selected
 * profile, then runs the continuation.
 */
package app.ui.actions;

import app.storage.ProfileManager;
import app.ui.Action;
import app.model.Host;
import app.model.Settings;
import app.style.TextStyle;

final class ConfirmCommand implements Action {
	private final Host host;
	private final Settings profile;
	private final Action action;

	ConfirmCommand(final Host host, final Settings profile, final Action action) {
		this.host = host;
		this.profile = profile;
		this.action = action;
	}

	@Override
	public void run() {
		// Exactly one of two things happens: an empty input only gets its style reset, and a
		// non-empty one is cleared.
		if (host.getInput().isEmpty()) {
			host.setStyle(new TextStyle());
		} else {
			host.getInput().setText("");
		}
		ProfileManager.INSTANCE.select(profile);
		action.run();
	}
}
