package app.ui;

import app.ui2.StringUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of a Page: an icon, a title (or a label) and a subtitle; a highlighted item shows its
 * title in bold blue, a selectable one an arrow to another page. Clicking runs its action.
 */
public class Item {

	private static final int PADDING = 6;

	private static Font titleFont;
	private static Font boldFont;
	private static Font subtitleFont;

	private String title;
	private String subtitle;
	private String description;
	private String label;
	private Image icon;
	private boolean highlighted;
	private boolean selectable;
	private Action action;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean fixedHeight;

	/** Set by the page: the row under the page's selection. */
	boolean selected;
	/** The page the item was added to. */
	Page page;

	public Item() {
		updateLayout();
	}

	public final void setTitle(String title) {
		this.title = title;
		updateLayout();
	}

	public final String getTitle() {
		return title;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		updateLayout();
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setLabel(String label) {
		this.label = label;
		updateLayout();
	}

	public final String getLabel() {
		return label;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		updateLayout();
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
		updateLayout();
	}

	public final void setAction(Action action) {
		this.action = action;
	}

	public final Action getAction() {
		return action;
	}

	/** A selectable item shows an arrow at its right edge. */
	public final boolean hasArrow() {
		return selectable;
	}

	public void setWidth(int width) {
		this.width = width;
		updateLayout();
	}

	public final int getWidth() {
		return width;
	}

	/** A height set here stays; otherwise the item is as high as its lines or its icon. */
	public final void setHeight(int height) {
		this.height = height;
		fixedHeight = true;
	}

	public final int getHeight() {
		return height;
	}

	/** The pixels the item takes on the screen. */
	public final int getScreenHeight() {
		return height;
	}

	final void setY(int y) {
		this.y = y;
	}

	public final int getY() {
		return y;
	}

	/** Sets the right edge of the item's text. */
	protected final void setX(int x) {
		this.x = x;
	}

	/** The width left for the content, without the right margin and the arrow. */
	public final int getAvailableWidth() {
		return width - 10 - (hasArrow() ? 20 : 0);
	}

	public final void updateLayout() {
		if (!fixedHeight) {
			int lines = titleFont().getHeight();
			if (subtitle != null && subtitle.length() > 0) {
				lines += subtitleFont().getHeight();
			}
			height = Math.max(lines, icon == null ? 0 : icon.getHeight()) + 2 * PADDING;
		}
		layout();
	}

	protected void layout() {
		setX(getAvailableWidth());
	}

	public void paint(Graphics g) {
		if (selected) {
			g.setColor(0xD2E1F4);
			g.fillRect(0, y, width, height);
		}
		g.setColor(0xDDDDDD);
		g.drawLine(0, y + height - 1, width, y + height - 1);

		int left = PADDING;
		if (icon != null) {
			g.drawImage(icon, left, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			left += icon.getWidth() + PADDING;
		}
		String text = title != null ? title : label;
		boolean hasSubtitle = subtitle != null && subtitle.length() > 0;
		int top = y + (height - titleFont().getHeight()
		    - (hasSubtitle ? subtitleFont().getHeight() : 0)) / 2;
		if (text != null) {
			Font font = highlighted ? boldFont() : titleFont();
			g.setFont(font);
			g.setColor(highlighted ? 0x1A4C8C : 0x222222);
			g.drawString(StringUtil.wrap(text, font, x - left), left, top, Graphics.TOP | Graphics.LEFT);
		}
		if (hasSubtitle) {
			g.setFont(subtitleFont());
			g.setColor(0x777777);
			g.drawString(StringUtil.wrap(subtitle, subtitleFont(), x - left), left,
			    top + titleFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		if (hasArrow()) {
			int middle = y + height / 2;
			g.setColor(0x888888);
			g.fillTriangle(width - 22, middle - 6, width - 22, middle + 6, width - 14, middle);
		}
	}

	/** Runs the action; the click point is the one inside the page. */
	public void handleClick(int x, int y) {
		if (action != null) {
			action.run();
		}
	}

	private static Font titleFont() {
		if (titleFont == null) {
			titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		}
		return titleFont;
	}

	private static Font boldFont() {
		if (boldFont == null) {
			boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}
		return boldFont;
	}

	private static Font subtitleFont() {
		if (subtitleFont == null) {
			subtitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		return subtitleFont;
	}
}
