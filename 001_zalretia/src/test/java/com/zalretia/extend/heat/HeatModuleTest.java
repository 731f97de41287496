/*
 * Checks that HeatModule counts document downloads and that its counts, read straight from the
 * v_heat view, follow VDSModule renames, moves, deletes and folder renames. A download is made by
 * opening and closing the VDS input stream. Counts show up later, so most checks poll with until.
 * The second test covers a refused rename and the row caps that getTopHeatArray accepts.
 */
package com.zalretia.extend.heat;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class HeatModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	private static String downloads(String parent, String name) throws Exception {
		String[][] r = rows("select i_download from v_heat where s_parentpath=? and s_docname=?", parent, name);
		// The count comes back as text; no row gives null, which the checks use for a document
		// never counted or whose row was dropped.
		return r.length == 0 ? null : r[0][0];
	}

	private static void download(String path, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			((InputStream) link("VDSModule", "getDocInStream", path)).close();
		}
	}

	@Test
	public void downloadsAreCountedAndFollowRenameMoveDeleteAndFolderRename() throws Exception {
		for (String d : new String[] {"/ht", "/ht/in", "/ht2"}) {
			dir(d);
		}
		for (String d : new String[] {"/ht/a.txt", "/ht/b.txt", "/ht/c.txt", "/ht/in/d.txt"}) {
			doc(d);
			download(d, 1);
		}
		until(true, () -> "1".equals(downloads("/ht", "a.txt"))); // a document's first count adds its row
		download("/ht/a.txt", 2);
		until(true, () -> "3".equals(downloads("/ht", "a.txt")) && "1".equals(downloads("/ht/in", "d.txt")));
		String[][] top = (String[][]) link("HeatModule", "getTopHeatArray", "i_download+i_view", "desc", "thirtyCount");
		// The columns are parent, name, downloads and views; a.txt leads with 3 downloads and no
		// views.
		assertArrayEquals(new String[] {"/ht", "a.txt", "3", "0"}, top[0]);
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/ht/a.txt", "/ht/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/ht/b.txt", "/ht2/b2.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "admin", "/ht/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/ht/in", "/ht/out"));
		// b.txt's count moves to its new folder and name, and the deleted c.txt loses its row.
		until(true, () -> "3".equals(downloads("/ht", "a2.txt")) && "1".equals(downloads("/ht2", "b2.txt"))
				&& downloads("/ht", "c.txt") == null && "1".equals(downloads("/ht/out", "d.txt")));
		assertNull(downloads("/ht", "b.txt"));
		// Renaming the top folder rewrites parents at every depth, so /ht/out becomes /hu/out.
		assertTrue((Boolean) link("VDSModule", "renameDir", "/ht", "/hu"));
		until(true, () -> "3".equals(downloads("/hu", "a2.txt")) && "1".equals(downloads("/hu/out", "d.txt")));
	}

	@Test
	public void aFailedRenameLeavesTheCountAndTheRowCapMustBeKnown() throws Exception {
		dir("/hf");
		doc("/hf/x.txt");
		doc("/hf/y.txt");
		download("/hf/x.txt", 1);
		until(true, () -> "1".equals(downloads("/hf", "x.txt")));
		assertFalse((Boolean) link("VDSModule", "renameDoc", "/hf/x.txt", "/hf/y.txt"));
		// The rename is refused because y.txt exists. The fixed 2.5 s wait outlasts the bridge's
		// delay, so any update would have landed before the check that nothing changed.
		Thread.sleep(2500);
		assertEquals("1", downloads("/hf", "x.txt"));
		assertNull(downloads("/hf", "y.txt"));
		// tenCount is not an accepted cap, so the result is null.
		assertNull(link("HeatModule", "getTopHeatArray", "i_download", "desc", "tenCount"));
		// With order x;y and an empty direction, hundredCount still returns rows, exactly as many
		// as getTopHeatSum reports.
		assertEquals(((Integer) link("HeatModule", "getTopHeatSum")).intValue(), ((String[][]) link("HeatModule", "getTopHeatArray", "x;y", "", "hundredCount")).length);
	}
}
