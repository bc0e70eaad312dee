/*
 * Checks the storage layer against the test host's record stores. BookStore saves page entries,
 * reloads them, and returns a book's pending, active and done pages. RecordStoreHelper saves,
 * updates, loads and deletes single records. Page entries come from a helper with a fixed subtitle
 * and margin, so the round trip of each field and the folding of repeated spaces can be checked.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import app.TestHost;
import app.book.model.records.BookDetails;
import app.book.model.records.EntryRecord;
import app.book.model.records.PageEntry;
import app.book.model.records.SessionRecord;

/** BookStore, RecordStoreHelper, EntryRecord, SessionRecord and VectorSorter. */
public class StorageTest {
    @Before
    public void setUp() {
        TestHost.start();
    }

    /**
     * The state values follow the finders below: 0 is found by findPending, 1 by findActive and 2
     * by findDone.
     */
    private static PageEntry page(int bookId, int state, int order, String title) {
        PageEntry page = new PageEntry();
        page.bookId = bookId;
        page.state = state;
        page.order = order;
        page.title = title;
        page.subtitle = "sub  title";
        page.margin = 12.5;
        return page;
    }

    @Test
    public void bookStoreSavesReloadsAndFindsPagesInOrder() {
        BookDetails book = new BookDetails();
        book.setId(901);
        Vector pages = new Vector();
        // Seed 7 keeps the shuffle the same on every run. Each entry is inserted at a random
        // position, so the 40 active pages are saved out of order and findActive must return them
        // sorted by order.
        Random random = new Random(7);
        for (int i = 0; i < 40; i++) {
            pages.insertElementAt(page(901, 1, i, "active"), random.nextInt(pages.size() + 1));
        }
        // An entry of another book that none of book 901's lookups may return.
        pages.addElement(page(902, 0, 0, "other book"));
        pages.addElement(page(901, 0, 3, "the   pending"));
        pages.addElement(page(901, 2, 9, "done"));
        BookStore.INSTANCE.saveRecords(pages);
        BookStore.INSTANCE.reload();

        PageEntry pending = BookStore.INSTANCE.findPending(book);
        // Runs of spaces are folded to one: "the   pending" reads back as "the pending" and "sub
        // title" as "sub title".
        assertEquals("the pending", pending.title);
        assertEquals("sub title", pending.subtitle);
        assertEquals(12.5, pending.margin, 0);
        Vector active = BookStore.INSTANCE.findActive(book);
        assertEquals(40, active.size());
        for (int i = 0; i < 40; i++) {
            assertEquals(i, ((PageEntry) active.elementAt(i)).order);
        }
        assertEquals("done", ((PageEntry) BookStore.INSTANCE.findDone(book).elementAt(0)).title);

        pending.state = 2; // a cached page saved again is updated, not cached twice
        Vector again = new Vector();
        again.addElement(pending);
        BookStore.INSTANCE.saveRecords(again);
        // Two done pages: the original "done" and the pending page saved again with state 2.
        assertEquals(2, BookStore.INSTANCE.findDone(book).size());
    }

    @Test
    public void entryAndSessionRecordsAreStoredReadBackAndDeleted() {
        EntryRecord entry = new EntryRecord();
        entry.setName("chapter 1");
        RecordStoreHelper.saveRecord(entry);
        // Compared with EntryRecord's equals after a load by the id that saving assigned.
        assertEquals(entry, RecordStoreHelper.loadRecord(entry.getId(), new EntryRecord()));

        SessionRecord session = new SessionRecord();
        session.title = "Title";
        session.author = "Author";
        session.genre = "prose";
        session.edition = "2nd";
        RecordStoreHelper.saveRecord(session);
        session.language = "ru";
        RecordStoreHelper.saveRecord(session); // an update, not a second record
        Vector all = RecordStoreHelper.loadAllRecords(new SessionRecord());
        // One record, so the second save updated the first.
        assertEquals(1, all.size());
        SessionRecord read = (SessionRecord) all.elementAt(0);
        assertEquals("Title|Author|prose|2nd|ru",
                read.title + "|" + read.author + "|" + read.genre + "|" + read.edition + "|" + read.language);

        RecordStoreHelper.deleteRecord(session);
        // After deletion, loading by the old id gives null.
        assertNull(RecordStoreHelper.loadRecord(session.getId(), new SessionRecord()));
    }
}
