/*
 * Passes PictureCommand the settings, the action and the fixed name "bus".
 */
package app.ui.actions;

import app.ui.Action;
import app.model.Settings;

final class BusPictureCommand extends PictureCommand {
	BusPictureCommand(final Settings settings, final Action action) {
		super(settings, action, "bus");
	}
}
