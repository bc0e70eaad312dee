package app.widget;

/**
 * Orders two elements for VectorSorter: negative, zero or positive as the first comes before,
 * with or after the second.
 */
public interface Sorter {
	int compare(Object first, Object second);
}
