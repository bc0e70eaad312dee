package app.storage;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import app.model.StoredRecord;
import app.book.model.records.BookDetails;
import app.book.model.records.PageEntry;
import app.ui2.StringUtil;
import app.ui2.VectorSorter;

public final class BookStore {
    
    public static BookStore INSTANCE = new BookStore();
    
    //List of loaded entries
    private Vector records = new Vector();
    //Store facility
    private RecordStoreHelper store = new RecordStoreHelper();
    //Stored records sorter
    private VectorSorter sorter = new VectorSorter();
    
    private BookStore() {
    	
    }
    
    /** Load all records to vector */
    public void reload() {
        // This replaces the cached list. loadAllRecords returns null if the store cannot be
        // opened, and the list is then empty.
        records = RecordStoreHelper.loadAllRecords(new PageEntry());
        if (records == null) {
            records = new Vector();
        }
    }
    
    /**
     * Find pending page given a book details instance.
     *  
     * @param details Details instance.
     * @return First page in state 0 for current book id.
     */
    public PageEntry findPending(BookDetails details) {
        int id = details.getId();
        for (int i = 0; i < records.size(); i++) {
            // The state values are 0 = pending, 1 = active, 2 = done. Only the first pending match
            // is returned.
            if (getRecord(i).bookId == id && getRecord(i).state == 0) {
                return getRecord(i);
            }
        }
        return null;
    }

    /**
     * Find finished page given a book details instance. 
     * @param details Details to search.
     * @return Vector of found PageEntries (sorted by order).
     */
    public Vector findDone(BookDetails details) {
        int id = details.getId();
        Vector matching = new Vector();
        for (int i = 0; i < records.size(); i++) {
            if (getRecord(i).bookId == id && getRecord(i).state == 2) {
                matching.addElement(getRecord(i));
            }
        }
        // Sorts the matches ascending by order.
        sortRecords(matching);
        return matching;
    }
    
    /**
     * Sort vector of pages by order.
     * @param pages Pages to sort.
     */
    private void sortRecords(Vector pages) {
        // A new comparator is created on every call.
        sorter.sort(pages, new RecordComparator());
    }
    
    /**
     * Find in active state page given details instance.
     * @param details Details to search.
     * @return Vector of found PageEntries (sorted by order).
     */
    public Vector findActive(BookDetails details) {
        int id = details.getId();
        Vector matching = new Vector();
        for (int i = 0; i < records.size(); i++) {
            if (getRecord(i).bookId == id && getRecord(i).state == 1) {
                matching.addElement(getRecord(i));
            }
        }
        sortRecords(matching);
        return matching;
    }
    /**
     * Get record by index
     * @param index Index 
     * @return Record
     */
    private PageEntry getRecord(int index) {
        return (PageEntry) records.elementAt(index);
    }
    
    /**
     * Save vector of pages to store.
     * @param pages PageEntries to save.
     * @throws RuntimeException if the store cannot be opened or written.
     */
    public void saveRecords(Vector pages) {
        
        for (int i = 0; i < pages.size(); i++) {
        	PageEntry page = (PageEntry) pages.elementAt(i);
            //Collapse double spaces in titles and subtitles
            String title = page.title;
            // Repeats until no double space is left, so runs of any length collapse: "a    b"
            // becomes "a b". title and subtitle must not be null.
            while (title.indexOf("  ") >= 0) {
                title = StringUtil.replace(title, "  ", " ");
            }
            page.title = title;
            String subtitle = page.subtitle;
            while (subtitle.indexOf("  ") >= 0) {
                subtitle = StringUtil.replace(subtitle, "  ", " ");
            }
            page.subtitle = subtitle;          
            // Pages are added to the cache before storing, so they remain cached even if the store
            // write below fails. A page already in the cache is not added again.
            if (!records.contains(page)) {
                records.addElement(pages.elementAt(i));
            }
        }
        
        //Save
        StoredRecord record = new PageEntry();
        RecordStore rs = null;
        try {
            //Open store
            rs = RecordStore.openRecordStore(record.getStoreName(), true);
            //Insert all records
            for (int i = 0; i < pages.size(); i++) {
                StoredRecord rec = (StoredRecord) pages.elementAt(i);
                byte[] data = rec.toBytes();
                if (rec.isNew()) {
                    // The ID assigned by the store is written back, so a later save updates this
                    // record instead of adding a duplicate.
                    int id = rs.addRecord(data, 0, data.length);
                    rec.setId(id);
                } else {
                    rs.setRecord(rec.getId(), data, 0, data.length);
                }
            }
        } catch (Exception e) {
            // The caller learns that the pages, cached already, are not all stored.
            throw new RuntimeException(e.toString());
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
    
}
