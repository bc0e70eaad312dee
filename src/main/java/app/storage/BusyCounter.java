/*
 * Counts running workers: download and parse workers increment it on start and decrement it on
 * exit.
 */
package app.storage;

public final class BusyCounter {
    private static int busyCount = 0;

    public static void increment() {
        busyCount++;
    }

    public static void decrement() {
        busyCount--;
    }
}
