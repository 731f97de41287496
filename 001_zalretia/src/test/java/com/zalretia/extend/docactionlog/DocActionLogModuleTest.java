/*
 * Drives VDSModule, ExpandPropertyModule and PermissionModule through the bridge and checks which
 * operation types DocActionLogModule records for each path, then tests its search, clearing and
 * deletion calls. The first test runs as bridge user daluser and compares sorted, joined type
 * lists with until, because log rows appear only after the call returns. The second test writes
 * rows with fixed past times directly, under its own path and user.
 */
package com.zalretia.extend.docactionlog;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DocActionLogModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	/** The sorted operation types logged for each path, in the action log or (prop) the property log. */
	private static String types(boolean prop, String... paths) throws Exception {
		StringBuilder all = new StringBuilder();
		for (String path : paths) {
			// Column 3 of each row is the operation type; a null result counts as no rows and
			// gives an empty segment.
			String[][] r = (String[][]) link("DocActionLogModule", prop ? "getPropHistoryRecord" : "getHistoryRecord", path, "", "", 0, 0);
			String[] t = new String[r == null ? 0 : r.length];
			for (int i = 0; i < t.length; i++) {
				t[i] = r[i][3];
			}
			Arrays.sort(t);
			// Paths are separated by | and types within a path by spaces. For example, types [b,
			// a] followed by a path with none give "a b|".
			all.append(all.length() > 0 ? "|" : "").append(String.join(" ", t));
		}
		return all.toString();
	}

	@Test
	public void documentFolderPropertyAndPermissionActionsAreLogged() throws Exception {
		Bridge.setBridgeUser("daluser");
		for (String d : new String[] {"/da", "/da/in", "/da/gone", "/da2"}) {
			dir(d);
		}
		doc("/da/a.txt");
		((InputStream) link("VDSModule", "getDocInStream", "/da/a.txt")).close();
		// Only download is expected here, because creation rows are logged against the parent
		// folder, as the /da segment below shows.
		until("download", () -> types(false, "/da/a.txt"));
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/da/a.txt", "/da/b.txt"));
		assertTrue((Boolean) link("VDSModule", "copyDoc", "/da/b.txt", "/da2/c.txt", "daluser"));
		assertTrue((Boolean) link("DocActionLogModule", "addDocPropLog", "/da/in/p.txt", "daluser", "adddocprop", Dates.getTime(), "c", 1));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/da/in", "/da/out"));
		// The segments are /da/b.txt, /da2, /da and /da/out. The renamed document keeps its
		// download row under the new name and gains renamedoc. /da holds two createdir rows,
		// createdoc, renamedir and renamedoc. The renamed folder carries renamedir.
		until("download renamedoc|copydoc|createdir createdir createdoc renamedir renamedoc|renamedir", () -> types(false, "/da/b.txt", "/da2", "/da", "/da/out"));
		until("adddocprop", () -> types(true, "/da/out/p.txt")); // a document with property log rows only moves with its folder
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/da/b.txt", "/da2/b.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "daluser", "/da2/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "moveDir", "/da/out", "/da2/out"));
		assertTrue((Boolean) link("VDSModule", "deleteEmptyDir", "daluser", "/da/gone", "/"));
		// The final expectation shows that this one-byte version is logged as editdoc and the v1
		// read as downloadver on /da2/b.txt.
		assertTrue((Boolean) link("VDSModule", "createDocVersion", "/da2/b.txt", "daluser", Dates.getTime(), "", new ByteArrayInputStream(new byte[1])));
		((InputStream) link("VDSModule", "getDocVerInStream", "/da2/b.txt", "v1")).close();
		assertTrue((Boolean) link("VDSModule", "rollBackVer", "/da2/b.txt", "v1"));
		assertTrue((Boolean) link("ExpandPropertyModule", "addDocProperty", "/da2", "b.txt", "p", "text", "1"));
		assertTrue((Boolean) link("ExpandPropertyModule", "modifyDocProperty", "/da2", "b.txt", "p", "text", "1", "2"));
		assertTrue((Boolean) link("ExpandPropertyModule", "deleteDocProperty", "/da2", "b.txt", "p"));
		assertTrue((Boolean) link("PermissionModule", "addPermission", "/da2", "b.txt", "daluser", "2-4", "", "", ""));
		// modifyPermission takes the row id rather than path and user, so the id is looked up
		// first.
		String id = (String) link("PermissionModule", "getIdByPathUserName", "/da2", "b.txt", "daluser");
		assertTrue((Boolean) link("PermissionModule", "modifyPermission", id, "daluser", "2-4-16", "", "", "", ""));
		// The property log of b.txt holds the property and permission changes. A move is logged on
		// both the source and the target folder, which is why movedoc and movedir appear under /da
		// and /da2. The old name and the deleted copy give the two empty segments at the end.
		until("adddocprop addpermission deletedocprop modifydocprop modifypermission|download downloadver editdoc renamedoc rollbackver|createdir createdir createdoc deletedir movedir movedoc renamedir renamedoc|"
				+ "copydoc deletedoc movedir movedoc|renamedir||", () -> types(true, "/da2/b.txt") + "|" + types(false, "/da2/b.txt", "/da", "/da2", "/da2/out", "/da/b.txt", "/da2/c.txt"));
		// The filters are path, user and type, ordered by time descending. Column 5 is the
		// free-text field that addDocActionLog fills from its sixth argument.
		String[][] mine = (String[][]) link("DocActionLogModule", "seachDocActionLog", "/da2", "daluser", "movedoc", "", "", "d_operatetime", "desc", 0, 0);
		assertEquals(1, mine.length);
		assertTrue(mine[0][5].contains("b.txt"));
		Bridge.removeBridgeUser();
	}

	@Test
	public void searchesNeedAFilterAndClearingTakesADateRange() throws Exception {
		assertTrue((Boolean) link("DocActionLogModule", "addDocActionLog", "/dx/a.txt", "dxuser", "download", "2001-02-03 04:05:06", "c1", 1));
		assertTrue((Boolean) link("DocActionLogModule", "addDocActionLog", "/dx/a.txt", "dxuser", "download", "2001-02-05 04:05:06", "c2", 1));
		// An empty user is refused.
		assertFalse((Boolean) link("DocActionLogModule", "addDocActionLog", "/dx/a.txt", "", "download", "2001-02-05 04:05:06", "c3", 1));
		// With path, user and type all empty, the search returns null rather than every row.
		assertNull(link("DocActionLogModule", "seachDocActionLog", "", "", "", "", "", "d_operatetime", "desc", 0, 0));
		String[][] two = (String[][]) link("DocActionLogModule", "seachDocActionLog", "", "dxuser", "", "", "", "d_operatetime;x", "desc", 0, 0);
		assertEquals("an unknown order column is left out", 2, two.length);
		// Paging 0, 1 with descending time returns only the newer row, c2.
		assertEquals("c2", ((String[][]) link("DocActionLogModule", "seachDocActionLog", "", "dxuser", "", "", "", "d_operatetime", "desc", 0, 1))[0][5]);
		// The clearing range covers the c1 row's day but ends before c2's, so one row is left.
		assertTrue((Boolean) link("DocActionLogModule", "clearDocActionLog", "2001-02-01", "2001-02-04"));
		String[][] left = (String[][]) link("DocActionLogModule", "seachDocActionLog", "/dx/a.txt", "", "", "", "", "", "", 0, 0);
		assertEquals(1, left.length);
		// getLogInfo puts the same text in column 4, one place left of the search result's column
		// 5.
		assertEquals("c2", ((String[][]) link("DocActionLogModule", "getLogInfo", left[0][0]))[0][4]);
		assertTrue((Boolean) link("DocActionLogModule", "deleteDocActionLog", left[0][0]));
		assertNull(link("DocActionLogModule", "getLogInfo", left[0][0]));
	}
}
