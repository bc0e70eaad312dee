package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

/**
 * Builds My books again from the current books and swaps it in with replacePage.
 */
final class ShowMyBooksAction implements Action {
    private final PageController controller;
    private final Action action;

    ShowMyBooksAction(final PageController controller, final Action action) {
        this.controller = controller;
        this.action = action;
    }

    public void run() {
        controller.replacePage(PageBuilder.buildMyBooks(controller, action));
    }
}
