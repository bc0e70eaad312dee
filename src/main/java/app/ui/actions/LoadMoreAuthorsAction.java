/*
 * Adds the next page of author search results to an open results page when its "view more" item is
 * picked. pageNumber is the page last shown, so run asks Library for pageNumber + 1. It adds the
 * new authors to the authors Vector and has SearchMenus refill menuPage, passing pageNumber + 1 on
 * as the new current page.
 */
package app.ui.actions;

import java.util.Vector;
import app.game.PageController;
import app.storage.Library;
import app.ui.Action;
import app.ui.Page;

final class LoadMoreAuthorsAction implements Action {
	private SearchMenus menus;
	private final String query;
	private final int pageNumber;
	/**
	 * Collects every loaded page; run hands the whole Vector to addAuthorItemsTo, so the refilled
	 * page lists earlier results too.
	 */
	private final Vector authors;
	private final PageController controller;
	private final Page menuPage;
	private final Action action;

	LoadMoreAuthorsAction(
			final SearchMenus menus,
			final String query,
			final int pageNumber,
			final Vector authors,
			final PageController controller,
			final Page menuPage,
			final Action action
	) {
		this.menus = menus;
		this.query = query;
		this.pageNumber = pageNumber;
		this.authors = authors;
		this.controller = controller;
		this.menuPage = menuPage;
		this.action = action;
	}

	@Override
	public void run() {
		// As LoadMoreAction: a non-empty next page is appended and every item redrawn; an empty one
		// removes the "view more" item.
		final Vector more = Library.INSTANCE.searchAuthors(query, pageNumber + 1);
		if (more.size() > 0) {
			for (int j = 0; j < more.size(); j++) {
				authors.addElement(more.elementAt(j));
			}
			SearchMenus.addAuthorItemsTo(
					menus, controller, authors, menuPage, action, query, pageNumber + 1);
			controller.pushPage(menuPage);
		} else {
			menuPage.setItemCount(menuPage.getItemCount() - 1); // remove viewMore
		}
	}
}
