/*
 * Passes PictureCommand the settings, the action and the fixed name "home".
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class HomePictureCommand extends PictureCommand {
	HomePictureCommand(final Settings settings, final Action action) {
		super(settings, action, "home");
	}
}
