package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.ui2.Dialog;

/**
 * Shows one comment whole in an OK dialog; its item on the comments page shows only one line.
 */
final class ShowCommentAction implements Action {
	private final PageController controller;
	private final String title;
	private final String comment;

	ShowCommentAction(final PageController controller, final String title, final String comment) {
		this.controller = controller;
		this.title = title;
		this.comment = comment;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(controller);
		dialog.setTitle(title);
		dialog.setMessage(comment);
		dialog.setLeftText("OK");
		controller.showDialog(dialog);
	}
}
