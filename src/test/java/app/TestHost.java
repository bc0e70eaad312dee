package app;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import app.game.GameView;
import unnamed.Foliant;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.file.FileSystem;

/**
 * Starts MicroEmulator without a window in the test JVM, with an idle MIDlet and memory record
 * stores, so MIDP calls (RecordStore, Font, Image, Display, file:///root1/) work in JUnit tests;
 * Foliant's statics point at that MIDlet and a GameView, as the program's start sets them.
 */
public final class TestHost {
    private static File root;

    public static final class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    public static synchronized void start() {
        if (root != null) {
            return;
        }
        try {
            File base = File.createTempFile("emulator", "");
            base.delete();
            root = new File(base, "root1");
            root.mkdirs();
            Headless.main(new String[] {"--appclassloader", "system", Idle.class.getName()});
            Map params = new HashMap();
            params.put("fsRoot", base.getAbsolutePath());
            new FileSystem().registerImplementation(params);
            Foliant.midlet = MIDletBridge.getCurrentMIDlet();
            Foliant.instance = Foliant.midlet;
            Foliant.platform = new GameView();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The folder that file:///root1/ stands for. */
    public static File fileRoot() {
        start();
        return root;
    }
}
