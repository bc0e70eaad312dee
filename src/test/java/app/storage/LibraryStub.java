/*
 * Starts the local library server script once per JVM and points the shared settings at it before
 * each test that needs it. start picks a free port by binding and closing a ServerSocket, then
 * launches python3 with that port and a fixed version string. It sends the script's output to
 * target/library-stub.log, adds a shutdown hook that ends the process, and polls the port until it
 * accepts a connection. point writes the server URL, store directory and no-animation flag, so
 * calling it again undoes a test that changed them.
 */
package app.storage;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import app.TestHost;

/** Runs stubs/library_server.py on a free port and points the settings at it and at root1/. */
public final class LibraryStub {
    private static Process process;
    private static int port;

    /**
     * Synchronized, and guarded by the null check on process, so callers share one server process.
     */
    public static synchronized void start() throws Exception {
        TestHost.start();
        if (process == null) {
            ServerSocket free = new ServerSocket(0);
            port = free.getLocalPort();
            free.close();
            // LibraryTest expects getLatestVersion to return this version string.
            process = new ProcessBuilder("python3", "stubs/library_server.py", "--port", "" + port,
                    "--version", "4:4.1 beta").redirectErrorStream(true)
                    .redirectOutput(new File("target/library-stub.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    process.destroy();
                }
            });
            // Up to 101 connection attempts 100 ms apart, about ten seconds. The last failure is
            // rethrown if the server never answers.
            for (int i = 0; ; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (Exception e) {
                    if (i == 100) throw e;
                    Thread.sleep(100);
                }
            }
        }
        point();
    }

    /** Settings may be reset by other tests: set them again before each test. */
    public static void point() {
        SettingsHolder.INSTANCE.getSettings().serverUrl = "http://127.0.0.1:" + port + "/";
        SettingsHolder.INSTANCE.getSettings().storeDir = "file:///root1/";
        SettingsHolder.INSTANCE.getSettings().animate = 0;
    }
}
