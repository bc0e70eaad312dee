package app.ui.actions;

import java.util.Vector;

import app.game.PageController;
import app.model.Host;
import app.model.Settings;
import app.storage.AppContext;
import app.ui.Action;
import app.ui.Item;
import app.ui.InputItem;
import app.ui.Page;
import app.ui2.Icons;
import locale.Messages;

/**
 * The reading profiles. Run as an action, it shows the list of profiles (rebuilt on every run, so
 * it shows every change); each profile opens its page built by build, whose actions all end by
 * running this list again.
 */
public final class ProfileScreen implements Action
{
	private final PageController controller;
	private final Action back;

	public ProfileScreen(PageController controller, Action back)
	{
		this.controller = controller;
		this.back = back;
	}

	public final void run()
	{
		controller.showPage(buildProfilesPage());
	}

	final Page buildProfilesPage()
	{
		Page page = new Page(controller);
		page.setTitle(Messages.get("profiles"));
		page.setBackAction(back);
		Vector profiles = AppContext.profiles.getProfiles();
		Settings selected = AppContext.profiles.getSelected();
		for (int i = 0; i < profiles.size(); i++)
		{
			Settings settings = (Settings) profiles.elementAt(i);
			Item item = new Item();
			item.setIcon(Icons.get(settings.picture));
			item.setTitle(settings.profileName);
			item.setSelectable(true);
			if (settings == selected)
			{
				item.setSubtitle(Messages.get("selected"));
			}
			item.setAction(new OpenProfileAction(this, controller, settings));
			page.addItem(item);
		}
		return page;
	}

	/**
	 * A profile's page: rename, picture, select, reset and delete. Each ends by running action.
	 */
	static Page build(ProfileScreen profileScreen, PageController controller, Action action, Settings settings)
	{
		Page page = new Page(controller);
		page.setTitle(settings.profileName);
		page.setIcon(Icons.get(settings.picture));
		page.setBackAction(action);
		InputItem rename = new InputItem();
		rename.setLabel(Messages.get("rename"));
		rename.setQuery(settings.profileName);
		rename.setSearchAction(new UpdateProfileAction(profileScreen, settings, rename, controller, action));
		page.addItem(rename);
		addItem(page, Messages.get("chooseProfilePicture"), new ChooseProfilePictureAction(profileScreen, controller, action, settings)).setSelectable(true);
		addItem(page, Messages.get("selectProfile"), new ConfirmCommand(new Host(), settings, action));
		addItem(page, Messages.get("resetProfile"), new ResetProfileAction(settings, action));
		addItem(page, Messages.get("deleteProfile", settings.profileName), new DeleteProfileAction(controller, settings, action));
		return page;
	}

	private static Item addItem(Page page, String label, Action action)
	{
		Item item = new Item();
		item.setLabel(label);
		item.setAction(action);
		page.addItem(item);
		return item;
	}
}
