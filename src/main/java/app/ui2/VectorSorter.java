/*
 * Sorts a Vector in place. A quicksort with median-of-three pivots splits ranges until they are
 * shorter than 16 elements, then one insertion-sort pass over the whole vector finishes the nearly
 * sorted result. Order comes from the given Sorter or, if there is none, from each element's
 * compareWith, which requires SortableItem elements. An empty vector passes through both steps
 * unchanged.
 */
package app.ui2;

import app.widget.SortableItem;
import app.widget.Sorter;

import java.util.Vector;

public final class VectorSorter {

	private Sorter comparator = null;

	/**
	 * This form is synchronized and clears the comparator. The two-argument form is not
	 * synchronized and stores its Sorter in the same field.
	 */
	public final synchronized void sort(final Vector v) {
		comparator = null;
		quickSort(v, 0, v.size() - 1);
		insertionSort(v);
	}

	public final void sort(final Vector v, Sorter comparator) {
		this.comparator = comparator;
		quickSort(v, 0, v.size() - 1);
		insertionSort(v);
	}

	private static void swap(final Vector a, final int i, final int j) {
		Object t = a.elementAt(i);
		a.setElementAt(a.elementAt(j), i);
		a.setElementAt(t, j);
	}

	private int compare(Object ca, Object cb) {
		if (comparator != null) {
			return comparator.compare(ca, cb);
		}
		return ((SortableItem) ca).compareWith(cb);
	}

	private void quickSort(final Vector a, int p, int r) {
		// Ranges of 16 or more elements are partitioned; shorter ones are left for insertionSort.
		while (r - p >= 16) {
			int i = p;
			int j = r;

			int middle = (r + p) / 2;
			int q = p;
			// i and j are set to the smaller and larger end element, and the median of those two
			// and the middle element is moved to p as the pivot.
			if (compare(a.elementAt(i), a.elementAt(j)) < 0) {
				i = p;
				j = r;
			} else {
				i = r;
				j = p;
			}
			if (compare(a.elementAt(i), a.elementAt(middle)) < 0) {
				if (compare(a.elementAt(middle), a.elementAt(j)) < 0) {
					q = middle;
				} else {
					q = j;
				}
			} else {
				q = i;
			}
			swap(a, p, q);
			i = p + 1;
			j = r - 1;
			while (true) {
				while (compare(a.elementAt(p), a.elementAt(i)) < 0) {
					i++;
				}
				while (compare(a.elementAt(p), a.elementAt(j)) > 0) {
					j--;
				}
				if (i < j) {
					swap(a, i, j);
					i++;
					j--;
				} else {
					break;
				}
			}
			swap(a, p, j);
			// The method recurses into the smaller part and loops on the larger one, which keeps
			// the recursion depth logarithmic.
			if (j - p < r - i) {
				quickSort(a, p, j - 1);
				p = i;
			} else {
				quickSort(a, i, r);
				r = j - 1;
			}
		}
	}

	private void insertionSort(final Vector a) {
		for (int i = 1; i < a.size(); i++) {
			Object v = a.elementAt(i);
			int q = i;
			// Elements shift right while the one before them is greater, so equal elements keep
			// their order in this pass.
			while (q > 0 && compare(a.elementAt(q - 1), v) > 0) {
				a.setElementAt(a.elementAt(q - 1), q);
				q--;
			}
			a.setElementAt(v, q);
		}
	}
}
