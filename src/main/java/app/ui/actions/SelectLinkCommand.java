package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

/**
 * Leaves the reader for the page the book was opened from (its page in My books).
 */
public final class SelectLinkCommand {
    public Action execute(final PageController controller, final Action next) {
        return controller.getBookBack();
    }
}
