/*
 * Loads images that are embedded in the book document itself. It scans tokens for a "binary" start
 * tag whose id ends the item's label, decodes the text that follows into bytes, and scales the
 * resulting image to fit. The tokenizer is kept between calls, so each search resumes where the
 * last one stopped.
 */
package app.image.loader;

import app.layout.ImageItem;
import app.ui2.ByteDecoder;
import app.markup.parse.HtmlTokenizer;

import javax.microedition.lcdui.Image;

public final class BinaryImageLoader extends ImageLoader {

	private HtmlTokenizer reader;

	private String path;

	public BinaryImageLoader(String path) {
		this.path = path;
	}

	public final Image loadImage(final ImageItem imageItem) throws Exception {
		Image image = findImage(imageItem);
		if (image != null) {
			return image;
		}
		// If the first scan started past the wanted tag, it hit the end and reset the reader, so
		// this second scan starts again from the top.
		return findImage(imageItem);
	}

	private Image findImage(final ImageItem imageItem) throws Exception {
		if (reader == null) {
			reader = new HtmlTokenizer(path);
		}
		while (true) {
			int type = reader.nextToken();
			// 2 marks the end of the document, 1 a start tag
			if (type == 2) {
				reader = null;
				return null;
			} else if (type == 1) {
				if ("binary".equals(reader.readTag().getName())) {
					String id = reader.readTag().getAttribute("id");
					// The match is a suffix test: a label such as "#cover" matches the id "cover".
					if (imageItem.label.endsWith(id)) {
						reader.nextToken();
						byte[] data = ByteDecoder.decode(reader.readText());
						Image img = Image.createImage(data, 0, data.length);
						if (img != null) {
							return scaleToFit(img, imageItem);
						}
						break;
					}
				}
			}
		}
		return null;
	}

}
