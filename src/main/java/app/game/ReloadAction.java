package app.game;

import app.ui.Action;

final class ReloadAction implements Action {
    private PageController controller;

    ReloadAction(PageController controller) {
        this.controller = controller;
    }

    /**
     * Delegates to the controller's static reload.
     */
    public final void perform() {
        PageController.reload(this.controller);
    }
}
