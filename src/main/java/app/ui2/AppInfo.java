/*
 * Holds app-wide values: the version text, the screen size that other code records, and the about
 * banner. The banner is built by choosing a per-language encoded string, decoding it to bytes,
 * reading those bytes as windows-1251 text and filling in the version.
 */
package app.ui2;

import locale.CharDecoder;
import locale.Messages;

import java.io.IOException;

public final class AppInfo {

	private static String version = "lite beta";

	public static String getBannerText() {
		String banner = "PHA+PGNvbG9yIHZhbHVlPSc2NjY2ZmYnPjxiPkZvbGlhbnQ8L2I+PC9jb2xvcj4gLSDy4u7/IO/l8PHu7eDr/O3g/yDh6OHr6O7y5ergLjwvcD48cD7C5fDx6P8ge3Z9PC9wPjxicj48cD7P7uTk5fDm6CDv8O7l6vI6PC9wPjxicj48cD7x7uLl8u7sOjwvcD48cD5odHRwOi8vZm9ydW0uYWxsbm9raWEucnUvdmlld3RvcGljLnBocD9wPTE1MTA3OTI8L3A+PGJyPjxwPuzg8uXw6ODr/O3uOjwvcD48cD5XZWJNb25leTwvcD48cD48Y29sb3IgdmFsdWU9J0ZGODg4OCc+UlVCOiBSNDQyNTc0MDM2NzQ0PC9jb2xvcj48L3A+PHA+PGNvbG9yIHZhbHVlPSc4OEZGODgnPlVBSDogVTYzNDIwNjkwOTIzNjwvY29sb3I+PC9wPjxwPjxjb2xvciB2YWx1ZT0nODg4OEZGJz5VU0Q6IFozNzU2OTE4OTg3NTM8L2NvbG9yPjwvcD48YnI+PHA+RS1tYWlsOjwvcD48cD5mb2xpYW50YXBwbGljYXRpb25AZ21haWwuY29tPC9wPg==";
		final String language = Messages.getLanguage();
		// Only the codes "ru" and "ua" pick their own banner; any other language keeps the
		// default.
		if ("ru".equals(language)) {
			banner = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eD/IOHo4evo7vLl6uAuIArC5fDx6P8ge3Z9IAoKz+7k5OXw5ugg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXw6ODr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrx7uLl8u7sOiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
		} else if ("ua".equals(language)) {
			banner = "Rm9saWFudCAtIPLi7v8g7+Xw8e7t4Ov87eAg4Wnh62nu8uXq4C4gCsLl8PFp/yB7dn0gCgrPaeTy8Ojs4Okg7/Du5eryOiAKCuzl7fLg6/zt7jogCmh0dHA6Ly9mb3J1bS5hbGxub2tpYS5ydS92aWV3dG9waWMucGhwP3A9MTUxMDc5MiAKCuzg8uXwaeDr/O3uOiAKV2ViTW9uZXkgClJVQjogUjQ0MjU3NDAzNjc0NCAKVUFIOiBVNjM0MjA2OTA5MjM2IApVU0Q6IFozNzU2OTE4OTg3NTMgCgrv7vDg5O7+OiAKZm9saWFudGFwcGxpY2F0aW9uQGdtYWlsLmNvbQ==";
		}
		String bannerString = banner;
		try {
			// If decoding throws an IOException, the encoded string itself is carried into the
			// charset step.
			bannerString = new String(ByteDecoder.decode(banner));
		} catch (IOException e) {
		}

		// getBytes and the windows-1251 decode turn the decoded bytes back into characters in that
		// charset.
		bannerString = new String(CharDecoder.INSTANCE.decode(
		    bannerString.getBytes(), "windows-1251"));
		// The {v} placeholder becomes the version plus a fixed tag, giving "lite beta (test)".
		bannerString = StringUtil.replace(bannerString, "{v}",
		    version + " (" + "test" + ")");

		return bannerString;
	}

	/**
	 * These stay 0 until assigned. Image scaling falls back to them when an item has no size yet,
	 * and Dialog reads them once to size its buttons.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

}
