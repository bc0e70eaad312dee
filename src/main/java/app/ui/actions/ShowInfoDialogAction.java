package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.ui.Action;
import app.ui2.Dialog;

/**
 * One-button dialog showing the store's title and text. The button label is a literal, not looked
 * up through Messages.
 */
final class ShowInfoDialogAction implements Action
{
	private final PageController builder;
	private final BookDetails store;

	ShowInfoDialogAction(PageController builder, BookDetails store)
	{
		this.builder = builder;
		this.store = store;
	}

	public final void run()
	{
		Dialog infoPanel = new Dialog(builder);
		infoPanel.setTitle(store.title);
		infoPanel.setMessage(store.getText());
		infoPanel.setLeftText("OK");
		builder.showDialog(infoPanel);
	}
}
