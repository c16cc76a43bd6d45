package de.tormevel.matella.logging;

/**
 * Console log. Each line starts with its level; errors go to System.err.
 */
public class Log {

	public static void debug(String message) {
		System.out.println("[DEBUG] " + message);
	}

	public static void info(String message) {
		System.out.println("[INFO] " + message);
	}

	public static void error(String message) {
		System.err.println("[ERROR] " + message);
	}

	/**
	 * Prints the exception with its stack trace.
	 */
	public static void error(Exception e) {
		System.err.print("[ERROR] ");
		e.printStackTrace();
	}
}
