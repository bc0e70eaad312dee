/*
 * Checks that GameView turns coordinates for orientation codes 0, 3, 5 and 6 in three ways:
 * drawing, pointer input and keys. A two-pixel image drawn at logical (0, 0) must land on the
 * expected device pixels, a raw press must reach the screen as logical (10, 20), and the device UP
 * key must reach the screen as the game action for that turn. A stub Screen records the last
 * pressed point, the last key and the count of onPointerHeld calls in shared fields that the
 * assertions read. The second test checks that a release counts as a click only when the view saw
 * its press.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import app.TestHost;
import app.storage.SettingsHolder;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** GameView.setOrientation 0, 3, 5, 6 turns drawing, pointer input and the arrow keys. */
public class OrientationTest {
    /**
     * Written by the stub screen and read by the asserts; each loop iteration overwrites them, so
     * each check sees only that iteration's values.
     */
    int lastX, lastY, lastKey, clicks;

    final Screen screen = new Screen() {
        public void onPointerHeld(int x, int y) { clicks++; }
        public void onPointerDragged(int x, int y) { }
        public void onPointerPressed(int x, int y) { lastX = x; lastY = y; }
        public void onPointerReleased(int x, int y) { }
        public void onKey(int code) { lastKey = code; }
        public void onShow() { }
        public void onHide() { }
        public void release() { }
        public void attach(GameView view) { }
        public void repaint() { }
        public int getViewWidth() { return 0; }
        public int getViewHeight() { return 0; }
        public void flushRegion(int x, int y, int width, int height) { }
        public void layoutScreen() { }
    };

    @Test
    public void turnsDrawingPointerAndKeys() throws Exception {
        TestHost.start();
        GameView view = new GameView();
        view.setScreen(screen, false, 250);
        int w = view.getWidth();
        int h = view.getHeight();
        Image target = Image.createImage(w, h);
        // The view's private graphics field is swapped by reflection for the graphics of an
        // off-screen image of the view's size, so drawn pixels can be read back with getRGB.
        Field graphics = GameView.class.getDeclaredField("graphics");
        graphics.setAccessible(true);
        graphics.set(view, target.getGraphics());
        // a red pixel with a green one on its right, drawn at the logical top left corner
        Image pair = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF00FF00}, 2, 1, false);
        // Traced from the expected rows below: 0 leaves points unchanged. 3 is a half turn, red at
        // (w-1, h-1) with green to its left, and raw (w-10, h-20) is logical (10, 20). 5 puts red
        // at (w-1, 0) with green below it, and raw (w-20, 10) is logical (10, 20). 6 puts red at
        // (0, h-1) with green above it, and raw (20, h-10) is logical (10, 20).
        int[] orientations = {0, 3, 5, 6};
        // device pixels of red and green, and the raw point that is logical (10, 20)
        int[][] expected = {{0, 0, 1, 0, 10, 20}, {w - 1, h - 1, w - 2, h - 1, w - 10, h - 20},
            {w - 1, 0, w - 1, 1, w - 20, 10}, {0, h - 1, 0, h - 2, 20, h - 10}};
        // The game action the screen must receive for the device UP key in each orientation:
        // unchanged at 0, reversed at 3, LEFT at 5 and RIGHT at 6.
        int[] up = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT};
        // Key turning is tested with keyLayout 1. The check after the loop shows that with 0 UP
        // passes through unturned, even though orientation 6 is still set.
        SettingsHolder.INSTANCE.getSettings().keyLayout = 1;
        for (int i = 0; i < 4; i++) {
            view.setOrientation(orientations[i]);
            view.drawRotatedImage(pair, 0, 0);
            int[] pixel = new int[1];
            target.getRGB(pixel, 0, 1, expected[i][0], expected[i][1], 1, 1);
            // The alpha byte is masked off so only the color is compared.
            assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
            target.getRGB(pixel, 0, 1, expected[i][2], expected[i][3], 1, 1);
            assertEquals(0x00FF00, pixel[0] & 0xFFFFFF);
            // A press at the raw device point must reach the screen turned back to logical (10,
            // 20).
            view.pointerPressed(expected[i][4], expected[i][5]);
            assertEquals(10, lastX);
            assertEquals(20, lastY);
            view.keyPressed(view.getKeyCode(Canvas.UP));
            assertEquals(up[i], lastKey);
        }
        SettingsHolder.INSTANCE.getSettings().keyLayout = 0;
        view.keyPressed(view.getKeyCode(Canvas.UP));
        assertEquals(Canvas.UP, lastKey);
        // The settings are shared by all tests, so the layout used in the loop is set back.
        SettingsHolder.INSTANCE.getSettings().keyLayout = 1;
    }

    @Test
    public void aReleaseWithoutItsOwnPressIsNoClick() {
        TestHost.start();
        GameView view = new GameView();
        view.setScreen(screen, false, 250);
        view.pointerPressed(10, 20);
        view.pointerReleased(10, 20);
        // the next press went to a text box; only its release reaches the view
        view.pointerReleased(10, 20);
        // The stub counts onPointerHeld calls: the matched press and release give one, and the
        // lone release adds none.
        assertEquals(1, clicks);
    }
}
