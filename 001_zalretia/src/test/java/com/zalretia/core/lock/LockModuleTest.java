/*
 * Drives LockModule together with VDSModule on a running application. The folder /w6bL is created
 * once as admin, documents are created inside it, and locks are taken and released under user
 * names. Check-out and check-in act at once. The lock changes that follow VDSModule renames, moves
 * and deletes come from checks run after the call, so the test polls through waitForLockUser. The
 * bridge user is set to admin before any call.
 */
package com.zalretia.core.lock;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** W14 locks: check out and in, lists, and the Lock_* checks that follow documents and folders. */
public class LockModuleTest {

	/**
	 * A fixed lock time, which the lock calls return unchanged in the same format.
	 */
	static final String T = "2024-03-01 10:00:00";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		Bridge.setBridgeUser("admin");
		V("createDir", "/w6bL", "admin");
	}

	static Object L(String method, Object... args) throws Exception {
		return Bridge.Link("LockModule", method, args);
	}

	static Object V(String method, Object... args) throws Exception {
		return Bridge.Link("VDSModule", method, args);
	}

	static void create(String parent, String name) throws Exception {
		// The document's content is its own name in bytes. The call asserts success, so a failed
		// create stops the test at once.
		assertTrue((Boolean) V("createDoc", parent, name, "txt", "admin", T, "", new ByteArrayInputStream(name.getBytes())));
	}

	/** Waits for the response checks, which run about 2 s after a call. */
	static void waitForLockUser(String path, String user) throws Exception {
		// String.valueOf turns null into "null", so the loop can also wait for a lock to
		// disappear. It gives up after 100 × 100 ms = 10 s and lets the assertion report the last
		// value.
		for (int i = 0; i < 100 && !String.valueOf(user).equals(String.valueOf(L("getLockUser", path))); i++) {
			Thread.sleep(100);
		}
		assertEquals(user, L("getLockUser", path));
	}

	@Test
	public void checkOutAndInWithLists() throws Exception {
		create("/w6bL", "a.txt");
		assertTrue((Boolean) L("checkOut", "/w6bL/a.txt", "w6bl1", T));
		assertFalse("someone else holds it", (Boolean) L("checkOut", "/w6bL/a.txt", "w6bl2", T));
		// Checking out again by the holder is refused as well.
		assertFalse("held already", (Boolean) L("checkOut", "/w6bL/a.txt", "w6bl1", T));
		assertTrue((Boolean) L("isCheckOut", "/w6bL/a.txt"));
		assertTrue((Boolean) L("isCheckOutDir", "/w6bL"));
		// Every ancestor folder up to / reports a checked-out document beneath it.
		assertTrue((Boolean) L("isCheckOutDir", "/"));
		assertEquals("w6bl1", L("getLockUser", "/w6bL/a.txt"));
		assertEquals(T, L("getLockTime", "/w6bL/a.txt"));
		assertEquals("[[w6bl1, 2024-03-01 10:00:00]]", Arrays.deepToString((String[][]) L("getLockDocInfo", "/w6bL", "a.txt")));
		assertEquals("[[/w6bL, a.txt, 2024-03-01 10:00:00]]", Arrays.deepToString((String[][]) L("getLockDocByUser", "w6bl1", "d_locktime", "desc", 0, 0)));
		assertEquals(1, ((String[][]) L("getFiveLockDocByUser", "w6bl1")).length);
		assertEquals(1, L("getLockDocNumByUser", "w6bl1"));
		assertTrue(Arrays.stream((String[][]) L("getAllLockDoc", "s_docname", "asc", 0, 0)).anyMatch(r -> r[2].equals("w6bl1")));
		assertTrue((Integer) L("getAllNum") >= 1);

		// Check-in by someone other than the holder returns true, yet the lock stays.
		assertTrue((Boolean) L("checkIn", "/w6bL/a.txt", "w6bl2"));
		assertEquals("only the holder checks it in", "w6bl1", L("getLockUser", "/w6bL/a.txt"));
		assertTrue((Boolean) L("checkIn", "/w6bL/a.txt", "w6bl1"));
		assertFalse((Boolean) L("isCheckOut", "/w6bL/a.txt"));
		assertEquals(0, L("getLockDocNumByUser", "w6bl1"));
		assertTrue((Boolean) L("checkOut", "/w6bL/a.txt", "w6bl2", T));
		// admin can release a lock held by another user.
		assertTrue("admin checks in any lock", (Boolean) L("checkIn", "/w6bL/a.txt", "admin"));
		assertFalse((Boolean) L("isCheckOut", "/w6bL/a.txt"));
	}

	@Test
	public void locksFollowRenamedAndMovedDocumentsAndFoldersAndGoWithDeletedOnes() throws Exception {
		V("createDir", "/w6bL/f", "admin");
		V("createDir", "/w6bL/f/g", "admin");
		create("/w6bL/f", "r.txt");
		create("/w6bL/f/g", "d.txt");
		L("checkOut", "/w6bL/f/r.txt", "w6bl3", T);
		L("checkOut", "/w6bL/f/g/d.txt", "w6bl3", T);

		assertTrue((Boolean) V("renameDoc", "/w6bL/f/r.txt", "/w6bL/f/s.txt"));
		waitForLockUser("/w6bL/f/s.txt", "w6bl3");
		assertNull(L("getLockUser", "/w6bL/f/r.txt"));
		assertTrue((Boolean) V("moveDoc", "/w6bL/f/s.txt", "/w6bL/f/g/s.txt"));
		waitForLockUser("/w6bL/f/g/s.txt", "w6bl3");
		assertNull(L("getLockUser", "/w6bL/f/s.txt"));

		assertTrue((Boolean) V("renameDir", "/w6bL/f", "/w6bL/h"));
		waitForLockUser("/w6bL/h/g/s.txt", "w6bl3");
		// Renaming the folder also moves the lock on d.txt in the nested folder g.
		waitForLockUser("/w6bL/h/g/d.txt", "w6bl3");
		assertFalse((Boolean) L("isCheckOutDir", "/w6bL/f"));

		assertTrue((Boolean) V("deleteDoc", "w6bL1", "/w6bL/h/g/s.txt", "/"));
		waitForLockUser("/w6bL/h/g/s.txt", null);
		// s.txt was deleted, so of w6bl3's two locks only d.txt remains.
		assertEquals(1, L("getLockDocNumByUser", "w6bl3"));
	}
}
