package app.ui;

/**
 * An item with a mark that runs along its bottom edge while it is the controller's active cursor:
 * RepaintTask advances it and draws it at getX, getSize long.
 */
public class Cursor extends Item {

	private static final int MARK = 24;

	private int position;

	/** Moves the mark half its length to the right, back to the left edge past the end. */
	public void advance() {
		position += MARK / 2;
		if (position + MARK > getWidth()) {
			position = 0;
		}
	}

	public final int getX() {
		return position;
	}

	public final int getSize() {
		return MARK;
	}
}
