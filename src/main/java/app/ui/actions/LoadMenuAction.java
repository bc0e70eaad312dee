/*
 * Rebuilds a page from the stored back command and swaps it in for the current page with
 * replacePage, passing the stored action as that page's continuation.
 */
package app.ui.actions;

import app.game.PageController;
import app.ui.Action;

final class LoadMenuAction implements Action {
    private BackCommand command;
    private final PageController controller;
    private final Action action;

    LoadMenuAction(
            final BackCommand command,
            final PageController controller,
            final Action action) {
        this.command = command;
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void run() {
        controller.replacePage(command.buildPage(controller, action));
    }
}
