package app.style;

/**
 * The block format of a paragraph: left and right padding, first-line indent, the spacing added
 * below each line, and the alignment (0 centre, 1 left, 2 right, 3 justified).
 */
public final class BlockFormat {
	public int paddingLeft, paddingRight, indent, lineSpacing, align;

	public BlockFormat(int align, int indent, int padding, int lineSpacing) {
		this.align = align;
		this.indent = indent;
		this.paddingLeft = padding;
		this.paddingRight = padding;
		this.lineSpacing = lineSpacing;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getIndent() {
		return indent;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public int getAlign() {
		return align;
	}
}
