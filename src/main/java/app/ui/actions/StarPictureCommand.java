/*
 * A PictureCommand that gives the profile the Icons picture rate.
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class StarPictureCommand extends PictureCommand {
	StarPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "rate");
	}
}
