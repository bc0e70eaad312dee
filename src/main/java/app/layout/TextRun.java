package app.layout;

import app.style.TextStyle;

import app.util.key.Ordered;

/**
 * TextRun.java
 *
 * A run of text that shares one font style and one position.
 * Runs are split into TextSegments during paragraph layout.
 */
public final class TextRun {

	public String text;    // The actual text content
	public Ordered style;
	public TextStyle font;      // Font used to measure and draw the text

	/**
	 * Fields are stored as given. Layout reads text's length, so text must be non-null there.
	 */
	public TextRun(String text, Ordered style, TextStyle font) {
		this.text = text;
		this.style = style;
		this.font = font;
	}

	public final String toString() {
		return "["+this.style+"] - "+this.text;
	}
}
