package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.game.GameView;
import app.game.PageController;
import app.storage.SettingsHolder;
import app.ui.actions.BackCommand;
import locale.Messages;

/**
 * The MIDlet: loads the settings and the language, shows the main menu on the GameView.
 */
public final class Foliant extends MIDlet {
    public static MIDlet midlet;
    /** The MIDlet too: resources are read through its class. */
    public static MIDlet instance;
    public static GameView platform;
    public static IdleTimer idleTimer;
    private PageController controller;

    public Foliant() {
        midlet = this;
        instance = this;
    }

    /**
     * The first start builds the view and the main menu; a start after a pause shows them again.
     */
    protected void startApp() {
        if (this.controller == null) {
            Messages.loadLanguage(SettingsHolder.INSTANCE.getSettings().language);
            platform = new GameView();
            this.controller = new PageController(platform);
            idleTimer = new IdleTimer(this, platform, this.controller);
            platform.setScreen(this.controller, true, 500);
            this.controller.runCommand(new BackCommand().execute(this.controller, null));
        }
        Display.getDisplay(this).setCurrent(platform);
        idleTimer.reset();
    }

    protected void pauseApp() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    /**
     * Puts the program to sleep when no key or pointer was used for the timeout setting's minutes
     * (0 never): the screen goes dark and the MIDlet tells the host it is paused. The next key or
     * tap, or the host starting it again, wakes it.
     */
    public static final class IdleTimer {
        private final MIDlet midlet;
        private final GameView view;
        private final PageController controller;
        private final Timer timer = new Timer();
        private TimerTask task;
        private boolean asleep = false;

        IdleTimer(MIDlet midlet, GameView view, PageController controller) {
            this.midlet = midlet;
            this.view = view;
            this.controller = controller;
        }

        public void reset() {
            synchronized (this) {
                cancel();
                long minutes = SettingsHolder.INSTANCE.getSettings().timeout;
                if (minutes > 0) {
                    task = new TimerTask() {
                        public void run() {
                            sleep();
                        }
                    };
                    timer.schedule(task, minutes * 60000L);
                }
                if (!asleep) {
                    return;
                }
                asleep = false;
            }
            controller.refresh();
        }

        synchronized void cancel() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }

        private void sleep() {
            synchronized (this) {
                asleep = true;
            }
            view.getGraphics().setColor(0);
            view.getGraphics().fillRect(0, 0, view.getWidth(), view.getHeight());
            view.flushGraphics();
            midlet.notifyPaused();
        }
    }
}
