/*
 * Builds the search pages: a source selection menu, a menu with book and author query inputs,
 * paged result lists, and a per-book menu. One SearchMenus instance carries the last book and
 * author queries. Every action created here receives that instance, so the queries survive as
 * pages are rebuilt. Each page gets an onBack action, and each action that opens a child page
 * passes along a refresh action that rebuilds its parent. Backing out therefore recreates the
 * parent from current state. Package classes reach the private builders through static helpers
 * that take the instance as a parameter.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.storage.DownloadManager;
import app.storage.Library;
import app.storage.ParseState;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.Item;
import app.ui.InputItem;
import app.ui.Page;
import app.ui2.Icons;
import app.ui2.StringUtil;
import app.model.Author;
import app.model.Book;
import app.book.model.records.BookDetails;
import locale.Messages;

public final class SearchMenus {
    /**
     * Last book query; it starts empty, prefills the books input, and is the query PageLoader uses
     * for further pages.
     */
    private String bookQuery = "";
    /**
     * Last author query, stored by SearchAuthorsAction; while it is empty, the author search does
     * nothing.
     */
    private String authorQuery = "";

    /**
     * The action that shows the search menu; a null onBack goes back to the main menu.
     */
    public Action execute(final PageController controller, final Action onBack) {
        // Nothing is built here. The returned action builds the menu each time it runs, and the
        // fallback back action comes from a new BackCommand given no back action of its own.
        return new RefreshSearchAction(this, controller,
                onBack != null ? onBack : new BackCommand().execute(controller, null));
    }

    /**
     * Creates a fresh menu of four highlighted entries. Each entry's action gets onResult, which
     * rebuilds this same menu with the original onBack, as the place to return to.
     */
    public Page buildSearchMenu(final PageController controller, final Action onBack) {
        final Page menu = new Page(controller);
        menu.setTitle(Messages.get("whereToSearch"));
        menu.setIcon(Icons.get("search"));
        menu.setBackAction(onBack);

        final Action onResult = new RefreshSearchAction(this, controller, onBack);
        {
            final Item item = new Item();
            item.setTitle("Lib.ru");
            item.setSubtitle(Messages.get("libruDescription"));
            item.setIcon(Icons.get("libru"));
            item.setHighlighted(true);
            item.setAction(new LibRuSearchAction(this, controller, onResult));

            menu.addItem(item);
        }
        {
            final Item item = new Item();
            item.setTitle("Flibusta.net");
            item.setSubtitle(Messages.get("flibustaDescription"));
            item.setIcon(Icons.get("flibusta"));
            item.setHighlighted(true);
            item.setAction(new FlibustaSearchAction(this, controller, onResult));

            menu.addItem(item);
        }
        {
            final Item item = new Item();
            item.setTitle(Messages.get("mostReading"));
            item.setIcon(Icons.get("books"));
            item.setHighlighted(true);
            item.setAction(new MostReadingAction(this, controller, onResult));

            menu.addItem(item);
        }
        {
            final Item item = new Item();
            item.setTitle(Messages.get("lastCommented"));
            item.setSubtitle(Messages.get("searchForLastCommented"));
            item.setIcon(Icons.get("comments"));
            item.setHighlighted(true);
            item.setAction(new LastCommentedAction(this, controller, onResult));

            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Fills menu with one item per book in results, then adds a view-more entry when more may
     * follow. It serves both a first build and a rebuild after loading more.
     */
    private void addBookItems(
            final PageController controller,
            final Vector results,
            final Page menu,
            final Action onBack,
            final int pageNumber,
            final PageSource loader,
            final String name
    ) {
        // Existing items are removed first because LoadMoreAction rebuilds the same Page; without
        // this, each load would repeat the earlier books.
        if (menu.getItemCount() > 0) {
            menu.clearItems();
        }

        // All book items share one back action that rebuilds this list from the same results
        // vector, including pages appended to it later.
        final Action onBook = new ShowBooksAction(
                this, controller, onBack, results, pageNumber, loader, name);

        for (int i = 0; i < results.size(); i++) {
            final Book book = (Book)results.elementAt(i);
            final Item item = new Item();
            item.setTitle(book.title);
            item.setDescription(describeBook(book));
            // Without a subtitle, the line shows the formatted size in brackets followed by the
            // author name.
            if (book.subtitle != null) {
                item.setSubtitle(book.subtitle);
            } else {
                item.setSubtitle(
                        "(" + StringUtil.formatSize(book.size) + ") "
                        + book.author.name);
            }
            item.setIcon(Icons.get("book"));
            item.setHighlighted(true);
            item.setAction(new OpenBookAction(this, controller, onBook, book));

            menu.addItem(item);
        }

        // View-more is added only when the count is a multiple of the page size. With a page size
        // of 20, 40 results add it and 35 do not. A last page that is an exact multiple still
        // shows it, and LoadMoreAction then removes it when the next page comes back empty.
        if (results.size() % Library.INSTANCE.getPageSize() == 0) {
            final Item item = new Item();
            item.setTitle(Messages.get("viewMore"));
            item.setAction(new LoadMoreAction(
                    this, loader, pageNumber, results, controller, menu, onBack));
            menu.addItem(item);
        }
    }

    /**
     * Builds the multi-line description text with one labelled line per field. Null or zero fields
     * are left out, except title and downloads, which always appear. A book with only title and
     * downloads set gives two lines, since trim drops the final newline.
     */
    private static String describeBook(final Book book) {
        final String mark = "\n";
        String ret = "";
        ret += Messages.get("title") + ": " +  book.title + mark;
        if (book.author.name != null) {
            ret += Messages.get("author") + ": " + book.author.name + mark;
        }
        if (book.size != 0) {
            ret += Messages.get("size") + ": " + StringUtil.formatSize(book.size) + mark;
        }
        ret += Messages.get("downloads") + ": " + book.downloads + mark;
        if (book.rating > 0) {
            ret += Messages.get("rate") + ": " + StringUtil.formatDecimal(book.rating, 1) + mark;
        }
        if (book.comments > 0) {
            // Comments end with a blank line that separates them from any description text that
            // follows.
            ret += Messages.get("comments") + ": " + book.comments + mark + mark;
        }
        if (book.hasDescription) {
            // Fetched from the library every time a description is built, so once per such book
            // while a result list is filled.
            final String description = Library.INSTANCE.getDescription(book.id);
            ret += Messages.get("description") + ": " + description;
        }
        return ret.trim();
    }

    /**
     * Same pattern as addBookItems, for authors: clears the page, adds one item per author, and
     * adds view-more when the count is a multiple of the page size.
     */
    private void addAuthorItems(
            final PageController controller,
            final Vector authors,
            final Page menu,
            final Action onBack,
            final String query,
            final int pageNumber
    ) {
        if (menu.getItemCount() > 0) {
            menu.clearItems();
        }

        final Action onAuthor = new AuthorResultsAction(
                this, controller, onBack, authors, query, pageNumber);
        for (int i = 0; i < authors.size(); i++) {
            final Author author = (Author)authors.elementAt(i);
            final Item item = new Item();
            item.setTitle(author.name);
            // The singular label is used only for exactly one book; 0 and 2 both take the plural.
            item.setSubtitle(
                    author.bookCount + " "
                    + (author.bookCount == 1 ? Messages.get("book") : Messages.get("books")));
            item.setIcon(Icons.get("authors"));
            item.setHighlighted(true);
            item.setAction(new OpenAuthorAction(this, author, controller, onAuthor));

            menu.addItem(item);
        }

        if (authors.size() % Library.INSTANCE.getPageSize() == 0) {
            final Item item = new Item();
            item.setTitle(Messages.get("viewMore"));
            item.setAction(new LoadMoreAuthorsAction(
                    this, query, pageNumber, authors, controller, menu, onBack));
            menu.addItem(item);
        }

    }

    /**
     * Builds the menu with the two query inputs, each prefilled from the stored query. Both
     * searches get onResult, which rebuilds this menu with the same onBack.
     */
    static Page buildBooksMenu(final SearchMenus menus, final PageController controller, final Action onBack
    ) {
        final Page menu = new Page(controller);
        menu.setTitle(Messages.get("whatToSearch"));
        menu.setIcon(Icons.get("books"));
        menu.setBackAction(onBack);

        final Action onResult = new RefreshBooksAction(menus, controller, onBack);
        {
            final InputItem item = new InputItem();
            item.setTitle(Messages.get("searchBooks"));
            item.setIcon(Icons.get("books"));
            item.setSubtitle(menus.bookQuery);
            item.setQuery(menus.bookQuery);
            item.setSearchAction(new SearchBooksHandler(menus, item, controller, onResult));

            menu.addItem(item);
        }
        {
            final InputItem item = new InputItem();
            item.setTitle(Messages.get("searchAuthors"));
            item.setIcon(Icons.get("authors"));
            item.setSubtitle(menus.authorQuery);
            item.setQuery(menus.authorQuery);
            item.setSearchAction(new SearchAuthorsAction(menus, item, controller, onResult));

            menu.addItem(item);
        }
        return menu;
    }

    /**
     * An empty list yields a page with only its empty text and no view-more entry; otherwise items
     * are added through addBookItems.
     */
    static Page buildBookResults(
            final SearchMenus menus, final PageController controller,
            final Action onBack, final Vector books, final int pageNumber,
            final PageSource loader, final String name) {
        final Page menu = new Page(controller);
        menu.setTitle(name);
        menu.setIcon(Icons.get("books"));
        menu.setBackAction(onBack);

        menu.setEmptyText(Messages.get("nothingFound"));
        if (!books.isEmpty()) {
            menus.addBookItems(controller, books, menu, onBack, pageNumber, loader, name);
        }
        return menu;
    }

    /**
     * These static accessors let other classes in this package read and change the stored queries
     * of a given instance.
     */
    static void setBookQuery(SearchMenus menus, final String bookQuery) {
        menus.bookQuery = bookQuery;
    }

    static String getBookQuery(SearchMenus menus) {
        return menus.bookQuery;
    }

    static void setAuthorQuery(SearchMenus menus, final String authorQuery) {
        menus.authorQuery = authorQuery;
    }

    static String getAuthorQuery(SearchMenus menus) {
        return menus.authorQuery;
    }

    /**
     * Same as buildBookResults, for authors. The name is both the page title and the query kept
     * for loading more.
     */
    static Page buildAuthorResults(
            final SearchMenus menus, final PageController controller, final Action onBack,
            final Vector authors, final String name, final int pageNumber) {
        final Page menu = new Page(controller);
        menu.setTitle(name);
        menu.setIcon(Icons.get("authors"));
        menu.setEmptyText(Messages.get("nothingFound"));
        menu.setBackAction(onBack);
        if (!authors.isEmpty()) {
            menus.addAuthorItems(controller, authors, menu, onBack, name, pageNumber);
        }
        return menu;
    }

    /**
     * Add-to-library and book info always appear. Comments appear only when the count is above
     * zero, and other books only when the author has more than one. The refresh action rebuilds
     * this same menu and is handed to child actions.
     */
    static Page buildBookMenu(
            final SearchMenus menus, final PageController controller, final Action onBack, final Book book
    ) {
        final Page menu = new Page(controller);
        menu.setTitle(book.title);
        menu.setIcon(Icons.get("book"));
        menu.setBackAction(onBack);

        final Action onResult = new ShowBookMenuAction(menus, controller, onBack, book);
        {
            final Item item = new Item();
            // The add entry is highlighted only when the current settings have an empty userId.
            if ("".equals(SettingsHolder.INSTANCE.getSettings().userId)) {
                item.setHighlighted(true);
            }
            item.setTitle(Messages.get("addToLibrary"));
            item.setSubtitle(Messages.get("downloadAndAdd"));
            item.setAction(new DownloadBookAction(
                    menus, controller, book, onBack, onResult));

            menu.addItem(item);
        }
        if (book.comments > 0) {
            final Item item = new Item();
            item.setHighlighted(true);
            item.setTitle(Messages.get("viewComments"));
            item.setSubtitle(Messages.get("comments") + ": " + book.comments);
            item.setAction(new ViewCommentsAction(menus, controller, book, onResult));

            menu.addItem(item);
        }
        if (book.author.bookCount > 1) {
            final Item item = new Item();
            item.setTitle(Messages.get("authorOtherBooks"));
            item.setHighlighted(true);
            item.setSubtitle(book.author.name);
            item.setAction(new AuthorBooksAction(menus, book, controller, onResult));

            menu.addItem(item);
        }
        {
            final Item item = new Item();
            item.setTitle(Messages.get("bookInfo"));
            item.setIcon(Icons.get("info"));
            // Unlike the other entries, the info action gets no back or refresh action.
            item.setAction(new BookInfoAction(menus, controller, book));

            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Static bridge to the private instance builder, used by actions in this package such as
     * LoadMoreAction.
     */
    static void addBookItemsTo(
            final SearchMenus menus,
            final PageController controller,
            final Vector results,
            final Page menu,
            final Action onBack,
            final int pageNumber,
            final PageSource loader,
            final String name
    ) {
        menus.addBookItems(controller, results, menu, onBack, pageNumber, loader, name);
    }

    /**
     * Queues a book for download. The same details object goes to the parse queue and to the
     * download manager, and the library records the id in between.
     */
    static void addBookToLibrary(final Book book) {
        final BookDetails details = new BookDetails();
        details.id = book.id;
        // The size is raised by a tenth, truncated to int: 1000 becomes 1000 + 100 = 1100, and 5
        // becomes 5 + 0.
        details.size = book.size + (int)(book.size * 0.1f); // add 10%
        details.url = book.url;
        details.setStatus(0);
        details.title = book.title;
        details.downloads = book.downloads;
        details.rating = book.rating;
        details.comments = book.comments;

        ParseState.queue.add(details);
        Library.INSTANCE.addToLibrary(book.id);
        DownloadManager.INSTANCE.enqueue(details);
    }

    static String describe(final Book book) {
        return describeBook(book);
    }

    /**
     * Static bridge to the private author builder, mirroring addBookItemsTo.
     */
    static void addAuthorItemsTo(
            final SearchMenus menus,
            final PageController controller,
            final Vector results,
            final Page menu,
            final Action onBack,
            final String name,
            final int pageNumber
    ) {
        menus.addAuthorItems(controller, results, menu, onBack, name, pageNumber);
    }
}
