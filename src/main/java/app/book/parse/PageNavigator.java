package app.book.parse;

import app.util.key.Ordered;
import app.layout.LayoutItem;

/**
 * Defines an interface that must be implemented for any
 * class that can provide pages which will be rendered to
 * the screen.
 */

public interface PageNavigator {

	/**
	 * Moves forward to the next layout item from the given position.
	 */

	public LayoutItem forward(Ordered position);
	
	/**
	 * Navigates forward one page.
	 */
	
	public LayoutItem forward(LayoutItem page);

	/**
	 * Navigates backwards one page.
	 */
	
	public LayoutItem backward(LayoutItem page);
	
	/**
	 * Closes any stream/resources in use and perform any other cleanup.
	 */
	
	public void close();
}
