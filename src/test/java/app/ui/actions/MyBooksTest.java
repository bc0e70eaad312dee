/*
 * Tests adding library books to My books. A book is found through Library, then added from its
 * book menu or with SearchMenus.addBookToLibrary. The test then polls ParseState.queue until the
 * download and parse have set a non-zero status; the assertions read status 1 as parsed and 2 as
 * failed. stored reads the record store directly, so assertions on it check what a restart would
 * load. Ids and file names come from the stub server's catalogue.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import app.TestHost;
import app.book.model.records.BookDetails;
import app.game.GameView;
import app.game.PageController;
import app.model.Book;
import app.storage.DownloadManager;
import app.storage.Library;
import app.storage.LibraryStub;
import app.storage.ParseState;
import app.storage.RecordStoreHelper;
import app.storage.SettingsHolder;
import app.ui.Page;

/** Adding books from the library, and My books. */
public class MyBooksTest {
    private PageController controller;

    @Before
    public void setUp() throws Exception {
        LibraryStub.start();
        controller = new PageController(new GameView());
    }

    /**
     * Switches the shared Library to the given source and returns the first book of result page 0;
     * Vector.elementAt throws when nothing matched.
     */
    private static Book find(String source, String title) {
        Library.INSTANCE.setSource(source);
        return (Book) Library.INSTANCE.searchBooks(title, 0).elementAt(0);
    }

    /** The book of My books with that library id once its download and parse have ended. */
    private static BookDetails added(int id) throws InterruptedException {
        // Polls up to 200 times with 50 ms pauses, about ten seconds, for the book to leave status
        // 0, then fails the test.
        for (int i = 0; i < 200; i++) {
            Vector books = ParseState.queue.books();
            for (int j = 0; j < books.size(); j++) {
                BookDetails book = (BookDetails) books.elementAt(j);
                if (book.id == id && book.getStatus() != 0) {
                    return book;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("book " + id + " was not downloaded");
    }

    /**
     * Loads every BookDetails record on each call and returns null when no record carries the id,
     * which the close test relies on.
     */
    private static BookDetails stored(int id) {
        Vector records = RecordStoreHelper.loadAllRecords(new BookDetails());
        for (int j = 0; j < records.size(); j++) {
            if (((BookDetails) records.elementAt(j)).id == id) {
                return (BookDetails) records.elementAt(j);
            }
        }
        return null;
    }

    @Test
    public void addedBookIsDownloadedParsedAndShownInMyBooks() throws Exception {
        Book book = find(Library.LIBRU, "lighthouse keeper");
        // The server's download count is read before adding so the add can be seen to raise it by
        // one.
        int downloads = book.downloads;
        controller.showPage(SearchMenus.buildBookMenu(new SearchMenus(), controller, ControllerFixture.NOTHING, book));
        controller.getPage().getItem(0).getAction().run(); // add to library
        BookDetails details = added(book.id);
        assertEquals(1, details.getStatus());
        assertEquals("Anna Berg", details.author);
        assertEquals("en", details.getLanguage());
        assertEquals("A keeper, a storm and a small boat.", details.getText());
        // The downloaded file is written under the test host's file root with the file name of the
        // book.
        assertTrue(new File(TestHost.fileRoot(), "lighthouse.fb2").isFile());
        assertEquals(downloads + 1, find(Library.LIBRU, "lighthouse keeper").downloads);
        // what survives a restart: the record store
        assertEquals("The Lighthouse Keeper", stored(book.id).title);
        assertEquals(1, stored(book.id).getStatus());

        Page myBooks = PageBuilder.buildMyBooks(controller, ControllerFixture.NOTHING);
        // My books items follow the queue's order, so the queue index is the item index.
        int at = ParseState.queue.books().indexOf(details);
        assertEquals("The Lighthouse Keeper", myBooks.getItem(at).getTitle());
        // The subtitle is the author followed by the formatted file size in brackets.
        assertEquals("Anna Berg (1.9 KB)", myBooks.getItem(at).getSubtitle());
        controller.showPage(myBooks);
        controller.getPage().getItem(at).getAction().run();
        assertEquals("The Lighthouse Keeper", controller.getPage().getTitle());
        assertEquals("Read", controller.getPage().getItem(0).getTitle());
    }

    @Test
    public void zipGzipAndHtmlBooksAreUnpackedOrMeasured() throws Exception {
        // The three adds run back to back; their books are then looked up by the stub's ids 2, 3
        // and 5.
        SearchMenus.addBookToLibrary(find(Library.LIBRU, "речная"));
        SearchMenus.addBookToLibrary(find(Library.FLIBUSTA, "night train"));
        SearchMenus.addBookToLibrary(find(Library.LIBRU, "письма"));
        BookDetails river = added(2);
        // A book inside a zip gets a path of the form zipfile:<archive url>,<entry name>.
        assertEquals("zipfile:file:///root1/river.zip,river.fb2", river.path);
        assertEquals("Иван Петров", river.author);
        assertEquals("ru", river.getLanguage());
        BookDetails night = added(3);
        assertEquals(1, night.getStatus());
        assertTrue(night.size > 0);
        // The encoding found in the downloaded file is kept on the book.
        assertEquals("windows-1251", added(5).getEncoding());
    }

    @Test
    public void aMissingFileShowsItsErrorOnTheBook() throws Exception {
        SearchMenus.addBookToLibrary(find(Library.LIBRU, "lost manuscript"));
        BookDetails lost = added(6);
        // A failed download sets status 2 and keeps the error text, here the HTTP 404 line, both
        // in memory and in the store; describeState prefixes it with "Error: ".
        assertEquals(2, lost.getStatus());
        assertTrue(lost.getError(), lost.getError().startsWith("404"));
        assertEquals(2, stored(6).getStatus());
        assertTrue(PageBuilder.describeState(lost).startsWith("Error: 404"));
    }

    @Test
    public void anArchiveOfTwoFilesIsTheBookAndAnUnreadableOneFailsAlone() throws Exception {
        // The two books are built by hand with ids 801 and 802 and urls under the stub's files
        // path, then queued and handed to the download manager directly.
        String[] files = {"broken.zip", "pair.zip"};
        for (int i = 0; i < 2; i++) {
            BookDetails book = new BookDetails();
            book.id = 801 + i;
            book.url = SettingsHolder.INSTANCE.getSettings().serverUrl + "files/" + files[i];
            ParseState.queue.add(book);
            DownloadManager.INSTANCE.enqueue(book);
        }
        // The unreadable archive fails with status 2 while the two-file archive still parses; it
        // keeps the archive's own url as its path, with no zipfile entry part.
        assertEquals(2, added(801).getStatus());
        assertEquals("file:///root1/pair.zip", added(802).path);
        assertEquals(1, added(802).getStatus());
    }

    @Test
    public void aLockedBookCannotBeClosed() throws Exception {
        SearchMenus.addBookToLibrary(find(Library.LIBRU, "orchard"));
        BookDetails orchard = added(15);
        SearchMenus.addBookToLibrary(find(Library.LIBRU, "green hill"));
        BookDetails hill = added(21);
        // Item 3 of a book page is "Lock"; after locking, the rebuilt page has 4 items because
        // lock and close are gone.
        Page page = new PageBuilder().build(controller, orchard, ControllerFixture.NOTHING);
        assertEquals("Lock", page.getItem(3).getTitle());
        page.getItem(3).getAction().run();
        assertEquals(4, controller.getPage().getItemCount()); // no lock, no close
        // Closing a locked book leaves it in the queue and in the store, still locked.
        ParseState.closeBook(orchard);
        page = new PageBuilder().build(controller, hill, new ShowMyBooksAction(controller, ControllerFixture.NOTHING));
        // Item 4 closes the book and then runs the action passed to build, here ShowMyBooksAction;
        // the closed book leaves both the queue and the store.
        page.getItem(4).getAction().run(); // close goes back to My books
        assertEquals("My books", controller.getPage().getTitle());
        assertTrue(ParseState.queue.books().contains(orchard));
        assertTrue(stored(15).isLocked());
        assertFalse(ParseState.queue.books().contains(hill));
        assertEquals(null, stored(21));
    }

    @Test
    public void myBooksKeepTheirOrderAfterARestart() throws Exception {
        // Two more books are added so the reloaded list has entries to compare.
        ParseState.queue.add(new BookDetails());
        ParseState.queue.add(new BookDetails());
        // Clearing the cached Vector in ParseState.Books makes books() load again from the record
        // store; the ids must then strictly rise.
        Field books = ParseState.Books.class.getDeclaredField("books");
        books.setAccessible(true);
        books.set(ParseState.queue, null); // read again from the record store, as after a restart
        Vector all = ParseState.queue.books();
        for (int i = 1; i < all.size(); i++) {
            assertTrue(((BookDetails) all.elementAt(i - 1)).getId() < ((BookDetails) all.elementAt(i)).getId());
        }
    }
}
