/*
 * Menu action that runs PageController's static reload on the controller it was given.
 */
package app.game;

import app.ui.Action;

public final class ReloadAction implements Action {
    private PageController controller;

    public ReloadAction(PageController controller) {
        this.controller = controller;
    }

    public final void run() {
        PageController.reload(this.controller);
    }
}
