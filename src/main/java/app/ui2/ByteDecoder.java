package app.ui2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 decoding, as FB2 keeps its images in &lt;binary&gt;. Line breaks and other characters
 * outside the alphabet are skipped; decoding stops at '='.
 */
public final class ByteDecoder {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length() && text.charAt(i) != '='; i++) {
			int value = ALPHABET.indexOf(text.charAt(i));
			if (value >= 0) {
				bits = (bits << 6) | value;
				count += 6;
				if (count >= 8) {
					count -= 8;
					out.write(bits >> count);
					bits &= (1 << count) - 1;
				}
			}
		}
		return out.toByteArray();
	}
}
