/*
 * Window of 3000 characters per windowUnit that parsers rebuild before an offset.
 */
package app.book.parse;

public final class SearchWindow {
  public static int windowUnit = 1;

  public static int getWindowSize() {
    return windowUnit * 3000; // in characters
  }
}
