/*
 * Shows a page of nine picture choices for a profile and opens it through the page controller.
 * Each entry pairs an icon and a fixed English title with its own picture command. Every command
 * receives the same settings object and the same continuation action, and the page also uses that
 * action as its back target, so choosing a picture or backing out both lead to the same place.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;
import app.ui.Item;
import app.ui.Page;
import app.ui2.Icons;
import locale.Messages;
import app.model.Settings;

/**
 * Holds only what run needs to build the page; a fresh Page is made on every run, so repeated runs
 * never share item lists.
 */
final class ChooseProfilePictureAction implements Action {
	private ProfileScreen profileScreen;
	private final PageController pageController;
	private final Action action;
	private final Settings settings;

	ChooseProfilePictureAction(
			final ProfileScreen profileScreen,
			final PageController pageController,
			final Action action,
			final Settings settings
	) {
		this.profileScreen = profileScreen;
		this.pageController = pageController;
		this.action = action;
		this.settings = settings;
	}

	@Override
	public void run() {
		final Page page = new Page(pageController);
		page.setBackAction(action);
		page.setTitle(Messages.get("chooseProfilePicture"));
		{
			// Entries appear in the order they are added here, and their titles are literal
			// strings, unlike the localized page title.
			final Item item = new Item();
			item.setIcon(Icons.get("person"));
			item.setTitle("Personal");
			item.setAction(new PersonalPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("sun"));
			item.setTitle("Day");
			item.setAction(new DayPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("moon"));
			item.setTitle("Night");
			item.setAction(new NightPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("heart"));
			item.setTitle("Heart");
			item.setAction(new HeartPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("rate"));
			item.setTitle("Star");
			item.setAction(new StarPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("bus"));
			item.setTitle("Bus");
			item.setAction(new BusPictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("home"));
			item.setTitle("Home");
			item.setAction(new HomePictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("phone"));
			item.setTitle("Phone");
			item.setAction(new PhonePictureCommand(settings, action));
			page.addItem(item);
		}
		{
			final Item item = new Item();
			item.setIcon(Icons.get("world"));
			item.setTitle("World");
			item.setAction(new WorldPictureCommand(settings, action));
			page.addItem(item);
		}
		// The page is opened only after all nine items are added.
		pageController.openPage(page);
	}
}
