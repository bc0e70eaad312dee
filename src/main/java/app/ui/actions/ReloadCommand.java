package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

/**
 * Reopens the open book from its file with the settings as they are now; nothing without a book.
 */
public final class ReloadCommand {
    public Action execute(final PageController controller, final Action next) {
        if (controller.getBook() == null) {
            return null;
        }
        return new app.game.ReloadAction(controller);
    }
}
