/*
 * Drives PageController through a GameView with real key codes and pointer events, and checks the
 * pages, dialog and reading menu it shows. Expected titles are read through Messages, so the
 * checks follow the locale. Actions are Log instances that append their name to a shared buffer,
 * so a test sees which actions ran and in what order. Fire, taps and soft keys do their work on
 * another thread, so press and the tap test spin on PageController.isRunning before asserting.
 * setUp resets the settings, turns animation off, makes the view the platform and runs a
 * BackCommand, so every test starts on the main menu.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.TestHost;
import app.book.model.records.BookDetails;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.Page;
import app.ui.actions.BackCommand;
import app.ui2.Dialog;
import app.ui2.StringUtil;
import locale.Messages;
import unnamed.Foliant;

public class PageControllerTest {
    private final StringBuffer log = new StringBuffer();
    private GameView view;
    private PageController controller;

    private final class Log implements Action {
        private final String name;

        Log(String name) {
            this.name = name;
        }

        public void run() {
            log.append(name);
        }
    }

    @Before
    public void setUp() {
        TestHost.start();
        SettingsHolder.INSTANCE.resetSettings();
        // no animations: the test runs the steps at once
        SettingsHolder.INSTANCE.getSettings().animate = 0;
        view = new GameView();
        Foliant.platform = view;
        controller = new PageController(view);
        view.setScreen(controller, false, 500);
        controller.runCommand(new BackCommand().execute(controller, null));
    }

    /**
     * Presses the key code the view maps for the game action, so input goes through the same
     * mapping as a device key.
     */
    private void key(int gameAction) {
        press(view.getKeyCode(gameAction));
    }

    // fire, taps and the soft keys run on their own thread: wait until it is done
    private void press(int keyCode) {
        view.keyPressed(keyCode);
        while (PageController.isRunning(controller)) {
            Thread.yield();
        }
    }

    /**
     * Moves the selection down index times and fires. The tests call it right after a page opens,
     * so index counts from the first item; for example, select(0) on the main menu opens myBooks.
     */
    private void select(int index) {
        for (int i = 0; i < index; i++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
    }

    /**
     * Builds the expected list text in the same shape titles gives, looking up each
     * space-separated message key and ending it with '|'; "myBooks exit" gives two localized
     * titles, each followed by '|'.
     */
    private static String texts(String keys) {
        String[] names = StringUtil.split(keys, " ");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            text.append(Messages.get(names[i])).append('|');
        }
        return text.toString();
    }

    private static String titles(Page page) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < page.getItemCount(); i++) {
            text.append(page.getItem(i).getTitle()).append('|');
        }
        return text.toString();
    }

    @Test
    public void mainMenuOpensItsPartsAndSoftKeyComesBack() {
        Page main = controller.getPage();
        assertEquals(texts("myBooks searchOnline commonSettings profiles history checkForNewVersion exit"),
            titles(main));
        // Title of the page each of the first five main menu items opens. Item 1, searchOnline,
        // opens a page titled whereToSearch, and the right soft key each time must return to the
        // menu titled appName.
        String[] parts = {"myBooks", "whereToSearch", "commonSettings", "profiles", "history"};
        for (int i = 0; i < parts.length; i++) {
            select(i);
            assertEquals(Messages.get(parts[i]), controller.getPage().getTitle());
            press(GameView.SOFT_KEY_RIGHT);
            assertEquals(Messages.get("appName"), controller.getPage().getTitle());
        }
    }

    @Test
    public void aTapNeedsItsPressOnThisScreen() {
        Page main = controller.getPage();
        // Two pixels below the first item's top edge, so the point falls inside that item.
        int y = main.getItem(0).getY() + 2;
        // the press went to a text box; its release alone opens nothing
        controller.onPointerReleased(10, y);
        while (PageController.isRunning(controller)) {
            Thread.yield();
        }
        // The lone release left the main menu object in place.
        assertSame(main, controller.getPage());
        controller.onPointerPressed(10, y);
        controller.onPointerReleased(10, y);
        while (PageController.isRunning(controller)) {
            Thread.yield();
        }
        // A press and release on the same point opens the first item.
        assertEquals(Messages.get("myBooks"), controller.getPage().getTitle());
    }

    @Test
    public void dialogClosesAfterItsButtonOrBack() {
        Dialog dialog = new Dialog(controller);
        dialog.setTitle("Delete?");
        dialog.setMessage("Sure?");
        dialog.setLeftText("Yes");
        dialog.setLeftAction(new Log("yes"));
        dialog.setRightText("No");
        controller.showDialog(dialog);
        assertSame(dialog, controller.getDialog());
        // The left soft key closes the dialog without running its left action, as the empty log
        // shows.
        press(GameView.SOFT_KEY_LEFT);
        assertNull(controller.getDialog());
        assertEquals("", log.toString());
        // the main menu is still there and takes the keys again
        assertEquals(Messages.get("appName"), controller.getPage().getTitle());

        controller.showDialog(dialog);
        if (view.hasPointerEvents()) {
            // with a pointer no button has the focus until one is chosen
            key(Canvas.LEFT);
        }
        // FIRE runs the focused Yes button's action and closes the dialog.
        key(Canvas.FIRE);
        assertEquals("yes", log.toString());
        assertNull(controller.getDialog());
    }

    @Test
    public void readingMenuItemsDoWhatTheirCommandsDo() throws Exception {
        File file = new File(TestHost.fileRoot(), "menu.fb2");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><body><section>"
            + "<p>One line of a book.</p></section></body></FictionBook>").getBytes("utf-8"));
        out.close();
        BookDetails book = new BookDetails();
        book.title = "Menu book";
        book.path = "file:///root1/menu.fb2";
        Page main = controller.getPage();
        // The Log("page") action is what the reading menu's bookPage item runs.
        controller.openBook(book, new Log("page"));
        assertFalse(PageController.isMenuShown(controller));

        // the left soft key opens the reading menu over the book; its back goes on reading
        press(GameView.SOFT_KEY_LEFT);
        assertTrue(PageController.isMenuShown(controller));
        assertEquals(texts("continueReading rotateScreen reloadBook bookPage searchOnline mainMenu exit"),
            titles(controller.getPage()));
        press(GameView.SOFT_KEY_RIGHT);
        assertFalse(PageController.isMenuShown(controller));

        // a book not kept in My books has no page: the disabled item does nothing
        press(GameView.SOFT_KEY_LEFT);
        // Item 3 is bookPage, after continueReading, rotateScreen and reloadBook. Without an id it
        // does nothing and the menu stays open.
        select(3);
        assertEquals("", log.toString());
        assertTrue(PageController.isMenuShown(controller));

        // Giving the book an id makes it a kept book. The menu is closed and opened again, and
        // then bookPage runs the action.
        book.setId(1);
        press(GameView.SOFT_KEY_RIGHT);
        press(GameView.SOFT_KEY_LEFT);
        select(3);
        assertEquals("page", log.toString());

        // main menu leaves the book for a fresh main menu
        controller.openBook(book, new Log("page"));
        press(GameView.SOFT_KEY_LEFT);
        // Item 5 is mainMenu. It closes the reading menu and shows a main menu object other than
        // the one from setUp.
        select(5);
        assertFalse(PageController.isMenuShown(controller));
        assertEquals(Messages.get("appName"), controller.getPage().getTitle());
        assertTrue(main != controller.getPage());
        // DOWN and FIRE open item 1, which shows the new main menu takes keys.
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(Messages.get("whereToSearch"), controller.getPage().getTitle());
    }
}
