package app.game;

import app.ui.Action;
import unnamed.Foliant;

/**
 * Exits the app when run.
 */
public final class ExitAction implements Action {
    /**
     * notifyDestroyed ends the MIDlet without calling destroyApp.
     */
    public final void run() {
        Foliant.midlet.notifyDestroyed();
    }
}
