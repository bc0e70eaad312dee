/*
 * Builds the scroll mode sub-form through SettingsFactory.buildSettingsForm and shows it with
 * showPage. The stored back action becomes the sub-form's back action and is also handed to its
 * mode checkbox actions.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

final class ShowSubSettingsAction implements Action
{
	private SettingsFactory factory;
	private final PageController view;
	private final Action backAction;

	ShowSubSettingsAction(SettingsFactory factory, PageController view, Action backAction)
	{
		this.factory = factory;
		this.view = view;
		this.backAction = backAction;
	}

	public final void run()
	{
		view.showPage(SettingsFactory.buildSettingsForm(factory, view, backAction));
	}
}
