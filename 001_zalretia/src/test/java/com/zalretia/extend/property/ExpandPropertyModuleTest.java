/*
 * Exercises document custom properties through the module bridge, with the web app started once
 * per class. The first test adds two properties to five documents in nested folders, edits and
 * deletes one, then renames, moves and deletes documents and renames a folder. It then polls until
 * the property counts follow each new path and leave the old paths empty. The second test checks
 * that a modify applies only when the given current value matches, that empty values are refused,
 * and how lookups by name, distinct value lists and an odd sort column behave.
 */
package com.zalretia.extend.property;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExpandPropertyModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	/**
	 * Reads one document's property count from the module; the first test polls it to see whether
	 * properties followed a path change.
	 */
	private static int count(String parent, String name) throws Exception {
		return (Integer) link("ExpandPropertyModule", "getDocPropertyNum", parent, name);
	}

	@Test
	public void propertiesAreKeptAndFollowRenameMoveDeleteAndFolderRename() throws Exception {
		for (String d : new String[] {"/ep", "/ep/in", "/ep/in/deep", "/ep2"}) {
			dir(d);
		}
		for (String d : new String[] {"/ep/a.txt", "/ep/b.txt", "/ep/c.txt", "/ep/in/d.txt", "/ep/in/deep/e.txt"}) {
			doc(d);
			// Splits, for example, /ep/in/d.txt into parent /ep/in and name d.txt, the two
			// arguments the module uses to identify a document.
			String parent = d.substring(0, d.lastIndexOf('/')), name = d.substring(d.lastIndexOf('/') + 1);
			assertTrue((Boolean) link("ExpandPropertyModule", "addDocProperty", parent, name, "owner", "text", "ann"));
			assertTrue((Boolean) link("ExpandPropertyModule", "addDocProperty", parent, name, "done", "boolean", "false"));
		}
		// Sorted by s_propertyname ascending, done comes before owner, so the first row is done;
		// each row reads name, value, type.
		assertArrayEquals(new String[] {"done", "false", "boolean"}, ((String[][]) link("ExpandPropertyModule", "getDocProperty", "/ep", "a.txt", "s_propertyname", "asc"))[0]);
		// The current value false is passed before the new value true.
		assertTrue((Boolean) link("ExpandPropertyModule", "modifyDocProperty", "/ep", "a.txt", "done", "boolean", "false", "true"));
		assertEquals("true", ((String[][]) link("ExpandPropertyModule", "getOneDocProperty", "/ep", "a.txt", "done"))[0][0]);
		assertTrue((Boolean) link("ExpandPropertyModule", "deleteDocProperty", "/ep", "a.txt", "owner"));
		assertFalse((Boolean) link("ExpandPropertyModule", "isExistProperty", "/ep", "a.txt", "owner"));
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/ep/a.txt", "/ep/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/ep/b.txt", "/ep2/b.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "admin", "/ep/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/ep/in", "/ep/out"));
		// Path changes reach the properties asynchronously, so the counts are polled: a2.txt keeps
		// one property after owner was deleted, b.txt and both files under the renamed folder keep
		// two, and the deleted c.txt has none.
		until(true, () -> count("/ep", "a2.txt") == 1 && count("/ep2", "b.txt") == 2 && count("/ep", "c.txt") == 0
				&& count("/ep/out", "d.txt") == 2 && count("/ep/out/deep", "e.txt") == 2);
		// The old paths of the renamed, moved and folder-renamed documents must all report zero.
		assertEquals(0, count("/ep", "a.txt") + count("/ep", "b.txt") + count("/ep/in", "d.txt"));
	}

	@Test
	public void valuesChangeOnlyFromTheCurrentValueAndListsAreDistinct() throws Exception {
		// No folder or document is created for /eq; properties are added by parent and name alone.
		assertTrue((Boolean) link("ExpandPropertyModule", "addDocProperty", "/eq", "x.txt", "level", "number", "1"));
		assertTrue((Boolean) link("ExpandPropertyModule", "addDocProperty", "/eq", "y.txt", "level", "number", "1"));
		// The old value 7 does not match the stored 1: the call still reports true, and the next
		// read shows the value unchanged.
		assertTrue("a stale value changes nothing", (Boolean) link("ExpandPropertyModule", "modifyDocProperty", "/eq", "x.txt", "level", "number", "7", "2"));
		assertEquals("1", ((String[][]) link("ExpandPropertyModule", "getOneDocProperty", "/eq", "x.txt", "level"))[0][0]);
		assertFalse((Boolean) link("ExpandPropertyModule", "modifyDocProperty", "/eq", "x.txt", "level", "number", "1", ""));
		assertFalse((Boolean) link("ExpandPropertyModule", "addDocProperty", "/eq", "x.txt", "level", "number", ""));
		// x.txt and y.txt both hold level=1, so the value list for level has one row.
		assertEquals(1, ((String[][]) link("ExpandPropertyModule", "getValue", "level", "number")).length);
		assertEquals("number", ((String[][]) link("ExpandPropertyModule", "getTypeByName", "level"))[0][0]);
		// A sort column with extra text after a semicolon still returns the document's single
		// property row.
		assertEquals("an unsafe order is left out", 1, ((String[][]) link("ExpandPropertyModule", "getDocProperty", "/eq", "x.txt", "s_propertyname;drop", "asc")).length);
	}
}
