package app.game;

final class InputTask implements Runnable {
    private PageController controller;
    private int code;
    private int x;
    private int y;

    InputTask(PageController controller, int code, int x, int y) {
        this.controller = controller;
        this.code = code;
        this.x = x;
        this.y = y;
    }

    /**
     * Runs what a key or a tap asks for away from the view's event thread, so the loading
     * animation keeps drawing meanwhile.
     */
    public final void run() {
        PageController.runInput(this.controller, this.code, this.x, this.y);
    }
}
