package app.layout;

/**
 * TextSegment.java
 *
 * A fragment of a TextRun that fits on a single line of text.
 * One TextRun may produce multiple TextSegments if it wraps.
 *
 * If startIndex and endIndex are both -1, the segment represents the entire
 * TextRun. Otherwise it represents a substring [startIndex, endIndex).
 *
 * Hyphenation is handled by appending '-' to the rendered text and setting
 * hyphenated = true.
 */
public final class TextSegment {

	/** Cached pixel width of this segment's text; -1 means needs recalculation. */
	private int cachedWidth = -1;

	/** The source run this segment was derived from. */
	public TextRun source;

	/** True if a '-' is appended to the rendered text. */
	public boolean hyphenated;

	/** Inclusive start index into source.text, or -1 for the entire run. */
	private int startIndex = -1;

	/** Exclusive end index into source.text, or -1 for the entire run. */
	private int endIndex = -1;

	/**
	 * True means TextLine advances the cursor by this segment's width plus
	 * a space of a third of the font's line height. Justified lines stretch
	 * only the gaps after such segments.
	 */
	public boolean trailingSpace = true;

	/** Cached text content; null means needs recalculation. */
	private String cachedText = null;

	/** Spans the entire TextRun with no hyphenation. */
	public TextSegment(TextRun source) {
		// Leaves both indices at -1 and hyphenated false, so the whole text is shown.
		this.source = source;
	}

	/**
	 * Spans text[startIndex..endIndex) within the source run.
	 * hyphenated = true appends '-' to the rendered text.
	 */
	public TextSegment(TextRun source, int startIndex, int endIndex, boolean hyphenated) {
		// trailingSpace keeps its default of true; it is independent of hyphenated.
		this.source = source;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.hyphenated = hyphenated;
	}

	/** Returns the rendered text, including the hyphen if hyphenated. */
	public final String getText() {
		if (cachedText == null) {
			// The hyphen is added after slicing, so the text is one character longer than the
			// [startIndex, endIndex) span.
			cachedText = (startIndex == -1 ? source.text : source.text.substring(startIndex, endIndex))
				+ (hyphenated ? "-" : "");
		}
		return cachedText;
	}

	/** Pixel width of this segment's rendered text (includes hyphen if hyphenated). */
	public final int getWidth() {
		if (cachedWidth == -1) {
			// The measurement covers the rendered text, hyphen included, and is cached since the
			// fields do not change here.
			cachedWidth = source.style.measureText(getText());
		}
		return cachedWidth;
	}

	/**
	 * Total cursor advance when this segment is followed by another segment
	 * on the same line. If trailingSpace is true, adds the font's line height / 3
	 * as horizontal padding (like a space). If false, advances by width only.
	 */
	public final int getAdvance() {
		// Example: a line height of 18 gives a 6-pixel space. Integer division drops any
		// remainder.
		return getWidth() + (trailingSpace ? source.style.getLineHeight() / 3 : 0);
	}
	public final String toString() {
		return getText();
	}
}
