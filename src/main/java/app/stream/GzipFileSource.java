package app.stream;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.jcraft.jzlib.GZIPInputStream;

/**
 * GzipFileSource.java — Gzip-compressed file reader.
 *
 * Provides random-access reading of a file by wrapping the FileConnection's
 * stream with a GZIPInputStream. The decoded stream can only be read forward, so
 * moving back requires closing and reopening the stream and skipping ahead.
 *
 * ---- BUFFER ARCHITECTURE ----
 *
 *   File → GZIPInputStream → byte[] window (bufferSize bytes)
 *                              │
 *                              ▼
 *                    readBytes() / readByte()
 *
 * The copyBuffer (4 KB) used for skipping is shared across all instances.
 */
public final class GzipFileSource extends TextReader {

	/** Shared copy buffer for skip-forward reads (reused across instances). */
	private static final byte[] copyBuffer = new byte[4096];

	/** Window size in bytes of decoded data. */
	private static int bufferSize = 20000;
	private byte[] window;
	/** The raw file connection while open, otherwise null. */
	private FileConnection connection;
	/** The GZIPInputStream wrapping the FileConnection's stream, or null when closed. */
	private GZIPInputStream decoder;
	/** Position of the decoded stream. */
	private int streamPos;
	/** Current read position in the decoded data. */
	private int readPos;
	/** Offset of window[0] in the decoded data. */
	private int bufferStart;
	/**
	 * Creates a GzipFileSource on the file at the given location.
	 */
	private GzipFileSource(String filepath, String encoding) {
		super(filepath, encoding);

		window = new byte[bufferSize];

		try {
			connection = (FileConnection)
			Connector.open(filepath, Connector.READ);
			// length is the decoded size, which gzip keeps in the last four bytes of the file (low
			// byte first); all reads are bounded by it.
			InputStream tail = connection.openInputStream();
			tail.skip(connection.fileSize() - 4);
			length = tail.read() | tail.read() << 8 | tail.read() << 16 | tail.read() << 24;
			tail.close();
			// Places the window start 200000 below 0, so the first read always triggers a refill.
			bufferStart = 0 - bufferSize * 10;
			decoder = null;
			// Nothing is held open after construction; fillWindow opens the file on first use.
			connection.close();
			connection = null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Factory: opens a GzipFileSource on the given file path. */
	public static final GzipFileSource openGzip(String filepath, String encoding) {
		return new GzipFileSource(filepath, encoding);
	}

	/**
	 * Reads exactly 'len' bytes from an InputStream into buf at offset off.
	 * Loops until len bytes have been read (partial reads are possible
	 * when decompression output arrives in small chunks).
	 */
	private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
		int originalLen = len;
		while (len > 0) {
			// The loop exits only after len bytes have arrived. A read of 0 is retried, and the
			// result is always the requested length; a decoded stream that ends first is an error.
			byte[] tmp = new byte[len];
			int n = in.read(tmp);
			if (n > 0) {
				System.arraycopy(tmp, 0, buf, off, n);
				off += n;
				len -= n;
			} else if (n < 0) {
				throw new IOException("Unexpected end of data");
			}
		}
		return originalLen;
	}

	/**
	 * Refills the window with decoded data when readPos has left it.
	 *
	 * The new window starts a quarter window before readPos; any overlap
	 * with the old window is kept and only the rest is read. The decoder is
	 * closed, reopened and skipped forward when it is not at the needed
	 * position, since the decoded stream does not support backward seeks.
	 */
	private void fillWindow() {

		// Keeps a quarter window, 5000 bytes, behind readPos for short backward moves.
		int newStart = Math.max(0, readPos - bufferSize / 4);
		int kept = 0;
		int toRead = Math.min(bufferSize, length - newStart);

		// Example: old start 0 and new start 15000 give offset 15000. So 5000 bytes are kept and
		// 15000 decoded anew.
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

			// The decoder is reused only when positioned exactly after the kept bytes. Any other
			// position means a restart from the file's beginning.
			if (decoder != null && streamPos != bufferStart + kept) {
				decoder.close();
				decoder = null;
				connection.close();
				connection = null;
			}

			if (decoder == null) {

				connection = (FileConnection)
				Connector.open(location, Connector.READ);
				decoder = new GZIPInputStream(connection.openInputStream());

				// Decoded bytes before the target are read and discarded in chunks of up to 4096
				// through the shared copyBuffer.
				if (bufferStart + kept > 0) {
					int toSkip = bufferStart + kept;

					while (toSkip > 0) {
						int skipChunk = Math.min(4096, toSkip);
						int skipped = readFully(decoder, copyBuffer, 0, skipChunk);
						if (skipped > 0) toSkip -= skipped;
					}

				}

				streamPos = bufferStart + kept;
			}
			readFully(decoder, window, kept, toRead);
			// Tracks where the decoder now stands so that the next refill can reuse it.
			streamPos += toRead;

		} catch (Exception e) {
			// Neither the window nor the decoder's place can be trusted now: the next read
			// refills from a fresh decoder, and this one fails.
			bufferStart = 0 - bufferSize * 10;
			streamPos = -1;
			throw sneakyThrow(e);
		}
	}

	public final void close() {
		try {
			if (decoder != null) decoder.close();
			decoder = null;

			if (connection != null) connection.close();
		} catch (Exception e) { }
		location = null;
		window = null;
	}

	/**
	 * Reads up to len bytes from the virtual view into bytes[] at off.
	 */
	public final int readBytes(byte[] bytes, int off, int len) {

		if (readPos < bufferStart
			|| readPos >= bufferStart + bufferSize) {
			// A failed refill throws its error to the caller.
			fillWindow();
		}

		if (readPos + len > length) {
			if ((len = length - readPos) <= 0) return 0;
		}

		// The copy stops at the window's end; the recursive call refills and copies the rest.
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
		// -1 is also the value of a 0xFF byte, as in BufferedSource.
		if (pos > length - 1) return -1;

		if (readPos < bufferStart
			|| readPos >= bufferStart + bufferSize) {
			fillWindow();
		}

		readPos++;

		return window[readPos - bufferStart - 1];
	}

	public final int read() {
		return readPos;
	}

	/**
	 * Seeks to an absolute position in the file. Values past the end are
	 * clamped to the length, negative values to 0.
	 */
	public final void skip(int n) {
		// An absolute seek clamped to [0, length]. Only later reads touch the stream.
		if (n > length) n = length;
		if (n < 0) {
			readPos = 0;
			return;
		}

		readPos = n;
	}

	/**
	 * Returns true if the path ends with ".gz", ignoring case.
	 */
	public static boolean isGzipPath(String path) {
		// The case-insensitive check accepts ".GZ" as well as ".gz".
		return path.toLowerCase().endsWith(".gz");
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets any throwable escape undeclared. Callers write throw
		// sneakyThrow(t) to satisfy the compiler.
		throw (T) thrown;
	}
}
