/*
 * Draws a selectable row with a checked or unchecked image at its right edge, and flips that state
 * on click. The constructor picks full-size or small images by screen height. layout places the
 * item using the checked image's width, and paint centers the image for the current state
 * vertically within the row.
 */
package app.ui;

import app.ui2.Images;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxItem extends Item
{
	private boolean checked = false;
	private Image checkedImage;
	private Image uncheckedImage;

	public final boolean isChecked()
	{
		return checked;
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public CheckBoxItem()
	{
		// Screens 38 pixels tall or more get the full-size images; anything shorter, say 32, gets
		// the small set.
		if (getScreenHeight() >= 38)
		{
			checkedImage = Images.load("checked");
			uncheckedImage = Images.load("unchecked");
		}
		else
		{
			checkedImage = Images.load("checked_small");
			uncheckedImage = Images.load("unchecked_small");
		}
	}

	protected final void layout()
	{
		super.layout();

		if (checkedImage != null)
		{
			setX(getAvailableWidth() - checkedImage.getWidth());
		}
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		// The image sits 10 pixels in from the right edge. For example, a width of 176 and a
		// 16-pixel image give x = 150, or 130 once the arrow offset applies.
		int x = getWidth() - (checkedImage.getWidth() + 10);

		if (hasArrow())
		{
			x -= 20;
		}

		Image img = checked ? checkedImage : uncheckedImage;
		int y = (getHeight() - img.getHeight()) / 2;
		g.drawImage(img, x, getY() + y, 0);
	}

	public final void handleClick(int x, int y)
	{
		// The state flips before the superclass handles the click, so anything run from there that
		// reads isChecked sees the new value.
		checked = !checked;
		super.handleClick(x, y);
	}
}
