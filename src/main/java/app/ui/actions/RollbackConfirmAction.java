/*
 * Opens a yes/no dialog with a localized title and question over the given controller. Choosing
 * yes runs a RollbackAction built with this object; the no button is given only its label and no
 * action.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.ui2.Dialog;
import locale.Messages;

final class RollbackConfirmAction implements Action
{
	final PageController view;

	RollbackConfirmAction(HistoryMenu history, PageController view)
	{
		this.view = view;
	}

	public final void run()
	{
		Dialog confirmation = new Dialog(view);
		confirmation.setTitle(Messages.get("rollbackSettings"));
		confirmation.setMessage(Messages.get("areYouSure"));
		confirmation.setLeftText(Messages.get("yes"));
		confirmation.setLeftAction(new RollbackAction(this));
		confirmation.setRightText(Messages.get("no"));
		view.showDialog(confirmation);
	}
}
