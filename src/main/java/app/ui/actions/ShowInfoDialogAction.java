/*
 * Shows a dialog titled with the book's title and holding its text, with a single OK button on the
 * left that has no action attached.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;
import app.ui2.Dialog;

final class ShowInfoDialogAction implements Action
{
	private final PageController controller;
	private final BookDetails store;

	ShowInfoDialogAction(PageController controller, BookDetails store)
	{
		this.controller = controller;
		this.store = store;
	}

	public final void run()
	{
		Dialog infoPanel = new Dialog(controller);
		infoPanel.setTitle(store.title);
		infoPanel.setMessage(store.getText());
		infoPanel.setLeftText("OK");
		controller.showDialog(infoPanel);
	}
}
