/*
 * Shows one centered line of text over a background image, sized to the screen. The constructor
 * picks a medium or small system font by screen height and sets the row height from it. setWidth
 * and setText both rewrap the text to the current width and cache its pixel width, so paint only
 * has to draw.
 */
package app.ui;

import app.ui2.Images;
import app.ui2.StringUtil;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem extends Cursor
{
	private Font font;
	private String text;
	private String wrappedText;
	private int textWidth;

	public final void setWidth(int width)
	{
		super.setWidth(width);
		layoutText();
	}

	public final void setText(String text)
	{
		this.text = text;
		layoutText();
	}

	public TextItem()
	{
		// At 38 pixels or taller the row is the font height plus 6; shorter screens use the small
		// font plus 2.
		if (getScreenHeight() >= 38)
		{
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			setHeight(font.getHeight() + 6);
		}
		else
		{
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			setHeight(font.getHeight() + 2);
		}
		updateLayout();
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		g.setFont(font);
		g.drawImage(Images.background(getWidth(), getHeight()), 0, getY(), 0);
		g.setColor(0x333333);

		// Null or empty text leaves only the background drawn.
		if (text != null && !"".equals(text))
		{
			// The cached width gives the centering offset; for example, a width of 176 and text
			// 120 pixels wide start at x = 28.
			g.drawString(wrappedText, (getWidth() - textWidth) / 2,
						 getY() + (getScreenHeight() - font.getHeight()) / 2, 0);
		}
	}

	// Fits the text into the item width and caches its pixel width for centering
	private void layoutText()
	{
		if (text != null)
		{
			// Ten pixels of the width are held back. While text is still null nothing is wrapped,
			// so an early setWidth call is harmless.
			wrappedText = StringUtil.wrap(text, font, getWidth() - 10);
			textWidth = font.stringWidth(wrappedText);
		}
	}
}
