/*
 * Reads an edge list from a classpath resource and links the named navmesh nodes in both
 * directions; each non-blank line holds two space-separated node names.
 */
package de.tormevel.shards.navmesh;

import de.tormevel.matella.dataFiles.DataFileReader;
import de.tormevel.matella.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NavmeshLoader {

	public static void loadNavmesh(Navmesh navmesh, String fileName) {
		/* load source file */
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(DataFileReader.class.getResourceAsStream("/" +fileName)))) {
			String line;
			while((line = reader.readLine()) != null) {
				line = line.trim();
				if(line.equals("")) {	continue;	}

				String[] s = line.split(" ");
				NavmeshNode src = parseNode(navmesh, s[0]);
				NavmeshNode dest = parseNode(navmesh, s[1]);

				src.addConnectedNode(dest);
				dest.addConnectedNode(src);
			}
		} catch(IOException e) {
			// An IOException is logged and the remaining lines are not read.
			Log.error(e);
		}
	}
	
	private static NavmeshNode parseNode(Navmesh navmesh, String node) {
		if(node.startsWith("relay") || node.startsWith("shard") || node.equals("mainShard")) {
			return navmesh.getNode(node);
		} else if(node.startsWith("portal")) {
			// Portal tokens have each "portal" substring removed before lookup; a token that
			// matches no form returns null.
			return navmesh.getNode(node.replace("portal", ""));
		}
		return null;
	}
}
