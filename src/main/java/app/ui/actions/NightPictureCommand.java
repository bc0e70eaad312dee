/*
 * A PictureCommand that gives the profile the Icons picture moon.
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class NightPictureCommand extends PictureCommand {
	NightPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "moon");
	}
}
