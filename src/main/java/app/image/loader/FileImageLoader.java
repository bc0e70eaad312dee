package app.image.loader;

import app.layout.ImageItem;
import app.ui2.StringUtil;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class FileImageLoader extends ImageLoader {

	private String baseUrl = "";

	/**
	 * baseUrl keeps the trailing separator: "a/b/book.fb2" gives "a/b/". A path with no separator
	 * leaves baseUrl empty.
	 */
	public FileImageLoader(String fb2Path) {
		if (fb2Path.lastIndexOf('/') != -1) {
			baseUrl = fb2Path.substring(0, fb2Path.lastIndexOf('/') + 1);
		} else if (fb2Path.lastIndexOf('\\') != -1) {
			baseUrl = fb2Path.substring(0, fb2Path.lastIndexOf('\\') + 1);
		}
	}

	public final Image loadImage(ImageItem item) throws Exception {
		if (item.label == null || "".equals(item.label)) {
			return null;
		}
		InputStream stream;
		StreamConnection connection;
		// A label that starts with an http or https address is opened as a network connection.
		if (item.label.startsWith("http:") || item.label.startsWith("https:")) {
			connection = (HttpConnection) Connector.open(
					item.label, Connector.READ);
		} else {
			// Relative labels must not climb above the book's directory.
			if (!staysInsideBase(item.label)) {
				return null;
			}
			StringBuffer imgPath = new StringBuffer();
			imgPath.append(baseUrl);
			imgPath.append(item.label);
			connection = (FileConnection) Connector.open(
					imgPath.toString(), Connector.READ);
		}
		// The stream and the connection are closed once the image is read, or has failed.
		try {
			stream = connection.openInputStream();
			try {
				return scaleToFit(Image.createImage(stream), item);
			} finally {
				stream.close();
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * Splits on both slash kinds. ".." (also "%2e%2e" in any case) lowers the depth, and any other
	 * non-empty segment except "." raises it. The method returns false as soon as the depth drops
	 * below zero. "a/../b" passes; "img/../../x" goes 1, 0, -1 and fails.
	 */
	private static boolean staysInsideBase(String relative) {
		int depth = 0;
		int start = 0;
		int len = relative.length();
		// Running up to i == len checks the last segment too, which has no trailing separator.
		for (int i = 0; i <= len; i++) {
			if (i == len || relative.charAt(i) == '/' || relative.charAt(i) == '\\') {
				String segment = StringUtil.replace(
						relative.substring(start, i).toLowerCase(), "%2e", ".");
				if ("..".equals(segment)) {
					depth--;
					if (depth < 0) {
						return false;
					}
				} else if (segment.length() > 0 && !".".equals(segment)) {
					depth++;
				}
				start = i + 1;
			}
		}
		return true;
	}

}
