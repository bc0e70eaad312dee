package locale;

import java.util.Hashtable;

import app.stream.TextReader;

/**
 * The user interface strings of one language, read from the resource /lang/LANGUAGE.txt, one
 * "key=text" a line.
 */
public final class Messages {
	private static Hashtable strings;
	private static String language = "en";

	public static void loadLanguage(String lang) {
		Hashtable table = new Hashtable();
		String[] lines = TextReader.readLines("/lang/" + lang + ".txt", "utf-8");
		for (int i = 0; i < lines.length; i++) {
			int split = lines[i].indexOf('=');
			if (split > 0) {
				table.put(lines[i].substring(0, split).trim(), lines[i].substring(split + 1).trim());
			}
		}
		language = lang;
		strings = table;
	}

	public static String getLanguage() {
		return language;
	}

	/**
	 * An unknown key is shown as itself.
	 */
	public static String get(String key) {
		if (strings == null) {
			loadLanguage(language);
		}
		String text = (String) strings.get(key);
		return text == null ? key : text;
	}

	/**
	 * Puts arg in place of "{0}".
	 */
	public static String get(String key, String arg) {
		String text = get(key);
		int at = text.indexOf("{0}");
		return at < 0 ? text : text.substring(0, at) + arg + text.substring(at + 3);
	}
}
