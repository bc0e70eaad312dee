package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestHost;
import app.game.GameView;
import app.game.PageController;
import app.layout.LayoutItem;
import app.ui.Action;
import app.ui.Page;
import app.ui.scroll.ScrollBuffer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.Foliant;

public class DialogTest {

	private final StringBuffer log = new StringBuffer();

	private final class Log implements Action {
		private final String name;

		Log(String name) {
			this.name = name;
		}

		public void run() {
			log.append(name);
		}
	}

	private GameView view;
	private PageController controller;

	@Before
	public void setUp() {
		TestHost.start();
		view = Foliant.platform;
		controller = new PageController(view);
		controller.showPage(new Page(controller));
	}

	@Test
	public void keysMoveTheFocusAndFirePressesTheFocusedButton() {

		Dialog dialog = new Dialog(controller);
		dialog.setTitle("Delete profile");
		dialog.setMessage("Delete the profile Day?\nIt can't be undone.");
		dialog.setLeftText("Yes");
		dialog.setLeftAction(new Log("yes"));
		dialog.setRightText("No");
		dialog.draw(view);

		// With pointer events no button has the focus at first: FIRE presses "No", which has no
		// action; a switch gives the focus to "Yes", the next one back to "No".
		assertTrue(view.hasPointerEvents());
		dialog.pressFocused();
		assertEquals("", log.toString());
		dialog.switchFocusRight(view);
		dialog.pressFocused();
		assertEquals("yes", log.toString());
		dialog.switchFocusLeft(view);
		dialog.pressFocused();
		assertEquals("yes", log.toString());
	}

	@Test
	public void aDialogWithoutTextStillOpens() {
		// a book without a description gives its info dialog an empty text
		Dialog dialog = new Dialog(controller);
		dialog.setTitle("The Quiet Garden");
		dialog.setMessage("");
		dialog.setLeftText("OK");
		dialog.draw(view);
	}

	@Test
	public void aTapRunsTheButtonUnderIt() {

		Dialog dialog = new Dialog(controller);
		dialog.setMessage("A new version is out: 4.0");
		dialog.setLeftText("OK");
		dialog.setLeftAction(new Log("ok"));
		dialog.draw(view);
		int width = controller.getViewWidth();
		int height = controller.getViewHeight();
		dialog.onPointerClicked(2, 2);
		assertEquals("", log.toString());
		// The only button is centred on the bottom row of the box, in the middle of the view.
		for (int y = height / 2; y < height && log.length() == 0; y += 2) {
			dialog.onPointerClicked(width / 2, y);
		}
		assertEquals("ok", log.toString());
	}

	@Test
	public void aDragMovesTheTextWithThePointer() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 150; i++) {
			text.append("word ");
		}
		Dialog dialog = new Dialog(controller);
		dialog.setMessage(text.toString());
		dialog.setLeftText("OK");
		dialog.draw(view);
		dialog.onPointerPressed(view, 50, 200);
		dialog.onPointerDragged(view, 50, 150);
		Field buffer = Dialog.class.getDeclaredField("textBuffer");
		buffer.setAccessible(true);
		Field first = ScrollBuffer.class.getDeclaredField("firstItem");
		first.setAccessible(true);
		assertEquals(-50, ((LayoutItem) first.get(buffer.get(dialog))).position);
	}
}
