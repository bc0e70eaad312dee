package app.game;

import app.storage.BusyCounter;
import app.storage.SettingsHolder;

final class ScrollTask implements Runnable {
    private PageController controller;

    ScrollTask(PageController controller) {
        this.controller = controller;
    }

    /**
     * Steps backwards through the pages while the controller runs. The index is clamped to the
     * last page, that page is shown, and then the index is decremented, with a reset once it falls
     * below 0. The delay is read once per run.
     */
    public final void run() {
        BusyCounter.increment();
        int delay = (int) SettingsHolder.INSTANCE.getSettings().animationDelay;
        while (PageController.isRunning(this.controller)) {
            if (PageController.getCurrentPage(this.controller) != null) {
                if (PageController.getPageIndex(this.controller) >= PageController.getPages(this.controller).length) {
                    PageController.setIndex(this.controller, PageController.getPages(this.controller).length - 1);
                }
                PageController.setCurrentPage(this.controller,
                    PageController.getPages(this.controller)[PageController.getPageIndex(this.controller)]);
                PageController.setIndex(this.controller, PageController.getPageIndex(this.controller) - 1);
                PageController.showPage(this.controller);
            }
            if (PageController.getPageIndex(this.controller) < 0) {
                PageController.resetIndex(this.controller);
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
