package app.ui.actions;

import app.TestHost;
import app.game.PageController;
import app.storage.SettingsHolder;
import app.ui.Action;
import unnamed.Foliant;

/** Shared setup for the settings tests: MIDP host, a controller, default settings, no animation. */
final class ControllerFixture {
	static final Action NOTHING = new Action() {
		public void run() {
		}
	};

	static PageController controller() {
		TestHost.start();
		SettingsHolder.INSTANCE.resetSettings();
		SettingsHolder.INSTANCE.getSettings().animate = 0;
		return new PageController(Foliant.platform);
	}
}
