package app.game;

import app.ui.Action;

final class RotateAction implements Action {
    private PageController controller;

    RotateAction(PageController controller) {
        this.controller = controller;
    }

    /**
     * Turns the screen a quarter and goes on reading.
     */
    public final void run() {
        PageController.rotate(this.controller);
    }
}
