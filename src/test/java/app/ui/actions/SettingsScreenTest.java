/*
 * Tests the book settings pages of SettingsScreen. assertActions checks each page's item count and
 * the class of each item's action. The reload action must rebuild the items of the page already
 * shown rather than open a new page. The margin test stores a pending PageEntry for a book id
 * first, so the margin actions have a record to change.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.game.PageController;
import app.storage.BookStore;
import app.storage.RecordStoreHelper;
import app.ui.InputItem;
import app.ui.Page;
import java.util.Vector;
import org.junit.Test;

public class SettingsScreenTest {
	/**
	 * A null entry skips the class check for that item, as for the input item at index 0.
	 */
	private static void assertActions(Page page, Class[] expected) {
		assertEquals(expected.length, page.getItemCount());
		for (int i = 0; i < expected.length; i++) {
			if (expected[i] != null) {
				assertEquals(expected[i], page.getItem(i).getAction().getClass());
			}
		}
	}

	/** The book settings pages carry their actions, and reload refills the page in place. */
	@Test
	public void bookSettingsPagesAndReload() {
		PageController controller = ControllerFixture.controller();
		BookDetails book = new BookDetails();
		book.title = "Book";
		SettingsScreen screen = new SettingsScreen();
		Page page = SettingsScreen.buildPage(screen, controller, book, ControllerFixture.NOTHING);
		Class[] main = {null, ResetMarginZeroAction.class, SetMarginFullAction.class, SaveListAction.class,
				SaveFlagAction.class, ReloadAction.class};
		assertActions(page, main);
		assertTrue(page.getItem(0) instanceof InputItem);
		// The first item is kept so the test can show that reload replaces it with a new object
		// while the page keeps the same layout of actions.
		Object first = page.getItem(0);

		page.getItem(5).getAction().run();
		assertActions(page, main);
		assertNotSame(first, page.getItem(0));

		assertActions(SettingsScreen.buildApplyPage(screen, controller, book, ControllerFixture.NOTHING),
				new Class[] {ChangeFontAction.class, SaveSettingsAction.class, ClearPrefsAction.class});
		assertActions(SettingsScreen.buildSavePage(screen, controller, book, ControllerFixture.NOTHING),
				new Class[] {ApplyPrefsAction.class, ShowLoadingAction.class});
		assertActions(screen.buildInnerPage(controller, ControllerFixture.NOTHING, book), new Class[] {ShowFormAction.class});
	}

	/** The margin choices change the book's pending page in the store. */
	@Test
	public void marginChoicesAreStored() {
		PageController controller = ControllerFixture.controller();
		BookDetails book = new BookDetails();
		book.title = "Margins";
		// Id 951 links the book to the pending PageEntry through its bookId; saving the entry
		// through BookStore gives it a record id to load back.
		book.setId(951);
		PageEntry pending = new PageEntry();
		pending.bookId = 951;
		Vector pages = new Vector();
		pages.addElement(pending);
		BookStore.INSTANCE.saveRecords(pages);
		Page page = SettingsScreen.buildPage(new SettingsScreen(), controller, book, ControllerFixture.NOTHING);

		// Item 2 sets the margin to 100 and item 1 sets it back to 0, so the second check shows
		// the reset; both compare with delta 0, so the values must be exact.
		page.getItem(2).getAction().run();
		assertEquals(100.0, ((PageEntry) RecordStoreHelper.loadRecord(pending.getId(), new PageEntry())).margin, 0);
		page.getItem(1).getAction().run();
		assertEquals(0.0, ((PageEntry) RecordStoreHelper.loadRecord(pending.getId(), new PageEntry())).margin, 0);
	}
}
