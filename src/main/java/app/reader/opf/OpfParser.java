package app.reader.opf;

import app.markup.parse.HtmlTokenizer;
import app.stream.ArchiveEntry;
import app.stream.ZipTextReader;

import java.util.Vector;

/**
 * Specialist parsing class that can parse the .opf file for an
 * ePub book, thereby determining the order of html paths.
 * Token types returned by the tokenizer: 1 opening tag, 2 end of document,
 * 4 closing tag.
 */

public final class OpfParser {

	private Vector spineRefs;
	private Vector manifestItems;	
	private Vector chapters;
	
	private static final String ITEM_TAG = "item";
	private static final String SPINE_TAG = "spine";
	private static final String ITEMREF_TAG = "itemref";

	public final Vector getManifest() {
		
		return this.manifestItems;
	}
	
	public OpfParser(String epubPath) throws OpfException {

		// Read the filepaths from the archive
		Vector paths = ZipTextReader.readEntries(epubPath);
		String opfFilepath = null;
		ArchiveEntry entry;

		// Locate the opf path
		for (int i = 0; i < paths.size(); i++) {
			entry = (ArchiveEntry)paths.elementAt(i);
			if (entry.name.toLowerCase().endsWith(".opf")) {
				opfFilepath = entry.name;
				break;
			}
		}

		if (opfFilepath == null) {
			throw new OpfException("No opf file in the book.");
		}

		// Determine the directory for the .opf file, if not at the root
		String baseDir = "";
		// baseDir keeps its trailing separator, so "OEBPS/content.opf" gives "OEBPS/". Forward
		// slashes are checked before backslashes.
		if (opfFilepath.lastIndexOf('/') != -1) {
			baseDir = opfFilepath.substring(0, opfFilepath.lastIndexOf('/') + 1);
			
		} else if (opfFilepath.lastIndexOf('\\') != -1) {
			baseDir = opfFilepath.substring(0, opfFilepath.lastIndexOf('\\') + 1);
		}

		// Build the opf path
		String opfPath = "zipfile:" + epubPath + "," + opfFilepath;
		
		HtmlTokenizer tokenizer = new HtmlTokenizer(opfPath);
		int type = tokenizer.nextToken();
		ManifestItem manifestItem;
		
		manifestItems = new Vector();
		spineRefs = new Vector();
		// Read the tags and read in the manifest and spine path elements
		while (type != 2) {
			
			// Read in the manifest
			if (type == 1 && tokenizer.readTag().getName().equals("manifest")) {	
				// Ends with type on the closing manifest tag. The outer loop then reads on, so a
				// spine right after the manifest is still found.
				while (type != 2 && !(type == 4 && tokenizer.readTag().getName().equals("manifest"))) {
					// Read in the items from within
					if (type == 1 && tokenizer.readTag().getName().equals(ITEM_TAG)) {	
						manifestItem = new ManifestItem();
						manifestItem.id = tokenizer.readTag().getAttribute("id");
						manifestItem.href = tokenizer.readTag().getAttribute("href");
						tokenizer.readTag().getAttribute("media-type");
						// Make up the seekable path
						manifestItem.path = "zipfile:" + epubPath + "," + baseDir + manifestItem.href;
						manifestItems.addElement(manifestItem);
					}
					type = tokenizer.nextToken();
				}
			}

			// Read in the spine path references
			if (type == 1 && tokenizer.readTag().getName().equals(SPINE_TAG)) {	
				while (type != 2 && !(type == 4 && tokenizer.readTag().getName().equals(SPINE_TAG))) {
					// Read in the items from within
					if (type == 1 && tokenizer.readTag().getName().equals(ITEMREF_TAG)) {
						spineRefs.addElement(tokenizer.readTag().getAttribute("idref"));
					}
					type = tokenizer.nextToken();
				}
			}
			type = tokenizer.nextToken();
		}
		// A book with no manifest items or no spine references is rejected.
		if (manifestItems.size() == 0 
			|| spineRefs.size() == 0) {
			throw new OpfException("No chapters specified in opf file.");
		}
		
		chapters = new Vector();
		String id;
		// Resolve the manifest entries with the spine ids and enter them into the chapters list
		for (int i = 0; i < spineRefs.size(); i++) {
			id = (String)spineRefs.elementAt(i);
			for (int j = 0; j < manifestItems.size(); j++) {
				manifestItem = (ManifestItem)manifestItems.elementAt(j);
				if (manifestItem.id.equals(id)) {						
					// Add it to the manifest item
					OpfParser.resolveSize(manifestItem, paths);
					chapters.addElement(manifestItem);
					break;
				}
			}
		}			
	}
	
	/**
	 * Looks up in the list of archive filepaths for the size of this oebps chapter.
	 */
	
	private static void resolveSize(ManifestItem item, Vector paths) {

		ArchiveEntry entry;
		for (int i = 0; i < paths.size(); i++) {
			entry = (ArchiveEntry)paths.elementAt(i);
			// Takes the archive entry that the item's path names, the opf's folder and href,
			// compared in lower case, as HtmlTag keeps attribute values.
			if (item.path.toLowerCase().endsWith("," + entry.name.toLowerCase())) {
				item.size = entry.size;
				break;
			}
		}
	}
	
	public final Vector getChapters() {

		return chapters;
	}
}
