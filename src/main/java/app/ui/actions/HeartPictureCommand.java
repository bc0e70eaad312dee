/*
 * Passes PictureCommand the settings, the action and the fixed name "heart".
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class HeartPictureCommand extends PictureCommand {
	HeartPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "heart");
	}
}
