/*
 * Runnable that drains DownloadManager's pending list in order, processing the head job, then
 * removing it and peeking again until none remain.
 */
package app.storage;

import app.book.model.records.BookDetails;

final class DownloadWorker implements Runnable {

    private DownloadManager manager = null;
    
    DownloadWorker(DownloadManager manager) {
        super();
        this.manager = manager;
    }    
    
	public void run() {
        BusyCounter.increment();
    	BookDetails job = DownloadManager.peekFirst(manager);
        while (job != null) {
            DownloadManager.processJob(manager, job);
            // Removing only after processJob returns keeps the job at the head while it runs.
            DownloadManager.getPending(manager).removeElement(job);
            job = DownloadManager.peekFirst(manager);
        }
        DownloadManager.clearRunning(manager);
        BusyCounter.decrement();
    }

}
