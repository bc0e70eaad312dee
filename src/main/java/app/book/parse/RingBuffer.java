package app.book.parse;

import java.util.Vector;

/**
 * A fixed size ring buffer, that is used to store parsed blocks that have
 * recently been encountered while searching through the xml file, that we may need again
 * later.
 */

public final class RingBuffer {

	private Object[] values;
	private int index;
	private int capacity;
	private int count;

	public RingBuffer(int capacity) {

		// Don't allow a capacity of < 1
		this.capacity = capacity > 0 ? capacity : 1;

		// Index to the next position
		index = 0;
		count = 0;
		// Create the array once only
		values = new Object[this.capacity];
	}

	/**
	 * Adds an object to the next ring buffer position.
	 */
	
	public final void add(Object value) {

		values[index] = value;
		if (++index >= capacity) {
			index = 0;
		}
		// count is capped at capacity. Once the buffer is full, each add overwrites the oldest
		// slot.
		count++;
		if (count > capacity) {
			count = capacity;
		}
	}

	/**
	 * Turns the ring buffer into a <code>Vector</code>
	 * of the same size.
	 */
	
	public final Vector toVector() {

		Vector v = new Vector(capacity);
		int i = index;
		
		// Walks back from the last written slot, so the vector is newest first. Unfilled slots are
		// skipped.
		for (int j = 0; j < capacity; j++) {
			i--;
			if (i < 0) {
				i = capacity - 1;
			}
			if (values[i] != null) {
				v.addElement(values[i]);
			}
		}
		return v;
	}

	/**
	 * Reports whether I am storing anything.
	 */
	
	public final boolean hasItems() {
		
		return this.count > 0;
	}
}
