/*
 * Loads images for an OPF-described book. The label is stripped of its leading "../" and looked up
 * in the manifest; the file at the first matching entry's path is read whole into a byte array and
 * scaled to fit. If no entry matches, the method returns null.
 */
package app.image.loader;

import app.reader.opf.ManifestItem;
import app.reader.opf.OpfParser;
import app.layout.ImageItem;
import app.stream.TextReader;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceImageLoader extends ImageLoader {

	private OpfParser source;

	public ResourceImageLoader(OpfParser src) {
		this.source = src;
	}

	public final Image loadImage(ImageItem imageItem) throws Exception {
		String path = "";
		// A label relative to a chapter's folder ("../images/a.png") is looked up without its "../".
		String label = imageItem.label;
		while (label.startsWith("../")) {
			label = label.substring(3);
		}
		Vector v = source.getManifest();
		for (int i = 0; i < v.size(); i++) {
			ManifestItem item = (ManifestItem) v.elementAt(i);
			// This is a substring test, so "a.png" also matches "images/a.png"; the first entry in
			// manifest order wins.
			if (item.href.indexOf(label) != -1) {
				path = item.path;
				break;
			}
		}
		if ("".equals(path)) {
			return null;
		}
		TextReader reader = TextReader.open(path, "iso");
		byte[] img = new byte[reader.length];
		reader.readBytes(img, 0, reader.length);
		return scaleToFit(Image.createImage(img, 0, reader.length), imageItem);
	}

}
