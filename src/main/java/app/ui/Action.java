package app.ui;

/**
 * A command run by an item, a button or a page's back key.
 */
public interface Action {
	void run();
}
