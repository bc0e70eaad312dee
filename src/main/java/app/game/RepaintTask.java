/*
 * Animates a cursor on its own thread. After a 250 ms start delay it advances and redraws the
 * cursor once per animation delay, for as long as the controller's active cursor is still this
 * one.
 */
package app.game;

import app.storage.BusyCounter;
import app.storage.SettingsHolder;
import app.ui.Cursor;

final class RepaintTask implements Runnable {
    private PageController controller;
    private final Cursor cursor;

    RepaintTask(PageController controller, Cursor cursor) {
        this.controller = controller;
        this.cursor = cursor;
    }

    public final void run() {
        BusyCounter.increment();
        try {
            Thread.sleep(250);
        } catch (InterruptedException ignored) {
        }
        // Read once, so a changed setting takes effect only in the next task.
        int delay = (int) SettingsHolder.INSTANCE.getSettings().animationDelay;
        // Replacing or clearing the controller's active cursor ends the loop.
        while (PageController.getActiveCursor(this.controller) == this.cursor) {
            this.cursor.advance();
            PageController.advanceCursor(this.controller);
            this.controller.drawCursor(
                this.cursor.getX() + PageController.getOffsetX(this.controller), this.controller.getOffsetY(),
                this.cursor.getSize());

            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        BusyCounter.decrement();
    }
}
