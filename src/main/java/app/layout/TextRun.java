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
	public Ordered key;     // Where the run stands in the book
	public TextStyle style;     // Style used to measure and draw the text

	/**
	 * Fields are stored as given. Layout reads text's length, so text must be non-null there.
	 */
	public TextRun(String text, Ordered key, TextStyle style) {
		this.text = text;
		this.key = key;
		this.style = style;
	}

	public final String toString() {
		return "["+this.key+"] - "+this.text;
	}
}
