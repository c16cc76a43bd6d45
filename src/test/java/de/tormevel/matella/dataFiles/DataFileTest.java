/*
 * Checks the data-file reader and writer. A string or file is parsed into top-level lists of
 * key/value objects, which are then looked up by name and read as float, vector, boolean, string
 * or word list. The first test covers nesting, comments and key separators. The second covers
 * missing names. The third writes a file and reads it back.
 */
package de.tormevel.matella.dataFiles;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

class DataFileTest {

	@Test
	void listsNestAndCommentsAndEqualsSignsAreRead() throws Exception {
		DataFile file = DataFileReader.readString("// a comment line\n"
				+ "list Outer\n"
				+ "\tsize = 2.5\n"
				+ "\tname=box // a trailing comment\n"
				+ "\tinner:\n"
				+ "\t\tposition 1 2 3\n"
				+ "\t}\n"
				+ "endlist Outer\n"
				+ "second:\n"
				+ "{\n"
				+ "\tflag TRUE\n"
				+ "}\n");
		// Names are looked up as "OUTER", "Size" and "Inner" though written Outer, size and inner,
		// so these lookups match regardless of case.
		DataList outer = file.getList("OUTER");
		assertEquals(2.5f, outer.get("Size").getFloat());
		// The "=" with no spaces still splits key from value, and the trailing "//" comment is
		// dropped, leaving the single word "box".
		assertEquals(Arrays.asList("box"), outer.get("name").getData());
		// A nested list keeps its values and is not a top-level list.
		assertEquals(new Vector3f(1, 2, 3), outer.getList("Inner").get("position").getVector3f());
		// The key position lives only in the nested list, so the outer list does not see it.
		assertNull(outer.get("position"));
		// The two lists are Outer and second; the nested inner list is not counted.
		assertEquals(2, file.getLists().size());
		assertTrue(file.getList("second").get("flag").getBoolean());
	}

	@Test
	void aMissingListThrowsAndAMissingKeyIsNull() throws Exception {
		DataFile file = DataFileReader.readString("list a\nkey 1\nendlist\n");
		// The two misses differ: an unknown list throws NoSuchFieldException, while an unknown key
		// gives null.
		assertThrows(NoSuchFieldException.class, () -> file.getList("b"));
		assertNull(file.getList("a").get("other"));
	}

	@Test
	void aWrittenFileReadsBack() throws Exception {
		try {
			DataList list = new DataList("model");
			list.add(new DataObject("obj", "cube"));
			list.add(new DataObject("position", "1 2 3"));
			DataFile data = new DataFile();
			data.add(list);
			DataFileWriter.writeFile("dataFileTest.tmp", data);

			DataList back = DataFileReader.readFile("dataFileTest.tmp").getList("model");
			assertEquals("cube", back.get("obj").getString());
			assertEquals(new Vector3f(1, 2, 3), back.get("position").getVector3f());
		} finally {
			// The file is written and read under the bare name, but removed as
			// res/dataFileTest.tmp, so the test expects both calls to resolve names under res/.
			new File("res/dataFileTest.tmp").delete();
		}
	}
}
