package app.widget;

/**
 * An element that VectorSorter orders by itself when no Sorter is given: negative, zero or
 * positive as this comes before, with or after the other.
 */
public interface SortableItem {
	int compareWith(Object other);
}
