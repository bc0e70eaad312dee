package app.storage;

import app.model.AppSettings;
import locale.Messages;

/**
 * Holds settings information and persists it.
 * 
 * Implements lazy initialization and access to initialized instance.
 */
public final class SettingsHolder {
    
    public static SettingsHolder INSTANCE = new SettingsHolder();
    
    /**
     * Settings loaded from record store.
     */
    private AppSettings settings = null;
    
    /**
     * Returns reference to AppSettings. 
     * 
     * Uses default storage id. Initializes settings on first call and
     * returns reference to initialized object afterwards.
     *
     * @return Reference to AppSettings instance.
     */
    public AppSettings getSettings() {
        
        if (settings == null) {
            // Settings are expected in record ID 1. loadRecord returns null on any failure,
            // including a missing record.
            settings = (AppSettings) RecordStoreHelper.loadRecord(1, new AppSettings());
            if (settings == null) {
                settings = new AppSettings();
                // In a fresh store the first added record gets ID 1, which matches the ID loaded
                // above.
                RecordStoreHelper.saveRecord(settings);
                Messages.loadLanguage(settings.language);
            }
        }
        
        return settings;
    }
    
    /**
     * Deletes existing settings and resets reference to AppSettings instance.
     */
    public void resetSettings() {
        RecordStoreHelper.deleteStore(new AppSettings());
        // Clearing the reference makes the next getSettings reload the settings or recreate the
        // defaults.
        settings = null;        
    }
    
    /**
     * Persists AppSettings instance saved in SettingsHolder. 
     */
    public void saveSettings() {
        // If nothing was loaded yet, this goes through getSettings, so defaults may be created
        // before saving.
        AppSettings s = getSettings();
        RecordStoreHelper.saveRecord(s);
    }
    
    private SettingsHolder() {
    	
    }
}
