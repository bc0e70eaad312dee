package app.game;

import app.ui.scroll.ScrollWindow;

/**
 * Adapts a ScrollWindow to Screen. The view must be attached before repaint or layout, and release
 * detaches it.
 */
public final class ScreenBridge implements Screen {
    private GameView view;
    private ScrollWindow handle;

    public ScreenBridge(ScrollWindow handle) {
        this.handle = handle;
    }

    public final void onPointerHeld(int x, int y) {
    }

    public final void onPointerDragged(int x, int y) {
        // Scrolls by the current y, relative to the anchor set on press.
        this.handle.scrollBy(y);
    }

    public final void onPointerPressed(int x, int y) {
        this.handle.setAnchor(y);
    }

    public final void onPointerReleased(int x, int y) {
        // The release x is passed to onDragged.
        this.handle.onDragged(x);
    }

    public final void onKey(int code) {
        this.handle.onKeyPressed(code);
    }

    public final void onShow() {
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
        // GameView's getViewHeight is the horizontal extent, so it feeds setViewWidth.
        this.handle.setViewWidth(this.view.getViewHeight());
        this.handle.setViewHeight(this.view.getViewWidth());
        this.handle.render();
    }

    public final int getViewWidth() {
        return this.view.getViewHeight();
    }

    public final int getViewHeight() {
        return this.view.getViewWidth();
    }

    public final void flushRegion(int x0, int y0, int width, int height) {
        this.view.flushGraphics(x0, y0, width, height);
    }

    public final void layoutScreen() {
        this.handle.setViewWidth(this.view.getViewHeight());
        this.handle.setViewHeight(this.view.getViewWidth());
        this.handle.render();
    }
}
