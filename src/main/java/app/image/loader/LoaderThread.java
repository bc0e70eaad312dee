package app.image.loader;

import app.layout.ImageItem;
import app.storage.BusyCounter;

import javax.microedition.lcdui.Image;

final class LoaderThread extends Thread {

	private ImageLoader loader;

	LoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	/**
	 * Drains the queue until it is empty or the loader is disabled. Every popped item ends in
	 * state 3 or 2, unless the loader is disposed meanwhile, and an exception counts as a failure.
	 * The busy counter spans the whole drain.
	 */
	public final void run() {
		BusyCounter.increment();
		while (!loader.pending.empty()) {
			final ImageItem item = (ImageItem) loader.pending.pop();
			try {
				final Image image = loader.loadImage(item);
				// disposed while loading: the book is closed and its view gone
				if (!loader.enabled) {
					break;
				}
				// state 3: image loaded, state 2: loading failed
				if (image != null) {
					item.setImage(image);
					item.setState(3);
				} else {
					item.setState(2);
				}
			} catch (Exception me) {
				item.setState(2);
			}
			if (!loader.enabled) {
				break;
			}
		}

		BusyCounter.decrement();
		loader.running = false;
	}

}
