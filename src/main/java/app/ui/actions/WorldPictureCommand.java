/*
 * A PictureCommand that gives the profile the Icons picture world.
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class WorldPictureCommand extends PictureCommand {
	WorldPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "world");
	}
}
