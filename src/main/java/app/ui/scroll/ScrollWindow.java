/*
 * Provides the item chain shared by the scrolling views. loadNext and linkPrevious return a
 * neighbour already linked through next and previous, or fetch one from the PageNavigator and link
 * it in, so moving back and forth reuses items. Each fetch counts the item and adds its getWidth()
 * to cachedSize, and trimCache cuts items off the far end of the chain once both limits are
 * passed. registerItem makes items share one instance of each equal BlockFormat and TextStyle, and
 * it hands image items this view and its size.
 */
package app.ui.scroll;

import app.book.parse.PageNavigator;
import app.book.parse.SearchWindow;
import app.game.GameView;
import app.layout.ImageItem;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextRun;
import app.util.key.Ordered;
import app.style.BlockFormat;
import app.style.TextStyle;

import java.util.Vector;

/**
 * Base class for views that scroll through layout items, keeping a limited
 * chain of loaded items cached.
 */
public abstract class ScrollWindow {

    /**
     * Package-private so that the subclasses can draw to the screen, reach the navigator and read
     * the start key.
     */
    GameView screen;
    PageNavigator layout;
    Ordered startKey;
    
    private int viewWidth, viewHeight;
    /**
     * Ends of the cached chain; trimCache walks from one of them and moves that end inward as it
     * cuts.
     */
    private LayoutItem lastItem;
    private LayoutItem firstItem;
    /**
     * Trimming starts only when itemCount is over maxCacheSize and cachedSize is over
     * minCacheSize, and it stops as soon as either falls back.
     */
    private final int maxCacheSize;
    private final int minCacheSize;
    private int cachedSize;
    private int itemCount;
    /**
     * These lists hold the first instance seen of each style and format, compared by equals; later
     * equal instances are replaced with it.
     */
    private Vector styles;
    private Vector formats;

    /**
     * Creates a view with a default size of 100 by 100.
     */
    public ScrollWindow(GameView scr, PageNavigator lay, Ordered f) {
        styles = new Vector();
        formats = new Vector();
        minCacheSize = SearchWindow.getWindowSize();
        maxCacheSize = SearchWindow.windowUnit * 6;

        screen = scr;
        layout = lay;
        startKey = f;
        viewWidth = 100;
        viewHeight = 100;

    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int h) {
        viewHeight = h;
    }

    public void setViewWidth(int w) {
        viewWidth = w;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public abstract void onDragged(int i);

    public abstract void onKeyPressed(int i);

    public abstract void render();

    public abstract void onFocus();

    public abstract void setAnchor(int pos);

    public abstract void scrollBy(int pos);

    /**
     * Returns the next item within a forward layout.
     *
     * @param current present item
     * @return next item or null if there is none
     */
    public final LayoutItem loadNext(LayoutItem current) {
        LayoutItem nextItem;
        // An already linked neighbour is reused without asking the navigator or changing the
        // counts.
        if (current.next != null) {
            nextItem = current.next;

        } else if ((nextItem = layout.forward(current)) != null) {
            cachedSize += nextItem.getWidth();
            // lastItem is set to current before trimming, so trimCache sees current at the tail
            // and cuts from the head. The new item is linked only after the cut.
            lastItem = current;
            itemCount++;
            trimCache(current);
            registerItem(nextItem);
            nextItem.previous = current;
            current.next = nextItem;
        }
        if (nextItem != null) {
            // The width is set on every return, including for reused items, so items pick up a
            // width change as they are reached.
            nextItem.setWidth(getViewWidth());
        }
        return nextItem;
    }

    /**
     * Returns the previous item within a forward layout.
     *
     * @param current present item
     * @return previous item or null if there is none
     */
    public final LayoutItem linkPrevious(LayoutItem current) {
        LayoutItem prevItem;
        if (current.previous != null) {
            prevItem = current.previous;

        } else if ((prevItem = layout.backward(current)) != null) {
            cachedSize += prevItem.getWidth();
            // Setting firstItem to current makes trimCache cut from the tail, unless the tail is
            // current itself.
            firstItem = current;
            itemCount++;
            trimCache(current);
            registerItem(prevItem);
            prevItem.next = current;
            current.previous = prevItem;
        }
        if (prevItem != null) {
            prevItem.setWidth(getViewWidth());
        }
        return prevItem;
    }

    /**
     * Creates first item.
     *
     * @param f key of the first item
     * @return first item
     */
    public final LayoutItem createItem(Ordered f) {
        // Starts a chain at the item the navigator returns for key f, which becomes both of its
        // ends. The counts are added to and are not reset.
        LayoutItem item = layout.forward(f);
        item.setWidth(getViewWidth());
        registerItem(item);
        cachedSize += item.getWidth();
        itemCount++;
        return firstItem = lastItem = item;
    }

    private void trimCache(LayoutItem current) {
        if (itemCount > maxCacheSize && cachedSize > minCacheSize) {
            LayoutItem stopItem;
            // When the tail is not current, the chain is cut from the tail backward; otherwise it
            // is cut from the head forward. Each step unlinks one item, decrements itemCount and
            // subtracts the width of the item it moved onto. The item where either limit is met
            // becomes the new end.
            if (!lastItem.start.isEqualTo(current.start)) {
                stopItem = lastItem;
                do {
                    if ((stopItem = stopItem.previous) == null) {
                        break;
                    }
                    stopItem.next.previous = null;
                    stopItem.next = null;
                    itemCount--;
                    cachedSize -= stopItem.getWidth();
                    if (cachedSize <= minCacheSize || itemCount == maxCacheSize) {
                        lastItem = stopItem;
                        break;
                    }
                } while (true);

            } else {
                stopItem = firstItem;
                do {
                    if ((stopItem = stopItem.next) == null) {
                        break;
                    }
                    stopItem.previous.next = null;
                    stopItem.previous = null;
                    itemCount--;
                    cachedSize -= stopItem.getWidth();
                    if (cachedSize <= minCacheSize || itemCount == maxCacheSize) {
                        firstItem = stopItem;
                        break;
                    }
                } while (true);
            }
        }
    }

    private void registerItem(LayoutItem item) {
        BlockFormat format;
        if ((format = item.getParent()) != null) {
            // An equal format already seen replaces this item's own, so that items share one
            // instance.
            if (formats.contains(format)) {
                int index = formats.indexOf(format);
                item.setParent((BlockFormat) formats.elementAt(index));
            } else {
                formats.addElement(format);
            }

            // Styles are shared only for paragraphs that have a format.
            if (item instanceof Paragraph) {
                Paragraph paragraph = (Paragraph) item;
                for (int j = 0; j < paragraph.getSegments().size(); j++) {
                    TextRun run = (TextRun) paragraph.getSegments().elementAt(j);
                    TextStyle style = run.style;
                    if (styles.contains(style)) {
                        int index = styles.indexOf(style);
                        run.style = (TextStyle) styles.elementAt(index);
                    } else {
                        styles.addElement(style);
                    }
                }
            }
        }
        if (item instanceof ImageItem) {
            ImageItem image = (ImageItem) item;
            image.host = this;
            // The image takes the view size at registration; later size changes are not passed to
            // images already registered.
            image.areaHeight = getViewHeight();
            image.areaWidth = getViewWidth();
        }
    }

    public final void shiftOffsets(int offset) {
        // The walk starts at the chain's first item, so every cached item moves by offset, whether
        // shown or not.
        LayoutItem item = firstItem;
        while (item != null) {
            item.position += offset;
            item = item.next;
        }
    }
}
