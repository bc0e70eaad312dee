package app.game;

import app.storage.BusyCounter;
import app.storage.SettingsHolder;

final class LoadingTask implements Runnable {
    private PageController controller;

    LoadingTask(PageController controller) {
        this.controller = controller;
    }

    /**
     * Steps backwards through the loading frames while the controller runs. The index is clamped
     * to the last frame, that frame is shown, and then the index is decremented, with a reset once it falls
     * below 0. The delay is read once per run.
     */
    public final void run() {
        BusyCounter.increment();
        int delay = (int) SettingsHolder.INSTANCE.getSettings().animationDelay;
        while (PageController.isRunning(this.controller)) {
            if (PageController.getFrame(this.controller) != null) {
                if (PageController.getFrameIndex(this.controller) >= PageController.getFrames(this.controller).length) {
                    PageController.setFrameIndex(this.controller, PageController.getFrames(this.controller).length - 1);
                }
                PageController.setFrame(this.controller,
                    PageController.getFrames(this.controller)[PageController.getFrameIndex(this.controller)]);
                PageController.setFrameIndex(this.controller, PageController.getFrameIndex(this.controller) - 1);
                PageController.showFrame(this.controller);
            }
            if (PageController.getFrameIndex(this.controller) < 0) {
                PageController.resetFrameIndex(this.controller);
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        // finish runs only after the loop stops.
        PageController.finish(this.controller);
        BusyCounter.decrement();
    }
}
