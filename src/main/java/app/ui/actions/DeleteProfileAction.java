/*
 * Asks for confirmation before deleting a profile, with the profile name in both the dialog title
 * and its message.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.ui2.Dialog;
import locale.Messages;
import app.model.Settings;

final class DeleteProfileAction implements Action {
	private final PageController pageController;
	private final Settings settings;
	private final Action action;

	DeleteProfileAction(
			final PageController pageController,
			final Settings settings,
			final Action action
	) {
		this.pageController = pageController;
		this.settings = settings;
		this.action = action;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(pageController);
		dialog.setTitle(Messages.get("deleteProfile", settings.profileName));
		dialog.setMessage(Messages.get("deleteProfileConfirmation", settings.profileName));
		dialog.setLeftText(Messages.get("yes"));
		// Only the yes button gets an action. It receives the settings to remove and the
		// continuation to run afterwards, while the no button gets a label only.
		dialog.setLeftAction(new DeleteProfileCommand(settings, action));
		dialog.setRightText(Messages.get("no"));
		pageController.showDialog(dialog);
	}
}
