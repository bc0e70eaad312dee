package app.layout;

import app.style.BlockFormat;

import app.util.key.Ordered;

import javax.microedition.lcdui.Graphics;

/**
 * LayoutItem.java
 *
 * Abstract base for all document-body layout elements (paragraphs, images, etc.).
 * Subclasses must implement height, width, setWidth and paint.
 */
public abstract class LayoutItem {

	/** Top edge of this item in document coordinates. */
	public int position = 0;

	/** Parent block context. */
	private BlockFormat parent;

	/** Start and end ordered positions in the document. */
	public Ordered start, end;

	/**
	 * Neighbouring items in the document chain.
	 */
	public LayoutItem previous, next;

	public abstract int getHeight();

	public abstract void setWidth(int width);

	public abstract void paint(
		Graphics g, int viewWidth, int scrollTop,
		int selectionColor);

	public abstract int getWidth();

	/** True if this item overlaps the vertical range [top, bottom). */
	public final boolean isInRange(int top, int bottom) {
		// Both bounds are strict. Example: position 100 and height 50 overlap [120, 200) but not
		// [150, 200) or [0, 100).
		if (position + getHeight() > top && position < bottom) return true;
		return false;
	}

	/** True if this item lies entirely within the range [0, scrollTop). */
	public boolean isAbove(int scrollTop) {
		// An item with a negative position never counts as above, however far up it lies.
		if (position >= 0 && position + getHeight() <= scrollTop) return true;
		return false;
	}

	/** True if this item's top edge lies above y. */
	public final boolean startsBefore(int y) {
		return position < y;
	}

	public final BlockFormat getParent() {
		return parent;
	}

	public void setParent(BlockFormat parent) {
		this.parent = parent;
	}
}
