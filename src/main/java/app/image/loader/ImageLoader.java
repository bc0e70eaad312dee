package app.image.loader;

import app.layout.ImageItem;
import app.storage.SettingsHolder;
import app.ui2.AppInfo;
import app.ui2.StringUtil;

import java.util.Stack;

import javax.microedition.lcdui.Image;

public abstract class ImageLoader {

	protected Stack pending;
	/** Off when the image quality setting is "no images": nothing is loaded. */
	protected boolean enabled = SettingsHolder.INSTANCE.getSettings().imageQuality != 2;
	protected boolean running;

	public ImageLoader() {
		pending = new Stack();
	}

	protected abstract Image loadImage(ImageItem item) throws Exception;

	/**
	 * Shrinks the longer side to 90% of the smaller of area width and height, keeping the aspect
	 * ratio. Example: min 200 gives 180, so a 400x200 image becomes 180x90. Smaller images are
	 * returned unchanged.
	 */
	public static Image scaleToFit(Image image, ImageItem item) {
		int maxSize = Math.min(item.areaWidth, item.areaHeight);
		// an image can load before its window has sized the item: the screen bounds it then
		if (maxSize <= 0) {
			maxSize = Math.min(AppInfo.screenWidth, AppInfo.screenHeight);
		}
		maxSize -= maxSize / 10;
		int oldSize = Math.max(image.getWidth(), image.getHeight());
		if (oldSize > maxSize) {
			int size = maxSize * Math.min(image.getWidth(), image.getHeight())
					/ oldSize;
			int width = image.getWidth() > image.getHeight() ? maxSize : size;
			int height = image.getWidth() < image.getHeight() ? maxSize : size;
			if (SettingsHolder.INSTANCE.getSettings().imageQuality == 1) {
				image = StringUtil.scaleImage(image, width, height);
			} else {
				image = StringUtil.resizeImage(image, width, height);
			}
		}

		return image;
	}

	public final void enqueue(ImageItem imageItem) {
		// Items are inserted at index 0 and popped from the end, so they load in the order they
		// were enqueued.
		pending.insertElementAt(imageItem, 0);
		startThread();
	}

	/**
	 * Synchronized so that two enqueue calls cannot both see running as false and start two
	 * threads.
	 */
	private synchronized void startThread() {
		if (running) {
			return;
		}
		if (!enabled) {
			return;
		}
		running = true;
		new LoaderThread(this).start();
	}

	/** Stops the loading thread after its current image. */
	public final synchronized void dispose() {
		enabled = false;
		pending.removeAllElements();
		pending = null;
	}

}
