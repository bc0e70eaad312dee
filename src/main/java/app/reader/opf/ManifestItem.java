package app.reader.opf;

/**
 * A simple manifest item holder.
 */

public final class ManifestItem {

	public String id;
	public String path;
	public String href;
	/**
	 * Archive offset of the matching entry. It stays 0 when no entry name contains href.
	 */
	public int position;
}
