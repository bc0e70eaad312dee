package common;

import java.util.Hashtable;

/**
 * Program defaults. fileEncodings holds the text encodings a book may be read in: key the encoding
 * name CharDecoder knows, value the label shown.
 */
public final class Config {
	public static Config defaults = new Config();
	public Hashtable fileEncodings = new Hashtable();

	private Config() {
		fileEncodings.put("utf-8", "UTF-8");
		fileEncodings.put("windows-1251", "Windows-1251 (Cyrillic)");
		fileEncodings.put("koi8-r", "KOI8-R (Cyrillic)");
		fileEncodings.put("iso-8859-1", "ISO-8859-1 (Latin-1)");
	}
}
