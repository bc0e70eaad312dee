/*
 * Passes the book and its return action to the controller's openBook. When PageBuilder makes it,
 * back is a ShowBookPageAction, so leaving the reader builds the book's page again.
 */
package app.ui.actions;

import app.book.model.records.BookDetails;
import app.game.PageController;
import app.ui.Action;

/**
 * Opens the book in the reader; leaving the reader runs back.
 */
final class ReadBookAction implements Action {
    private final PageController controller;
    private final BookDetails book;
    private final Action back;

    ReadBookAction(final PageController controller, final BookDetails book, final Action back) {
        this.controller = controller;
        this.book = book;
        this.back = back;
    }

    public void run() {
        controller.openBook(book, back);
    }
}
