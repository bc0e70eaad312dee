package app.widget;

import app.game.GameView;
import app.ui.Action;
import app.ui2.StringUtil;

import javax.microedition.lcdui.Font;

/**
 * A dialog button: a box with a centred label, lighter while it has the focus. Dialog places it
 * through x and y and runs its action.
 */
public final class DialogButton {

	/**
	 * A button with a label and no action still shows; pressing it only closes the dialog.
	 */
	private static final Action CLOSE = new Action() {
		public void run() {
		}
	};

	public int x;
	public int y;
	public Action action;
	private int width;
	private int height;
	private String text;
	private boolean focused;
	private Font font;
	private Sprite label;
	private Sprite focusedLabel;

	public DialogButton(int width, int height) {
		this.width = width;
		this.height = height;
		font = StringUtil.makeFont(Font.STYLE_BOLD, height / 2);
	}

	public final void setText(String text) {
		this.text = text;
		label = new Sprite(text, font, 0x333333);
		focusedLabel = new Sprite(text, font, 0x3C6EA8);
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * The action, or a closing one for a button that has only a label; null for an unused button.
	 */
	public final Action getAction() {
		if (action == null && text != null) {
			return CLOSE;
		}
		return action;
	}

	public final void focus() {
		focused = true;
	}

	public final void unfocus() {
		focused = false;
	}

	public final boolean hasFocus() {
		return focused;
	}

	public final boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public final void paint(GameView renderer) {
		renderer.setColor(focused ? 0x3C6EA8 : 0x333333);
		renderer.fillRotatedRect(x, y, width, height);
		renderer.setColor(focused ? 0xAACCFF : 0x666666);
		renderer.drawRotatedLine(x, y, x + width - 1, y);
		renderer.drawRotatedLine(x, y + height - 1, x + width - 1, y + height - 1);
		renderer.drawRotatedLine(x, y, x, y + height - 1);
		renderer.drawRotatedLine(x + width - 1, y, x + width - 1, y + height - 1);
		if (label != null) {
			Sprite sprite = focused ? focusedLabel : label;
			renderer.drawSprite(sprite, x + (width - sprite.image.getWidth()) / 2,
			    y + (height - sprite.image.getHeight()) / 2);
		}
	}
}
