package de.tormevel.matella.profiling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Times named sections of a frame. Sections nest, so the open ones are kept on a stack and end()
 * always closes the innermost one.
 */
public class GPUProfiler {

	private static Deque<String> openSections = new ArrayDeque<>();
	private static Deque<Long> startTimes = new ArrayDeque<>();
	/**
	 * The last time of each section in nanoseconds. A section run several times per frame, like
	 * "entites", keeps only its latest run.
	 */
	private static Map<String, Long> times = new HashMap<>();

	public static void start(String name) {
		openSections.push(name);
		startTimes.push(System.nanoTime());
	}

	public static void end() {
		long time = System.nanoTime() - startTimes.pop();
		times.put(openSections.pop(), time);
	}
}
