package app.storage;

import java.util.Vector;

import app.book.model.records.BookDetails;
import app.ui2.VectorSorter;

/**
 * What ParseQueue does with a parsed book, and the books of My books: every book added to the
 * library, kept in the "books" record store, so the list survives a restart.
 */
public final class ParseState {

    /** The state ParseQueue works in: a parsed book is saved. */
    public static final ParseState IDLE = new ParseState();

    /** The books of My books, in the order they were added. */
    public static final Books queue = new Books();

    /** Keeps books from being closed. */
    public static final Lock bookLock = new Lock();

    private ParseState() {
    }

    public void process(BookDetails book) {
        saveBook(book);
    }

    public static void saveBook(BookDetails book) {
        RecordStoreHelper.saveRecord(book);
    }

    /**
     * Takes the book off My books and deletes its record; a locked book stays.
     */
    public static void closeBook(BookDetails book) {
        if (book.isLocked()) {
            return;
        }
        queue.books().removeElement(book);
        RecordStoreHelper.deleteRecord(book);
    }

    public static final class Books {
        private Vector books;

        private Books() {
        }

        /** Adds the book to My books and saves it. */
        public void add(BookDetails book) {
            books().addElement(book);
            saveBook(book);
        }

        /** The books, read from the record store on first use. */
        public synchronized Vector books() {
            if (books == null) {
                books = RecordStoreHelper.loadAllRecords(new BookDetails());
                if (books == null) {
                    books = new Vector();
                }
                // RMS enumerates in no set order; record ids grow in the order books are added.
                new VectorSorter().sort(books);
            }
            return books;
        }
    }

    public static final class Lock {
        private Lock() {
        }

        public void setLocked(BookDetails book, boolean locked) {
            book.setLocked(locked);
            saveBook(book);
        }
    }
}
