/*
 * Builds the common settings form anew from the factory on each run and passes it to the
 * controller's updatePage, so values saved since the last build are shown; the stored next action
 * becomes its back action.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

final class ShowMainSettingsAction implements Action
{
	private SettingsFactory factory;
	private final PageController view;
	private final Action next;

	ShowMainSettingsAction(SettingsFactory factory, PageController view, Action next)
	{
		this.factory = factory;
		this.view = view;
		this.next = next;
	}

	public final void run()
	{
		view.updatePage(factory.createSettingsForm(view, next));
	}
}
