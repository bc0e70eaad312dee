/*
 * Abstract base whose constructor builds a ring buffer five search-window units long.
 */
package app.image.buffer;

import app.book.parse.RingBuffer;
import app.book.parse.SearchWindow;

public abstract class BufferBase {

	public BufferBase() {
		new RingBuffer(SearchWindow.windowUnit * 5);
	}
}
