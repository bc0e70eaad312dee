/*
 * Loads book result pages for the stored book query. The library receives pageNumber plus one, so
 * page 0 is requested as 1.
 */
package app.ui.actions;

import java.util.Vector;
import app.storage.Library;

final class PageLoader implements PageSource {
	private SearchBooksHandler handler;

	PageLoader(final SearchBooksHandler handler) {
		this.handler = handler;
	}

	@Override
	public Vector loadPage(final int pageNumber) {
		return Library.INSTANCE.searchBooks(
				SearchMenus.getBookQuery(handler.menus), pageNumber + 1);
	}
}
