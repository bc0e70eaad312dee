package app.layout;

import app.style.BlockFormat;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * TextLine.java
 *
 * A single horizontal line of text inside a Paragraph.
 *
 * TextSegments are laid out left-to-right. Vertical position within the paragraph
 * is determined by the "top" offset (set by Paragraph.addLine). Height is that of
 * the tallest segment font on the line.
 */
public final class TextLine {

	/** Vertical offset of this line within its parent paragraph. */
	public int top;

	/** Horizontal indent before the first segment of the line. */
	public int indent = 0;

	/** The segments that make up this line, rendered left-to-right. */
	public Vector items;

	/** Cached total width; -1 means needs recalculation. */
	private int cachedWidth = -1;

	/** Cached total height; -1 means needs recalculation. */
	private int cachedHeight = -1;

	/** Extra vertical spacing appended below this line (line spacing). */
	public int verticalPadding = 0;

	/** True for the last line of a paragraph; justified alignment does not stretch it. */
	public boolean lastLine = false;

	public TextLine() {
		items = new Vector();
	}

	/** Appends a segment to this line and invalidates size caches. */
	public final void addItem(TextSegment item) {
		// Only segments invalidate the caches. indent and verticalPadding must be set before the
		// first getWidth or getHeight call.
		cachedWidth = -1;
		cachedHeight = -1;
		items.addElement(item);
	}

	private TextSegment itemAt(int index) {
		return (TextSegment) items.elementAt(index);
	}

	/**
	 * Paints all segments on this line, respecting text alignment.
	 *
	 * Justified lines (align == 3) stretch word spacing to fill availableWidth,
	 * except the last line of a paragraph which is always left-aligned.
	 *
	 * @param g            graphics context
	 * @param x            left edge of the text area
	 * @param scrollTop    current scroll offset (added to the line's top)
	 * @param availWidth   full width of the text area
	 * @param bgColor      background fill color (drawn before text)
	 * @param format       the block format: alignment and padding
	 */
	public final void paint(Graphics g, int x, int scrollTop,
			int availWidth, int bgColor, BlockFormat format) {
		g.setColor(bgColor);
		// The fill covers the full text width and the line height, including verticalPadding.
		g.fillRect(x, top + scrollTop, availWidth, getHeight());

		int renderX = x + indent;

		// Alignment codes here are 0 center, 2 right and 3 justified. Any other value keeps
		// renderX at x + indent. getWidth includes indent, so for right alignment it cancels and
		// the line ends at x + availWidth.
		if (format.getAlign() == 2) {
			// Right-aligned: push x to fill remaining space
			renderX += availWidth - getWidth();
		}

		if (format.getAlign() == 0) {
			// Center-aligned
			renderX += (availWidth - getWidth()) / 2;
		}

		// Extra spacing per gap between segments (0 = natural spacing)
		int spacing = 0;

		if (format.getAlign() == 3 && !lastLine) {
			// Justified: count gaps and distribute extra width across them
			int spaceCount = 0;
			int naturalWidth = 0;

			for (int i = 0; i < items.size(); i++) {
				TextSegment seg = itemAt(i);
				naturalWidth += seg.getWidth();
				if (seg.trailingSpace) spaceCount++;
			}

			// Only gaps between segments stretch, so the last segment's space, if it has one, is
			// taken off. A line with a single segment is not stretched.
			if (items.size() > 0 && itemAt(items.size() - 1).trailingSpace) spaceCount--;
			if (spaceCount > 0) {
				// Example: availWidth 200, naturalWidth 150, indent 10 and 4 gaps give 10 extra
				// pixels per gap. Integer division drops any remainder.
				spacing = (availWidth - naturalWidth - indent) / spaceCount;
			}
		}

		for (int i = 0; i < items.size(); i++) {
			TextSegment item = itemAt(i);
			// Text is always drawn in black; the colour set above was only for the fill.
			g.setColor(0);
			item.source.style.draw(g, item.getText(), renderX, top + scrollTop);

			if (spacing > 0) {
				// A justified gap replaces the natural font-based space rather than adding to it.
				renderX += item.getWidth() + (item.trailingSpace ? spacing : 0);
			} else {
				renderX += item.getAdvance();
			}
		}
	}

	/** Total width = sum of all segment advances plus indent. Cached on first call. */
	public final int getWidth() {
		if (cachedWidth == -1) {
			cachedWidth = indent;
			for (int i = 0; i < items.size(); i++) {
				cachedWidth += itemAt(i).getAdvance();
			}
		}
		return cachedWidth;
	}

	/** Total height = tallest segment's line height + verticalPadding. Cached on first call. */
	public final int getHeight() {
		if (cachedHeight == -1) {
			cachedHeight = 0;
			for (int i = 0; i < items.size(); i++) {
				// A line with no segments is only verticalPadding tall.
				cachedHeight = Math.max(cachedHeight, itemAt(i).source.style.getLineHeight());
			}
			cachedHeight += verticalPadding;
		}
		return cachedHeight;
	}

	public final String toString() {
		String result = "";
		for (int i = 0; i < items.size(); i++) {
			result = result + itemAt(i).toString() + " ";
		}
		return result;
	}

	/**
	 * True if this line is fully visible within the viewport [viewportTop, viewportBottom].
	 */
	public final boolean isWithin(int viewportTop, int viewportBottom, int scrollOffset) {
		// Both edges are inclusive. Paragraph.paint skips a line that sticks out either way.
		if (top + scrollOffset >= viewportTop &&
			top + scrollOffset + getHeight() <= viewportBottom) {
			return true;
		}
		return false;
	}
}
