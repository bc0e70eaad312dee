package app.widget;

import app.ui2.StringUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn once into an image, so it can be drawn rotated: light lines (one for each "\n") on a
 * box of the given colour, which blends into a frame of that colour.
 */
public final class Sprite {

	public Image image;

	public Sprite(String text, Font font, int colour) {
		String[] lines = StringUtil.split(text, "\n");
		int width = 1;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, font.stringWidth(lines[i]));
		}
		image = Image.createImage(width, font.getHeight() * lines.length);
		Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(0xEEEEEE);
		g.setFont(font);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 0, i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
