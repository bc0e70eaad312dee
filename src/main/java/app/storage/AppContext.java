package app.storage;

import app.model.Settings;

/**
 * Where the reader finds its profiles: the profile manager, and the selected profile's settings.
 */
public final class AppContext {
	public static AppContext instance = new AppContext();
	public static ProfileManager profiles = ProfileManager.INSTANCE;

	public Settings getSettings() {
		return ProfileManager.INSTANCE.getSelected();
	}
}
