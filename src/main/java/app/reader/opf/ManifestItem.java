package app.reader.opf;

/**
 * A simple manifest item holder.
 */

public final class ManifestItem {

	public String id;
	public String path;
	public String href;
	/**
	 * The uncompressed size of the matching archive entry, which HtmlParser takes as the chapter's
	 * size. It stays 0 when no entry is the one that path names.
	 */
	public int size;
}
