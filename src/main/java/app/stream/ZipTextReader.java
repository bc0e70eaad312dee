/*
 * Serves a byte array as a TextReader. open loads a whole zip file through FileConnection, finds
 * the end record, walks the central directory into ArchiveEntry objects and inflates the matching
 * entry into memory; ofText wraps a string's UTF-8 bytes instead. After construction the reader
 * only moves readPos over data, so later reads never touch the file. Failures while loading or
 * parsing surface as RuntimeException carrying the IOException's text.
 */
package app.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.jcraft.jzlib.InflaterInputStream;

/**
 * Reads an entry of a zip archive, named "zipfile:ARCHIVE,ENTRY" (the entry name compared without
 * case), inflated into memory; also lists an archive's entries from its central directory. It
 * also reads "text:TEXT", the UTF-8 bytes of TEXT.
 */
public final class ZipTextReader extends TextReader {
	private byte[] data;
	private int readPos;

	public ZipTextReader(String location, String encoding, byte[] data) {
		super(location, encoding);
		this.data = data;
		// length is the inherited field that bounds readByte, readBytes and skip.
		length = data.length;
	}

	public static TextReader open(String location, String encoding) {
		// The split is at the last comma, so the archive path may hold commas but the entry name
		// may not.
		int comma = location.lastIndexOf(',');
		String name = location.substring(comma + 1);
		try {
			byte[] zip = load(location.substring("zipfile:".length(), comma));
			Vector entries = readEntries(zip);
			for (int i = 0; i < entries.size(); i++) {
				ArchiveEntry entry = (ArchiveEntry) entries.elementAt(i);
				if (entry.name.equalsIgnoreCase(name)) {
					return new ZipTextReader(location, encoding, inflate(zip, entry));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		// Reached only when no entry name matches, ignoring case.
		throw new RuntimeException("No entry " + name + " in " + location);
	}

	public static TextReader ofText(String location, String encoding) {
		try {
			return new ZipTextReader(location, encoding, location.substring("text:".length()).getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The entries (ArchiveEntry, directories left out) of the archive at a file:/// path. */
	public static Vector readEntries(String path) {
		try {
			return readEntries(load(path));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static String[] listEntries(String path) {
		Vector entries = readEntries(path);
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ArchiveEntry) entries.elementAt(i)).name;
		}
		return names;
	}

	private static byte[] load(String path) throws IOException {
		FileConnection connection = (FileConnection) Connector.open(path, Connector.READ);
		try {
			// The whole archive is held in memory. Its size is cast to int.
			byte[] zip = new byte[(int) connection.fileSize()];
			InputStream in = connection.openInputStream();
			readFully(in, zip, zip.length);
			in.close();
			return zip;
		} finally {
			connection.close();
		}
	}

	private static void readFully(InputStream in, byte[] buffer, int len) throws IOException {
		// read may return fewer bytes than asked for, so the loop repeats until len bytes have
		// arrived. A negative result means the data ended early.
		for (int off = 0, n; off < len; off += n) {
			if ((n = in.read(buffer, off, len - off)) < 0) {
				throw new IOException("Unexpected end of data");
			}
		}
	}

	/** Reads the central directory that the end record at the archive's tail points to. */
	private static Vector readEntries(byte[] zip) throws IOException {
		// The zip end record is 22 bytes when the archive has no comment. Scanning backwards from
		// there skips over any comment until the record's signature is found.
		int end = zip.length - 22;
		while (end >= 0 && int32(zip, end) != 0x06054b50) {
			end--;
		}
		if (end < 0) {
			throw new IOException("Not a zip archive");
		}
		Vector entries = new Vector();
		// In the end record, offset 16 holds where the central directory starts and offset 10
		// holds its entry count.
		int pos = int32(zip, end + 16);
		for (int i = int16(zip, end + 10); i > 0; i--) {
			ArchiveEntry entry = new ArchiveEntry();
			// These are fixed offsets inside each central directory header, which has 46 fixed
			// bytes followed by the name.
			entry.method = int16(zip, pos + 10);
			entry.compressedSize = int32(zip, pos + 20);
			entry.size = int32(zip, pos + 24);
			entry.offset = int32(zip, pos + 42);
			int nameLength = int16(zip, pos + 28);
			entry.name = new String(zip, pos + 46, nameLength, "UTF-8");
			if (!entry.name.endsWith("/")) {
				entries.addElement(entry);
			}
			// The next header follows this one's name, its extra field (length at 30) and its
			// comment (length at 32).
			pos += 46 + nameLength + int16(zip, pos + 30) + int16(zip, pos + 32);
		}
		return entries;
	}

	private static byte[] inflate(byte[] zip, ArchiveEntry entry) throws IOException {
		// The local header has 30 fixed bytes plus its own name and extra lengths (at 26 and 28),
		// which may differ from the central directory's. For example, offset 0 with a name of 8
		// bytes and no extra field gives a start of 38.
		int start = entry.offset + 30 + int16(zip, entry.offset + 26) + int16(zip, entry.offset + 28);
		byte[] bytes = new byte[entry.size];
		if (entry.method == 0) {
			System.arraycopy(zip, start, bytes, 0, entry.size);
		} else {
			// true asks jzlib for raw deflate data with no zlib header, as zip stores it.
			InputStream in = new InflaterInputStream(new ByteArrayInputStream(zip, start, entry.compressedSize), true);
			readFully(in, bytes, entry.size);
			in.close();
		}
		return bytes;
	}

	private static int int16(byte[] b, int at) {
		// Zip numbers are little-endian: the low byte comes first.
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
	}

	private static int int32(byte[] b, int at) {
		return int16(b, at) | int16(b, at + 2) << 16;
	}

	public void skip(int n) {
		// Sets an absolute position, clamped to 0..length.
		readPos = Math.max(0, Math.min(n, length));
	}

	public byte readByte() {
		return readPos < length ? data[readPos++] : -1;
	}

	public int readBytes(byte[] buffer, int offset, int len) {
		// At the end of the data this gives 0, not -1.
		len = Math.min(len, length - readPos);
		System.arraycopy(data, readPos, buffer, offset, len);
		readPos += len;
		return len;
	}

	public int read() {
		return readPos;
	}

	public void close() {
		data = null;
	}
}
