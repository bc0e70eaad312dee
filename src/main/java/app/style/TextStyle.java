package app.style;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * How a run of text looks: an lcdui font size with bold and italic, underline, strikethrough,
 * script (-1 sub, 0 none, 1 super) and colour, plus the block format of its paragraph. Copies share
 * the block format.
 */
public final class TextStyle {
	private BlockFormat block;
	private int size = Font.SIZE_MEDIUM;
	private boolean bold, italic, underline, strikethrough;
	private int script;
	private int color;

	public TextStyle() {
		this(new BlockFormat(1, 0, 2, 0), Font.SIZE_MEDIUM);
	}

	public TextStyle(BlockFormat block, int size) {
		this.block = block;
		this.size = size;
	}

	public TextStyle(TextStyle other) {
		block = other.block;
		size = other.size;
		bold = other.bold;
		italic = other.italic;
		underline = other.underline;
		strikethrough = other.strikethrough;
		script = other.script;
		color = other.color;
	}

	public TextStyle copy() {
		return new TextStyle(this);
	}

	/** The block format that Paragraph.setParent takes. */
	public BlockFormat getBlockFormat() {
		return block;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	public void setScript(int script) {
		this.script = script;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** The lcdui font of the style; script text is drawn one size smaller. */
	private Font lcdFont(boolean scripted) {
		int style = (bold ? Font.STYLE_BOLD : 0) | (italic ? Font.STYLE_ITALIC : 0);
		int fontSize = scripted && script != 0 ? (size == Font.SIZE_LARGE ? Font.SIZE_MEDIUM : Font.SIZE_SMALL) : size;
		return Font.getFont(Font.FACE_PROPORTIONAL, style, fontSize);
	}

	/** Draws the text with its top left corner at x, y. */
	public void draw(Graphics g, String text, int x, int y) {
		Font font = lcdFont(true);
		// Subscript sits on the bottom of the line, superscript on its top.
		if (script < 0) {
			y += getLineHeight() - font.getHeight();
		}
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		int width = font.stringWidth(text);
		if (underline) {
			g.drawLine(x, y + font.getBaselinePosition() + 1, x + width - 1, y + font.getBaselinePosition() + 1);
		}
		if (strikethrough) {
			g.drawLine(x, y + font.getHeight() / 2, x + width - 1, y + font.getHeight() / 2);
		}
	}

	public int measureText(String text) {
		return lcdFont(true).stringWidth(text);
	}

	public int getLineHeight() {
		return lcdFont(false).getHeight();
	}

	/** Writes what a profile may change: size, bold, italic, underline, strikethrough, colour. */
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(size);
		out.writeBoolean(bold);
		out.writeBoolean(italic);
		out.writeBoolean(underline);
		out.writeBoolean(strikethrough);
		out.writeInt(color);
	}

	public void read(DataInputStream in) throws IOException {
		size = in.readInt();
		bold = in.readBoolean();
		italic = in.readBoolean();
		underline = in.readBoolean();
		strikethrough = in.readBoolean();
		color = in.readInt();
	}
}
