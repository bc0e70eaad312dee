package app.storage;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.model.StoredRecord;
import app.ui2.Logger;

/**
 * Helper facade for managing RecordStore instances.
 * 
 * Specialized to Stored records, so can load, save and delete
 * StoredRecord instances.
 * 
 */
public final class RecordStoreHelper {
    
    /** Load record by id */
    public static StoredRecord loadRecord(int id, StoredRecord template) {
        RecordStore rs = null;
        try {
            //Open store
            rs = RecordStore.openRecordStore(template.getStoreName(), true);
            //Load record by id
            StoredRecord instance = (StoredRecord) template.getClass().newInstance();
            instance.setId(id);
            // getRecord throws for an unknown ID. That is logged and null is returned.
            byte[] data = rs.getRecord(id);
            instance.fromBytes(data);
            return instance;
        } catch (Exception e) {
            Logger.log("Error when loading " + template.getStoreName() + " by ID " + id + ", reason: " + e.toString());
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //Do nothing here
                }
            }
        }
        return null;
    }
    
    /**
     * Save record to record store, adding new entry or updating existing one.
     * 
     * @param record Record to persist.
     */
    public static void saveRecord(StoredRecord record) {
        //Save object
        RecordStore rs = null;
        try {
            //Open store to add change
            rs = RecordStore.openRecordStore(record.getStoreName(), true);
            //Loading or saving new record
            byte[] data = record.toBytes();
            // isNew decides between adding and updating. A new record receives its store ID here.
            if (record.isNew()) {
                //New object, add
                int id = rs.addRecord(data, 0, data.length);
                record.setId(id);
            } else {
                rs.setRecord(record.getId(), data, 0, data.length);
            }
        } catch (Exception e) {
            //Do nothing here
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //Do nothing here
                }
            }
        }
    }
    
    /** Delete object from store by id */
    public static void deleteRecord(StoredRecord record) {
        RecordStore rs = null;
        try {
            //Open record store
            rs = RecordStore.openRecordStore(record.getStoreName(), true);
            //Remove object from store
            if (!record.isNew()) {
                rs.deleteRecord(record.getId());
            }
        } catch (Exception e) {
            //Do nothing here
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //Do nothing here
                }
            }
        }
    }
    
    /**
     * Return all records filled to vector.
     * 
     * @param template Template for all records
     * @return Vector of all loaded instances
     */
    public static Vector loadAllRecords(StoredRecord template) {
        RecordStore rs = null;
        try {
            //Open store
            rs = RecordStore.openRecordStore(template.getStoreName(), true);
            //Load all objects
            RecordEnumeration enumeration = rs.enumerateRecords(null, null, true);
            Vector all = new Vector(enumeration.numRecords());
            while (enumeration.hasNextElement()) {
                // loadRecord opens the same store again. RMS counts opens, and every open here is
                // matched by a close.
                int next = enumeration.nextRecordId();
                StoredRecord record = loadRecord(next, template);
                // Records that fail to load are skipped rather than aborting the whole load.
                if (record != null) {
                    all.addElement(record);
                }
            }
            //return loaded
            return all;
        } catch (Exception e) {
            // Any failure returns null, not an empty Vector.
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    //Do nothing here
                }
            }
        }
    }
    
    /**
     * Delete record store of the given record.
     * @param template Record whose store is deleted.
     */
    public static void deleteStore(StoredRecord template) {
        try {
            // Deleting a store that does not exist throws, and that exception is ignored.
            RecordStore.deleteRecordStore(template.getStoreName());
        } catch (Exception e) {
            //Reset exceptions
        }
    }
    
}
