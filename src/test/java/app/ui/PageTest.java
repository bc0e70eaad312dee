/*
 * Checks Page without a device: key moves and fire, scrolling the selection into view, taps
 * against drags, truncating the item list, and how check boxes and option items run their actions.
 * Pages are painted into a 240x200 off-screen Graphics before input, so items have the positions
 * that taps and scroll checks use. Each item's action is a Log that appends its index to a shared
 * buffer, so the buffer shows which items ran and in what order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.TestHost;
import app.game.PageController;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PageTest {

	private final StringBuffer log = new StringBuffer();
	private Graphics g;

	private final class Log implements Action {
		private final String name;

		Log(String name) {
			this.name = name;
		}

		public void run() {
			log.append(name);
		}
	}

	@Before
	public void setUp() {
		TestHost.start();
		g = Image.createImage(240, 200).getGraphics();
	}

	private Page pageOf(int count) {
		Page page = new Page(null);
		page.setTitle("Menu");
		for (int i = 0; i < count; i++) {
			Item item = new Item();
			item.setTitle("Item " + i);
			item.setSubtitle("sub");
			item.setAction(new Log(String.valueOf(i)));
			page.addItem(item);
		}
		page.paint(g, 240, 200);
		return page;
	}

	@Test
	public void keysMoveTheSelectionAndFireRunsIt() {
		Page page = pageOf(3);
		// After UP and three DOWNs the selection is on the last item. FIRE runs it, UP moves to
		// item 1 and FIRE runs that, giving "21".
		page.keyPressed(Canvas.UP);
		page.keyPressed(Canvas.DOWN);
		page.keyPressed(Canvas.DOWN);
		page.keyPressed(Canvas.DOWN);
		assertSame(page.getItem(2), page.getSelectedItem());
		page.keyPressed(Canvas.FIRE);
		page.keyPressed(Canvas.UP);
		page.keyPressed(Canvas.FIRE);
		assertEquals("21", log.toString());
	}

	@Test
	public void selectionScrollsIntoViewAndTapRunsTheItemUnderIt() {
		Page page = pageOf(12);
		// Eleven DOWNs select item 11. After repainting, its bottom must be within the 200-pixel
		// height and item 0 must be above the top.
		for (int i = 0; i < 11; i++) {
			page.keyPressed(Canvas.DOWN);
		}
		page.paint(g, 240, 200);
		Item last = page.getItem(11);
		assertTrue(last.getY() + last.getHeight() <= 200);
		assertTrue(page.getItem(0).getY() < 0);

		Item first = page.getItem(0);
		// a drag scrolls and runs nothing
		page.pointerPressed(10, 150);
		page.pointerDragged(10, 700);
		page.pointerReleased(10, 700);
		page.paint(g, 240, 200);
		assertEquals("", log.toString());
		assertTrue(first.getY() > 0);

		// A press and release on the same point inside the first item runs its action and selects
		// it.
		page.pointerPressed(10, first.getY() + 2);
		page.pointerReleased(10, first.getY() + 2);
		assertEquals("0", log.toString());
		assertSame(first, page.getSelectedItem());
	}

	@Test
	public void truncatingKeepsTheSelectionOnAnItem() {
		Page page = pageOf(3);
		page.keyPressed(Canvas.DOWN);
		page.keyPressed(Canvas.DOWN);
		// The selected last item is dropped, and the selection moves to the new last item.
		page.setItemCount(page.getItemCount() - 1);
		assertEquals(2, page.getItemCount());
		assertSame(page.getItem(1), page.getSelectedItem());
		// After clearing, nothing is selected and FIRE runs nothing.
		page.clearItems();
		page.keyPressed(Canvas.FIRE);
		assertEquals(null, page.getSelectedItem());
		assertEquals("", log.toString());
	}

	@Test
	public void checkBoxFlipsBeforeItsActionReadsIt() {
		Page page = new Page(null);
		final CheckBoxItem box = new CheckBoxItem();
		box.setLabel("Hyphenate");
		box.setAction(new Action() {
			public void run() {
				log.append(box.isChecked());
			}
		});
		page.addItem(box);
		page.paint(g, 240, 200);
		// The first FIRE checks the box before its action reads it and logs true; the second
		// unchecks it and logs false.
		page.keyPressed(Canvas.FIRE);
		page.keyPressed(Canvas.FIRE);
		assertEquals("truefalse", log.toString());
		assertFalse(box.isChecked());
	}

	@Test
	public void optionItemShowsItsOptionsAndTheChoiceRunsTheAction() {
		PageController controller = new PageController(null);
		Page form = new Page(controller);
		final OptionItem quality = new OptionItem(controller);
		quality.setLabel("Image quality");
		quality.layoutOptions();
		quality.addOption("High", new Integer(1));
		quality.addOption("Low", new Integer(0));
		quality.addOption("No images", new Integer(2));
		// Value 0 selects "Low". Value 7 matches no option and leaves "Low" selected, as the
		// subtitle check shows.
		quality.setSelected(new Integer(0));
		quality.setSelected(new Integer(7));
		quality.setAction(new Action() {
			public void run() {
				log.append(quality.getSelected());
			}
		});
		form.addItem(quality);
		controller.showPage(form);
		assertEquals("Low", quality.getSubtitle());

		// FIRE on the option item shows a page of its three options. Its back action returns to
		// the form without running the item's action.
		form.keyPressed(Canvas.FIRE);
		Page options = controller.getPage();
		assertEquals(3, options.getItemCount());
		options.getBackAction().run();
		assertSame(form, controller.getPage());
		assertEquals("", log.toString());

		form.keyPressed(Canvas.FIRE);
		options = controller.getPage();
		options.paint(g, 240, 200);
		// Two DOWNs and FIRE choose "No images". This returns to the form, runs the action with
		// value 2 and updates the subtitle.
		options.keyPressed(Canvas.DOWN);
		options.keyPressed(Canvas.DOWN);
		options.keyPressed(Canvas.FIRE);
		assertSame(form, controller.getPage());
		assertEquals("2", log.toString());
		assertEquals("No images", quality.getSubtitle());
	}
}
