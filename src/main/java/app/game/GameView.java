/*
 * Full-screen game canvas that can show its content turned by 0, 90, 180 or 270 degrees and passes
 * input to one Screen at a time. Screens draw in view coordinates through fillRotatedRect,
 * drawRotatedLine, drawRotatedImage and the region flush. The to-view helpers map those calls onto
 * the physical canvas, and the to-pointer helpers map raw touch points back. Pointer events drive
 * a small gesture state (pressed, dragging, cancelled, clickPending) that each press shares with
 * its own LongPressTask thread through package-level static accessors. Key codes become game
 * actions and, with key layout 1, are turned to match the rotation.
 */
package app.game;

import app.widget.Sprite;
import app.ui2.AppInfo;
import app.storage.SettingsHolder;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Foliant;

public final class GameView extends GameCanvas {
    private Screen screen;
    /**
     * Press point in view coordinates: the drag distance is measured from it, and a click is
     * reported there.
     */
    private int x;
    private int y;
    private boolean dragging = false;
    /**
     * Set by a long press, and blocks drags until the next press.
     */
    private boolean cancelled = false;
    private boolean pressed = false;
    /**
     * True from a press until a drag, a press timeout or the release consumes it. A release while
     * it is still set reports a click.
     */
    private boolean clickPending = false;
    private long pressStamp = 0;
    private int longPressDelay = 250;
    /**
     * Pixels of movement on either axis before a press turns into a drag.
     */
    private int dragThreshold = 30;
    /**
     * Chooses what a press timeout does. When set, a long press reaches onShow; when not set, the
     * timeout only marks the press as dragging.
     */
    private boolean animated;
    public static int SOFT_KEY_LEFT = -6;
    public static int SOFT_KEY_RIGHT = -7;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private Graphics graphics;
    // drawRegion transform used to rotate the screen: 0, 3, 5 or 6
    private int orientation = 0;

    /**
     * Orientations 5 and 6 swap the view width and height, so the screen is laid out again at
     * once. A screen must already be set.
     */
    public final void setOrientation(int value) {
        this.orientation = value;
        this.screen.layoutScreen();
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final int getViewWidth() {
        // Example: a 240x320 canvas at orientation 5 gives a view 320 wide and 240 high.
        return orientation == 0 || orientation == 3 ? super.getWidth() : super.getHeight();
    }

    public final int getViewHeight() {
        return orientation == 0 || orientation == 3 ? super.getHeight() : super.getWidth();
    }

    /**
     * The old screen is released and the gesture flags are cleared, so a press begun on the old
     * screen can't end as a click or drag on the new one. The view is then cleared to black. The
     * screen is attached before repaint because its painting calls back into this view.
     */
    public final void setScreen(Screen screen, boolean animated, int longPressDelay) {
        if (this.screen != null) {
            this.screen.release();
        }
        this.screen = screen;
        this.animated = animated;
        this.longPressDelay = longPressDelay;
        this.dragging = false;
        this.cancelled = false;
        this.pressed = false;
        this.clickPending = false;
        this.setColor(0);
        this.fillRotatedRect(0, 0, this.getViewWidth(), this.getViewHeight());
        this.screen.attach(this);
        this.screen.repaint();
    }

    public GameView() {
        // Key events are not suppressed, so keyPressed and keyRepeated are still called.
        super(false);
        this.setFullScreenMode(true);
        // The Graphics is cached so that the color and font set through setColor and setFont
        // persist between calls.
        graphics = super.getGraphics();
        // The AppInfo size is taken once, at orientation 0; setOrientation does not update it.
        AppInfo.screenHeight = getViewHeight();
        AppInfo.screenWidth = getViewWidth();
        this.lastWidth = getViewWidth();
        this.lastHeight = getViewHeight();
    }

    /**
     * The press point is kept for the drag threshold. Each press starts its own LongPressTask, which
     * decides after longPressDelay whether this was a long press.
     */
    protected final void pointerPressed(int rawX, int rawY) {
        int x = toPointerX(rawX, rawY);
        int y = toPointerY(rawX, rawY);
        this.cancelled = false;
        this.dragging = false;
        this.pressed = true;
        this.clickPending = true;
        this.x = x;
        this.y = y;
        if (Foliant.idleTimer != null) {
            Foliant.idleTimer.reset();
        }
        this.screen.onPointerPressed(x, y);
        (new Thread(new LongPressTask(this))).start();
    }

    protected final void pointerDragged(int rawX, int rawY) {
        int x = toPointerX(rawX, rawY);
        int y = toPointerY(rawX, rawY);
        // Example: a press at (100,100) that moves to (120,135) has dy 35, which is over 30, so
        // the drag starts. After that, every move is passed on while dragging stays set.
        if ((Math.abs(this.x - x) > this.dragThreshold || Math.abs(this.y - y) > this.dragThreshold || this.dragging)
            &&
            !this.cancelled) {
            this.pressed = false;
            this.clickPending = false;
            this.dragging = true;
            this.screen.onPointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int rawX, int rawY) {
        int x = toPointerX(rawX, rawY);
        int y = toPointerY(rawX, rawY);
        this.dragging = false;
        this.pressed = false;
        try {
            // clickPending is still set only if neither a drag nor the timer cleared it. That
            // counts as a click at the press point, once: a release without a press of its own
            // (the press went to another screen) is no click. A failure here is swallowed so
            // onPointerReleased always runs.
            if (this.clickPending) {
                this.clickPending = false;
                this.screen.onPointerHeld(this.x, this.y);
            }
        } catch (Exception ignored) {
        }
        this.screen.onPointerReleased(x, y);
    }

    protected final void sizeChanged(int w, int h) {
        // Both dimensions must differ from the recorded ones. A change in only one of them is
        // ignored and is not recorded.
        if (this.lastWidth != w && this.lastHeight != h && this.screen != null) {
            this.lastWidth = w;
            this.lastHeight = h;
            this.screen.layoutScreen();
        }
    }

    public final Graphics getGraphics() {
        return this.graphics;
    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (Foliant.idleTimer != null) {
            Foliant.idleTimer.reset();
        }
        keyCode = this.translateKey(keyCode);
        this.screen.onKey(keyCode);
    }

    // maps the direction keys onto the rotated screen
    private int translateKey(int keyCode) {
        // When the key has a game action, the action constant replaces the raw code. Keys without
        // one, such as the soft keys, pass through unchanged.
        int key = this.getGameAction(keyCode);
        if (key != 0) {
            keyCode = key;
        }
        key = keyCode;
        // Key layout 1 turns the directions with the screen; at orientation 5, for example, UP
        // gives LEFT. Other layouts keep the game action as it is.
        if (SettingsHolder.INSTANCE.getSettings().keyLayout == 1)
            switch (key) {
                case Canvas.UP:
                    switch (this.orientation) {
                        case 3: // rotated 180
                            return Canvas.DOWN;
                        case 5: // rotated 90
                            return Canvas.LEFT;
                        case 6: // rotated 270
                            return Canvas.RIGHT;
                    }
                    return key;
                case Canvas.DOWN:
                    switch (this.orientation) {
                        case 3: // rotated 180
                            return Canvas.UP;
                        case 5: // rotated 90
                            return Canvas.RIGHT;
                        case 6: // rotated 270
                            return Canvas.LEFT;
                    }
                    return key;
                case Canvas.LEFT:
                    switch (this.orientation) {
                        case 3: // rotated 180
                            return Canvas.RIGHT;
                        case 5: // rotated 90
                            return Canvas.DOWN;
                        case 6: // rotated 270
                            return Canvas.UP;
                    }
                    return key;
                case Canvas.RIGHT:
                    switch (this.orientation) {
                        case 3: // rotated 180
                            return Canvas.LEFT;
                        case 5: // rotated 90
                            return Canvas.UP;
                        case 6: // rotated 270
                            return Canvas.DOWN;
                    }
                    return key;
            }
        return key;
    }

    protected final void keyRepeated(int keyCode) {
        if (Foliant.idleTimer != null) {
            Foliant.idleTimer.reset();
        }
        // A held key is handled like repeated presses, so it keeps reaching onKey and keeps
        // resetting the idle timer.
        super.keyPressed(keyCode);
        keyCode = this.translateKey(keyCode);
        this.screen.onKey(keyCode);
    }

    public final boolean hasPointerEvents() {
        return super.hasPointerEvents();
    }

    public final void setColor(int color) {
        this.getGraphics().setColor(color);
    }

    public final void setFont(Font font) {
        this.getGraphics().setFont(font);
    }

    /**
     * Maps a view point onto the canvas for drawing. Example at orientation 5 on a 240x320 canvas:
     * view (10,20) becomes (240-20, 10) = (220,10).
     */
    private int toViewX(int x, int y) {
        if (this.orientation == 5) {
            return this.getViewHeight() - y;
        }
        if (this.orientation == 3) {
            return this.getViewWidth() - x;
        }
        if (this.orientation == 6) {
            return y;
        }

        return x;
    }

    private int toViewY(int x, int y) {
        if (this.orientation == 5) {
            return x;
        }
        if (this.orientation == 3) {
            return this.getViewHeight() - y;
        }
        if (this.orientation == 6) {
            return this.getViewWidth() - x;
        }
        return y;
    }

    /**
     * Inverse of the view mapping, for raw pointer points: at orientation 5 the canvas point
     * (220,10) comes back as (10, 240-220) = (10,20).
     */
    private int toPointerX(int x, int y) {
        if (this.orientation == 5) {
            return y;
        }
        if (this.orientation == 3) {
            return this.getViewWidth() - x;
        }
        if (this.orientation == 6) {
            return this.getViewWidth() - y;
        }
        return x;
    }

    private int toPointerY(int x, int y) {
        if (this.orientation == 5) {
            return this.getViewHeight() - x;
        }
        if (this.orientation == 3) {
            return this.getViewHeight() - y;
        }
        if (this.orientation == 6) {
            return x;
        }
        return y;
    }

    /**
     * After mapping, the given corner is no longer the top-left one, so it is moved back by the
     * swapped extent. Example at orientation 5 on a 240x320 canvas: the view rect (10,20,50,30)
     * maps its corner to (220,10) and fills (190,10,30,50).
     */
    public final void fillRotatedRect(int x, int y, int width, int height) {
        if (this.orientation == 5) {
            getGraphics().fillRect(toViewX(x, y) - height, toViewY(x, y), height, width);
            return;
        }
        if (this.orientation == 3) {
            getGraphics().fillRect(toViewX(x, y) - width, toViewY(x, y) - height, width, height);
            return;
        }
        if (this.orientation == 6) {
            getGraphics().fillRect(toViewX(x, y), toViewY(x, y) - width, height, width);
            return;
        }
        getGraphics().fillRect(x, y, width, height);
    }

    public final void flushGraphics() {
        super.flushGraphics();
    }

    public final void flushGraphics(int x, int y, int width, int height) {
        if (this.orientation == 5) {
            super.flushGraphics(toViewX(x, y) - height, toViewY(x, y), height, width);
            return;
        }
        if (this.orientation == 3) {
            super.flushGraphics(toViewX(x, y) - width, toViewY(x, y) - height, width, height);
            return;
        }
        if (this.orientation == 6) {
            super.flushGraphics(toViewX(x, y), toViewY(x, y) - width, height, width);
            return;
        }
        super.flushGraphics(x, y, width, height);
    }

    public final void drawRotatedLine(int x1, int y1, int x2, int y2) {
        // Mirrored axes land one pixel past the target. At orientation 3 on a 240-wide canvas, x 0
        // maps to 240, so 1 is taken off to reach column 239. Orientation 5 mirrors only canvas x,
        // and 6 mirrors only canvas y.
        int offX = 0;
        int offY = 0;
        if (this.orientation == 3) {
            offX = -1;
            offY = -1;
        }
        if (this.orientation == 5) {
            offX = -1;
        }
        if (this.orientation == 6) {
            offY = -1;
        }
        getGraphics().drawLine(toViewX(x1, y1) + offX, toViewY(x1, y1) + offY, toViewX(x2, y2) + offX,
            toViewY(x2, y2) + offY);
    }

    public final void drawRotatedImage(Image img, int x, int y) {
        if (this.orientation == 5) {
            // drawRegion applies the orientation as its transform and anchors at the top-left. The
            // image therefore goes at the corner fillRotatedRect would use for a rect of its size,
            // with width and height swapped for 5 and 6.
            getGraphics().drawRegion(
                img, 0, 0, img.getWidth(), img.getHeight(), this.orientation, toViewX(x, y) - img.getHeight(),
                toViewY(x, y), 0);
            return;
        }
        if (this.orientation == 3) {
            getGraphics().drawRegion(
                img, 0, 0, img.getWidth(), img.getHeight(), this.orientation, toViewX(x, y) - img.getWidth(),
                toViewY(x, y) - img.getHeight(), 0);
            return;
        }
        if (this.orientation == 6) {
            getGraphics().drawRegion(
                img, 0, 0, img.getWidth(), img.getHeight(), this.orientation, toViewX(x, y),
                toViewY(x, y) - img.getWidth(), 0);
            return;
        }
        getGraphics().drawImage(img, x, y, 0);
    }

    public final void drawSprite(Sprite sprite, int x, int y) {
        drawRotatedImage(sprite.image, x, y);
    }

    static void setPressStamp(GameView view, long value) {
        view.pressStamp = value;
    }

    static long getPressStamp(GameView view) {
        return view.pressStamp;
    }

    static int getLongPressDelay(GameView view) {
        return view.longPressDelay;
    }

    /**
     * Runs on the timer thread. When animated, any timeout ends the chance of a click. Only the
     * latest press that is still held and has not dragged becomes a long press, which blocks
     * further dragging and calls onShow. Without animation, the next move is passed on whatever
     * its distance.
     */
    static void onPressTimeout(GameView view, long stamp) {
        if (view.animated) {
            view.dragging = false;
            view.clickPending = false;
            if (stamp == view.pressStamp && view.pressed) {
                view.cancelled = true;
                if (view.screen != null) {
                    view.screen.onShow();
                }
            }
            view.pressed = false;
        } else {
            view.dragging = true;
        }
    }
}
