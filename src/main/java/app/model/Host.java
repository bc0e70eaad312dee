package app.model;

import app.style.TextStyle;

/**
 * What ConfirmCommand restores before it selects a profile: a text input and the style it is
 * shown in.
 */
public final class Host {
	private final Input input = new Input();
	private TextStyle style = new TextStyle();

	public Input getInput() {
		return input;
	}

	public void setStyle(TextStyle style) {
		this.style = style;
	}

	public static final class Input {
		private String text = "";

		public boolean isEmpty() {
			return text.length() == 0;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
