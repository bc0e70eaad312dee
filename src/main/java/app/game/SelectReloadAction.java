/*
 * Menu action for a reload item. A disabled item does nothing. Otherwise the item becomes the
 * controller's selection, and the result of a new ReloadCommand executed on that controller goes
 * to runCommand.
 */
package app.game;

import app.graphics.MenuItem;
import app.ui.Action;
import app.ui.actions.ReloadCommand;

final class SelectReloadAction implements Action {
    private final MenuItem item;
    private PageController controller;

    SelectReloadAction(PageController controller, MenuItem item) {
        this.controller = controller;
        this.item = item;
    }

    public final void run() {
        if (this.item.isDisabled()) {
            return;
        }
        PageController.setSelectedItem(this.controller, this.item);
        ReloadCommand command = new ReloadCommand();
        this.controller.runCommand(command.execute(this.controller, null));
    }
}
