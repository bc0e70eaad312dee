package app.stream;

/**
 * One file of a zip archive, as its central directory lists it.
 */
public final class ArchiveEntry {
	public String name;
	/** 0 stored, 8 deflated. */
	public int method;
	public int compressedSize;
	/** The size of the entry's data once inflated. */
	public int size;
	/** Where the entry's local header starts in the archive. */
	public int offset;
}
