package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import locale.Messages;
import unnamed.Foliant;

/**
 * A text-input item: a click shows a TextBox with the query. OK keeps the typed text and runs
 * the search action back on the reader's view; Cancel only goes back.
 */
public final class InputItem extends Item implements CommandListener {

	private String text = "";
	private Action searchAction;
	private TextBox box;
	private Command ok;

	public final void setQuery(String query) {
		text = query == null ? "" : query;
	}

	public final void setSearchAction(Action searchAction) {
		this.searchAction = searchAction;
	}

	public final String getText() {
		return text;
	}

	public final void handleClick(int x, int y) {
		String caption = getTitle() != null ? getTitle() : getLabel();
		box = new TextBox(caption, text, 256, TextField.ANY);
		ok = new Command(Messages.get("ok"), Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command(Messages.get("cancel"), Command.BACK, 2));
		box.setCommandListener(this);
		Display.getDisplay(Foliant.midlet).setCurrent(box);
	}

	public final void commandAction(Command command, Displayable displayable) {
		Display.getDisplay(Foliant.midlet).setCurrent(Foliant.platform);
		if (command == ok) {
			text = box.getString();
			if (searchAction != null) {
				searchAction.run();
			}
		}
	}
}
