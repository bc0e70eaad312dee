package app.ui;

import app.game.PageController;

import java.util.Vector;

/**
 * An item with a list of options (a label and a value each). A click shows the options on a page
 * of their own; choosing one selects it, brings back the item's page and runs the action.
 */
public final class OptionItem extends Item {

	private final PageController controller;
	private Vector labels = new Vector();
	private Vector values = new Vector();
	private int selectedIndex = -1;
	private boolean showValue;

	public OptionItem(PageController controller) {
		this.controller = controller;
	}

	/** The item shows the selected option's label under its own, and an arrow. */
	public final void layoutOptions() {
		showValue = true;
		setSelectable(true);
	}

	public final void addOption(String label, Object value) {
		labels.addElement(label);
		values.addElement(value);
	}

	/** Selects the first option whose value equals the given one; unchanged when none does. */
	public final void setSelected(Object value) {
		if (values.indexOf(value) >= 0) {
			select(values.indexOf(value));
		}
	}

	public final Object getSelected() {
		return selectedIndex < 0 ? null : values.elementAt(selectedIndex);
	}

	private void select(int index) {
		selectedIndex = index;
		if (showValue) {
			setSubtitle((String) labels.elementAt(index));
		}
	}

	public final void handleClick(int x, int y) {
		Page options = new Page(controller);
		options.setTitle(getTitle() != null ? getTitle() : getLabel());
		options.setBackAction(new Choice(this, -1));
		for (int i = 0; i < labels.size(); i++) {
			Item item = new Item();
			item.setTitle((String) labels.elementAt(i));
			item.setHighlighted(i == selectedIndex);
			item.setAction(new Choice(this, i));
			options.addItem(item);
		}
		controller.replacePage(options);
	}

	/**
	 * Goes back to the item's page; with an option (not -1) it selects it and runs the action.
	 */
	private static final class Choice implements Action {
		private final OptionItem owner;
		private final int index;

		Choice(OptionItem owner, int index) {
			this.owner = owner;
			this.index = index;
		}

		public void run() {
			if (owner.page != null) {
				owner.controller.replacePage(owner.page);
			}
			if (index >= 0) {
				owner.select(index);
				if (owner.getAction() != null) {
					owner.getAction().run();
				}
			}
		}
	}
}
