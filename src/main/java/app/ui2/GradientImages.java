package app.ui2;

import javax.microedition.lcdui.Image;

public final class GradientImages {

	String name;
	Image image;

	public GradientImages(String gradientName) {
		this.name = gradientName;
	}

	public GradientImages() {
	}

	// Builds a vertical gradient: each row gets one blended ARGB color.
	public static Image createGradient(final int fromColor, final int toColor,
	    final int width, final int height) {
		final int colorsCount = height;
		int[] colors = new int[ colorsCount ];
		for (int y = 0; y < colorsCount; y++) {
			// fromWeight is fromColor's weight: height on the top row, 0 on the bottom. With height 3, it
			// runs 3, 1, 0, so the first row is fromColor and the last is toColor; a single row
			// is toColor.
			int fromWeight = colorsCount * (colorsCount - 1 - y) / Math.max(colorsCount - 1, 1);
			// >>> keeps alpha unsigned, so alphas of 0x80 and above blend correctly.
			int a = (((fromColor >>> 24) * fromWeight) + ((toColor >>> 24) * (colorsCount - fromWeight)))
			    / colorsCount;
			int r = ((((fromColor >> 16) & 0xFF) * fromWeight) + (((toColor >> 16) & 0xFF) * (colorsCount - fromWeight)))
			    / colorsCount;
			int g = ((((fromColor >> 8) & 0xFF) * fromWeight) + (((toColor >> 8) & 0xFF) * (colorsCount - fromWeight)))
			    / colorsCount;
			int b = (((fromColor & 0xFF) * fromWeight) + ((toColor & 0xFF) * (colorsCount - fromWeight)))
			    / colorsCount;
			colors[ y ] = (a << 24) | (r << 16) | (g << 8) | b;
		}

		int[] array = new int[ width * height ];
		// Fills each row with its color across the full width.
		for (int y = 0; y < colorsCount; y++) {
			int off = y * width;
			for (int x = 0; x < width; x++) {
				array[ off + x ] = colors[ y ];
			}
		}
		return Image.createRGBImage(array, width, height, true);
	}
}
