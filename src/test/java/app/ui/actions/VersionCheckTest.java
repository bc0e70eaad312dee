/*
 * Tests VersionCheckAction against the stub server and against an address nothing answers. text
 * rebuilds the words of the dialog the action leaves open by reading its layout through
 * reflection. The result is compared with the localized message the action should show in each
 * case.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import app.game.GameView;
import app.game.PageController;
import app.book.parse.PageNavigator;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextRun;
import app.storage.LibraryStub;
import app.storage.SettingsHolder;
import app.ui.Page;
import app.ui.scroll.ScrollWindow;
import app.ui2.Dialog;
import app.util.key.IntKey;
import locale.Messages;

/** The version check asks the server and shows a newer version, or that it can't check. */
public class VersionCheckTest {
    private PageController controller;

    @Before
    public void setUp() throws Exception {
        LibraryStub.start();
        // With hyphenation off the runs hold whole words, so the rebuilt text can equal the
        // message.
        SettingsHolder.INSTANCE.getSettings().hyphenate = false;
        controller = new PageController(new GameView());
        controller.showPage(new Page(controller));
    }

    /** The words of the dialog's text, read again from the start by its navigator. */
    private static String text(Dialog dialog) throws Exception {
        // Reflection reaches the dialog's textBuffer and, within it, the ScrollWindow layout that
        // serves as the page navigator.
        Field buffer = Dialog.class.getDeclaredField("textBuffer");
        buffer.setAccessible(true);
        Field layout = ScrollWindow.class.getDeclaredField("layout");
        layout.setAccessible(true);
        PageNavigator navigator = (PageNavigator) layout.get(buffer.get(dialog));
        StringBuffer text = new StringBuffer();
        // Walks the paragraphs from key 0 until forward returns null and joins every text run with
        // one space. The result matches only a message whose words are single-spaced.
        for (LayoutItem item = navigator.forward(new IntKey(0)); item != null; item = navigator.forward(item)) {
            Vector runs = ((Paragraph) item).getSegments();
            for (int i = 0; i < runs.size(); i++) {
                text.append(' ').append(((TextRun) runs.elementAt(i)).text);
            }
        }
        return text.toString().trim();
    }

    @Test
    public void showsTheNewerVersionOrThatItCantCheck() throws Exception {
        // the stub server answers "4:4.1 beta"; this is version 3
        new VersionCheckAction(controller).run();
        assertEquals(Messages.get("newVersionMessage", "4.1 beta"), text(controller.getDialog()));

        // Port 1 on the local host makes the request fail; the finally block points the settings
        // back at the stub for later tests.
        SettingsHolder.INSTANCE.getSettings().serverUrl = "http://127.0.0.1:1/";
        try {
            new VersionCheckAction(controller).run();
            assertEquals(Messages.get("cantCheckVersion"), text(controller.getDialog()));
        } finally {
            LibraryStub.point();
        }
    }
}
