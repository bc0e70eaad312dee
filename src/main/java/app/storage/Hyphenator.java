package app.storage;

import java.util.Vector;

/**
 * Splits a word into parts at syllable breaks, by rule, for Russian and English words; the parts
 * joined give the word back. Between two vowels a break goes: before a lone consonant (ma-ma),
 * after the first of several consonants (kar-ta), between two Cyrillic vowels (po-et); never
 * before й, ь, ъ, never inside th, ch, sh, ph, wh, gh, ck (such a pair alone between the vowels
 * starts the next part, fa-ther; ck or a pair in a longer cluster ends the part, pock-et); no
 * part is without a vowel and none at either end is one letter. With hyphenation off the word
 * stays whole.
 */
public final class Hyphenator {
	private static Hyphenator instance;
	private static final String VOWELS = "аеёиоуыэюяaeiouy";
	private static final String SIGNS = "йьъ";
	private static final String DIGRAPHS = " th ch sh ph wh gh ck ";

	public static Hyphenator getInstance() {
		if (instance == null) {
			instance = new Hyphenator();
		}
		return instance;
	}

	public Vector hyphenate(String word) {
		Vector parts = new Vector();
		int start = 0;
		if (SettingsHolder.INSTANCE.getSettings().hyphenate) {
			String w = word.toLowerCase();
			int previous = -1;
			for (int i = 0; i < w.length(); i++) {
				if (isVowel(w, i)) {
					int at = previous < 0 ? -1 : breakBetween(w, previous, i);
					if (at > 0 && letters(w, 0, at) >= 2 && letters(w, at, w.length()) >= 2) {
						parts.addElement(word.substring(start, at));
						start = at;
					}
					previous = i;
				}
			}
		}
		parts.addElement(word.substring(start));
		return parts;
	}

	/** Where the part after the vowel at v1 and before the vowel at v2 starts, or -1. */
	private static int breakBetween(String w, int v1, int v2) {
		if (letters(w, v1, v2 + 1) < v2 - v1 + 1) {
			return -1;
		}
		boolean latin = w.charAt(v2) < 0x80;
		if (v2 == v1 + 1) {
			return latin ? -1 : v2;
		}
		if (v2 == v1 + 2) {
			return SIGNS.indexOf(w.charAt(v1 + 1)) >= 0 ? v2 : v1 + 1;
		}
		int at = v1 + 2;
		while (at < v2 && SIGNS.indexOf(w.charAt(at)) >= 0) {
			at++;
		}
		if (DIGRAPHS.indexOf(" " + w.substring(at - 1, at + 1) + " ") >= 0) {
			at += w.charAt(at) == 'k' || v2 - v1 > 3 ? 1 : -1;
		}
		return at;
	}

	/** A vowel letter; in English a y that starts the word and a final e are not. */
	private static boolean isVowel(String w, int i) {
		char c = w.charAt(i);
		if (c == 'y' && i == 0 || c == 'e' && letters(w, i + 1, w.length()) == 0 && letters(w, 0, i) > 0) {
			return false;
		}
		return VOWELS.indexOf(c) >= 0;
	}

	private static int letters(String w, int from, int to) {
		int count = 0;
		for (int i = from; i < to; i++) {
			char c = w.charAt(i);
			if (Character.toUpperCase(c) != Character.toLowerCase(c)) {
				count++;
			}
		}
		return count;
	}
}
