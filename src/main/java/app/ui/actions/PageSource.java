package app.ui.actions;

import java.util.Vector;

/**
 * Loads the page of results after the given page number from the online library.
 */
interface PageSource {
	Vector loadPage(int pageNumber);
}
