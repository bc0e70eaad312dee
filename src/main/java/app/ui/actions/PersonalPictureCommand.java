/*
 * A PictureCommand that gives the profile the Icons picture person.
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class PersonalPictureCommand extends PictureCommand {
	PersonalPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "person");
	}
}
