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
    private LayoutItem firstItem3;
    private LayoutItem lastItem3;
    
    private Image bufferImage;
    private Graphics bufferGraphics;
    
    private int bufferHeight, bufferWidth, anchor;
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
        if (firstItem3 == null) {
            firstItem3 = createItem(filter);
            lastItem3 = firstItem3;
            LayoutItem drawItem = firstItem3;

            while (drawItem != null && drawItem.isInRange(0, bufferHeight)) {
                lastItem3 = drawItem;
                if ((drawItem = loadNext(drawItem)) == null) {
                    break;
                }
            }
        }

        return firstItem3;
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
        bufferGraphics.setColor(0); // background color
        bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
        drawRange(0, bufferHeight);
    }

    public final void setViewWidth(int w) {
        bufferWidth = w;
        createBuffer(w, bufferHeight);
    }

    public final void render() {
        screen.drawRotatedImage(bufferImage, originX, originY);
    }

    private void drawRange(int from, int len) {
        LayoutItem drawItem = getFirstItem();
        while (drawItem != null && drawItem.nextItem != lastItem3) {
            drawItem.paint(bufferGraphics, from, len, 0);
            drawItem = loadNext(drawItem);
        }
        render();
    }

    public final void setAnchor(int pos) {
        anchor = pos;
    }

    public final void scrollBy(int pos) {
        int dist = anchor - pos;
        shiftOffsets(-dist);

        if (firstItem3.position > 0) {
            LayoutItem drawItem = firstItem3;
            do {
                if (drawItem.position + drawItem.getHeight() <= 0) {
                    break;
                }
                firstItem3 = drawItem;
                if ((drawItem = linkPrevious(drawItem)) == null) {
                    break;
                }
            } while (true);
        }

        if (firstItem3.position + firstItem3.getHeight() < 0) {
            LayoutItem drawItem = firstItem3;
            do {
                if (drawItem.position >= 0) {
                    break;
                }
                firstItem3 = drawItem;
                if ((drawItem = loadNext(drawItem)) == null) {
                    break;
                }
            } while (true);
        }

        if (lastItem3.position > bufferHeight) {
            LayoutItem drawItem = lastItem3;
            do {
                if (drawItem == null || lastItem3.position <= bufferHeight) {
                    break;
                }
                lastItem3 = drawItem;
                drawItem = linkPrevious(drawItem);
            } while (true);
        }

        if (lastItem3.position + lastItem3.getHeight() < bufferHeight) {
            LayoutItem drawItem = lastItem3;
            do {
                if (drawItem == null || lastItem3.position >= bufferHeight) {
                    break;
                }
                lastItem3 = drawItem;
                drawItem = loadNext(drawItem);
            } while (true);
        }

        bufferGraphics.copyArea(0, 0, bufferWidth, bufferHeight, 0, -dist, 0);

        if (dist < 0) { // fill top
            drawRange(0, -dist);

        } else { // fill bottom
            drawRange(bufferHeight - dist, bufferHeight);
        }
        anchor = pos;
    }

    public final void onDragged(int i) {
        // not implemented
    }

    public final void onKeyPressed(int i) {
        // not implemented
    }

    public final void onFocus() {
    }

    public final int getViewHeight() {
        return bufferHeight;
    }

    public final int getViewWidth() {
        return bufferWidth;
    }
}
