package app.ui.actions;

import java.util.Vector;

import app.book.model.records.BookDetails;
import app.game.PageController;
import app.storage.ParseState;
import app.ui.Action;
import app.ui.Item;
import app.ui.OptionItem;
import app.ui.Page;
import app.ui2.Icons;
import app.ui2.StringUtil;
import locale.Messages;

/**
 * My books, and a book's page in it: read, info, language, lock, close and the book's settings.
 */
public final class PageBuilder {

    /**
     * The page of My books: every book of ParseState.queue with its status, progress or error;
     * each opens its page. back is the page's back action.
     */
    public static Page buildMyBooks(final PageController controller, final Action back) {
        final Page page = new Page(controller);
        page.setTitle(Messages.get("myBooks"));
        page.setIcon(Icons.get("books"));
        page.setBackAction(back);
        page.setEmptyText(Messages.get("noBooks"));

        // A book's page returns through this, which builds the list again with current states.
        final Action onBook = new ShowMyBooksAction(controller, back);
        final Vector books = ParseState.queue.books();
        for (int i = 0; i < books.size(); i++) {
            final BookDetails book = (BookDetails) books.elementAt(i);
            final Item item = new Item();
            item.setTitle(book.title);
            item.setSubtitle(describeState(book));
            item.setIcon(Icons.get("book"));
            item.setHighlighted(true);
            item.setAction(new ShowBookPageAction(controller, book, onBook));
            page.addItem(item);
        }
        return page;
    }

    /**
     * "Downloading 40%" while in work, "Error: ..." when failed, author and size when ready.
     */
    static String describeState(final BookDetails book) {
        if (book.getStatus() == 2) {
            return Messages.get("error") + ": " + book.getError();
        }
        if (book.getStatus() == 0) {
            return book.getMessage() + " " + book.getProgress() + "%";
        }
        final String size = "(" + StringUtil.formatSize(book.size) + ")";
        return "".equals(book.author) ? size : book.author + " " + size;
    }

    /**
     * The book's page; next is its back action. Changes made here show the page again.
     */
    Page build(final PageController controller, final BookDetails book, final Action next) {
        final Page page = new Page(controller);
        page.setTitle(book.title);
        page.setIcon(Icons.get("book"));
        page.setBackAction(next);

        final Action onChange = new ShowBookPageAction(controller, book, next);
        // Only a book that was downloaded and parsed can be read.
        if (book.getStatus() == 1) {
            final Item item = new Item();
            item.setTitle(Messages.get("read"));
            item.setHighlighted(true);
            item.setAction(new ReadBookAction(controller, book, onChange));
            page.addItem(item);
        }
        {
            final Item item = new Item();
            item.setTitle(Messages.get("bookInfo"));
            item.setSubtitle(describeState(book));
            item.setIcon(Icons.get("info"));
            item.setAction(new ShowInfoDialogAction(controller, book));
            page.addItem(item);
        }
        {
            final OptionItem item = new OptionItem(controller);
            item.layoutOptions();
            item.setLabel(Messages.get("language"));
            item.addOption(Messages.get("english"), "en");
            item.addOption(Messages.get("russian"), "ru");
            if (!"en".equals(book.getLanguage()) && !"ru".equals(book.getLanguage())
                    && !"".equals(book.getLanguage())) {
                item.addOption(book.getLanguage(), book.getLanguage());
            }
            item.setSelected(book.getLanguage());
            item.setAction(new PersistLanguageAction(book, item, onChange));
            page.addItem(item);
        }
        // A locked book can't be closed, so neither item shows for it.
        if (!book.isLocked()) {
            {
                final Item item = new Item();
                item.setTitle(Messages.get("lockBook"));
                item.setSubtitle(Messages.get("lockBookDescription"));
                item.setAction(new LockThenRunAction(book, onChange));
                page.addItem(item);
            }
            {
                final Item item = new Item();
                item.setTitle(Messages.get("closeBook"));
                item.setSubtitle(Messages.get("closeBookDescription"));
                item.setAction(new CloseBookAction(book, next));
                page.addItem(item);
            }
        }
        {
            final Item item = new Item();
            item.setTitle(Messages.get("bookSettings"));
            item.setAction(new ShowFormAction(new SettingsScreen(), controller, book, onChange));
            page.addItem(item);
        }
        return page;
    }
}
