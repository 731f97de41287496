/*
 * Drives the personal disk module through Bridge.Link by method name, checking the boolean, count
 * and table results it hands back. The class setup runs once and builds shared state: four users,
 * a role with a sub role, a department and w6bp1's home folder. Every test then writes into that
 * one home, so each uses its own folder or file names and its own recycle keys (w6bpR1, w6bpR2,
 * w6bpR3) to stay apart. The sharing counts assume no other test shares files from w6bp1. The
 * quota test relies on the setup's role and department links.
 */
package com.zalretia.core.personal;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** W15 personal disk: own files, its recycle bin, sharing and quota. */
public class PersonalModuleTest {

	/**
	 * Creation time passed by create to every createDoc call.
	 */
	static final String T = "2024-04-01 10:00:00";

	@BeforeClass
	public static void start() throws Exception {
		// The application is started before any Bridge call, and later calls run as w6bp1.
		WebApp.start();
		Bridge.setBridgeUser("w6bp1");
		for (String user : new String[] {"w6bp1", "w6bp2", "w6bp3", "w6bp4"}) {
			// Only the user name counts in these tests; it is also passed as the next two
			// arguments, and the rest are zeros and empty strings.
			Bridge.Link("UserModule", "createUser", new Object[] {user, user, user, 0, "", "", "", 0, ""});
		}
		Bridge.Link("UserModule", "createRole", new Object[] {"w6bpRole", "root"});
		// w6bpSubRole sits under w6bpRole. w6bp2 belongs only to the sub role, yet the sharing and
		// quota tests find w6bpRole for it: the role share and the 2000 quota.
		Bridge.Link("UserModule", "createRole", new Object[] {"w6bpSubRole", "w6bpRole"});
		Bridge.Link("UserModule", "addUserToRole", new Object[] {"w6bp2", "w6bpSubRole"});
		Bridge.Link("UserModule", "createDept", new Object[] {"w6bpDept", "root"});
		// w6bp4 is only in w6bpDept. The quota test reaches it through the department step, and it
		// holds no share.
		Bridge.Link("UserModule", "addUserToDept", new Object[] {"w6bp4", "w6bpDept"});
		// The home folder must exist before any test creates files in it.
		P("createDir", "/w6bp1", "w6bp1");
	}

	static Object P(String method, Object... args) throws Exception {
		// The varargs array goes to the module as its argument list; callers cast the Object
		// result.
		return Bridge.Link("PersonalModule", method, args);
	}

	static boolean create(String parent, String name, String text) throws Exception {
		// Creates a "txt" file owned by w6bp1 from the given text. create("/", "r.txt", ...) is
		// later read as /w6bp1/r.txt, so a root parent lands in w6bp1's folder.
		return (Boolean) P("createDoc", "w6bp1", parent, name, "txt", "w6bp1", T, new ByteArrayInputStream(text.getBytes()));
	}

	static String read(String path) throws Exception {
		// The \A delimiter makes next() return the whole stream as one token. The text must not be
		// empty, since next() throws on an empty stream.
		try (Scanner s = new Scanner((InputStream) P("getDocInStream", path)).useDelimiter("\\A")) {
			return s.next();
		}
	}

	@Test
	public void ownFilesAndFolders() throws Exception {
		assertTrue((Boolean) P("createDir", "/w6bp1/own", "w6bp1"));
		assertTrue(create("/w6bp1/own", "a.txt", "alpha"));
		assertFalse("a name that exists", create("/w6bp1/own", "a.txt", "other"));
		assertEquals("alpha", read("/w6bp1/own/a.txt"));
		assertTrue((Boolean) P("createDir", "/w6bp1/own/sub", "w6bp1"));
		assertFalse("a name that exists", (Boolean) P("createDir", "/w6bp1/own/sub", "w6bp1"));
		// Two entries, sub and a.txt. The listing below puts the folder first.
		assertEquals(2, P("getDirListNumber", "/w6bp1/own"));
		String[][] list = (String[][]) P("getDirList", "/w6bp1/own", "", "", 0, 0);
		assertEquals("[sub, a.txt]", Arrays.toString(new String[] {list[0][0], list[1][0]}));
		// The copy is taken before the rename, so c.txt still holds "alpha" when it is read later.
		assertTrue((Boolean) P("copyDoc", "/w6bp1/own/a.txt", "/w6bp1/own/sub/c.txt", "w6bp1"));
		assertTrue((Boolean) P("renameDoc", "/w6bp1/own/a.txt", "/w6bp1/own/b.txt", "w6bp1"));
		// Renaming onto the name of the existing folder sub is refused.
		assertFalse((Boolean) P("renameDoc", "/w6bp1/own/b.txt", "/w6bp1/own/sub", "w6bp1"));
		assertTrue((Boolean) P("moveDoc", "/w6bp1/own/b.txt", "/w6bp1/own/sub/b.txt", "w6bp1"));
		assertTrue((Boolean) P("isDoc", "/w6bp1/own/sub/b.txt"));
		assertEquals("alpha", read("/w6bp1/own/sub/c.txt"));
		// Searching sub for "b." matches b.txt but not c.txt, so the count is 1.
		assertEquals(1, P("getSearchListNumber", "/w6bp1/own/sub", "b."));
		assertTrue((Boolean) P("createDir", "/w6bp1/own/sub/deep", "w6bp1"));
		assertTrue((Boolean) P("renameDir", "/w6bp1/own", "/w6bp1/own2", "w6bp1"));
		// Renaming own carries its whole subtree, down to sub/deep.
		assertTrue("a folder two levels down", (Boolean) P("isDir", "/w6bp1/own2/sub/deep"));
	}

	@Test
	public void aMoveOntoANameThatExistsFailsAndChangesNothing() throws Exception {
		assertTrue((Boolean) P("createDir", "/w6bp1/mv", "w6bp1"));
		assertTrue(create("/w6bp1/mv", "a.txt", "a"));
		assertTrue(create("/w6bp1/mv", "b.txt", "b"));
		// Both the move onto the existing b.txt and the move of a missing file fail. The reads
		// below show that neither file changed.
		assertFalse((Boolean) P("moveDoc", "/w6bp1/mv/a.txt", "/w6bp1/mv/b.txt", "w6bp1"));
		assertFalse("no such file", (Boolean) P("moveDoc", "/w6bp1/mv/none.txt", "/w6bp1/mv/c.txt", "w6bp1"));
		assertEquals("a", read("/w6bp1/mv/a.txt"));
		assertEquals("b", read("/w6bp1/mv/b.txt"));
	}

	@Test
	public void anEmptyFolderComesBackFromTheBinOnDisk() throws Exception {
		assertTrue((Boolean) P("createDir", "/w6bp1/e", "w6bp1"));
		// The folder goes to bin key w6bpR3 under bin folder "/", so its path in the bin is /e.
		// That is the path reduceEmptyDir restores from.
		assertTrue((Boolean) P("deleteEmptyDir", "w6bpR3", "/w6bp1/e", "/"));
		assertTrue((Boolean) P("reduceEmptyDir", "w6bpR3", "/e", "/w6bp1/e"));
		assertTrue((Boolean) P("isDir", "/w6bp1/e"));
		// Checks the real folder under Home/doc/personal, not only the module's record.
		assertTrue(new File(WebApp.Home + "/doc/personal/w6bp1/e").isDirectory());
		// Creating a child shows the restored folder is usable, not just listed.
		assertTrue((Boolean) P("createDir", "/w6bp1/e/in", "w6bp1"));
	}

	@Test
	public void recycleBinRestoresAndPurges() throws Exception {
		assertTrue(create("/", "r.txt", "keep"));
		assertTrue((Boolean) P("deleteDoc", "w6bpR1", "/w6bp1/r.txt", "/", "w6bp1"));
		assertFalse((Boolean) P("isDoc", "/w6bp1/r.txt"));
		String[][] bin = (String[][]) P("getDirListFromRecycled", "w6bpR1", "/", "", "", 0, 0, "w6bp1");
		// Column 1 of a bin row holds the file name and column 9 the path it was deleted from.
		assertEquals("[r.txt, /w6bp1/r.txt]", Arrays.toString(new String[] {bin[0][1], bin[0][9]}));
		assertTrue((Boolean) P("reduceDoc", "w6bpR1", "/r.txt", "/w6bp1/r.txt"));
		assertEquals("keep", read("/w6bp1/r.txt"));
		assertFalse((Boolean) P("isDocInRecycled", "w6bpR1", "/r.txt"));
		// A second restore fails, because the bin entry was removed by the first.
		assertFalse("restored already", (Boolean) P("reduceDoc", "w6bpR1", "/r.txt", "/w6bp1/r.txt"));

		assertTrue((Boolean) P("deleteDoc", "w6bpR2", "/w6bp1/r.txt", "/", "w6bp1"));
		File recycled = new File(WebApp.Home + "/doc/personal/eprecycled/w6bpR2/r.txt");
		// The binned file is swapped for a non-empty folder of the same name, so the purge cannot
		// delete it. The purge must then return false and leave the entry in place.
		assertTrue(recycled.delete() && new File(recycled, "locked").mkdirs());
		assertFalse("the file could not be deleted", (Boolean) P("fullDeleteDoc", "w6bpR2", "/r.txt"));
		assertTrue((Boolean) P("isDocInRecycled", "w6bpR2", "/r.txt"));
		// Once the tree is removed, the same purge succeeds and the entry is gone.
		WebApp.delete(recycled.toPath());
		assertTrue((Boolean) P("fullDeleteDoc", "w6bpR2", "/r.txt"));
		assertFalse((Boolean) P("isDocInRecycled", "w6bpR2", "/r.txt"));
	}

	@Test
	public void sharingWithUsersAndRolesWithinItsDates() throws Exception {
		assertTrue(create("/", "s.txt", "shared"));
		assertTrue(create("/", "t.txt", "shared too"));
		// s.txt is shared with w6bp3 with no dates, and with w6bpRole for a range that covers now.
		// t.txt's share with w6bp3 ended in 2001.
		assertTrue((Boolean) P("insertShareFile", "/w6bp1", "s.txt", "w6bp1", "w6bp3", "", "", "-2-"));
		assertTrue((Boolean) P("insertShareFile", "/w6bp1", "s.txt", "w6bp1", "w6bpRole", "2000-01-01", "2099-12-31", "-2-8-"));
		assertTrue((Boolean) P("insertShareFile", "/w6bp1", "t.txt", "w6bp1", "w6bp3", "2000-01-01", "2001-01-01", "-2-"));
		// The from-me count includes the ended t.txt share, giving 3.
		assertEquals(3, P("getShareFormMeSum", "w6bp1"));
		assertEquals(3, ((String[][]) P("getShareFromMe", "w6bp1", "s_name", "asc", 0, 0)).length);
		assertTrue((Boolean) P("isExistShare", "/w6bp1", "s.txt", "w6bp3"));
		// The names are joined by "<@>". x.txt has no share, yet the result is true because s.txt
		// is in the list.
		assertTrue((Boolean) P("isExistShareFromMe", "/w6bp1", "x.txt<@>s.txt", "w6bp1"));
		assertTrue((Boolean) P("isExitShare", "/w6bp1/s.txt"));

		String[][] toMember = (String[][]) P("getShareToMe", "w6bp2", "", "", 0, 0);
		// w6bp2 receives the role share through its sub role. The bare dates come back as full
		// timestamps.
		assertEquals("[[1, /w6bp1, s.txt, w6bpRole, 2000-01-01 00:00:00, 2099-12-31 00:00:00, -2-8-, 1]]", Arrays.deepToString(toMember));
		assertEquals(1, P("getShareToMeSum", "w6bp2"));
		// For w6bp3 the list drops the ended t.txt share (1 row), while the sum below still counts
		// it (2).
		assertEquals("the share of t.txt has ended", 1, ((String[][]) P("getShareToMe", "w6bp3", "", "", 0, 0)).length);
		assertEquals(2, P("getShareToMeSum", "w6bp3"));
		// A user with no shares gets null rather than an empty table.
		assertNull(P("getShareToMe", "w6bp4", "", "", 0, 0));

		assertTrue((Boolean) P("deleteShareFile", "/w6bp1", "s.txt", "w6bp3"));
		assertFalse((Boolean) P("isExistShare", "/w6bp1", "s.txt", "w6bp3"));
		assertTrue((Boolean) P("renameDoc", "/w6bp1/s.txt", "/w6bp1/s2.txt", "w6bp1"));
		// The rename removes the remaining s.txt share to the role. w6bp3's share was deleted
		// above, so only t.txt's share is left: 1.
		assertEquals("a renamed file is no longer shared", 1, P("getShareFormMeSum", "w6bp1"));
	}

	@Test
	public void quotaComesFromTheUserThenTheUsersRolesThenDepartmentsThenTheDefault() throws Exception {
		assertTrue(create("/", "q.txt", "12345"));
		// At least the 5 bytes of q.txt. Other tests add files to the same home, hence the >=.
		assertTrue((Long) P("getUserSpace", "w6bp1") >= 5);
		// With no configured entry the default applies: 1073741824 bytes, which is 1024^3.
		assertEquals(1073741824L, P("getPersonalSpace", "w6bp3"));
		Bridge.Link("PersonalConfigModule", "isInsert", new Object[] {"w6bpRole", "2000"});
		Bridge.Link("PersonalConfigModule", "isInsert", new Object[] {"w6bpDept", "3000"});
		// With entries for a role, a department and a user, w6bp2 takes 2000 through its role,
		// w6bp4 takes 3000 through its department and w6bp1 takes its own 5000. w6bp3, with none,
		// keeps the default.
		Bridge.Link("PersonalConfigModule", "isInsert", new Object[] {"w6bp1", "5000"});
		assertEquals(2000L, P("getPersonalSpace", "w6bp2"));
		assertEquals(3000L, P("getPersonalSpace", "w6bp4"));
		assertEquals(5000L, P("getPersonalSpace", "w6bp1"));
		assertEquals(1073741824L, P("getPersonalSpace", "w6bp3"));
	}
}
