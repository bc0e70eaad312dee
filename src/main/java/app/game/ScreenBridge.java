package app.game;

import app.ui.scroll.ScrollWindow;

import javax.microedition.lcdui.Canvas;

/**
 * Adapts a ScrollWindow to Screen. The view must be attached before repaint or layout, and release
 * detaches it. While the controller's reading menu shows over the book, the input goes to it.
 */
public final class ScreenBridge implements Screen {
    private GameView view;
    private ScrollWindow handle;
    // the controller that opened the book and draws its reading menu
    PageController controller;

    public ScreenBridge(ScrollWindow handle) {
        this.handle = handle;
    }

    private boolean menuShown() {
        return this.controller != null && PageController.isMenuShown(this.controller);
    }

    public final void onPointerHeld(int x, int y) {
        if (this.menuShown()) {
            this.controller.onPointerHeld(x, y);
        }
    }

    public final void onPointerDragged(int x, int y) {
        if (this.menuShown()) {
            this.controller.onPointerDragged(x, y);
            return;
        }
        // Scrolls by the current y, relative to the anchor set on press.
        this.handle.scrollBy(y);
        this.view.flushGraphics();
    }

    public final void onPointerPressed(int x, int y) {
        if (this.menuShown()) {
            this.controller.onPointerPressed(x, y);
            return;
        }
        this.handle.setAnchor(y);
    }

    public final void onPointerReleased(int x, int y) {
        if (this.menuShown()) {
            this.controller.onPointerReleased(x, y);
            return;
        }
        // The release x is passed to onDragged.
        this.handle.onDragged(x);
    }

    /**
     * The left soft key and fire open the reading menu.
     */
    public final void onKey(int code) {
        if (this.menuShown()) {
            this.controller.onKey(code);
        } else if (this.controller != null && (code == GameView.SOFT_KEY_LEFT || code == Canvas.FIRE)) {
            this.controller.showReadingMenu();
        } else {
            this.handle.onKeyPressed(code);
        }
    }

    /**
     * A long press opens the reading menu.
     */
    public final void onShow() {
        if (this.controller != null) {
            this.controller.onShow();
        }
    }

    public final void onHide() {
    }

    public final void release() {
        this.handle.onFocus();
        this.view = null;
    }

    public final void attach(GameView view) {
        this.view = view;
    }

    public final void repaint() {
        this.handle.setViewWidth(this.view.getViewWidth());
        this.handle.setViewHeight(this.view.getViewHeight());
        this.handle.render();
        this.view.flushGraphics();
        if (this.menuShown()) {
            this.controller.repaint();
        }
    }

    public final int getViewWidth() {
        return this.view.getViewWidth();
    }

    public final int getViewHeight() {
        return this.view.getViewHeight();
    }

    public final void flushRegion(int x0, int y0, int width, int height) {
        this.view.flushGraphics(x0, y0, width, height);
    }

    public final void layoutScreen() {
        this.handle.setViewWidth(this.view.getViewWidth());
        this.handle.setViewHeight(this.view.getViewHeight());
        this.handle.render();
        this.view.flushGraphics();
        if (this.menuShown()) {
            this.controller.layoutScreen();
        }
    }
}
