/*
 * Sorts portals in place by squared distance to the camera, farthest first, moving each item
 * forward when it is farther than the one before it.
 */
package de.tormevel.matella.portals;

import de.tormevel.matella.renderEngine.Camera;

import java.util.List;

public class PortalSorter {

	public static void sortHighToLow(List<Portal> list, Camera camera) {
		for(int i = 1; i<list.size(); i++) {
			Portal item = list.get(i);
			if(item.getDistanceSquared(camera) > list.get(i - 1).getDistanceSquared(camera)) {
				sortUpHighToLow(list, i, camera);
			}
		}
	}

	private static void sortUpHighToLow(List<Portal> list, int i, Camera camera) {
		Portal item = list.get(i);
		int attemptPos = i - 1;
		// Scans back past strictly nearer portals, so ties keep their order. Example: distances 9,
		// 4, 16 move 16 from index 2 to index 0, giving 16, 9, 4. Removing index i does not shift
		// attemptPos because attemptPos is below i.
		while (attemptPos != 0 && list.get(attemptPos - 1).getDistanceSquared(camera) < item.getDistanceSquared(camera)) {
			attemptPos--;
		}
		list.remove(i);
		list.add(attemptPos, item);
	}
}
