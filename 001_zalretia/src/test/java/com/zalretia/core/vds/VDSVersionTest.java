/*
 * Version tests on VDSModuleTest's helpers, all under /w6bV. Each check-in turns the current text
 * into the next version and makes the new text current. So after n check-ins there are versions v1
 * to vn and getDocVer reports v(n+1). Rolling back to vk makes vk current and drops vk and every
 * later version. One test lowers a limit in otherconfig.xml so only the newest two versions are
 * kept, and restores the file afterwards. The last test grants version access to a department and
 * to users.
 */
package com.zalretia.core.vds;

import static com.zalretia.core.vds.VDSModuleTest.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** W10 versions: check in, list, download, roll back, descriptions, who may see them. */
public class VDSVersionTest {

	@BeforeClass
	public static void start() throws Exception {
		VDSModuleTest.start();
		V("createDir", "/w6bV", "admin");
	}

	static boolean checkIn(String path, String user, String time, String desc, String text) throws Exception {
		// Arguments go in the order path, user, time, description, then the new content.
		return (Boolean) V("createDocVersion", path, user, time, desc, in(text));
	}

	static String version(String path, String v) throws Exception {
		return read((InputStream) V("getDocVerInStream", path, v));
	}

	@Test
	public void checkInListDownloadRollBackAndDescribe() throws Exception {
		String p = "/w6bV/plan.txt";
		assertTrue(create("/w6bV", "plan.txt", "one"));
		assertTrue(checkIn(p, "bob", "2024-01-02 10:00:00", "second", "two"));
		assertTrue(checkIn(p, "carol", "2024-01-03 10:00:00", "third", "three"));
		assertEquals("[v1, v2]", Arrays.toString((String[]) V("getVerList", p)));
		// After two check-ins the current text counts as v3.
		assertEquals("v3", V("getDocVer", p));
		String[][] list = (String[][]) V("getVerInfoList", p, "s_version", "asc", 0, 0);
		// Rows hold size, user, time, version and description. Each version keeps the user and
		// description of the call that wrote its text: v1 from the create (admin, empty), v2 from
		// bob's check-in ("second").
		assertEquals("[[3, admin, 2024-01-01 10:00:00, v1, ], [3, bob, 2024-01-02 10:00:00, v2, second]]", Arrays.deepToString(list));
		assertEquals("one", version(p, "v1"));
		assertEquals("two", version(p, "v2"));
		assertEquals("three", read((InputStream) V("getDocInStream", p)));
		assertTrue((Boolean) V("isExistVerDoc", p, "v2"));
		// v1 holds "one", which is 3 bytes.
		assertEquals(3, V("getVerSize", p, "v1"));

		assertTrue((Boolean) V("modifyVersionDesc", p, "v1", "draft"));
		assertEquals("draft", V("getVersionDesc", p, "v1"));
		assertFalse("no such version", (Boolean) V("rollBackVer", p, "v9"));
		// Rolling back to v2 makes "two" current and removes v2, leaving [v1].
		assertTrue((Boolean) V("rollBackVer", p, "v2"));
		assertEquals("two", read((InputStream) V("getDocInStream", p)));
		assertEquals("[v1]", Arrays.toString((String[]) V("getVerList", p)));
		// The document info takes v2's user, time and description.
		assertEquals("[3, admin, 2024-01-01 10:00:00, bob, 2024-01-02 10:00:00, second]",
				Arrays.toString(Arrays.copyOfRange(((String[][]) V("getDocInfo", p))[0], 1, 7)));
		assertTrue((Boolean) V("existVer", p, "v1"));
		assertFalse((Boolean) V("existVer", p, "v2"));
	}

	@Test
	public void aRollBackToVersion3Of11KeepsVersions1And2() throws Exception {
		String p = "/w6bV/many.txt";
		assertTrue(create("/w6bV", "many.txt", "c1"));
		for (int i = 2; i <= 12; i++) {
			// i from 2 to 12 gives twelve texts c1 to c12, which are v1 to v11 plus the current
			// one, on days 12 to 22.
			assertTrue("check-in " + i, checkIn(p, "bob", "2024-03-" + (10 + i) + " 10:00:00", "", "c" + i));
		}
		assertTrue((Boolean) V("rollBackVer", p, "v3"));
		assertEquals("c3", read((InputStream) V("getDocInStream", p)));
		// Rolling back to v3 drops v3 and everything after, keeping v1 and v2.
		assertEquals("[v1, v2]", Arrays.toString((String[]) V("getVerList", p)));
	}

	@Test
	public void versionNumberKeepsTheNewestVersionsOnly() throws Exception {
		Path config = Paths.get(WebApp.WebPath, "config/otherconfig.xml");
		byte[] shipped = Files.readAllBytes(config);
		// Every ">0<" in otherconfig.xml becomes ">2<". Under that setting only the newest two
		// versions survive, as the asserts below show.
		Files.write(config, new String(shipped, "UTF-8").replace(">0<", ">2<").getBytes("UTF-8"));
		try {
			String p = "/w6bV/rot.txt";
			assertTrue(create("/w6bV", "rot.txt", "c0"));
			for (int i = 1; i <= 4; i++) {
				assertTrue(checkIn(p, "u" + i, "2024-02-0" + i + " 10:00:00", "d" + i, "c" + i));
			}
			// Of c0 to c3, the oldest two are dropped. The remaining ones are numbered again from
			// v1: v1 is c2 and v2 is c3.
			assertEquals("[v1, v2]", Arrays.toString((String[]) V("getVerList", p)));
			assertEquals("c2", version(p, "v1"));
			assertEquals("c3", version(p, "v2"));
			assertEquals("c4", read((InputStream) V("getDocInStream", p)));
			// Users and descriptions follow their texts: u2 and d2 for v1, u3 and d3 for v2.
			assertEquals("[[u2, v1, d2], [u3, v2, d3]]", Arrays.deepToString(Arrays.stream((String[][]) V("getVerInfoList", p, "s_version", "", 0, 0))
					.map(r -> new String[] {r[1], r[3], r[4]}).toArray()));
		} finally {
			// Puts back the file as read before the change.
			Files.write(config, shipped);
		}
	}

	@Test
	public void versionsAreSeenByAdminAndListedUsers() throws Exception {
		Bridge.Link("UserModule", "createUser", new Object[] {"w6bv1", "w6bv1", "V One", 0, "", "", "", 0, ""});
		Bridge.Link("UserModule", "createUser", new Object[] {"w6bv2", "w6bv2", "V Two", 0, "", "", "", 0, ""});
		Bridge.Link("UserModule", "createDept", new Object[] {"w6bvD", "root"});
		Bridge.Link("UserModule", "addUserToDept", new Object[] {"w6bv2", "w6bvD"});
		assertTrue((Boolean) V("addVersionPermission", "/w6bV", "d.txt", "w6bvD"));
		// The grant went to the department, and its member w6bv2 passes.
		assertTrue("a member of a listed department", (Boolean) V("isExistPermission", "/w6bV", "d.txt", "w6bv2"));
		// admin passes while p.txt has no entry at all.
		assertTrue((Boolean) V("isExistPermission", "/w6bV", "p.txt", "admin"));
		assertFalse((Boolean) V("isExistPermission", "/w6bV", "p.txt", "w6bv1"));
		assertTrue((Boolean) V("addVersionPermission", "/w6bV", "p.txt", "w6bv1"));
		// A name with no user account is still accepted, so p.txt ends up with two entries.
		assertTrue((Boolean) V("addVersionPermission", "/w6bV", "p.txt", "w6bv9"));
		assertTrue((Boolean) V("isExistUser", "/w6bV", "p.txt", "w6bv1"));
		assertEquals(2, ((String[][]) V("getVersionPermUser", "/w6bV", "p.txt", 0, 0)).length);
		assertTrue((Boolean) V("isExistPermission", "/w6bV", "p.txt", "w6bv1"));
		// A grant covers one document only.
		assertFalse("another document", (Boolean) V("isExistPermission", "/w6bV", "q.txt", "w6bv1"));
		assertTrue((Boolean) V("deleteVersionPermission", "/w6bV", "p.txt", "w6bv1"));
		// After removal w6bv1 is refused again.
		assertFalse((Boolean) V("isExistPermission", "/w6bV", "p.txt", "w6bv1"));
	}
}
