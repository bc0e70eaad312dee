/*
 * Checks Library against the stub server. A search result, its description and the latest version
 * must be parsed from the server's replies, and an unreachable server must give empty results and
 * no version. setUp starts or reuses the stub and selects the LIBRU source before each test.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import app.model.Book;

public class LibraryTest {
    @Before
    public void setUp() throws Exception {
        LibraryStub.start();
        Library.INSTANCE.setSource(Library.LIBRU);
    }

    @Test
    public void readsBooksDescriptionAndVersionFromTheServer() {
        // The first result of a search for a Cyrillic word; the expected fields are the stub
        // server's data.
        Book book = (Book) Library.INSTANCE.searchBooks("речная", 0).elementAt(0);
        assertEquals("Речная история", book.title);
        assertNull(book.subtitle);
        assertEquals("Иван Петров", book.author.name);
        assertEquals(3, book.author.bookCount);
        assertEquals(4.2f, book.rating, 0.001f);
        assertEquals(1, book.comments);
        assertEquals("Повесть о реке и о людях на её берегах.", Library.INSTANCE.getDescription(book.id));
        // Matches the --version argument that LibraryStub passes to the script.
        assertEquals("4:4.1 beta", Library.INSTANCE.getLatestVersion());
    }

    @Test
    public void anUnreachableServerGivesEmptyResultsAndNoVersion() {
        // Points the settings at a port where the stub is not listening.
        SettingsHolder.INSTANCE.getSettings().serverUrl = "http://127.0.0.1:1/";
        try {
            assertEquals(0, Library.INSTANCE.searchBooks("the", 0).size());
            assertEquals(0, Library.INSTANCE.searchAuthors("the", 0).size());
            assertNull(Library.INSTANCE.getLatestVersion());
            assertEquals("", Library.INSTANCE.getDescription(1));
        } finally {
            LibraryStub.point();
        }
    }
}
