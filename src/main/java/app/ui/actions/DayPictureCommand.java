/*
 * Passes PictureCommand the settings, the action and the fixed name "sun".
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class DayPictureCommand extends PictureCommand {
	DayPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "sun");
	}
}
