/*
 * Asks the library for the latest version string. A dialog then reports whether it is newer than
 * the built-in value, not newer, or whether the check failed.
 */
package app.ui.actions;

import app.game.PageController;
import app.storage.Library;
import app.ui.Action;
import app.ui2.Dialog;
import app.ui2.StringUtil;
import locale.Messages;

final class VersionCheckAction implements Action {
    private final PageController controller;

    VersionCheckAction(final PageController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final String version = Library.INSTANCE.getLatestVersion();
        // A null, empty or colon-free result counts as a failed check and shows the cannot-check
        // dialog.
        if (version == null || "".equals(version) || version.indexOf(":") == -1) {
            final Dialog dialog = new Dialog(controller);
            dialog.setTitle(Messages.get("checkForNewVersion"));
            dialog.setMessage(Messages.get("cantCheckVersion"));
            dialog.setLeftText("OK");
            controller.showDialog(dialog);
            return;
        }
        final String[] parts = StringUtil.split(version, ":");
        // If the split does not give exactly two parts, run returns without showing any dialog.
        if (parts.length != 2) {
            return;
        }
        // Only the first part is compared with actualVersion. For 4:x, 4 > 3 shows the new-version
        // message filled with x; for 3:x or lower, the current-version message appears.
        final int major = Integer.parseInt(parts[0]);
        final int actualVersion = 3;
        if (major > actualVersion) {
            final Dialog dialog = new Dialog(controller);
            dialog.setTitle(Messages.get("checkForNewVersion"));
            dialog.setMessage(Messages.get("newVersionMessage", parts[1]));
            dialog.setLeftText("OK");
            controller.showDialog(dialog);
        } else {
            final Dialog dialog = new Dialog(controller);
            dialog.setTitle(Messages.get("checkForNewVersion"));
            dialog.setMessage(Messages.get("actualVersionMessage"));
            dialog.setLeftText("OK");
            controller.showDialog(dialog);
        }
    }
}
