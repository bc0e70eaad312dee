package app.layout;

import app.ui.scroll.ScrollWindow;
import app.ui2.StringUtil;

import locale.Messages;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout item representing an embedded image.
 *
 * Displays a loading or error placeholder when no image is available,
 * or the actual image once loaded.
 */
public final class ImageItem extends LayoutItem {

	/** Vertical padding above and below the image. */
	private int padding = 5;

	/** The loaded image, or null while loading / if load failed. */
	private Image image;

	public int areaHeight;

	/** Layout width of the viewport; used to center the placeholder/image. */
	public int areaWidth;

	public String label;

	/** Current load state: 1 = loading, any other value = image not found. */
	private int state = 1;

	/** Scroll window that is re-rendered when the image or state changes. */
	public ScrollWindow host;

	private int getImageHeight() {
		if (image == null) return 0;
		return image.getHeight();
	}

	private int getImageWidth() {
		if (image == null) return 0;
		return image.getWidth();
	}

	/**
	 * Each setter repaints through host when one is attached, so callers need not trigger a
	 * render.
	 */
	public final void setImage(Image img) {
		image = img;
		if (host != null) host.render();
	}

	public final void setState(int s) {
		state = s;
		if (host != null) host.render();
	}

	@Override
	public final int getHeight() {
		// Without an image a fixed 50-pixel placeholder is reserved. Padding is added only around
		// a real image, so a 200-pixel image gives 210.
		if (getImageHeight() == 0) return 50;
		return getImageHeight() + (padding << 1);
	}

	@Override
	public final int getWidth() {
		// Fixed width whatever the image size; setWidth below only centres the image in the view.
		return 500;
	}

	@Override
	public final void setWidth(int width) {
		areaWidth = width;
	}

	@Override
	public final void paint(Graphics g, int viewWidth, int scrollTop, int selectionColor) {
		if (image == null) {
			Font loadFont = StringUtil.makeFont(Font.STYLE_ITALIC, 18);
			g.setFont(loadFont);
			String placeholderText;

			if (state == 1) {
				placeholderText = Messages.get("loadingImage");
				g.setColor(0x61AD03);
			} else {
				placeholderText = Messages.get("imageNotFound");
				g.setColor(0xC44E2D);
			}

			int textWidth = loadFont.stringWidth(placeholderText);
			g.drawString(placeholderText,
				(areaWidth - textWidth) / 2,
				position + (getHeight() - loadFont.getHeight()) / 2,
				0);

			// The frame is 20 pixels wider than the text, 10 on each side. It spans the height
			// minus top and bottom padding, 40 of 50.
			textWidth += 20;
			g.setColor(0xAAAAAA);
			g.drawRect((areaWidth - textWidth) / 2,
				position + padding, textWidth,
				getHeight() - (padding << 1));
		} else {
			int imgWidth = getImageWidth() == 0 ? 60 : getImageWidth();
			// Centered in areaWidth and drawn from position itself, while getHeight still counts
			// the padding around it.
			g.drawImage(image,
				(areaWidth - imgWidth) / 2,
				position, 0);
		}
	}
}
