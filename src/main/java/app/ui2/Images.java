package app.ui2;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The pictures under /img/ and the background of the item rows.
 */
public final class Images {

	private static Image background;

	/**
	 * The resource /img/NAME.png, or null when there is none.
	 */
	public static Image load(String name) {
		if (name == null) {
			return null;
		}
		try {
			return Image.createImage("/img/" + name + ".png");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A light vertical gradient of the given size; the last one made is reused while the size
	 * stays the same.
	 */
	public static Image background(int width, int height) {
		if (background == null || background.getWidth() != width
		    || background.getHeight() != height) {
			background = GradientImages.createGradient(0xFFF4F4F4, 0xFFDCDCDC, Math.max(width, 1),
			    Math.max(height, 2));
		}
		return background;
	}
}
