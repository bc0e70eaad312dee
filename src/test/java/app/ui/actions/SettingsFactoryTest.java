/*
 * Tests the settings forms built by SettingsFactory. Each option or checkbox action writes its
 * choice at once to the AppSettings record with id 1, which stored reads back. A rebuilt form must
 * then show the stored choice as selected or checked.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.PageController;
import app.model.AppSettings;
import app.storage.RecordStoreHelper;
import app.storage.SettingsHolder;
import app.ui.CheckBoxItem;
import app.ui.OptionItem;
import app.ui.Page;
import org.junit.Test;

public class SettingsFactoryTest {
	private static AppSettings stored() {
		// Reading record 1 fresh shows what was written to the store, not an object kept in
		// memory.
		return (AppSettings) RecordStoreHelper.loadRecord(1, new AppSettings());
	}

	/** A choice in the form is saved at once and shown when the form is rebuilt. */
	@Test
	public void choiceIsSavedAndShownAgain() {
		PageController controller = ControllerFixture.controller();
		SettingsFactory factory = new SettingsFactory();
		Page form = factory.createSettingsForm(controller, ControllerFixture.NOTHING);
		// The encoding option is the last item and image quality the one before it.
		int last = form.getItemCount() - 1;
		OptionItem encoding = (OptionItem) form.getItem(last);
		encoding.setSelected("windows-1251");
		encoding.getAction().run();
		assertEquals("windows-1251", stored().defaultEncoding);
		OptionItem quality = (OptionItem) form.getItem(last - 1);
		quality.setSelected(new Integer(2));
		quality.getAction().run();
		assertEquals(2, stored().imageQuality);

		form = factory.createSettingsForm(controller, ControllerFixture.NOTHING);
		assertEquals("windows-1251", ((OptionItem) form.getItem(last)).getSelected());
		assertEquals(new Integer(2), ((OptionItem) form.getItem(last - 1)).getSelected());
	}

	/** The two progress-line options carry their own values, so "advanced" is stored as 1. */
	@Test
	public void advancedProgressLineIsStoredAsOne() {
		PageController controller = ControllerFixture.controller();
		// The assertion confirms the progress-line precondition, since the test takes item 1 to be
		// the progress-line option.
		assertTrue(controller.supportsProgressLine());
		Page form = new SettingsFactory().createSettingsForm(controller, ControllerFixture.NOTHING);
		OptionItem progress = (OptionItem) form.getItem(1);
		progress.setSelected(new Integer(1));
		progress.getAction().run();
		assertEquals(1, stored().progressLineMode);
	}

	/** Each layout checkbox sets its own mode, and only that mode's box shows checked. */
	@Test
	public void eachLayoutCheckboxStandsForItsMode() {
		PageController controller = ControllerFixture.controller();
		SettingsFactory factory = new SettingsFactory();
		// Counting down ends on mode 0, which the last assertion checks on the live settings; each
		// mode's checkbox sits at the index equal to the mode.
		for (int mode = 3; mode >= 0; mode--) {
			Page sub = SettingsFactory.buildSettingsForm(factory, controller, ControllerFixture.NOTHING);
			sub.getItem(mode).getAction().run();
			assertEquals(mode, stored().layoutMode);
			sub = SettingsFactory.buildSettingsForm(factory, controller, ControllerFixture.NOTHING);
			for (int i = 0; i < 4; i++) {
				// Exactly one of the four boxes, the one at the chosen mode's index, is checked.
				assertEquals("box " + i + " in mode " + mode, i == mode, ((CheckBoxItem) sub.getItem(i)).isChecked());
			}
		}
		assertEquals(0, SettingsHolder.INSTANCE.getSettings().layoutMode);
	}
}
