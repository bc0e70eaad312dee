/*
 * Holds a list of items with one selected index and a scroll offset in pixels, and draws them
 * below a gradient title bar. Each paint recomputes the bar height and the visible height, then
 * lays the items out top to bottom from the scroll offset, so the item widths and y positions that
 * taps and clicks read come from the latest paint. Keys move the selection and scroll it into
 * view; a pointer drag scrolls, and a release without a drag clicks the item under it.
 */
package app.ui;

import app.game.PageController;
import app.ui2.GradientImages;
import app.ui2.StringUtil;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu screen: a title bar with an icon or a title image, then the items one under another,
 * scrolled to keep the selected one in view, or the empty text when there are none. The
 * controller paints it and hands it the keys and the pointer.
 */
public final class Page {

	private static final int PADDING = 6;

	private final PageController controller;
	private String title;
	private Image icon;
	private Image titleImage;
	private Action backAction;
	private String emptyText;
	private Vector items = new Vector();
	/**
	 * Index into items; clampSelection keeps it at 0 on an empty list, where getSelectedItem then
	 * returns null.
	 */
	private int selected = 0;
	/**
	 * Pixels of the list scrolled above the view's top; after clampScroll it lies between 0 and
	 * contentHeight minus viewHeight.
	 */
	private int scroll = 0;
	/**
	 * Both are set during paint, so they are 0 until the first paint.
	 */
	private int barHeight;
	private int viewHeight;
	/**
	 * Cached gradient, rebuilt only when the width or the bar height changes.
	 */
	private Image barImage;
	/**
	 * Press position and scroll, kept so a drag can scroll relative to them and a release can tell
	 * a tap from a drag.
	 */
	private int pressY;
	private int pressScroll;
	private boolean dragged;

	public Page(PageController controller) {
		this.controller = controller;
	}

	/** Whether the device has the class, for the optional device features. */
	public static boolean isClassAvailable(String name) {
		// Catching Throwable also turns errors raised while loading the class into false.
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public final PageController getController() {
		return controller;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
	}

	public final void setTitleImage(Image titleImage) {
		this.titleImage = titleImage;
	}

	public final void setBackAction(Action backAction) {
		this.backAction = backAction;
	}

	public final Action getBackAction() {
		return backAction;
	}

	public final void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public final void addItem(Item item) {
		// Lets the item, such as an OptionItem, bring this page back later.
		item.page = this;
		items.addElement(item);
	}

	public final Item getItem(int index) {
		return (Item) items.elementAt(index);
	}

	public final int getItemCount() {
		return items.size();
	}

	/** Drops the items from the given count on; a larger count changes nothing. */
	public final void setItemCount(int count) {
		if (count < items.size()) {
			// A negative count clears the whole list.
			items.setSize(Math.max(count, 0));
		}
		clampSelection();
	}

	public final void clearItems() {
		items.removeAllElements();
		scroll = 0;
		clampSelection();
	}

	public final Item getSelectedItem() {
		if (selected < 0 || selected >= items.size()) {
			return null;
		}
		return getItem(selected);
	}

	private void clampSelection() {
		// On an empty list the first step gives -1 and the second raises it to 0.
		if (selected >= items.size()) {
			selected = items.size() - 1;
		}
		if (selected < 0) {
			selected = 0;
		}
	}

	public final void paint(Graphics g, int width, int height) {
		g.setClip(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		// Must run first: it sets barHeight, which viewHeight and the item positions depend on.
		paintTitle(g, width);
		viewHeight = height - barHeight;
		clampScroll();

		g.setClip(0, barHeight, width, viewHeight);
		int y = barHeight - scroll;
		for (int i = 0; i < items.size(); i++) {
			Item item = getItem(i);
			// setWidth reruns the item's layout, so it is called only when the width changed.
			if (item.getWidth() != width) {
				item.setWidth(width);
			}
			item.setY(y);
			item.selected = i == selected;
			// Only items overlapping the area under the bar are painted, but every item still gets
			// its y for later hit tests.
			if (y + item.getHeight() > barHeight && y < height) {
				item.paint(g);
			}
			y += item.getHeight();
		}

		if (items.isEmpty() && emptyText != null) {
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			String text = StringUtil.wrap(emptyText, font, width - 2 * PADDING);
			g.setFont(font);
			g.setColor(0x777777);
			g.drawString(text, (width - font.stringWidth(text)) / 2,
			    barHeight + (viewHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}

		// The bar on the right shows which part of a longer list is in view.
		int content = contentHeight();
		if (content > viewHeight && viewHeight > 0) {
			g.setColor(0xAAAAAA);
			// Example: content 300, view 100 and scroll 50 put the thumb 16 pixels below the bar,
			// 33 long; its length is never under 4.
			g.fillRect(width - 3, barHeight + scroll * viewHeight / content, 3,
			    Math.max(4, viewHeight * viewHeight / content));
		}
		g.setClip(0, 0, width, height);
	}

	private void paintTitle(Graphics g, int width) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Image picture = titleImage != null ? titleImage : icon;
		barHeight = Math.max(font.getHeight(), picture == null ? 0 : picture.getHeight())
		    + 2 * PADDING;
		if (barImage == null || barImage.getWidth() != width || barImage.getHeight() != barHeight) {
			barImage = GradientImages.createGradient(0xFF4A4A48, 0xFF1E1E1D, width, barHeight);
		}
		g.drawImage(barImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		int left = PADDING;
		if (picture != null) {
			g.drawImage(picture, left, (barHeight - picture.getHeight()) / 2,
			    Graphics.TOP | Graphics.LEFT);
			left += picture.getWidth() + PADDING;
		}
		if (title != null) {
			g.setFont(font);
			g.setColor(0xFFFFFF);
			g.drawString(StringUtil.wrap(title, font, width - left - PADDING), left,
			    (barHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * UP and DOWN move the selection and scroll it into view; FIRE clicks the selected item.
	 */
	public final void keyPressed(int gameAction) {
		if (gameAction == Canvas.UP && selected > 0) {
			selected--;
			showSelected();
		} else if (gameAction == Canvas.DOWN && selected < items.size() - 1) {
			selected++;
			showSelected();
		} else if (gameAction == Canvas.FIRE) {
			Item item = getSelectedItem();
			if (item != null) {
				// A key press has no point, so the item is clicked at its centre.
				item.handleClick(item.getWidth() / 2, item.getY() + item.getHeight() / 2);
			}
		}
	}

	public final void pointerPressed(int x, int y) {
		pressY = y;
		pressScroll = scroll;
		dragged = false;
	}

	public final void pointerDragged(int x, int y) {
		dragged = true;
		// Moving the pointer up scrolls down: pressed at 200 with scroll 0 and dragged to 150
		// gives scroll 50.
		scroll = pressScroll + pressY - y;
		clampScroll();
	}

	/**
	 * A release without a drag is a tap: the item under it is selected and clicked.
	 */
	public final void pointerReleased(int x, int y) {
		if (dragged) {
			dragged = false;
			return;
		}
		// Taps on the title bar select nothing.
		if (y < barHeight) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Item item = getItem(i);
			// Uses the y positions from the last paint.
			if (y >= item.getY() && y < item.getY() + item.getHeight()) {
				selected = i;
				item.handleClick(x, y);
				return;
			}
		}
	}

	private int contentHeight() {
		int height = 0;
		for (int i = 0; i < items.size(); i++) {
			height += getItem(i).getHeight();
		}
		return height;
	}

	private void clampScroll() {
		// The minimum comes first so a list shorter than the view ends at 0: content 80 and view
		// 100 give -20, then 0.
		scroll = Math.min(scroll, contentHeight() - viewHeight);
		scroll = Math.max(scroll, 0);
	}

	private void showSelected() {
		int top = 0;
		// Only reached after UP or DOWN moved within the list, so selected names an existing item.
		for (int i = 0; i < selected; i++) {
			top += getItem(i).getHeight();
		}
		int bottom = top + getItem(selected).getHeight();
		if (top < scroll) {
			scroll = top;
		} else if (bottom > scroll + viewHeight) {
			scroll = bottom - viewHeight;
		}
	}
}
