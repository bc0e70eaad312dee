/*
 * ProgressSink whose setters and finish do nothing, while isCancelled and isDone both always
 * return false.
 */
package app.storage;

public final class NoOpProgress extends ProgressSink {
 
    public void setTotal(long total) {
        //Do nothing
    }
 
    public void setProgress(int percent) {
        //Do nothing
    }
 
    public boolean isCancelled() {
        return false;
    }
 
    public void finish() {
        //Do nothing
    }

    public boolean isDone() {
        return false;
    }
    
}
