package app.game;

import app.book.model.records.BookDetails;
import app.book.parse.ChapterParser;
import app.book.parse.Fb2Parser;
import app.book.parse.HtmlParser;
import app.book.parse.PageNavigator;
import app.graphics.MenuItem;
import app.model.AppSettings;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.Cursor;
import app.ui.Item;
import app.ui.Page;
import app.ui.scroll.ListRenderer;
import app.ui.scroll.ScrollBuffer;
import app.ui.scroll.ScrollWindow;
import app.ui2.Dialog;
import app.ui2.Icons;
import app.ui2.StringUtil;
import app.widget.Sprite;
import locale.Messages;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the menu pages and the dialogs over them on the GameView, and opens books in the reader.
 * Pages carry their own back actions, so every way of showing a page comes down to showPage.
 * While a book is open the view's screen is its ScreenBridge; the reading menu is drawn by this
 * controller over the book and takes the input through the bridge until it closes.
 */
public final class PageController implements Screen {
    // how long a press must be held to count as a long press
    private static final int LONG_PRESS = 500;
    // the input code of a tap, beside the game actions and the soft keys
    private static final int TAP = 0;
    private GameView view;
    private Page page;
    private Dialog dialog;
    private Image buffer;
    private Graphics bufferGraphics;
    // the page slides in from the right when "animate pages" is on; the cursor follows it
    private int offsetX = 0;
    private Cursor activeCursor;
    private volatile boolean running = false;
    private Sprite[] frames;
    private Sprite frame;
    private int frameIndex;
    private BookDetails book;
    private Action bookBack;
    private ScreenBridge bridge;
    private boolean menuShown = false;
    // a release is a tap only after a press on this screen, not after one on a text box
    private boolean ignoreRelease = true;
    private MenuItem selectedItem;

    public PageController(GameView view) {
        this.view = view;
    }

    public final GameView getView() {
        return this.view;
    }

    public final void showPage(Page page) {
        synchronized (this) {
            this.page = page;
            this.dialog = null;
            this.activeCursor = null;
        }
        if (this.bridge != null) {
            this.leaveBook();
        } else {
            this.repaint();
        }
        this.updateCursor();
    }

    /**
     * A page opened from an item slides in from the right when "animate pages" is on.
     */
    public final void openPage(Page page) {
        if (SettingsHolder.INSTANCE.getSettings().animate != 1 || this.bridge != null) {
            this.showPage(page);
            return;
        }
        synchronized (this) {
            this.page = page;
            this.dialog = null;
            this.activeCursor = null;
        }
        int delay = (int) SettingsHolder.INSTANCE.getSettings().animationDelay;
        int[] steps = StringUtil.makeSteps(this.getViewWidth());
        this.offsetX = this.getViewWidth();
        // the largest step first, as Dialog.animateOpen does, so the page slows down as it lands
        for (int i = steps.length - 1; i > 0; i--) {
            this.offsetX -= steps[i];
            this.repaint();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        this.offsetX = 0;
        this.repaint();
        this.updateCursor();
    }

    public final void pushPage(Page page) {
        this.showPage(page);
    }

    public final void setPage(Page page) {
        this.showPage(page);
    }

    public final void replacePage(Page page) {
        this.showPage(page);
    }

    public final void updatePage(Page page) {
        this.showPage(page);
    }

    public final Page getPage() {
        return this.page;
    }

    /**
     * The dialog is drawn over the current page and takes the keys and taps until a button has
     * run or back is pressed.
     */
    public final void showDialog(Dialog dialog) {
        if (this.bridge != null) {
            this.leaveBook();
        }
        synchronized (this) {
            this.dialog = dialog;
        }
        if (SettingsHolder.INSTANCE.getSettings().animate == 1) {
            this.paintPage();
            this.view.drawRotatedImage(this.buffer, 0, 0);
            dialog.animateOpen(this.view);
        }
        this.repaint();
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Closes the dialog over the page.
     */
    public final void onHide() {
        synchronized (this) {
            this.dialog = null;
        }
        this.repaint();
    }

    /**
     * Runs what a command's execute gave; a command that has nothing to do gives null.
     */
    public final void runCommand(Action action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * The common settings offer the reading progress line and the scroll modes: the reader draws
     * on every screen this controller runs on.
     */
    public final boolean supportsProgressLine() {
        return true;
    }

    /**
     * Shows the current screen again: the book while one is open (its reading menu closes), else
     * the page.
     */
    public final void refresh() {
        if (this.bridge != null) {
            this.menuShown = false;
            this.bridge.repaint();
        } else {
            this.repaint();
        }
    }

    /**
     * Opens the book in the reader: the navigator by the file kind, the renderer by the layout
     * mode. back is what the reading menu's book page item runs.
     */
    public final void openBook(BookDetails book, Action back) {
        this.book = book;
        this.bookBack = back;
        String path = book.path.toLowerCase();
        PageNavigator navigator;
        if (path.endsWith(".epub")) {
            navigator = new HtmlParser(book.path);
        } else if (path.endsWith(".htm") || path.endsWith(".html") || path.endsWith(".txt")) {
            navigator = new ChapterParser(book.path);
        } else {
            navigator = new Fb2Parser(book.path);
        }
        AppSettings settings = SettingsHolder.INSTANCE.getSettings();
        ScrollWindow renderer;
        if (settings.layoutMode == 0) {
            renderer = new ListRenderer(this.view, navigator);
        } else {
            ScrollBuffer scroll = new ScrollBuffer(this.view, navigator, null);
            scroll.setBounds(0, 0, this.getViewWidth(), this.getViewHeight());
            renderer = scroll;
        }
        synchronized (this) {
            this.dialog = null;
            this.activeCursor = null;
            this.menuShown = false;
            this.bridge = new ScreenBridge(renderer);
            this.bridge.controller = this;
        }
        this.view.setScreen(this.bridge, settings.animate == 1, LONG_PRESS);
    }

    public final BookDetails getBook() {
        return this.book;
    }

    /**
     * What leaving the reader for the book's page runs; null when no book was opened.
     */
    public final Action getBookBack() {
        return this.bookBack;
    }

    // the view takes this controller back, which releases the bridge and closes the book
    private void leaveBook() {
        synchronized (this) {
            this.bridge = null;
            this.menuShown = false;
        }
        this.view.setScreen(this, true, LONG_PRESS);
    }

    /**
     * The reading menu, over the book. Its back action goes on reading.
     */
    final void showReadingMenu() {
        Page menu = new Page(this);
        menu.setTitle(this.book.title);
        menu.setIcon(Icons.get("book"));
        menu.setBackAction(new RefreshAction(this));
        addMenuItem(menu, "continueReading", "book").setAction(new RefreshAction(this));
        addMenuItem(menu, "rotateScreen", "rotate").setAction(new RotateAction(this));
        MenuItem item = addMenuItem(menu, "reloadBook", "reload");
        item.setAction(new SelectReloadAction(this, item));
        item = addMenuItem(menu, "bookPage", "info");
        // the book's page is there only for a book kept in My books
        item.setDisabled(this.bookBack == null || this.book.isNew());
        item.setAction(new SelectLinkAction(this, item));
        item = addMenuItem(menu, "searchOnline", "search");
        item.setAction(new SelectHomeAction(this, item));
        item = addMenuItem(menu, "mainMenu", "home");
        item.setAction(new SelectBackAction(this, item));
        addMenuItem(menu, "exit", "exit").setAction(new ExitAction());
        synchronized (this) {
            this.page = menu;
            this.dialog = null;
            this.menuShown = true;
        }
        this.repaint();
        this.updateCursor();
    }

    private static MenuItem addMenuItem(Page menu, String key, String icon) {
        MenuItem item = new MenuItem();
        item.setTitle(Messages.get(key));
        item.setIcon(Icons.get(icon));
        menu.addItem(item);
        return item;
    }

    /**
     * Reopens the open book from its file, with the settings as they are now.
     */
    static void reload(PageController controller) {
        if (controller.book != null) {
            controller.openBook(controller.book, controller.bookBack);
        }
    }

    /**
     * Turns the screen a quarter to the right: 0, 5, 3, 6 and round again.
     */
    static void rotate(PageController controller) {
        int orientation = controller.view.getOrientation();
        int next = orientation == 0 ? 5 : orientation == 5 ? 3 : orientation == 3 ? 6 : 0;
        controller.menuShown = false;
        controller.buffer = null;
        controller.view.setOrientation(next);
    }

    static boolean isMenuShown(PageController controller) {
        return controller.menuShown;
    }

    static void setSelectedItem(PageController controller, MenuItem item) {
        if (controller.selectedItem != null) {
            controller.selectedItem.setHighlighted(false);
        }
        controller.selectedItem = item;
        item.setHighlighted(true);
        controller.repaint();
    }

    public final void onPointerHeld(int x, int y) {
        if (this.dialog != null) {
            this.startInput(TAP, x, y);
        }
    }

    public final void onPointerDragged(int x, int y) {
        Dialog dialog = this.dialog;
        if (this.running) {
            return;
        }
        if (dialog != null) {
            dialog.onPointerDragged(this.view, x, y);
        } else if (this.page != null) {
            this.page.pointerDragged(x, y);
            this.repaint();
        }
    }

    public final void onPointerPressed(int x, int y) {
        Dialog dialog = this.dialog;
        // the release of a press on a dialog (its click closes it) or during an input is no tap
        this.ignoreRelease = this.running || dialog != null;
        if (this.running) {
            return;
        }
        if (dialog != null) {
            dialog.onPointerPressed(this.view, x, y);
        } else if (this.page != null) {
            this.page.pointerPressed(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        boolean ignore = this.ignoreRelease;
        // the next release needs a press of its own
        this.ignoreRelease = true;
        // also the release that ends the long press that opened the reading menu
        if (ignore) {
            return;
        }
        if (this.dialog == null) {
            this.startInput(TAP, x, y);
        }
    }

    /**
     * Up and down move the selection or scroll the dialog's text, left and right move the
     * dialog's focus; fire, a tap and the soft keys (the page's back, or closing the dialog) run
     * on their own thread.
     */
    public final void onKey(int code) {
        Dialog dialog = this.dialog;
        if (this.running || this.page == null) {
            return;
        }
        if (code == Canvas.FIRE) {
            this.startInput(code, 0, 0);
        } else if (code == GameView.SOFT_KEY_LEFT || code == GameView.SOFT_KEY_RIGHT) {
            if (dialog != null) {
                this.onHide();
            } else {
                this.startInput(code, 0, 0);
            }
        } else if (dialog != null) {
            if (code == Canvas.LEFT) {
                dialog.switchFocusLeft(this.view);
            } else if (code == Canvas.RIGHT) {
                dialog.switchFocusRight(this.view);
            } else if (code == Canvas.UP) {
                dialog.scroll(-1);
            } else if (code == Canvas.DOWN) {
                dialog.scroll(1);
            }
        } else {
            this.page.keyPressed(code);
            this.repaint();
            this.updateCursor();
        }
    }

    // one input at a time: the loading animation runs until it is done
    private void startInput(int code, int x, int y) {
        if (this.running || this.page == null) {
            return;
        }
        this.startLoading();
        new Thread(new InputTask(this, code, x, y)).start();
    }

    /**
     * A dialog closes after its button's action ran, unless that action showed another one.
     */
    static void runInput(PageController controller, int code, int x, int y) {
        try {
            Dialog dialog = controller.dialog;
            Page page = controller.page;
            if (dialog != null) {
                if (code == Canvas.FIRE) {
                    dialog.pressFocused();
                } else {
                    dialog.onPointerClicked(x, y);
                }
                if (controller.dialog == dialog) {
                    controller.onHide();
                }
            } else {
                if (code == Canvas.FIRE) {
                    page.keyPressed(code);
                } else if (code == TAP) {
                    page.pointerReleased(x, y);
                } else if (page.getBackAction() != null) {
                    page.getBackAction().run();
                }
                if (page == controller.page) {
                    controller.repaint();
                }
                controller.updateCursor();
            }
        } finally {
            controller.running = false;
        }
    }

    /**
     * A long press opens the reading menu while a book is open.
     */
    public final void onShow() {
        if (this.bridge != null && !this.menuShown) {
            this.ignoreRelease = true;
            this.showReadingMenu();
        }
    }

    /**
     * The view took another screen: the cursor stops.
     */
    public final void release() {
        this.activeCursor = null;
    }

    public final void attach(GameView view) {
        this.view = view;
    }

    /**
     * Draws under the lock but flushes outside it: a flush waits for the view's event thread,
     * which may be waiting for the lock.
     */
    public final void repaint() {
        Dialog dialog;
        synchronized (this) {
            if (this.view == null || this.page == null || this.bridge != null && !this.menuShown) {
                return;
            }
            this.paintPage();
            // while a page slides in, the old one stays beside it
            this.view.drawRotatedImage(this.buffer, this.offsetX, 0);
            dialog = this.dialog;
        }
        if (dialog != null) {
            dialog.draw(this.view);
        }
        this.view.flushGraphics();
    }

    // draws the page into the buffer, made for the logical size of the view
    private void paintPage() {
        synchronized (this) {
            int width = this.getViewWidth();
            int height = this.getViewHeight();
            if (this.buffer == null || this.buffer.getWidth() != width || this.buffer.getHeight() != height) {
                this.buffer = Image.createImage(width, height);
                this.bufferGraphics = this.buffer.getGraphics();
            }
            this.page.paint(this.bufferGraphics, width, height);
        }
    }

    public final int getViewWidth() {
        return this.view.getViewWidth();
    }

    public final int getViewHeight() {
        return this.view.getViewHeight();
    }

    public final void flushRegion(int x, int y, int width, int height) {
        this.view.flushGraphics(x, y, width, height);
    }

    public final void layoutScreen() {
        this.buffer = null;
        this.repaint();
    }

    // the selected item, when it is a cursor, is animated by its own RepaintTask
    private void updateCursor() {
        Page page = this.page;
        Item item = page == null || this.dialog != null ? null : page.getSelectedItem();
        Cursor cursor = item instanceof Cursor ? (Cursor) item : null;
        if (cursor != this.activeCursor) {
            this.activeCursor = cursor;
            if (cursor != null) {
                new Thread(new RepaintTask(this, cursor)).start();
            }
        }
    }

    static Cursor getActiveCursor(PageController controller) {
        return controller.activeCursor;
    }

    /**
     * The cursor has moved a step: the page is drawn again in the buffer.
     */
    static void advanceCursor(PageController controller) {
        synchronized (controller) {
            if (controller.dialog == null && controller.page != null && controller.activeCursor != null) {
                controller.paintPage();
            }
        }
    }

    static int getOffsetX(PageController controller) {
        return controller.offsetX;
    }

    /**
     * The cursor's marker runs along the bottom edge of its item, where the page drew it.
     */
    final int getOffsetY() {
        Cursor cursor = this.activeCursor;
        return cursor == null ? 0 : cursor.getY() + cursor.getHeight() - 3;
    }

    /**
     * Draws the marker over the page drawn afresh and shows the item's row; nothing while a dialog
     * or the book covers the page.
     */
    final void drawCursor(int x, int y, int size) {
        Cursor cursor = this.activeCursor;
        synchronized (this) {
            if (cursor == null || this.dialog != null || this.buffer == null
                || this.bridge != null && !this.menuShown) {
                return;
            }
            this.view.drawRotatedImage(this.buffer, this.offsetX, 0);
            this.view.setColor(0x1A4C8C);
            this.view.fillRotatedRect(x, y, size, 2);
        }
        this.view.flushGraphics(0, Math.max(0, cursor.getY()), this.getViewWidth(), cursor.getHeight());
    }

    /**
     * Starts the loading animation, which runs until the action that started it returns.
     */
    private void startLoading() {
        if (this.running) {
            return;
        }
        if (this.frames == null) {
            Font font = StringUtil.makeFont(Font.STYLE_BOLD, 14);
            String text = Messages.get("loading");
            this.frames = new Sprite[4];
            // shown from the last to the first, so the dots grow
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = new Sprite(text + "...".substring(i), font, 0xffffff);
            }
        }
        this.frameIndex = this.frames.length - 1;
        this.frame = this.frames[this.frameIndex];
        this.running = true;
        new Thread(new LoadingTask(this)).start();
    }

    static boolean isRunning(PageController controller) {
        return controller.running;
    }

    static Sprite getFrame(PageController controller) {
        return controller.frame;
    }

    static void setFrame(PageController controller, Sprite frame) {
        controller.frame = frame;
    }

    static Sprite[] getFrames(PageController controller) {
        return controller.frames;
    }

    static int getFrameIndex(PageController controller) {
        return controller.frameIndex;
    }

    static void setFrameIndex(PageController controller, int index) {
        controller.frameIndex = index;
    }

    static void resetFrameIndex(PageController controller) {
        controller.frameIndex = controller.frames.length - 1;
    }

    /**
     * Draws the current loading frame in a dark band at the bottom of the screen.
     */
    static void showFrame(PageController controller) {
        Image image = controller.frame.image;
        int height = image.getHeight() + 6;
        int top = controller.getViewHeight() - height;
        synchronized (controller) {
            if (!controller.running || controller.bridge != null && !controller.menuShown) {
                return;
            }
            controller.view.setColor(0x333333);
            controller.view.fillRotatedRect(0, top, controller.getViewWidth(), height);
            controller.view.drawRotatedImage(image, (controller.getViewWidth() - image.getWidth()) / 2, top + 3);
        }
        controller.view.flushGraphics(0, top, controller.getViewWidth(), height);
    }

    /**
     * The loading has ended: the screen is drawn without the frame.
     */
    static void finish(PageController controller) {
        controller.repaint();
    }
}
