/*
 * Sorts lights in place by ascending squared camera distance: an insertion sort whose public pass
 * hands each light that is not farther than its predecessor to the private overload, which moves
 * it back.
 */
package de.tormevel.matella;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.Light;

import java.util.List;

public class Sorter {

	public static void sortLowToHigh(List<Light> list, Camera c) {
		for(int i = 1; i < list.size(); i++) {
			Light item = list.get(i);
			if(item.getDistanceFromCameraSquared(c) <= list.get(i - 1).getDistanceFromCameraSquared(c)) {
				sortLowToHigh(list, i, c);
			}
		}
	}

	private static void sortLowToHigh(List<Light> list, int i, Camera c) {
		Light item = list.get(i);
		int attemptPos = i - 1;
		// Walks left while the earlier light is as far or farther, stopping at index 0; e.g.
		// distances [1,5,3] put 3 at index 1, giving [1,3,5].
		while(attemptPos != 0 && list.get(attemptPos - 1).getDistanceFromCameraSquared(c) >= item.getDistanceFromCameraSquared(c)) {
			attemptPos--;
		}
		
		list.remove(i);
		list.add(attemptPos, item);
	}
}
