package app.game;

/**
 * What GameView draws and sends input to: the menu pages (PageController) or a book
 * (ScreenBridge). Coordinates are logical, already turned back by the view's orientation.
 */
public interface Screen {
    /** A press and release without a drag or a long press: a click at the press point. */
    void onPointerHeld(int x, int y);

    void onPointerDragged(int x, int y);

    void onPointerPressed(int x, int y);

    void onPointerReleased(int x, int y);

    /** The game action of the key when it has one, otherwise the raw key code. */
    void onKey(int code);

    /** A long press. */
    void onShow();

    void onHide();

    /** Called when the view takes another screen. */
    void release();

    void attach(GameView view);

    void repaint();

    int getViewWidth();

    int getViewHeight();

    void flushRegion(int x, int y, int width, int height);

    /** The view's size or orientation changed. */
    void layoutScreen();
}
