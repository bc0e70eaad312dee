/*
 * Draws a message box on a Screen. The box has a frame built from four corner images, an optional
 * wrapped title, a scrollable text area laid out by ChapterParser, and up to two buttons. layout
 * derives the box's height and position from the title, the buttons and the text, so setMessage
 * must run before layout, the button-text setters, animateOpen, draw or any scrolling, because all
 * of these use the text buffer. Pointer and key handlers move the focus, scroll the text or run a
 * button's action, then flush the changed region or repaint the whole canvas.
 */
package app.ui2;

import app.game.GameView;
import app.game.Screen;
import app.book.parse.ChapterParser;
import app.ui.scroll.ScrollBuffer;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.widget.DialogButton;
import app.widget.Sprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class Dialog {

	private Image cornerTopLeft;
	private Image cornerTopRight;
	private Image cornerBottomRight;
	private Image cornerBottomLeft;
	private Screen canvas;
	/**
	 * This colour both fills the frame and colours the title text.
	 */
	private int borderColor = 0x1E1E1D;
	private Font titleFont = StringUtil.makeFont(Font.STYLE_PLAIN, 28);
	private Sprite titleText;
	private int left;
	private int top;
	private int width;
	private int textHeight;
	private int titleHeight;
	/**
	 * resize replaces this with buttonHeight plus 20.
	 */
	private int buttonAreaHeight = 40;
	private DialogButton leftButton;
	private DialogButton rightButton;
	private ScrollBuffer textBuffer;

	/**
	 * The button height is one eleventh of the longer screen side: 320 gives 29. It is read once
	 * at construction, so the screen size must already be set.
	 */
	private int buttonHeight = Math.max(AppInfo.screenWidth,
	    AppInfo.screenHeight) / 11;
	private int height;

	public Dialog(Screen canvas) {
		this.canvas = canvas;
		cornerTopLeft = Images.load("b_tl");
		cornerTopRight = Images.load("b_tr");
		cornerBottomRight = Images.load("b_br");
		cornerBottomLeft = Images.load("b_bl");
		// width is still 0 here; resize, called just below, gives both buttons their real width.
		leftButton = new DialogButton((width - 30) / 2, buttonHeight);
		rightButton = new DialogButton((width - 30) / 2, buttonHeight);
		resize();
	}

	private void resize() {
		// The box takes 80% of the view width and is centred: a 240-pixel view gives width 192 and
		// left 24.
		width = (int) (canvas.getViewWidth() * 0.8);
		left = (canvas.getViewWidth() - width) / 2;
		// The title area is the wrapped title image's height, or the plain font height if there is
		// no title yet, plus 22.
		titleHeight = (titleText == null ? titleFont.getHeight() : titleText.image.getHeight()) + 22;

		buttonAreaHeight = buttonHeight + 20;

		leftButton.setWidth((width - 30) / 2);
		rightButton.setWidth((width - 30) / 2);
		// Without pointer events, the left button starts focused so that keys have a target.
		if (!Foliant.platform.hasPointerEvents()) {
			leftButton.focus();
		}
	}

	public final void animateOpen(final GameView g) {
		final int delay = (int) SettingsHolder.INSTANCE.getSettings().animationDelay;

		resize();
		layout();

		width = (int) (canvas.getViewWidth() * 0.8);
		// The frame grows from the centre of the final box. Each step moves its left edge by
		// steps[i] and widens it by twice that amount. The loop stops at index 1, so steps[0] is
		// never applied.
		int[] steps = StringUtil.makeSteps(width / 2);
		// ratio is height over width, so every frame keeps the final box's shape: 150 over 200
		// gives 0.75.
		float ratio = (float) (height / (width + 0.0));
		int dw = 0;
		int dx = left + width / 2;
		float dy = top + height / 2;
		for (int i = steps.length - 1; i > 0; i--) {
			dx -= steps[i];
			dy -= steps[i] * ratio;
			dw += steps[i] << 1;
			drawFrame(g, dx, (int) dy, dw, (int) (dw * ratio));
			canvas.flushRegion(dx, (int) dy, dw, (int) (dw * ratio));
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}

		// The text area is placed using the position of the last animated frame, below the title.
		textBuffer.setBounds(dx, (int) (dy + titleHeight), dw, textHeight);
	}

	public final void setLeftAction(Action action) {
		leftButton.action = action;
	}

	/**
	 * Changing a button's text re-runs layout, which needs the text buffer that setMessage
	 * creates.
	 */
	public final void setLeftText(String text) {
		leftButton.setText(text);
		layout();
	}

	public final void setRightText(String text) {
		rightButton.setText(text);
		layout();
	}

	/**
	 * The title wraps to width minus 20, matching the 10-pixel side margins used in draw. A null
	 * message keeps the previous title. Height is only recomputed by the next call to layout.
	 */
	public final void setTitle(String message) {
		if (message != null) {
			message = StringUtil.wrapText(message, titleFont, width - 20);
			titleText = new Sprite(message, titleFont, borderColor);
			// A title wrapped over several lines takes their height.
			titleHeight = titleText.image.getHeight() + 22;
		}
	}

	private void layout() {
		height = 0;
		if (titleText != null) {
			height += titleHeight;
		} else {
			height += 10;
		}

		// The button row counts only when a button has an action; otherwise a 10-pixel gap stands
		// in its place.
		if (leftButton.getAction() != null || rightButton.getAction() != null) {
			height += buttonAreaHeight;
		} else {
			height += 10;
		}

		// The text may use whatever is left of 80% of the view height. For example, a 320-pixel
		// view with a 50-pixel title and a 49-pixel button row leaves 157.
		int maxHeight = (int) (canvas.getViewHeight() * 0.8 - height);
		textHeight = textBuffer.computeHeight(maxHeight, width);
		height += textHeight;

		// The box is centred vertically, and the text area starts below the title, or below the
		// 10-pixel gap when there is no title.
		top = (canvas.getViewHeight() - height) / 2;
		textBuffer.setBounds(left, top + (titleText != null ? titleHeight : 10), width, textHeight);
	}

	/**
	 * The text as an in-memory HTML source for ChapterParser, one paragraph for each line.
	 */
	public static String formatParagraph(String text) {
		// Example: "a\nb" yields <p>a</p><p>b</p> inside the body.
		return new StringBuffer("text:<html><head><meta charset=utf-8></head><body><p>")
		    .append(StringUtil.replace(text, "\n", "</p><p>")).append("</p></body></html>")
		    .toString();
	}

	/**
	 * The dialog's text, laid out by the reader's own parser and scrolled in its text area.
	 */
	public final void setMessage(String text) {
		// an empty text still takes one (blank) line, since the text area needs an item to lay out
		if (text == null || text.trim().length() == 0) {
			text = "\u00a0";
		}
		// Each message gets a new buffer, and layout then sizes it.
		textBuffer = new ScrollBuffer(Foliant.platform, new ChapterParser(formatParagraph(text)),
		    null);
		layout();
	}

	public final void draw(final GameView renderer) {
		drawFrame(renderer, left, top, width, height);

		if (titleText != null) {
			// The title is centred inside 10-pixel side margins, 7 pixels below the top of the
			// box, with a divider 7 pixels under the title image.
			renderer.drawSprite(titleText, left + (width - titleText.image.getWidth() - 20)
			    / 2 + 10, top + 7);

			renderer.setColor(0x444444);
			int pos = top + 14 + titleText.image.getHeight();
			renderer.drawRotatedLine(left + 5, pos, left + width - 5, pos);
		}

		drawButtons(renderer);

		// The text is rendered last, over the filled frame, and the whole box is flushed.
		refresh();
	}

	private void refresh() {
		textBuffer.render();

		canvas.flushRegion(left, top, width, height);
	}

	private void drawButtons(GameView renderer) {
		// Buttons sit 5 pixels above the bottom edge. With two actions they go 10 pixels in from
		// each side; with one action, that button is centred; with none, nothing is painted.
		leftButton.y = top + height - leftButton.getHeight() - 5;
		rightButton.y = leftButton.y;

		if (leftButton.getAction() != null && rightButton.getAction() != null) {
			leftButton.x = left + 10;
			rightButton.x = left + width - 10 - rightButton.getWidth();

			leftButton.paint(renderer);
			rightButton.paint(renderer);
		}

		if (rightButton.getAction() == null && leftButton.getAction() != null) {
			leftButton.x = left + (width - leftButton.getWidth()) / 2;
			leftButton.paint(renderer);
		}

		if (leftButton.getAction() == null && rightButton.getAction() != null) {
			rightButton.x = left + (width - rightButton.getWidth()) / 2;
			rightButton.paint(renderer);
		}

		// The divider above the buttons appears only when at least one button has an action.
		if (leftButton.getAction() != null || rightButton.getAction() != null) {
			renderer.setColor(0x444444);
			int pos = leftButton.y - 5;
			renderer.drawRotatedLine(left + 5, pos, left + width - 5, pos);
		}

	}

	private void drawFrame(GameView renderer, int x, int y, int width, int height) {
		// The corners are drawn first. Two overlapping rectangles then fill the cross shape
		// between them, and dark lines edge each side between its corners.
		renderer.drawRotatedImage(cornerTopLeft, x, y);
		renderer.drawRotatedImage(cornerTopRight, x + width
		    - cornerTopRight.getWidth(), y);
		renderer.drawRotatedImage(cornerBottomRight, x + width
		    - cornerBottomRight.getWidth(), y + height
		    - cornerBottomRight.getHeight());
		renderer.drawRotatedImage(cornerBottomLeft, x, y + height
		    - cornerBottomRight.getHeight());

		renderer.setColor(borderColor);
		renderer.fillRotatedRect(x + cornerTopLeft.getWidth(), y, width
		    - cornerTopLeft.getWidth() - cornerTopRight.getWidth(), height);
		renderer.fillRotatedRect(x, y + cornerTopLeft.getHeight(), width, height
		    - cornerTopLeft.getHeight() - cornerBottomLeft.getHeight());

		renderer.setColor(0x000000);
		renderer.drawRotatedLine(
		    x + cornerTopLeft.getWidth(),
		    y,
		    x + width - cornerTopRight.getWidth(),
		    y);
		renderer.drawRotatedLine(x + cornerBottomLeft.getWidth(), y + height - 1,
		    x + width - cornerBottomRight.getWidth(), y + height - 1);
		renderer.drawRotatedLine(x, y + cornerTopLeft.getHeight(), x, y + height
		    - cornerBottomLeft.getHeight());
		renderer.drawRotatedLine(x + width - 1, y + cornerTopLeft.getHeight(), x
		    + width - 1, y + height - cornerBottomLeft.getHeight());
	}

	public final void onPointerPressed(final GameView renderer, int x, int y) {
		// The press sets the scroll anchor so that a following drag scrolls relative to it. A
		// button under the pointer takes focus, and only that button's area is flushed.
		textBuffer.setAnchor(y);
		if (leftButton.contains(x, y)) {
			leftButton.focus();
			drawButtons(renderer);
			canvas.flushRegion(leftButton.x, leftButton.y, leftButton.getWidth(),
			    leftButton.getHeight());
		} else if (rightButton.contains(x, y)) {
			rightButton.focus();
			drawButtons(renderer);
			canvas.flushRegion(rightButton.x, rightButton.y, rightButton.getWidth(),
			    rightButton.getHeight());
		}
	}

	public final void onPointerDragged(final GameView renderer, int x, int y) {
		// The text follows the pointer from the anchor the press set.
		textBuffer.scrollBy(y);
		textBuffer.render();

		// A drag removes focus from both buttons and redraws the whole box.
		leftButton.unfocus();
		rightButton.unfocus();
		drawButtons(renderer);
		canvas.flushRegion(left, top, width, height);
	}

	/**
	 * Scrolls the text by lines of the title font's height, as a drag of that length would.
	 */
	public final void scroll(int lines) {
		// Anchor 0 makes the drag length absolute: 2 lines with a 30-pixel font scroll by -60.
		textBuffer.setAnchor(0);
		textBuffer.scrollBy(-lines * titleFont.getHeight());
		refresh();
	}

	public final void onPointerClicked(int x, int y) {
		// A click runs the action of the button under the point and repaints the canvas; a click
		// outside both buttons does nothing.
		if (leftButton.contains(x, y)) {
			if (leftButton.action != null) {
				leftButton.action.run();
			}
			canvas.repaint();
		} else if (rightButton.contains(x, y)) {
			if (rightButton.action != null) {
				rightButton.action.run();
			}
			canvas.repaint();
		}
	}

	public final void scrollUp() {
		StringUtil.makeSteps(textHeight - 10);
	}

	public final void scrollDown() {
		StringUtil.makeSteps(textHeight - 10);
	}

	public final void switchFocusLeft(final GameView renderer) {
		// This toggles focus between the two buttons, so the left and right keys behave the same.
		// It does nothing unless the right button has an action.
		if (rightButton.getAction() != null) {
			if (leftButton.hasFocus()) {
				leftButton.unfocus();
				rightButton.focus();
			} else {
				rightButton.unfocus();
				leftButton.focus();
			}
			drawButtons(renderer);
			canvas.flushRegion(left, top, width, height);
		}
	}

	/**
	 * This is the same toggle as switchFocusLeft.
	 */
	public final void switchFocusRight(final GameView renderer) {
		if (rightButton.getAction() != null) {
			if (leftButton.hasFocus()) {
				leftButton.unfocus();
				rightButton.focus();
			} else {
				rightButton.unfocus();
				leftButton.focus();
			}
			drawButtons(renderer);
			canvas.flushRegion(left, top, width, height);
		}
	}

	public final void pressFocused() {
		// When the left button lacks focus, the right button's action runs, even if neither button
		// is focused; the canvas is then repainted.
		if (leftButton.hasFocus()) {
			if (leftButton.action != null) {
				leftButton.action.run();
			}
		} else {
			if (rightButton.action != null) {
				rightButton.action.run();
			}
		}
		canvas.repaint();
	}

}
