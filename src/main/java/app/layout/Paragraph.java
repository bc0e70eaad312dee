package app.layout;

import app.style.BlockFormat;

import app.storage.Hyphenator;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Paragraph.java
 *
 * A word-wrapped, optionally justified block of text.
 *
 * A paragraph is built from a list of TextRuns (runs of text sharing the same
 * style and position). During layout, runs are split into TextSegments and
 * distributed across TextLines according to available width.
 *
 * The layout is computed lazily on the first relayout() call (triggered by
 * paint or getHeight) and cached until the width, parent or runs change.
 *
 * Scrolling: the paragraph tracks its own integer position (scroll offset).
 * Lines are drawn relative to this position.
 */
public final class Paragraph extends LayoutItem {

	/** The source text runs this paragraph was built from. */
	private Vector segments;

	/** Sum of all TextRun text lengths. Cached on setSegments(). */
	private int textLength;

	/** Total pixel height of all lines. Computed during relayout(). */
	private int totalHeight;

	/** Full pixel width of the paragraph (including left/right padding). */
	private int viewWidth;

	/** When false, runs that do not fit start a new line whole instead of being split into words. */
	private boolean wordWrap = true;

	/** True if the layout cache is valid. Set to false by setWidth/setParent/setSegments. */
	private boolean layoutValid = false;

	/** The computed lines, populated by relayout(). */
	public Vector lines;

	/** Returns the source TextRun list. */
	public final Vector getSegments() {
		return segments;
	}

	public Paragraph() {
		lines = new Vector();
	}

	/**
	 * Updates the available width. Invalidates layout cache if width changed.
	 * The text area width is reduced by the parent's horizontal padding.
	 */
	@Override
	public final void setWidth(int width) {
		// The layout is dropped only when the width actually changes.
		if (viewWidth != width) layoutValid = false;
		viewWidth = width;
	}

	private int availableWidth() {
		// Padding is subtracted only when a parent is set. relayout and paint read the parent
		// without this check.
		return viewWidth - (
			getParent() == null ? 0 :
			(getParent().getPaddingLeft() + getParent().getPaddingRight()));
	}

	/**
	 * Sets the parent block context and invalidates the layout cache.
	 * The parent (a BlockFormat) controls indentation, padding, line spacing, and alignment.
	 */
	public final void setParent(BlockFormat parent) {
		super.setParent(parent);
		layoutValid = false;
	}

	/**
	 * Sets the source text runs and recalculates the total text length.
	 * Invalidates the layout cache.
	 */
	public final void setSegments(Vector segments) {
		layoutValid = false;
		this.segments = segments;
		this.textLength = 0;

		// Every element must be a TextRun with non-null text.
		for (int i = 0; i < segments.size(); i++) {
			textLength += ((TextRun) segments.elementAt(i))
				.text.length();
		}
	}

	/**
	 * Like scrollToStart, but places the first line fully visible within
	 * [0, maxY] one first-line height below the top, unless that line is
	 * already at the top.
	 */
	public final void scrollToEnd(int maxY) {
		relayout();
		// Needs at least one line. Example with 20-pixel lines: if line 3 is the first fully
		// visible one and is not at the top, targetY = -20 + 60 = 40, so line 3 lands at y 20.
		int targetY = -lineAt(0).getHeight();
		int i = 0;

		while (i < lines.size()) {
			TextLine line;
			if ((line = lineAt(i)).isWithin(
				0, maxY, position)) {
				// A first visible line already at the top stays there, since position becomes
				// -line.top.
				if (line.top + position == 0) {
					targetY = line.top;
				}
				break;
			}
			targetY += line.getHeight();
			i++;
		}

		position = -targetY;
	}

	/**
	 * Moves the first line that is fully visible within [0, maxY]
	 * to the top of the viewport.
	 */
	public final void scrollToStart(int maxY) {
		relayout();
		// Summing heights matches line.top because addLine stacks lines. Example with 20-pixel
		// lines: line 3 first visible gives position -60, putting it at y 0. If no line is
		// visible, position becomes -totalHeight.
		int targetY = 0;
		int i = 0;

		while (i < lines.size()) {
			TextLine line;
			if ((line = lineAt(i)).isWithin(
				0, maxY, position)) {
				break;
			}
			targetY += line.getHeight();
			i++;
		}

		position = -targetY;
	}

	/**
	 * Renders all lines in this paragraph that are fully visible in [viewportTop, viewportBottom].
	 * Nothing is drawn if the paragraph does not overlap the viewport.
	 */
	public final void paint(Graphics g, int viewportTop, int viewportBottom, int bgColor) {
		// Layout must run before the range test, which relies on getHeight.
		relayout();
		if (isInRange(viewportTop, viewportBottom)) {
			for (int i = 0; i < lines.size(); i++) {
				TextLine line;
				if ((line = lineAt(i)).isWithin(
					viewportTop, viewportBottom,
					position)) {
					g.setColor(bgColor);
					g.fillRect(0, line.top + position,
						viewWidth, line.getHeight());
					line.paint(g, getParent().getPaddingLeft(),
						position, availableWidth(), bgColor, getParent());
				}
			}
		}
	}

	/**
	 * Lays out all TextRuns into TextLines.
	 *
	 * Algorithm:
	 * For each TextRun, create a TextSegment (full run).
	 * If the segment fits on the current line, add it.
	 * If it does not fit and wordWrap is true, split at word boundaries
	 *   using Hyphenator.hyphenate(), adding words until a boundary is
	 *   exceeded, then starting a new line.
	 * If it does not fit and wordWrap is false, break unconditionally.
	 * The final partial line is added to lines.
	 *
	 * Skipped if layoutValid is true (cache is up to date).
	 */
	private void relayout() {
		if (layoutValid) return;

		lines.removeAllElements();
		totalHeight = 0;

		TextLine currentLine = new TextLine();
		// Only the first line gets the parent's indent; lines started later keep indent 0.
		currentLine.indent = getParent().getIndent();

		for (int i = 0; i < segments.size(); i++) {
			TextRun run = (TextRun) segments.elementAt(i);
			TextSegment seg = new TextSegment(run);

			// The comparison is strict, so a segment that exactly fills the remaining width is
			// wrapped.
			if (currentLine.getWidth() + seg.getWidth() < availableWidth()) {
				currentLine.addItem(seg);
			} else if (wordWrap) {
				int offset = 0;
				String accumulated = "";
				Vector words = Hyphenator.getInstance().hyphenate(run.text);
				TextSegment buffered = null;

				for (int w = 0; w < words.size(); w++) {
					String word = words.elementAt(w).toString();
					accumulated = accumulated + word;

					// The segment spans the words accumulated since offset. Every word but the
					// last is marked hyphenated, so a break shows '-'.
					seg = new TextSegment(run, offset, accumulated.length() + offset,
						w < words.size() - 1);

					if (currentLine.getWidth() + seg.getWidth() < availableWidth()) {
						buffered = seg;
					} else {
						// The word that overflowed starts the next accumulation.
						accumulated = word;
						if (buffered != null) {
							// The appended hyphen is not in the source text, so it is left out
							// when advancing offset.
							offset += buffered.hyphenated ? buffered.getText().length() - 1 : buffered.getText().length();
							currentLine.addItem(buffered);
							buffered = null;
						}
						addLine(currentLine);
						currentLine = new TextLine();
						// The overflowing word alone becomes the segment of the new line until the
						// next words join it; on the last word it has no hyphen.
						buffered = new TextSegment(run, offset, accumulated.length() + offset, w < words.size() - 1);
					}
					if (w == words.size() - 1) {
						// The last buffered segment always ends up on the current line.
						currentLine.addItem(buffered);
					}
				}
			} else {
				// Without word wrap the whole run moves to a new line, even if it overflows that
				// one too.
				addLine(currentLine);
				currentLine = new TextLine();
				currentLine.addItem(seg);
			}
		}

		// The final line is always added, so a paragraph with no runs is one empty line tall.
		addLine(currentLine);
		// Set after addLine; it only affects justification when painting.
		currentLine.lastLine = true;
		layoutValid = true;
	}

	/** Returns the total pixel height of all lines in this paragraph. Triggers relayout if needed. */
	public final int getHeight() {
		relayout();
		return totalHeight;
	}

	/** Returns the total text length of all runs. */
	public final int getWidth() {
		// A character count, not a pixel width.
		return textLength;
	}

	/** True if the paragraph overlaps the range [0, scrollTop). */
	public final boolean isAbove(int scrollTop) {
		// Unlike the base class, this counts any overlap with [0, scrollTop), and negative
		// positions too.
		return isInRange(0, scrollTop);
	}

	/**
	 * Adds a completed line to the output list, assigning its vertical position
	 * (line.top) based on the previous line's bottom edge. Also applies the
	 * line spacing padding from the parent.
	 */
	private void addLine(TextLine line) {
		if (lines.size() == 0) {
			line.top = 0;
		} else {
			// Each line starts at the previous line's bottom, which includes that line's spacing.
			line.top = lineAt(lines.size() - 1).top
				+ lineAt(lines.size() - 1).getHeight();
		}

		// Set before getHeight so the cached height includes the spacing.
		line.verticalPadding = getParent().getLineSpacing();
		lines.addElement(line);
		totalHeight += line.getHeight();
	}

	private TextLine lineAt(int index) {
		return (TextLine) lines.elementAt(index);
	}

	public final String toString() {
		String result = "s:" + start + "|e:" + end;
		for (int i = 0; i < lines.size(); i++) {
			result = result + lineAt(i).toString() + "\n";
		}
		return result;
	}
}
