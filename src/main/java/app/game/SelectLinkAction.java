/*
 * Menu action for a link item. A disabled item does nothing. Otherwise the item becomes the
 * controller's selection, and the result of a new SelectLinkCommand executed on that controller
 * goes to runCommand.
 */
package app.game;

import app.graphics.MenuItem;
import app.ui.Action;
import app.ui.actions.SelectLinkCommand;

final class SelectLinkAction implements Action {
    private final MenuItem item;
    private PageController controller;

    SelectLinkAction(PageController controller, MenuItem item) {
        this.controller = controller;
        this.item = item;
    }

    public final void run() {
        if (this.item.isDisabled()) {
            return;
        }
        PageController.setSelectedItem(this.controller, this.item);
        this.controller.runCommand(new SelectLinkCommand().execute(this.controller, null));
    }
}
