package app.ui2;

import common.Config;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Text, number, address and image helpers shared by the screens, the readers and the storage.
 */
public final class StringUtil {

	/**
	 * The system face in the given style; sizes under 16 pixels give the small font, under 24 the
	 * medium one, larger ones the large font.
	 */
	public static Font makeFont(int style, int size) {
		int fontSize = Font.SIZE_LARGE;
		if (size < 16) {
			fontSize = Font.SIZE_SMALL;
		} else if (size < 24) {
			fontSize = Font.SIZE_MEDIUM;
		}
		return Font.getFont(Font.FACE_SYSTEM, style, fontSize);
	}

	/**
	 * One line that fits the width: text that is too wide is cut and ends with "...".
	 */
	public static String wrap(String text, Font font, int width) {
		if (font.stringWidth(text) <= width) {
			return text;
		}
		int end = text.length();
		while (end > 0 && font.stringWidth(text.substring(0, end) + "...") > width) {
			end--;
		}
		return text.substring(0, end) + "...";
	}

	/**
	 * Breaks the text into lines of at most the width, at spaces where it can and inside a word
	 * longer than a line; line breaks already in the text are kept.
	 */
	public static String wrapText(String text, Font font, int width) {
		StringBuffer result = new StringBuffer();
		String[] lines = split(text, "\n");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				result.append('\n');
			}
			String line = "";
			String[] words = split(lines[i], " ");
			for (int j = 0; j < words.length; j++) {
				String word = words[j];
				String joined = line.length() == 0 ? word : line + " " + word;
				if (font.stringWidth(joined) <= width) {
					line = joined;
					continue;
				}
				if (line.length() > 0) {
					result.append(line).append('\n');
				}
				// A word wider than the line is cut into pieces that fit.
				while (word.length() > 1 && font.stringWidth(word) > width) {
					int end = word.length() - 1;
					while (end > 1 && font.stringWidth(word.substring(0, end)) > width) {
						end--;
					}
					result.append(word.substring(0, end)).append('\n');
					word = word.substring(end);
				}
				line = word;
			}
			result.append(line);
		}
		return result.toString();
	}

	/**
	 * Animation steps over a distance: steps[0] is 0 and the others add up to the distance, each
	 * about twice the one before it, so a loop from the last index down to 1 starts fast and slows
	 * down. 100 gives {0, 1, 1, 2, 3, 6, 12, 25, 50}.
	 */
	public static int[] makeSteps(int distance) {
		Vector parts = new Vector();
		int remaining = distance;
		while (remaining > 0) {
			int step = Math.max(1, remaining / 2);
			parts.insertElementAt(new Integer(step), 0);
			remaining -= step;
		}
		int[] steps = new int[parts.size() + 1];
		for (int i = 0; i < parts.size(); i++) {
			steps[i + 1] = ((Integer) parts.elementAt(i)).intValue();
		}
		return steps;
	}

	/**
	 * Every part between the separators, empty ones too: "a::b" gives {"a", "", "b"} and "a:"
	 * gives {"a", ""}.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, at));
			start = at + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence in one pass from the left; replaced text is not searched again.
	 */
	public static String replace(String text, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int at;
		while ((at = text.indexOf(from, start)) != -1) {
			result.append(text.substring(start, at)).append(to);
			start = at + from.length();
		}
		return result.append(text.substring(start)).toString();
	}

	/**
	 * 900 gives "900 B", 1536 gives "1.5 KB", 3145728 gives "3.0 MB".
	 */
	public static String formatSize(int bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return formatDecimal(bytes / 1024.0, 1) + " KB";
		}
		return formatDecimal(bytes / (1024.0 * 1024.0), 1) + " MB";
	}

	/**
	 * Rounded to the given number of digits after the point: (3.46, 1) gives "3.5", (2.0, 0) "2".
	 */
	public static String formatDecimal(double value, int digits) {
		long scale = 1;
		for (int i = 0; i < digits; i++) {
			scale *= 10;
		}
		boolean negative = value < 0;
		long scaled = (long) Math.floor(Math.abs(value) * scale + 0.5);
		String whole = String.valueOf(scaled / scale);
		if (negative && scaled != 0) {
			whole = "-" + whole;
		}
		if (digits == 0) {
			return whole;
		}
		String fraction = String.valueOf(scale + scaled % scale).substring(1);
		return whole + "." + fraction;
	}

	/**
	 * The last part of a path or address, without its query or fragment:
	 * "http://h/f/book.fb2?x=1" gives "book.fb2". Null stays null.
	 */
	public static String fileNameOf(String path) {
		if (path == null) {
			return null;
		}
		int end = path.length();
		if (path.indexOf('?') != -1) {
			end = path.indexOf('?');
		}
		if (path.indexOf('#') != -1 && path.indexOf('#') < end) {
			end = path.indexOf('#');
		}
		String name = path.substring(0, end);
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Trims the address, gives it "http://" when it has no scheme and escapes its spaces.
	 */
	public static String normalizeUrl(String url) {
		url = url.trim();
		if (url.indexOf("://") == -1) {
			url = "http://" + url;
		}
		return replace(url, " ", "%20");
	}

	/**
	 * The charset of a Content-Type header as a key of Config.defaults.fileEncodings, or null:
	 * "text/html; charset=Windows-1251" gives "windows-1251".
	 */
	public static String charsetOf(String contentType) {
		String lower = contentType.toLowerCase();
		int at = lower.indexOf("charset");
		if (at == -1) {
			return null;
		}
		return extractCharset(lower.substring(at + "charset".length()));
	}

	/**
	 * The text that follows "charset" or "encoding" in a document, such as "=\"utf-8\"/>", to the
	 * key of Config.defaults.fileEncodings that names the same encoding, or null when none does.
	 * Case, '-' and '_' don't matter, and "cp"/"win" stand for "windows": "cp1251" finds
	 * "windows-1251".
	 */
	public static String extractCharset(String meta) {
		int start = 0;
		while (start < meta.length() && " =\"':".indexOf(meta.charAt(start)) != -1) {
			start++;
		}
		int end = start;
		while (end < meta.length()) {
			char c = meta.charAt(end);
			if (!Character.isDigit(c) && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')
			    && c != '-' && c != '_' && c != '.' && c != ':') {
				break;
			}
			end++;
		}
		String name = canonicalCharset(meta.substring(start, end));
		if (name.length() == 0) {
			return null;
		}
		Enumeration keys = Config.defaults.fileEncodings.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (canonicalCharset(key).equals(name)) {
				return key;
			}
		}
		return null;
	}

	private static String canonicalCharset(String name) {
		name = replace(replace(name.toLowerCase(), "-", ""), "_", "");
		if (name.startsWith("cp125") || name.startsWith("win125")) {
			name = "windows" + name.substring(name.indexOf("125"));
		}
		return name;
	}

	/**
	 * Smooth scaling: each new pixel is the average of the source pixels it covers, alpha
	 * included.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		int[] source = new int[sourceWidth * sourceHeight];
		image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] target = new int[width * height];
		for (int y = 0; y < height; y++) {
			int y0 = y * sourceHeight / height;
			int y1 = Math.max(y0 + 1, (y + 1) * sourceHeight / height);
			for (int x = 0; x < width; x++) {
				int x0 = x * sourceWidth / width;
				int x1 = Math.max(x0 + 1, (x + 1) * sourceWidth / width);
				long a = 0, r = 0, g = 0, b = 0;
				for (int sy = y0; sy < y1; sy++) {
					for (int sx = x0; sx < x1; sx++) {
						int pixel = source[sy * sourceWidth + sx];
						a += (pixel >>> 24);
						r += (pixel >> 16) & 0xFF;
						g += (pixel >> 8) & 0xFF;
						b += pixel & 0xFF;
					}
				}
				int count = (y1 - y0) * (x1 - x0);
				target[y * width + x] = (int) ((a / count) << 24 | (r / count) << 16
				    | (g / count) << 8 | (b / count));
			}
		}
		return Image.createRGBImage(target, width, height, true);
	}

	/**
	 * Fast scaling: each new pixel takes the nearest source pixel.
	 */
	public static Image resizeImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		int[] source = new int[sourceWidth * sourceHeight];
		image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] target = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				target[y * width + x] = source[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(target, width, height, true);
	}
}
