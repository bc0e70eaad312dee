package app.graphics;

import app.ui.Item;

/**
 * An item of the reading menu. A disabled one is drawn like the others but its action does
 * nothing.
 */
public final class MenuItem extends Item {
    private boolean disabled = false;

    public final boolean isDisabled() {
        return this.disabled;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
