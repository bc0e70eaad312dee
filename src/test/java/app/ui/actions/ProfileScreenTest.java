/*
 * Tests the profile screen's actions through ProfileManager and AppContext. Each change is checked
 * twice: on the live AppContext.profiles, and on a second ProfileManager built by reflection over
 * the same record stores, which stands for a restart.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Vector;

import app.game.PageController;
import app.model.Host;
import app.model.Settings;
import app.storage.AppContext;
import app.storage.ProfileManager;
import app.ui.Action;
import app.ui.InputItem;
import app.ui.Page;
import org.junit.Test;

public class ProfileScreenTest {
	/** A new manager over the same record stores, as after a restart. */
	private static ProfileManager restarted() throws Exception {
		// setAccessible lets the test call the declared no-argument constructor whatever its
		// access.
		Constructor c = ProfileManager.class.getDeclaredConstructor();
		c.setAccessible(true);
		return (ProfileManager) c.newInstance();
	}

	/**
	 * Linear scan by id, giving null when no profile has it.
	 */
	private static Settings byId(ProfileManager manager, int id) {
		Vector all = manager.getProfiles();
		for (int i = 0; i < all.size(); i++) {
			if (((Settings) all.elementAt(i)).getId() == id) {
				return (Settings) all.elementAt(i);
			}
		}
		return null;
	}

	/** Rename, picture, select and delete change the stored profiles. */
	@Test
	public void renamePictureSelectDelete() throws Exception {
		PageController controller = ControllerFixture.controller();
		Settings second = new Settings();
		// The second profile is saved first so the screen's actions work on a stored profile.
		AppContext.profiles.save(second);
		ProfileScreen screen = new ProfileScreen(controller, ControllerFixture.NOTHING);
		Page page = ProfileScreen.build(screen, controller, screen, second);

		InputItem rename = (InputItem) page.getItem(0);
		rename.setQuery("Night reading");
		// The rename action takes the new name from the input item's query.
		new UpdateProfileAction(screen, second, rename, controller, screen).run();
		new NightPictureCommand(second, screen).run();
		final Settings[] seen = new Settings[1];
		// The captured settings show which profile is current at the moment ConfirmCommand runs
		// its action: the confirmed one.
		new ConfirmCommand(new Host(), second, new Action() {
			public void run() {
				seen[0] = AppContext.instance.getSettings();
			}
		}).run();
		assertSame(second, seen[0]);

		ProfileManager after = restarted();
		Settings loaded = byId(after, second.getId());
		assertEquals("Night reading", loaded.profileName);
		assertEquals("moon", loaded.picture);
		// A restarted manager selects the profile that was confirmed, so the selection is stored.
		assertSame(loaded, after.getSelected());

		page.getItem(4).getAction().run();
		// After deletion the profile is gone from the list and from the store, and another profile
		// is selected.
		new DeleteProfileCommand(second, screen).run();
		assertFalse(AppContext.profiles.getProfiles().contains(second));
		assertNotSame(second, AppContext.profiles.getSelected());
		assertEquals(null, byId(restarted(), second.getId()));
	}

	/** Resetting the only profile leaves a fresh default one, selected. */
	@Test
	public void resettingTheLastProfileGivesADefault() {
		ControllerFixture.controller();
		Vector all = AppContext.profiles.getProfiles();
		// The loop ends only because delete removes entries from the Vector that getProfiles
		// returned.
		while (all.size() > 1) {
			AppContext.profiles.delete((Settings) all.elementAt(0));
		}
		Settings only = (Settings) all.elementAt(0);
		only.profileName = "Changed";
		// Resetting the only profile replaces it with a new default Settings that becomes current
		// and is kept in the list.
		new ResetProfileAction(only, ControllerFixture.NOTHING).run();
		Settings fresh = AppContext.instance.getSettings();
		assertNotSame(only, fresh);
		assertEquals(new Settings().profileName, fresh.profileName);
		assertTrue(AppContext.profiles.getProfiles().contains(fresh));
	}
}
