package app.ui.scroll;

import app.game.GameView;
import app.util.key.Ordered;
import app.layout.LayoutItem;
import app.book.parse.PageNavigator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders contents into an off screen buffer and
 * uses viewport moves to scroll contents
 */
public final class ScrollBuffer extends ScrollWindow {
    private LayoutItem firstItem;
    private LayoutItem lastItem;
    
    private Image bufferImage;
    private Graphics bufferGraphics;
    
    private int bufferHeight, bufferWidth, anchor;
    /** Where the book's end was drawn, when it was. */
    private int bottom = Integer.MAX_VALUE;
    private int originX, originY;

    public ScrollBuffer(GameView scr, PageNavigator lay, Ordered f) {
        super(scr, lay, f);
    }

    public final int computeHeight(int height, int width) {
        bufferHeight = height;

        LayoutItem item;
        (item = getFirstItem()).setWidth(width);
        int size = item.getHeight();
        while (item.isInRange(0, height) && (item = loadNext(item)) != null) {
            item.setWidth(width);
            size += item.getHeight();
        }
        if (size > height) {
            return height;
        } else {
            return size;
        }
    }

    private LayoutItem getFirstItem() {
        if (firstItem == null) {
            firstItem = createItem(startKey);
            lastItem = firstItem;
        }

        return firstItem;
    }

    public final void setBounds(int x, int y, int w, int h) {
        originX = x;
        originY = y;
        bufferHeight = h;
        bufferWidth = w;
        createBuffer(w, h);
    }

    private void createBuffer(int w, int h) {
        bufferImage = Image.createImage(w, h);
        bufferGraphics = bufferImage.getGraphics();
        drawRange(0, bufferHeight);
    }

    /**
     * The buffer is made when the height is set, which the screen does after the width.
     */
    public final void setViewWidth(int w) {
        bufferWidth = w;
        // the items after the first get the new width as they are loaded
        if (firstItem != null) {
            firstItem.setWidth(w);
        }
    }

    public final void setViewHeight(int h) {
        setBounds(originX, originY, bufferWidth, h);
    }

    public final void render() {
        drawRange(0, bufferHeight);
    }

    /**
     * Paints the items from the first one down, each below the one before, over a white
     * background; lines cut by the edges are painted too. Then shows the buffer.
     */
    private synchronized void drawRange(int from, int len) {
        bufferGraphics.setColor(0xffffff); // background color
        bufferGraphics.fillRect(0, from, bufferWidth, len - from);
        LayoutItem drawItem = getFirstItem();
        int y = drawItem.position;
        while (drawItem != null && y < len) {
            drawItem.position = y;
            drawItem.paint(bufferGraphics, from - len, len * 2, 0xffffff);
            lastItem = drawItem;
            y += drawItem.getHeight();
            drawItem = loadNext(drawItem);
        }
        bottom = drawItem == null ? y : Integer.MAX_VALUE;
        screen.drawRotatedImage(bufferImage, originX, originY);
        screen.flushGraphics(originX, originY, bufferWidth, bufferHeight);
    }

    public final void setAnchor(int pos) {
        anchor = pos;
    }

    /**
     * Moves the text with the pointer from the anchor to pos: items above the top are dropped from
     * the view and the ones before come in at a gap, down to the book's start and up to its end.
     */
    public final synchronized void scrollBy(int pos) {
        int dist = anchor - pos;
        LayoutItem drawItem = getFirstItem();
        firstItem.position -= dist;

        while (firstItem.position + firstItem.getHeight() <= 0
                && (drawItem = loadNext(firstItem)) != null) {
            drawItem.position = firstItem.position + firstItem.getHeight();
            firstItem = drawItem;
        }

        while (firstItem.position > 0 && (drawItem = linkPrevious(firstItem)) != null) {
            drawItem.position = firstItem.position - drawItem.getHeight();
            firstItem = drawItem;
        }
        if (firstItem.position > 0) {
            firstItem.position = 0;
        }

        drawRange(0, bufferHeight);
        anchor = pos;
        // a move past the book's end is taken back until the end is at the bottom
        if (dist > 0 && bottom < bufferHeight) {
            scrollBy(pos + bufferHeight - bottom);
            anchor = pos;
        }
    }

    public final void onDragged(int i) {
        // not implemented
    }

    public final void onKeyPressed(int i) {
        // not implemented
    }

    public final void onFocus() {
        layout.close();
    }

    public final int getViewHeight() {
        return bufferHeight;
    }

    public final int getViewWidth() {
        return bufferWidth;
    }
}
