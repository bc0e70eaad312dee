/*
 * Builds the common settings pages and the save step that the setting actions share.
 * createSettingsForm lays out the top-level form: a scroll mode entry that opens a sub-form, an
 * optional progress line choice, hyphenation, image quality and default encoding. Each of these is
 * wired to an action that writes the shared settings. buildSettingsForm builds the scroll mode
 * sub-form, whose checkboxes take the layout mode read once at build time, plus the page animation
 * flag. The actions persist through saveSettings, which writes the whole settings object as one
 * record.
 */
package app.ui.actions;

import app.game.PageController;
import app.storage.RecordStoreHelper;
import app.storage.SettingsHolder;
import app.ui.Action;
import app.ui.CheckBoxItem;
import app.ui.Item;
import app.ui.OptionItem;
import app.ui.Page;
import app.ui.TextItem;
import app.ui2.Images;
import common.Config;
import locale.Messages;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SettingsFactory
{

	/* =====================================================================
		Create common settings form
			Scroll mode
			Reading progress line
			Hyphenation
			Image quality
			Default file encoding
	===================================================================== */
	public final Page createSettingsForm(PageController controller, Action nextAction)
	{
		Page form = new Page(controller);
		form.setBackAction(nextAction);
		form.setTitle(Messages.get("commonSettings"));
		form.setTitleImage(Images.load("gears"));
		// Option actions come back here. This action rebuilds the whole form through updatePage,
		// so each option shows the value just saved, and nextAction stays the back action of the
		// rebuilt form.
		Action backToSettingsAction = new ShowMainSettingsAction(this, controller, nextAction);
		{
			// scroll mode
			Item scrollMode = new Item();
			scrollMode.setLabel(Messages.get("scrollMode"));
			scrollMode.setSelectable(true);
			// The sub-form gets backToSettingsAction as its back action, so leaving it rebuilds
			// this form.
			scrollMode.setAction(new ShowSubSettingsAction(this, controller, backToSettingsAction));
			form.addItem(scrollMode);
		}

		// The progress line option appears only when the controller reports support. The same
		// check gates the scroll mode checkboxes in buildSettingsForm.
		if (controller.supportsProgressLine())
		{
			OptionItem progressItem = new OptionItem(controller);
			progressItem.layoutOptions();
			progressItem.setLabel(Messages.get("readingProgressLine"));
			progressItem.addOption(Messages.get("simpleView"), new Integer(0));
			progressItem.addOption(Messages.get("advancedView"), new Integer(1));
			// Preselects the stored mode, boxed like the option values.
			progressItem.setSelected(new Integer(SettingsHolder.INSTANCE.getSettings().progressLineMode));
			progressItem.setAction(new SetProgressLineAction(this, progressItem, backToSettingsAction));
			form.addItem(progressItem);
		}

		CheckBoxItem hyphenateItem = new CheckBoxItem();
		hyphenateItem.setLabel(Messages.get("hyphenateWords"));
		hyphenateItem.setChecked(SettingsHolder.INSTANCE.getSettings().hyphenate);
		// The hyphenation action has no follow-up, so ticking the box saves without rebuilding the
		// form.
		hyphenateItem.setAction(new SetHyphenateAction(this, hyphenateItem));
		form.addItem(hyphenateItem);
		OptionItem imagesQuality = new OptionItem(controller);
		imagesQuality.setLabel(Messages.get("imageQuality"));
		imagesQuality.layoutOptions();
		// The values do not follow list order: high is 1, low 0 and no images 2, and these
		// integers are what gets saved.
		imagesQuality.addOption(Messages.get("qualityHigh"), new Integer(1));
		imagesQuality.addOption(Messages.get("qualityLow"), new Integer(0));
		imagesQuality.addOption(Messages.get("noImages"), new Integer(2));
		imagesQuality.setSelected(new Integer(SettingsHolder.INSTANCE.getSettings().imageQuality));
		imagesQuality.setAction(new SetImageQualityAction(this, imagesQuality, backToSettingsAction));
		form.addItem(imagesQuality);
		// Encoding options come from the configured table. Each key becomes an option value and
		// its mapped string the shown label, in whatever order the Hashtable enumerates its keys.
		Hashtable content = Config.defaults.fileEncodings;
		Enumeration enumLangs = content.keys();
		OptionItem encoding = new OptionItem(controller);
		encoding.setLabel(Messages.get("defaultFileEncodings"));
		encoding.layoutOptions();

		while (enumLangs.hasMoreElements())
		{
			String key = (String)enumLangs.nextElement();
			encoding.addOption((String)content.get(key), key);
		}

		// Preselects the saved default encoding; the option values here are the table keys.
		encoding.setSelected(SettingsHolder.INSTANCE.getSettings().defaultEncoding);
		encoding.setAction(new SetEncodingAction(this, encoding, backToSettingsAction));
		form.addItem(encoding);
		return form;
	}

	/**
	 * Builds the scroll mode sub-form. With progress line support, each of the four boxes is
	 * checked only when the layout mode read below equals its number, so a stored mode of 2 checks
	 * only top-bottom. SetLeftRightAction, for one, saves and then rebuilds this form.
	 */
	static Page buildSettingsForm(final SettingsFactory factory, final PageController controller, final Action nextAction)
	{
		Page form = new Page(controller);
		form.setBackAction(nextAction);
		form.setTitle(Messages.get("commonSettings"));
		form.setTitleImage(Images.load("gears"));
		final int layoutType = SettingsHolder.INSTANCE.getSettings().layoutMode;

		// Without progress line support, the four scroll mode boxes and the separator label are
		// left out, and only the animation flag remains.
		if (controller.supportsProgressLine())
		{
			CheckBoxItem bookScroll = new CheckBoxItem();
			bookScroll.setLabel(Messages.get("pageBypage"));
			bookScroll.setChecked(layoutType == 0);
			bookScroll.setAction(new SetPageByPageAction(factory, controller, nextAction));
			form.addItem(bookScroll);
			CheckBoxItem continuousScrollMode = new CheckBoxItem();
			continuousScrollMode.setLabel(Messages.get("continiusScroll"));
			continuousScrollMode.setChecked(layoutType == 1);
			continuousScrollMode.setAction(new SetContinuousScrollAction(factory, controller, nextAction));
			form.addItem(continuousScrollMode);
			CheckBoxItem topDown = new CheckBoxItem();
			topDown.setLabel(Messages.get("top_bottom"));
			topDown.setChecked(layoutType == 2);
			topDown.setAction(new SetTopBottomAction(factory, controller, nextAction));
			form.addItem(topDown);
			CheckBoxItem leftRight = new CheckBoxItem();
			leftRight.setLabel(Messages.get("left_right"));
			leftRight.setChecked(layoutType == 3);
			leftRight.setAction(new SetLeftRightAction(factory, controller, nextAction));
			form.addItem(leftRight);
			// A plain text row that separates the mode choices from the settings below them.
			TextItem settingsLabel = new TextItem();
			settingsLabel.setText(Messages.get("otherSettings"));
			form.addItem(settingsLabel);
		}

		CheckBoxItem animateFlip = new CheckBoxItem();
		animateFlip.setLabel(Messages.get("animatePages"));
		// Animation is stored as an int with 1 meaning on; any other value leaves the box
		// unchecked.
		animateFlip.setChecked(SettingsHolder.INSTANCE.getSettings().animate == 1);
		animateFlip.setAction(new SetAnimateAction(factory, animateFlip));
		form.addItem(animateFlip);
		return form;
	}

	/**
	 * Writes the entire shared settings object as one record, so each setting action persists
	 * every field, not only its own.
	 */
	static void saveSettings(SettingsFactory context)
	{
		RecordStoreHelper.saveRecord(SettingsHolder.INSTANCE.getSettings());
	}
}
