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
	 * state 3 or 2, unless the loader is disposed meanwhile, and an exception or running out of
	 * memory counts as a failure. The busy counter spans the whole drain.
	 */
	public final void run() {
		BusyCounter.increment();
		while (true) {
			final ImageItem item;
			// One step with dispose and startThread, which hold the same lock: dispose cannot drop
			// or empty pending between the check and the pop, and an item enqueued once pending is
			// found empty finds running cleared and starts a new thread.
			synchronized (loader) {
				if (!loader.enabled || loader.pending.empty()) {
					loader.running = false;
					break;
				}
				item = (ImageItem) loader.pending.pop();
			}
			try {
				final Image image = loader.loadImage(item);
				// disposed while loading: the book is closed and its view gone
				if (!loader.enabled) {
					continue;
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
			} catch (OutOfMemoryError e) {
				item.setState(2);
			}
		}

		BusyCounter.decrement();
	}

}
