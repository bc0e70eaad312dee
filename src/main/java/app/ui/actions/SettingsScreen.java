/*
 * Builds the pages of a book's settings; each item's action gets this owner, the controller, the
 * book and next. buildPage must run before reload, since reload reads the page, controller and
 * next fields that buildPage stores. Later reload calls from the actions refill that same Page
 * object. The apply, save and inner pages are new pages each time and don't change those fields.
 */
package app.ui.actions;

import app.game.PageController;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.storage.BookStore;
import app.ui.Action;
import app.ui.Item;
import app.ui.InputItem;
import app.ui.Page;
import locale.Messages;

/**
 * A book's settings: the settings page (margin, apply, save, reload), the apply page (font, save,
 * clear), the save page (apply, load) and the inner page. reload rebuilds the settings page last
 * built by buildPage in place, with no page change through the controller.
 */
final class SettingsScreen
{
	/**
	 * The page that reload refills; it stays null until buildPage runs, so a reload before that
	 * has no page to fill.
	 */
	private Page page;
	private PageController controller;
	private Action next;

	static Page buildPage(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		owner.page = new Page(controller);
		owner.controller = controller;
		owner.next = next;
		reload(owner, store);
		return owner.page;
	}

	static Page buildApplyPage(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		Page p = newPage(controller, Messages.get("apply"), next);
		addItem(p, "font", new ChangeFontAction(owner, controller, store, next));
		addItem(p, "save", new SaveSettingsAction(owner, controller, store, next));
		// findPending runs when the page is built, so the clear item keeps the pending entry found
		// at that moment.
		addItem(p, "clear", new ClearPrefsAction(owner, controller, store, BookStore.INSTANCE.findPending(store), next));
		return p;
	}

	static Page buildSavePage(SettingsScreen owner, PageController controller, BookDetails store, Action next)
	{
		Page p = newPage(controller, Messages.get("save"), next);
		addItem(p, "apply", new ApplyPrefsAction(owner, controller, store, next));
		// As on the apply page, the load item gets the pending entry found when this page is
		// built.
		addItem(p, "load", new ShowLoadingAction(owner, controller, store, BookStore.INSTANCE.findPending(store), next));
		return p;
	}

	final Page buildInnerPage(PageController controller, Action next, BookDetails store)
	{
		Page p = newPage(controller, store.title, next);
		addItem(p, "bookSettings", new ShowFormAction(this, controller, store, next));
		return p;
	}

	/**
	 * Refills the owner's settings page from store and repaints.
	 */
	static void reload(SettingsScreen owner, BookDetails store)
	{
		Page p = owner.page;
		PageController controller = owner.controller;
		Action next = owner.next;
		// Emptied first so that a repeated reload replaces the items instead of adding a second
		// set.
		p.clearItems();
		p.setTitle(store.title);
		p.setBackAction(next);
		InputItem margin = new InputItem();
		margin.setLabel(Messages.get("margin"));
		margin.setSearchAction(new ParseMarginAction(owner, margin, controller, store, next));
		p.addItem(margin);
		addItem(p, "noMargin", new ResetMarginZeroAction(owner, controller, store, next));
		addItem(p, "fullMargin", new SetMarginFullAction(owner, controller, store, next));
		addItem(p, "apply", new SaveListAction(owner, controller, store, next));
		addItem(p, "save", new SaveFlagAction(owner, controller, store, next));
		// Looked up again on every reload, so the reload item gets the pending entry current at
		// that refill.
		PageEntry entry = BookStore.INSTANCE.findPending(store);
		addItem(p, "reload", new ReloadAction(owner, controller, store, entry, next));
		// reload changes the page in place without opening it, so it asks the controller to
		// repaint.
		controller.repaint();
	}

	private static Page newPage(PageController controller, String title, Action back)
	{
		Page p = new Page(controller);
		p.setTitle(title);
		p.setBackAction(back);
		return p;
	}

	private static void addItem(Page p, String key, Action action)
	{
		Item item = new Item();
		// key is a Messages key, so the label is the localized text for it.
		item.setLabel(Messages.get(key));
		item.setAction(action);
		p.addItem(item);
	}
}
