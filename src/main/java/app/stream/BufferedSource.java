package app.stream;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * BufferedSource.java — Direct (uncompressed) file or resource reader.
 *
 * Provides windowed random-access reading of bytes taken directly from
 * an InputStream. Paths containing "file:" are opened through a
 * FileConnection; other paths are loaded as class resources.
 *
 * ---- BUFFER ARCHITECTURE ----
 *
 *   File / InputStream
 *       │
 *       │ readFully()
 *       ▼
 *   ┌──────────────────────────────────────────────────────────┐
 *   │ byte[] window — sliding window of bufferSize bytes     │
 *   │ bufferStart  — file offset of window[0]                │
 *   │ streamPos     — current stream position               │
 *   └──────────────────────────────────────────────────────────┘
 *       │
 *       ▼ readBytes(bytes, off, len)
 *   bytes[] (destination)
 */
public final class BufferedSource extends TextReader {

	/** Shared copy buffer for skip-forward reads. */
	private static final byte[] copyBuffer = new byte[4096];

	/** The file connection while a "file:" path is open, otherwise null. */
	private FileConnection connection;

	/** The open input stream, or null when closed. */
	private InputStream stream;

	/** Position of the open stream within the data. */
	private int streamPos;

	/** Current read position. */
	private int readPos;

	/** Absolute byte offset of window[0] in the data. */
	private int bufferStart;

	/** Window size in bytes. */
	private static int bufferSize = 20000;
	private byte[] window;

	/** True if the path is loaded as a class resource rather than through a FileConnection. */
	private boolean fromResource;
	/** Creates a BufferedSource on the file at the given location. */
	private BufferedSource(String path, String encoding) {

		super(path, encoding);

		window = new byte[bufferSize];

		try {

			// Any path containing "file:" anywhere goes through a FileConnection.
			fromResource = path.indexOf("file:") == -1;

			if (!fromResource) {
				connection = (FileConnection) Connector
					.open(path, Connector.READ);
				length = (int) connection.fileSize();
			} else {
				stream = BufferedSource.class.getResourceAsStream(path);
				// The resource length is taken from available() on a freshly opened stream.
				length = stream.available();
				stream.close();
			}
			// With a 20000-byte window the start is -200000, far below 0. The first read therefore
			// always lands outside the window and fills it.
			bufferStart = 0 - bufferSize * 10;
			// No stream is held after construction; fillWindow opens one on first use.
			stream = null;
			if (!fromResource) {
				connection.close();
				connection = null;
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Factory: opens a BufferedSource on the given file/resource path. */
	public static final BufferedSource openBuffered(String path, String encoding) {
		return new BufferedSource(path, encoding);
	}

	/**
	 * Reads exactly 'len' bytes from an InputStream into buf at offset off.
	 * Loops until len bytes have been read (partial reads are possible on
	 * some J2ME implementations).
	 */
	private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
		int originalLen = len;
		while (len > 0) {
			// The loop exits only after len bytes have arrived. A read returning 0 or -1 makes it
			// try again, and the result is always the requested length.
			byte[] tmp = new byte[len];
			int n = in.read(tmp);
			if (n > 0) {
				System.arraycopy(tmp, 0, buf, off, n);
				off += n;
				len -= n;
			}
		}
		return originalLen;
	}


	/**
	 * Refills the window when readPos has left it.
	 *
	 * The new window starts a quarter window before readPos; any overlap
	 * with the old window is kept and only the rest is read. The stream is
	 * closed, reopened and skipped forward when it is not at the needed
	 * position, since streams do not support backward seeks.
	 */
	private void fillWindow() {

		// Keeps a quarter window behind readPos for backward reads. Example: readPos 30000 gives
		// newStart 25000.
		int newStart = Math.max(0, readPos - bufferSize / 4);
		int kept = 0;
		// Near the end of the data less than a full window is read.
		int toRead = Math.min(bufferSize, length - newStart);

		// Example: old start 10000 and new start 25000 give offset 15000. So 5000 bytes are moved
		// to the front and 15000 more are read.
		if (newStart >= bufferStart) {
			int offset = newStart - bufferStart;
			kept = Math.max(0, bufferSize - offset);

			if (kept > 0) {
				System.arraycopy(window, offset, window, 0, kept);
				toRead -= kept;
			}
		}

		bufferStart = newStart;

		if (toRead == 0) return;

		try {

			// The open stream is reused only when it sits exactly at the first byte after the kept
			// data.
			if (stream != null && streamPos != bufferStart + kept) {
				stream.close();
				stream = null;
				if (!fromResource) {
					connection.close();
					connection = null;
				}
			}

			if (stream == null) {

				if (!fromResource) {
					connection = (FileConnection) Connector
						.open(location, Connector.READ);
					stream = connection.openInputStream();
				} else {
					stream = BufferedSource.class.getResourceAsStream(location);
				}

				// Streams cannot seek, so the reopened stream is read forward through the shared
				// copyBuffer up to the needed offset.
				if (bufferStart + kept > 0) {
					int toSkip = bufferStart + kept;

					while (toSkip > 0) {
						int skipChunk = Math.min(4096, toSkip);
						int skipped = readFully(stream, copyBuffer, 0, skipChunk);
						if (skipped > 0) toSkip -= skipped;
					}

				}

				streamPos = bufferStart + kept;
			}
			readFully(stream, window, kept, toRead);
			// Advanced by the requested count so that the next refill can decide whether to reuse
			// the stream.
			streamPos += toRead;

		} catch (Exception e) {
			// Neither the window nor the stream's place can be trusted now: the next read refills
			// from a fresh stream, and this one fails.
			bufferStart = 0 - bufferSize * 10;
			streamPos = -1;
			throw sneakyThrow(e);
		}
	}

	public final void close() {
		try {
			if (stream != null) stream.close();
			stream = null;

			if (connection != null) connection.close();
		} catch (Exception e) { }
		location = null;
		window = null;
	}

	/**
	 * Reads up to len bytes from the virtual view into bytes[] at off.
	 */
	public final int readBytes(byte[] bytes, int off, int len) {

		// A failed refill throws its error to the caller.
		if (readPos < bufferStart
			|| readPos >= bufferStart + bufferSize) {
			fillWindow();
		}

		if (readPos + len > length) {
			if ((len = length - readPos) <= 0) return 0;
		}

		// The copy stops at the window's end, and the recursive call refills for the remainder.
		// Example: window [0, 20000), readPos 19000 and len 3000 copy 1000 bytes, then 2000 more.
		int chunk = Math.min(len, bufferStart + bufferSize - readPos);

		System.arraycopy(window, readPos - bufferStart, bytes, off, chunk);
		readPos += chunk;
		int totalRead = chunk;

		if (len > chunk) {
			totalRead += readBytes(bytes, off + totalRead, len - totalRead);
		}

		return totalRead;
	}

	/**
	 * Reads a single byte from the virtual view. Returns -1 at end-of-file.
	 */
	public final byte readByte() {
		int pos = readPos;
		// -1 is also the value of a 0xFF byte, so callers cannot tell end of data from that byte
		// by value alone.
		if (pos > length - 1) return -1;

		if (readPos < bufferStart
			|| readPos >= bufferStart + bufferSize) {
			fillWindow();
		}

		readPos++;

		return window[readPos - bufferStart - 1];
	}

	/**
	 * Returns the current position, not a byte.
	 */
	public final int read() {
		return readPos;
	}

	/**
	 * Seeks to an absolute position in the file. Values past the end are
	 * clamped to the length, negative values to 0.
	 */
	public final void skip(int n) {
		// An absolute seek, not a relative skip. Nothing is read until the next access.
		if (n > length) n = length;
		if (n < 0) {
			readPos = 0;
			return;
		}

		readPos = n;
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets checked throwables escape without a throws clause. The return
		// type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
