/*
 * Menu action that asks the PageController it was given to refresh when run.
 */
package app.game;

import app.ui.Action;

final class RefreshAction implements Action {
    private PageController controller;

    RefreshAction(PageController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.refresh();
    }
}
