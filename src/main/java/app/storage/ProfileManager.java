package app.storage;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import app.model.Settings;
import app.ui2.Logger;

/**
 * Keeps the reading profiles (Settings) in their record store and which one is selected. The
 * selected profile's id is kept as record 1 of the "selectedProfile" store, so the choice
 * survives a restart.
 */
public final class ProfileManager {

	public static final ProfileManager INSTANCE = new ProfileManager();

	private static final String SELECTION_STORE = "selectedProfile";

	private Vector profiles;
	private Settings selected;

	private ProfileManager() {
	}

	/**
	 * All profiles; when none is stored, a default one is created and saved.
	 */
	public Vector getProfiles() {
		if (loaded().isEmpty()) {
			save(new Settings());
		}
		return profiles;
	}

	/**
	 * The selected profile, or the first one when the stored selection is gone.
	 */
	public Settings getSelected() {
		Vector all = getProfiles();
		if (selected == null || !all.contains(selected)) {
			int id = readSelectedId();
			selected = (Settings) all.elementAt(0);
			for (int i = 0; i < all.size(); i++) {
				if (((Settings) all.elementAt(i)).getId() == id) {
					selected = (Settings) all.elementAt(i);
				}
			}
		}
		return selected;
	}

	public void select(Settings settings) {
		selected = settings;
		writeSelectedId(settings.getId());
	}

	public void save(Settings settings) {
		RecordStoreHelper.saveRecord(settings);
		if (!loaded().contains(settings)) {
			profiles.addElement(settings);
		}
	}

	public void delete(Settings settings) {
		RecordStoreHelper.deleteRecord(settings);
		loaded().removeElement(settings);
	}

	private Vector loaded() {
		if (profiles == null) {
			profiles = RecordStoreHelper.loadAllRecords(new Settings());
			if (profiles == null) {
				profiles = new Vector();
			}
		}
		return profiles;
	}

	private static int readSelectedId() {
		try {
			RecordStore rs = RecordStore.openRecordStore(SELECTION_STORE, true);
			try {
				return Integer.parseInt(new String(rs.getRecord(1)));
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// No selection stored yet.
			return 0;
		}
	}

	private static void writeSelectedId(int id) {
		try {
			RecordStore rs = RecordStore.openRecordStore(SELECTION_STORE, true);
			try {
				byte[] data = String.valueOf(id).getBytes();
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			Logger.log("Error when saving the selected profile: " + e.toString());
		}
	}
}
