/*
 * Shows one page of layout items at a time. render paints, into an off-screen image, every item
 * that starts above the view's bottom, beginning at firstItem and placing each below the one
 * before, then draws the image to the screen. scrollDown and scrollUp move firstItem a page
 * forward or back, pulling items through the base class's loadNext and linkPrevious, and the next
 * render repaints from there. Changing the view size drops the image so that render builds it anew
 * at the new size.
 */
package app.ui.scroll;

import app.book.parse.PageNavigator;
import app.game.GameView;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextLine;
import app.layout.TextSegment;
import app.ui2.DeviceFeatures;
import app.util.key.Ordered;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws layout items into an off-screen buffer and pages through them.
 */
public final class ListRenderer extends ScrollWindow {
    /**
     * Topmost item shown. Its position is its offset from the view's top and is negative when its
     * start lies above the view, so a paragraph can continue from the page before.
     */
    private LayoutItem firstItem;
    /**
     * Last item painted by the latest render, which the scroll methods page from. These fields are
     * separate from the private fields of the same names in ScrollWindow.
     */
    private LayoutItem lastItem;
    private Image buffer;
    private Graphics bufferGraphics;
    

    public ListRenderer(GameView scr, PageNavigator lay) {
        super(scr, lay, null);
    }

    public final void setViewWidth(int w) {
        // Dropping the image makes the next render create one at the new width.
        buffer = null;
        super.setViewWidth(w);
        // the items after the first get the new width as they are loaded
        if (firstItem != null) {
            firstItem.setWidth(w);
        }
    }

    public final void setViewHeight(int h) {
        buffer = null;
        super.setViewHeight(h);
    }

    public final void render() {
        synchronized (this) {
            if (buffer == null) {
                buffer = Image.createImage(getViewWidth(), getViewHeight());
                bufferGraphics = buffer.getGraphics();
            }
            if (firstItem == null) {
                // On the first render the page starts at the item for startKey, shifted up so that
                // the line holding that key is at the top.
                firstItem = createItem(startKey);
                firstItem.position = -findLineOffset(startKey);
            }

            LayoutItem drawItem = firstItem;
            // Running sum of heights; each loaded item gets it as its position, so items are
            // stacked with no gaps.
            int nextPos = drawItem.position;

            bufferGraphics.setColor(0xffffff);
            bufferGraphics.fillRect(0, 0, getViewWidth(), getViewHeight());
            // Every item that starts above the bottom is painted, even if it is cut off there, and
            // lastItem ends as the last one painted.
            while (drawItem.startsBefore(getViewHeight())) {
                lastItem = drawItem;
                nextPos += drawItem.getHeight();
                drawItem.paint(bufferGraphics, 0, getViewHeight(), 0xffffff);
                drawItem = loadNext(drawItem);
                if (drawItem == null) {
                    break;
                }
                drawItem.position = nextPos;
            }

            screen.drawRotatedImage(buffer, 0, 0);
            screen.flushGraphics();
        }
    }

    /**
     * Returns the offset of the first line of the first item holding a
     * segment at or past the given key, or 0 if there is none.
     */
    private int findLineOffset(Ordered key) {
        if (key != null && firstItem instanceof Paragraph) {
            // the height is computed before the lines are read
            firstItem.getHeight();
            Vector lines = ((Paragraph) firstItem).lines;
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = (TextLine) lines.elementAt(i);
                Vector segments = line.items;
                for (int j = 0; j < segments.size(); j++) {
                    // Example: with the key 5 and lines holding segment keys 1, 2 and then 4, 6,
                    // the first line has none at or past 5, so the second line's top is returned.
                    if (((TextSegment) segments.elementAt(j)).source.key.isAtLeast(key)) {
                        return line.top;
                    }
                }
            }
        }
        return 0;
    }

    public final void setAnchor(int pos) {
    }

    public final void scrollBy(int dist) {
    }

    // input and the image loader's repaint take turns, as both walk the navigator
    public final synchronized void onDragged(int x) {
        // A drag on the right half of the view pages forward, and a drag on the left half pages
        // back.
        if (x > getViewWidth() / 2) {
            scrollDown();
        } else {
            scrollUp();
        }
        render();
    }

    public final synchronized void onKeyPressed(int keyCode) {
        if (keyCode != Canvas.DOWN && keyCode != Canvas.UP && keyCode != Canvas.FIRE) {
            // && binds tighter than ||, so LEFT always pages back, while the right soft key does
            // so only where vibration is supported. UP, DOWN and FIRE only repaint.
            if (keyCode == Canvas.LEFT || keyCode == GameView.SOFT_KEY_RIGHT && DeviceFeatures.supportsVibration()) {
                scrollUp();
            } else if (keyCode == Canvas.RIGHT) {
                scrollDown();
            }
        }

        render();
    }

    private void scrollDown() {
        // Example with a view 300 high: a last item at 250 with height 100 gets position -50. Its
        // 50 rows already shown go above the top, and the rest of it starts the new page. An item
        // ending exactly at the bottom takes the other branch.
        if (lastItem.position + lastItem.getHeight() > getViewHeight()) {
            firstItem = lastItem;
            firstItem.position = lastItem.position - getViewHeight();

        } else {
            LayoutItem next;
            // With no next item, firstItem stays where it was.
            if ((next = loadNext(lastItem)) != null) {
                firstItem = next;
                firstItem.position = 0;
            }
        }

        if (firstItem instanceof Paragraph) {
            ((Paragraph) firstItem).scrollToEnd(getViewHeight());
        } else {
            // an image cut off at the bottom starts the next page whole
            firstItem.position = 0;
        }

    }

    private void scrollUp() {
        // Example with a view 300 high: a first item at -120 moves down one page to 180 and
        // becomes the last item of the new page.
        if (firstItem.position < 0) {
            lastItem = firstItem;
            lastItem.position = lastItem.position + getViewHeight();
            
        } else {
            LayoutItem prev;
            if ((prev = linkPrevious(firstItem)) != null) {
                lastItem = prev;
                // Otherwise the previous item is placed so that its bottom meets the view's
                // bottom.
                lastItem.position = getViewHeight() - lastItem.getHeight();
            }
        }

        // the first step changes a last item into a first item
        firstItem = lastItem;
        int y;
        // Items are stacked upward until one starts above the top. Reaching the book's start pins
        // that item to the top instead.
        while (firstItem.position >= 0) {
            y = firstItem.position;
            LayoutItem prev;
            if ((prev = linkPrevious(firstItem)) != null) {
                firstItem = prev;
                firstItem.position = y - firstItem.getHeight();

            } else {
                firstItem.position = 0;
                break;
            }
        }

        if (firstItem instanceof Paragraph) {
            ((Paragraph) firstItem).scrollToStart(getViewHeight());

        } else if (firstItem.position < 0) {
            // A non-text item cut off at the top is left out, and the page starts with the item
            // after it.
            firstItem = loadNext(firstItem);
            firstItem.position = 0;
        }
        // If the chosen first item lies outside the view, the page begins at the next item.
        if (!firstItem.isInRange(0, getViewHeight())) {
            firstItem = loadNext(firstItem);
            firstItem.position = 0;
        }
    }

    public final void onFocus() {
        layout.close();
    }
}
