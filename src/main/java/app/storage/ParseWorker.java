/*
 * Runnable that drains ParseQueue from its head. Each book gets status 0 and a parsing message. It
 * is parsed by Fb2Parser when its path ends in fb2, or else opened as text to take its size. It
 * then gets status 1 and goes to the queue's ParseState. A failure sets status 2 and the error
 * message. The finally block removes the job whatever happened, so no book is retried.
 */
package app.storage;

import app.book.model.records.BookDetails;
import app.storage.parser.Fb2Parser;
import app.stream.TextReader;
import locale.Messages;

final class ParseWorker implements Runnable {

    private ParseQueue queue = null;
    
    ParseWorker(ParseQueue queue) {
        super();
        this.queue = queue;
    }    	

    public void run() {
        
        BusyCounter.increment();
        
        BookDetails job = ParseQueue.peekFirst(queue);
        while (job != null) {
            try {
                //Update status
                job.setMessage(Messages.get("parsing"));
                job.setStatus(0);
                
                //Parse fb2 book
                if (job.path != null && job.path.toLowerCase().endsWith("fb2")) {
                    Fb2Parser parser = new Fb2Parser();
                    parser.parse(job);
                    job.setStatus(1);
                    
                    ParseQueue.getState(queue).process(job);
                } else {
                    //Parse txt or other kind of books
                    obtainTextBookData(job);
                    job.setStatus(1);
                    
                    ParseQueue.getState(queue).process(job);
                }
            } catch (Exception e) {
                job.setStatus(2);
                job.setError(e.getMessage());
            } catch (OutOfMemoryError e) {
                job.setStatus(2);
                job.setError(e.getMessage());
            } finally {
                ParseQueue.getQueue(queue).removeElement(job);
                job = ParseQueue.peekFirst(queue);    
            }
        }
        
        ParseQueue.clearRunning(queue);
        
        BusyCounter.decrement();
    }
    
    private static void obtainTextBookData(BookDetails details) {
        String encoding = details.getEncoding();
        if (encoding == null || "".equals(encoding)) {
            details.setEncoding(SettingsHolder.INSTANCE.getSettings().defaultEncoding);
        }
        
        details.setPath(details.path);
        
        //Set size of book
        TextReader source = TextReader.open(details.path, "iso");
        details.size = source.length;
        source = null;
    }

}
