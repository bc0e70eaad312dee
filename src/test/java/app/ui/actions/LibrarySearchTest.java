/*
 * Tests the library search menus of SearchMenus against the stub server's fixed catalogue. setUp
 * starts the stub and shows the search menu on a fresh controller. From there, run presses an item
 * of the current page and search types a query into an input item and fires the matching search
 * action. Every assertion then reads whatever page the controller shows after that step, so item
 * indexes depend on the page reached before.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import app.game.GameView;
import app.game.PageController;
import app.storage.Library;
import app.storage.LibraryStub;
import app.ui.InputItem;
import app.ui.Page;

/** The online library through SearchMenus, against the stub server. */
public class LibrarySearchTest {
    private PageController controller;
    /**
     * One SearchMenus instance is shared, so the search actions built in search work on the same
     * menus that built the pages.
     */
    private final SearchMenus menus = new SearchMenus();

    @Before
    public void setUp() throws Exception {
        // The stub must be listening before any menu action sends a request.
        LibraryStub.start();
        controller = new PageController(new GameView());
        controller.showPage(menus.buildSearchMenu(controller, ControllerFixture.NOTHING));
    }

    /**
     * Returns the page shown after the action, which is still the same page when the action opens
     * a dialog instead.
     */
    private Page run(int item) {
        controller.getPage().getItem(item).getAction().run();
        return controller.getPage();
    }

    /**
     * Field 0 is treated as the book query and any other field as the author query.
     */
    private Page search(int field, String query) {
        InputItem menu = (InputItem) controller.getPage().getItem(field);
        // The query is set before the action is built and run, because the action reads it from
        // this item.
        menu.setQuery(query);
        (field == 0 ? (app.ui.Action) new SearchBooksHandler(menus, menu, controller, ControllerFixture.NOTHING)
                : new SearchAuthorsAction(menus, menu, controller, ControllerFixture.NOTHING)).run();
        return controller.getPage();
    }

    @Test
    public void searchesViewsMoreAndOpensBooksAndAuthors() {
        run(0); // Lib.ru
        Page results = search(0, "THE");
        // Thirteen books match "THE": the first page holds 10 of them plus "View more" (11 items),
        // and pressing it adds the other 3 in place, 10 + 3 = 13, with no further "View more".
        assertEquals(11, results.getItemCount()); // a full page of 10, then "view more"
        assertEquals("The Lighthouse Keeper", results.getItem(0).getTitle());
        assertEquals("View more", results.getItem(10).getTitle());
        run(10);
        assertEquals(13, controller.getPage().getItemCount()); // 3 more, no "view more"
        assertEquals("The White Crow", controller.getPage().getItem(12).getTitle());

        Page book = run(0);
        assertEquals("The Lighthouse Keeper", book.getTitle());
        assertEquals(4, book.getItemCount()); // add, comments, other books, info
        assertEquals("sea_fan (2024-05-11): The storm chapter is the best part.",
                run(1).getItem(0).getTitle());
        run(0); // the whole comment in a dialog
        assertNotNull(controller.getDialog());
        // Going back to the book page is needed before each of its items, since the earlier item
        // replaced the page or opened a dialog.
        controller.showPage(book);
        assertEquals(4, run(2).getItemCount()); // Anna Berg's books
        controller.showPage(book);
        run(3);
        assertNotNull(controller.getDialog());

        // On the books menu the author query is item 1, which search(1, ...) expects.
        controller.showPage(SearchMenus.buildBooksMenu(menus, controller, ControllerFixture.NOTHING));
        Page authors = search(1, "an");
        assertEquals(3, authors.getItemCount());
        assertEquals("Anna Berg", authors.getItem(0).getTitle());
        assertEquals(4, run(0).getItemCount());
    }

    @Test
    public void emptyQueryOpensNothingAndNoMatchShowsNothingFound() {
        run(1); // Flibusta.net
        Page books = controller.getPage();
        // An empty query leaves the very same page object shown.
        assertSame(books, search(0, ""));
        // A query with no match shows a page titled with the query and holding no items.
        Page none = search(0, "zzzz");
        assertEquals("zzzz", none.getTitle());
        assertEquals(0, none.getItemCount());
        controller.showPage(books);
        assertEquals(1, search(1, "иван").getItemCount()); // he has a book in Flibusta too
    }

    @Test
    public void mostReadingAndLastCommentedKeepTheServersOrder() {
        assertEquals("The Quiet Garden", run(2).getItem(0).getTitle());
        controller.showPage(menus.buildSearchMenu(controller, ControllerFixture.NOTHING));
        assertEquals("The Long Summer", run(3).getItem(0).getTitle());
        assertEquals(7, controller.getPage().getItemCount()); // only books with comments
        // The first page of the most-read list is full, so the stub serves at least one page size
        // of entries.
        assertEquals(Library.INSTANCE.getPageSize(), Library.INSTANCE.getMostReading(0).size());
    }
}
