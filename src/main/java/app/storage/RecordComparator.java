/*
 * Sorter ranking PageEntry objects by ascending order field: orders 3 and 7 give -1, and equal
 * orders give 0.
 */
package app.storage;

import app.widget.Sorter;
import app.book.model.records.PageEntry;

final class RecordComparator implements Sorter {

    public int compare(Object o1, Object o2) {
        PageEntry page1 = (PageEntry) o1;
        PageEntry page2 = (PageEntry) o2;
        int order1 = page1.order;
        int order2 = page2.order;
        
        // Comparing rather than subtracting avoids overflow at extreme values.
        if (order1 == order2) {
            return 0;
        } else if (order1 > order2) {
            return 1;
        } else {
            return -1;
        }
    }
    
}
