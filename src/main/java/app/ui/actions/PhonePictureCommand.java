/*
 * A PictureCommand that gives the profile the Icons picture phone.
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class PhonePictureCommand extends PictureCommand {
	PhonePictureCommand(final Settings settings, final Action action) {
		super(settings, action, "phone");
	}
}
