/*
 * Recycle bin tests built on VDSModuleTest's helpers and setup. /w6bR is created once, and each
 * test uses its own recycle keys (w6bR1 to w6bR5) so bin entries do not meet. Documents are
 * deleted with their versions and then listed, restored with those versions, or purged, along with
 * the bin folders on disk. Restoring onto a taken name and restoring an empty folder are checked
 * as well.
 */
package com.zalretia.core.vds;

import static com.zalretia.core.vds.VDSModuleTest.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.system.Language;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** W11 recycle bin: delete, list, restore, purge. */
public class VDSRecycledTest {

	@BeforeClass
	public static void start() throws Exception {
		VDSModuleTest.start();
		V("createDir", "/w6bR", "admin");
	}

	@Test
	public void deleteListRestoreAndPurgeADocumentWithItsVersions() throws Exception {
		assertTrue(create("/w6bR", "a.txt", "first"));
		// The check-in turns "first" into v1 and makes "second" the current text.
		assertTrue((Boolean) V("createDocVersion", "/w6bR/a.txt", "bob", "2024-01-02 10:00:00", "", in("second")));
		assertTrue((Boolean) V("deleteDoc", "w6bR1", "/w6bR/a.txt", "/"));
		assertFalse((Boolean) V("isDoc", "/w6bR/a.txt"));
		assertFalse(new File(real("/w6bR/a.txt")).exists());
		String[][] bin = (String[][]) V("getDirListFromRecycled", "w6bR1", "/", "", "", 0, 0);
		// A bin row holds the key, name, type, size (6 for "second"), then "1" in column 8 and the
		// original path in column 9.
		assertEquals("[w6bR1, a.txt, txt, 6, 1, /w6bR/a.txt]", Arrays.toString(new String[] {bin[0][0], bin[0][1], bin[0][2], bin[0][3], bin[0][8], bin[0][9]}));
		assertTrue(Arrays.stream((String[][]) V("getDirCountFromRecycledbyUser", "/", "", "", 0, 0)).anyMatch(r -> r[0].equals("w6bR1")));
		// The versions move into the bin with the document.
		assertEquals("[v1]", Arrays.toString((String[]) V("getVerListFromRecycled", "w6bR1", "/a.txt")));

		assertTrue((Boolean) V("reduceDoc", "w6bR1", "/a.txt", "/w6bR/a.txt"));
		assertEquals("second", read((InputStream) V("getDocInStream", "/w6bR/a.txt")));
		assertEquals("first", read((InputStream) V("getDocVerInStream", "/w6bR/a.txt", "v1")));
		// Once the only entry is restored, the listing for its key is null.
		assertNull(V("getDirListFromRecycled", "w6bR1", "/", "", "", 0, 0));

		assertTrue((Boolean) V("deleteDoc", "w6bR2", "/w6bR/a.txt", "/"));
		// A purge removes both the document's and the versions' bin folders for the key, and the
		// versions are gone for good.
		assertTrue((Boolean) V("fullDeleteDoc", "w6bR2", "/a.txt"));
		assertFalse((Boolean) V("isDocInRecycled", "w6bR2", "/a.txt"));
		assertFalse(new File(WebApp.Home + "/doc/document/eprecycled/w6bR2").exists());
		assertFalse(new File(WebApp.Home + "/doc/document/epverrecycled/w6bR2").exists());
		assertNull(V("getVerList", "/w6bR/a.txt"));
	}

	@Test
	public void restoringOntoANameThatExistsAddsANumber() throws Exception {
		assertTrue(create("/w6bR", "b.txt", "old"));
		assertTrue((Boolean) V("deleteDoc", "w6bR3", "/w6bR/b.txt", "/"));
		assertTrue(create("/w6bR", "b.txt", "new"));
		assertTrue((Boolean) V("reduceDoc", "w6bR3", "/b.txt", "/w6bR/b.txt"));
		// The restored copy takes the base name, a space, the localized "reduce" word and "(1)"
		// before the extension.
		String restored = "/w6bR/b " + Language.getLng("reduce") + "(1).txt";
		assertTrue((Boolean) V("isDoc", restored));
		assertEquals("old", read((InputStream) V("getDocInStream", restored)));
		assertEquals("new", read((InputStream) V("getDocInStream", "/w6bR/b.txt")));
	}

	@Test
	public void anEmptyFolderGoesToTheBinAndBack() throws Exception {
		assertTrue((Boolean) V("createDir", "/w6bR/e", "admin"));
		assertTrue((Boolean) V("deleteEmptyDir", "w6bR4", "/w6bR/e", "/"));
		assertTrue((Boolean) V("isDirInRecycled", "w6bR4", "/e"));
		// An empty folder's bin row shows "0" in column 8, where the document showed "1".
		assertEquals("0", ((String[][]) V("getDirListFromRecycled", "w6bR4", "/", "", "", 0, 0))[0][8]);
		assertTrue((Boolean) V("reduceEmptyDir", "w6bR4", "/e", "/w6bR/e"));
		assertTrue((Boolean) V("isDir", "/w6bR/e"));
		assertFalse((Boolean) V("isDirInRecycled", "w6bR4", "/e"));
		assertTrue(new File(real("/w6bR/e")).isDirectory());
		assertTrue((Boolean) V("createDir", "/w6bR/e/in", "admin"));
	}

	@Test
	public void documentsDeletedTogetherEachComeBackWithTheirVersions() throws Exception {
		V("createDir", "/w6bR/f", "admin");
		for (String name : new String[] {"x.txt", "y.txt"}) {
			assertTrue(create("/w6bR/f", name, name + "1"));
			assertTrue((Boolean) V("createDocVersion", "/w6bR/f/" + name, "bob", "2024-01-02 10:00:00", "", in(name + "2")));
			// Both documents go to the same key and bin folder /f.
			assertTrue((Boolean) V("deleteDoc", "w6bR5", "/w6bR/f/" + name, "/f"));
		}
		for (String name : new String[] {"x.txt", "y.txt"}) {
			assertTrue(name, (Boolean) V("reduceDoc", "w6bR5", "/f/" + name, "/w6bR/f/" + name));
			// Each restore brings back its own v1, not the other document's.
			assertEquals(name + "1", read((InputStream) V("getDocVerInStream", "/w6bR/f/" + name, "v1")));
		}
		// Once restored, y.txt has no versions left in the bin.
		assertNull(V("getVerListFromRecycled", "w6bR5", "/f/y.txt"));
	}
}
