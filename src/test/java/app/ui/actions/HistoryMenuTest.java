/*
 * Checks the history settings page. Choosing a timeout option and running its action saves the
 * value to the settings record, and a rebuilt page shows it selected. The rollback action then
 * restores default settings both in memory and in the store. The page is shown on the controller
 * before the rollback, so the test can read the refreshed page under the confirmation dialog.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;

import app.game.PageController;
import app.model.AppSettings;
import app.storage.RecordStoreHelper;
import app.storage.SettingsHolder;
import app.ui.OptionItem;
import app.ui.Page;
import org.junit.Test;

public class HistoryMenuTest {
	/** The timeout is saved and shown again; rollback brings back the default settings. */
	@Test
	public void timeoutSavedThenRolledBack() {
		PageController controller = ControllerFixture.controller();
		HistoryMenu history = new HistoryMenu();
		Page page = HistoryMenu.buildHistoryPage(history, controller, ControllerFixture.NOTHING);
		OptionItem timeout = (OptionItem) page.getItem(0);
		// Selecting 5 and running the item's action stands in for choosing the option on the
		// device.
		timeout.setSelected(new Integer(5));
		timeout.getAction().run();
		// A second setting is changed and saved, so the later layoutMode check shows rollback
		// resets more than the timeout.
		SettingsHolder.INSTANCE.getSettings().layoutMode = 1;
		SettingsHolder.INSTANCE.saveSettings();
		// The saved settings are read back from record id 1.
		assertEquals(5, ((AppSettings) RecordStoreHelper.loadRecord(1, new AppSettings())).timeout);
		page = HistoryMenu.buildHistoryPage(history, controller, ControllerFixture.NOTHING);
		assertEquals(new Integer(5), ((OptionItem) page.getItem(0)).getSelected());

		controller.showPage(page);
		page.getItem(1).getAction().run();
		// The rollback runs directly through its confirm action.
		new RollbackAction(new RollbackConfirmAction(history, controller)).run();
		// the page under the dialog shows the rolled-back timeout
		assertEquals(new Integer(0), ((OptionItem) controller.getPage().getItem(0)).getSelected());
		AppSettings settings = SettingsHolder.INSTANCE.getSettings();
		assertEquals(0, settings.timeout);
		assertEquals(0, settings.layoutMode);
		assertEquals(0, ((AppSettings) RecordStoreHelper.loadRecord(1, new AppSettings())).timeout);
	}
}
