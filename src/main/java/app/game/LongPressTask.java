package app.game;

import app.storage.BusyCounter;

final class LongPressTask implements Runnable {
    private GameView view;

    LongPressTask(GameView view) {
        this.view = view;
    }

    /**
     * Long-press timer for one press. The stamp lets onFrameEnd ignore timers left over from an
     * earlier press. BusyCounter brackets the wait.
     */
    public final void run() {
        BusyCounter.increment();
        GameView.setFrameStamp(this.view, System.currentTimeMillis());
        long stamp = GameView.getFrameStamp(this.view);
        try {
            Thread.sleep(GameView.getFrameDelay(this.view));
        } catch (InterruptedException ignored) {
        }
        GameView.onFrameEnd(this.view, stamp);
        BusyCounter.decrement();
    }
}
