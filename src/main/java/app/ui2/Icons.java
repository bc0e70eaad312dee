package app.ui2;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The item and page icons under /icons/, each loaded once.
 */
public final class Icons {

	private static Hashtable cache = new Hashtable();

	/**
	 * The resource /icons/NAME.png, or null when there is none.
	 */
	public static Image get(String name) {
		if (name == null) {
			return null;
		}
		Image icon = (Image) cache.get(name);
		if (icon == null) {
			try {
				icon = Image.createImage("/icons/" + name + ".png");
				cache.put(name, icon);
			} catch (IOException e) {
				return null;
			}
		}
		return icon;
	}
}
