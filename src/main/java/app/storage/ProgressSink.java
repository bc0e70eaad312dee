package app.storage;

/**
 * Receives the progress of a long task, and may ask it to stop.
 */
public abstract class ProgressSink {

    public abstract void setTotal(long total);

    public abstract void setProgress(int percent);

    public abstract boolean isCancelled();

    public abstract void finish();

    public abstract boolean isDone();
}
