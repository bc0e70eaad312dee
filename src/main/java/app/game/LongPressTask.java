package app.game;

import app.storage.BusyCounter;

final class LongPressTask implements Runnable {
    private GameView view;

    LongPressTask(GameView view) {
        this.view = view;
    }

    /**
     * Long-press timer for one press. The stamp lets onPressTimeout ignore timers left over from an
     * earlier press. BusyCounter brackets the wait.
     */
    public final void run() {
        BusyCounter.increment();
        GameView.setPressStamp(this.view, System.currentTimeMillis());
        long stamp = GameView.getPressStamp(this.view);
        try {
            Thread.sleep(GameView.getLongPressDelay(this.view));
        } catch (InterruptedException ignored) {
        }
        GameView.onPressTimeout(this.view, stamp);
        BusyCounter.decrement();
    }
}
