package app.storage;

import java.util.Vector;

import app.book.model.records.BookDetails;

/**
 * Singleton providing access to parsing library service.
 * 
 * Queue, state and queue processor are maintained by this singleton.
 */
public final class ParseQueue {
    
    public static ParseQueue INSTANCE = new ParseQueue();
    
    /**
     * Simple queue of parsing jobs (one worker).
     */
    private Vector queue = new Vector();
    
    /**
     * Indicates whether queue processing thread is running.
     */
    private boolean running = false;
    
    /**
     * State that processes parsed books.
     */
    private ParseState state = ParseState.IDLE;
    
    /**
     * Initializes default singleton instance.
     */
    private ParseQueue() {
    	
    }
    
    /**
     * Fires queue processing thread from asynchronous state.
     */
    private synchronized void startWorker() {
        // running is set before the thread starts, so further enqueues do not start a second
        // worker.
        running = true;
        Runnable queueParser = new ParseWorker(this);
        Thread workingThread = new Thread(queueParser);
        workingThread.start();
    }
    
    /**
     * Enqueue book into parse queue and run worker if necessary.
     * 
     * @param details BookDetails instance to process.
     */
    public synchronized void enqueue(BookDetails details) {
        // New jobs go to the front, so the worker takes the most recently added job first, unlike
        // DownloadManager, which appends.
        queue.insertElementAt(details, 0);
        if (!running) {
            startWorker();
        }
    }
    
    /**
     * The static accessors below serve ParseWorker. peekFirst returns null when the queue is
     * empty.
     */
    static BookDetails peekFirst(ParseQueue queue) {
         if (queue.queue != null && queue.queue.size() > 0) {
           return (BookDetails) queue.queue.elementAt(0);
        }
        return null;
    }
    
    static Vector getQueue(ParseQueue queue) {
    	return queue.queue;
    }
    
    static ParseState getState(ParseQueue queue) {
    	return queue.state;
    }
    
    /**
     * The worker calls this only after it finds the queue empty. A job enqueued since then found
     * running still set, so a new worker is started for it here.
     */
    static void clearRunning(ParseQueue queue) {
        synchronized (queue) {
            queue.running = false;
            if (queue.queue.size() > 0) {
                queue.startWorker();
            }
        }
    }    
}
