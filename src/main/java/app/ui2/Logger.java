/*
 * Writes a message as one line to standard output.
 */
package app.ui2;

public final class Logger {

	public static void log(String message) {
		System.out.println(message);
	}
}
