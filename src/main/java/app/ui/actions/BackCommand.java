package app.ui.actions;

import app.game.ExitAction;
import app.game.PageController;
import app.ui.Action;
import app.ui.Item;
import app.ui.Page;
import app.ui2.Icons;
import locale.Messages;

/**
 * The main menu. Every part goes back to it through a LoadMenuAction of this command, so the
 * search menus it keeps remember their queries.
 */
public final class BackCommand {
    private final SearchMenus search = new SearchMenus();

    /**
     * The action that shows the main menu; back is the main menu's own back action.
     */
    public Action execute(final PageController controller, final Action back) {
        return new LoadMenuAction(this, controller, back);
    }

    Page buildPage(final PageController controller, final Action back) {
        final Page menu = new Page(controller);
        menu.setTitle(Messages.get("appName"));
        menu.setIcon(Icons.get("books"));
        menu.setBackAction(back);

        final Action onBack = new LoadMenuAction(this, controller, back);
        addItem(menu, Messages.get("myBooks"), "books", new ShowMyBooksAction(controller, onBack));
        addItem(menu, Messages.get("searchOnline"), "search", search.execute(controller, onBack));
        addItem(menu, Messages.get("commonSettings"), "settings",
                new ShowMainSettingsAction(new SettingsFactory(), controller, onBack));
        addItem(menu, Messages.get("profiles"), "person", new ProfileScreen(controller, onBack));
        addItem(menu, Messages.get("history"), "history",
                new ShowHistoryAction(new HistoryMenu(), controller, onBack));
        addItem(menu, Messages.get("checkForNewVersion"), "info", new VersionCheckAction(controller));
        addItem(menu, Messages.get("exit"), "exit", new ExitAction());
        return menu;
    }

    private static void addItem(final Page menu, final String title, final String icon, final Action action) {
        final Item item = new Item();
        item.setTitle(title);
        item.setIcon(Icons.get(icon));
        item.setAction(action);
        menu.addItem(item);
    }
}
