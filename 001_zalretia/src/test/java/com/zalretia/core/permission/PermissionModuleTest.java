/*
 * Tests PermissionModule: grants of rights on nodes of the document tree to users, departments and
 * roles, how a user's effective rights are chosen, inheritance down the tree, and how grants
 * follow renames and deletes made in VDSModule and UserModule. The setup creates users,
 * departments and roles once, and puts u7 in d7 and in r7sub, a child of r7top. A node is
 * addressed by its parent path and its name. Grant changes that follow renames and deletes come
 * from later checks, so those tests sleep 3 s before asserting.
 */
package com.zalretia.core.permission;

import static com.zalretia.core.permission.PermissionParameters.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class PermissionModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		for (String user : new String[] {"u7", "u7m", "u7r", "u7del"}) {
			assertTrue((Boolean) link("UserModule", "createUser", user, "", user, 1, "", "", "", 1, ""));
		}
		for (String dept : new String[] {"d7", "d7ren", "d7del"}) {
			assertTrue((Boolean) link("UserModule", "createDept", dept, ""));
		}
		for (String role : new String[] {"r7top", "r7ren", "r7del"}) {
			assertTrue((Boolean) link("UserModule", "createRole", role, "root"));
		}
		assertTrue((Boolean) link("UserModule", "createRole", "r7sub", "r7top"));
		assertTrue((Boolean) link("UserModule", "addUserToDept", "u7", "d7"));
		assertTrue((Boolean) link("UserModule", "addUserToRole", "u7", "r7sub"));
		assertTrue((Boolean) link("UserModule", "addUserToDept", "u7m", "d7ren"));
		assertTrue((Boolean) link("UserModule", "addUserToRole", "u7r", "r7ren"));
	}

	static Object link(String module, String method, Object... args) throws Exception {
		return Bridge.Link(module, method, args);
	}

	static Object perm(String method, Object... args) throws Exception {
		return link("PermissionModule", method, args);
	}

	/** Grants the rights to a user, department or role on a node and returns the grant's id. */
	static String grant(String parent, String name, String who, String rights, String end) throws Exception {
		// The two empty strings and the end date fill the remaining fields. An empty end date
		// means the grant does not expire.
		assertTrue((Boolean) perm("addPermission", parent, name, who, rights, "", end, ""));
		return (String) perm("getIdByPathUserName", parent, name, who);
	}

	static String rights(String parent, String name, String user) throws Exception {
		// Returns null when no grant applies to the user on that node.
		return (String) perm("getPermissionByPath", parent, name, user);
	}

	@Test
	public void effectiveRightsComeFromTheFirstRowNamingTheUserOrItsGroups() throws Exception {
		String dept = grant("/", "p7a", "d7", BROWSE_RELATION, "");
		grant("/", "p7a", "u7", DOWNLOAD_RELATION, "");
		// Both rows name u7, directly and through d7. The department row was added first, so
		// BROWSE wins.
		assertEquals(BROWSE_RELATION, rights("/", "p7a", "u7"));
		assertFalse("already first", (Boolean) perm("moveUpPermission", dept));
		assertTrue((Boolean) perm("moveDownPermission", dept));
		// After the move the user row comes first, so DOWNLOAD wins.
		assertEquals(DOWNLOAD_RELATION, rights("/", "p7a", "u7"));
		// DOWNLOAD_RELATION covers DOWNLOAD but not DELETE.
		assertTrue((Boolean) perm("whichPermission", "/", "p7a", "u7", DOWNLOAD));
		assertFalse((Boolean) perm("whichPermission", "/", "p7a", "u7", DELETE));
		// The grade values passed here put the department row back in front, and with it MANAGE.
		assertTrue((Boolean) perm("modifyPermission", dept, "d7", MANAGE_RELATION, "", "", "2", "3"));
		assertEquals("a higher grade comes first", MANAGE_RELATION, rights("/", "p7a", "u7"));
		assertEquals("d7", ((String[][]) perm("getPermissionList", "/", "p7a"))[0][1]);
		grant("/", "p7b", "r7top", READ_RELATION, "");
		assertEquals("a parent role's grant reaches its child roles' members", READ_RELATION, rights("/", "p7b", "u7"));
		// u7m belongs to no role under r7top, so it gets nothing.
		assertNull(rights("/", "p7b", "u7m"));
		// admin gets MANAGE on any node without a grant.
		assertEquals(MANAGE_RELATION, rights("/", "p7b", "admin"));
		// An end date in the past keeps the grant from applying, while the row is still listed as
		// expired.
		String expired = grant("/", "p7x", "u7", READ_RELATION, "2001-01-01 00:00:00");
		assertNull("expired", rights("/", "p7x", "u7"));
		assertTrue((Boolean) perm("expiredPermission", "/", "p7x", "u7"));
		// Modifying the grant with an empty end date makes it current again.
		assertTrue((Boolean) perm("modifyPermission", expired, "u7", READ_RELATION, "", "", "2", "2"));
		assertFalse("no end date now", (Boolean) perm("expiredPermission", "/", "p7x", "u7"));
	}

	@Test
	public void childrenInheritUntilInheritanceIsTurnedOff() throws Exception {
		grant("/", "p7c", "u7", READ_RELATION, "");
		// /p7c/x/y has no grant of its own and takes u7's right from /p7c.
		assertEquals(READ_RELATION, rights("/p7c/x", "y", "u7"));
		assertEquals("u7", ((String[][]) perm("getInheritPermissionList", "/p7c/x", "y"))[0][1]);
		// Turning inheritance off on /p7c/x cuts /p7c/x/y off from /p7c's grants, and turning it
		// on restores them.
		assertTrue((Boolean) perm("updateInheritConfig", "/p7c", "x", "false"));
		assertFalse((Boolean) perm("isInherit", "/p7c", "x"));
		assertNull(rights("/p7c/x", "y", "u7"));
		assertTrue((Boolean) perm("updateInheritConfig", "/p7c", "x", "true"));
		assertEquals(READ_RELATION, rights("/p7c/x", "y", "u7"));
	}

	@Test
	public void deletingTheLastGrantOfANodeTakesTheRightAway() throws Exception {
		String id = grant("/", "p7e", "u7", READ_RELATION, "");
		assertEquals(READ_RELATION, rights("/", "p7e", "u7"));
		assertTrue((Boolean) perm("deletePermission", id));
		assertNull(rights("/", "p7e", "u7"));
	}

	@Test
	public void grantsFollowRenamedAndLeaveMovedOrDeletedDocumentsAndFolders() throws Exception {
		// /p7f/w_d is the folder that gets renamed. /p7f/wxd differs from it only at the
		// underscore, and the grant under wxd must stay.
		for (String dir : new String[] {"/p7f", "/p7g", "/p7f/ren", "/p7f/ren/in", "/p7f/mov", "/p7f/mov/in", "/p7f/empty", "/p7f/w_d"}) {
			assertTrue(dir, (Boolean) link("VDSModule", "createDir", dir, "admin"));
		}
		for (String doc : new String[] {"a.txt", "b.txt", "c.txt"}) {
			assertTrue((Boolean) link("VDSModule", "createDoc", "/p7f", doc, "txt", "admin", "2020-01-01 00:00:00", "", new ByteArrayInputStream(doc.getBytes())));
			grant("/p7f", doc, "u7", READ_RELATION, "");
		}
		for (String[] node : new String[][] {{"/p7f", "ren"}, {"/p7f/ren", "in"}, {"/p7f", "mov"}, {"/p7f/mov", "in"}, {"/p7f", "empty"}}) {
			grant(node[0], node[1], "u7", READ_RELATION, "");
		}
		grant("/p7f/wxd/in", "x", "u7", READ_RELATION, "");
		assertTrue((Boolean) link("VDSModule", "renameDir", "/p7f/w_d", "/p7f/w_e"));
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/p7f/a.txt", "/p7f/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/p7f/b.txt", "/p7g/b.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "admin", "/p7f/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/p7f/ren", "/p7f/ren2"));
		assertTrue((Boolean) link("VDSModule", "moveDir", "/p7f/mov", "/p7g/mov"));
		assertTrue((Boolean) link("VDSModule", "deleteEmptyDir", "admin", "/p7f/empty", "/"));
		// Waits for the checks that follow the VDSModule calls.
		Thread.sleep(3000);
		// Renamed nodes keep their grants, including those below a renamed folder.
		assertEquals(READ_RELATION, rights("/p7f", "a2.txt", "u7"));
		assertNotNull("a sibling that matches the wildcard", perm("getPermissionList", "/p7f/wxd/in", "x"));
		assertEquals(READ_RELATION, rights("/p7f/ren2", "in", "u7"));
		assertNotNull(perm("getPermissionList", "/p7f", "ren2"));
		// The loop covers old names after a rename, plus moved and deleted documents and folders,
		// together with their children. Each of these is left with no grant list.
		for (String[] node : new String[][] {{"/p7f", "a.txt"}, {"/p7f", "ren"}, {"/p7f/ren", "in"}, {"/p7f", "b.txt"}, {"/p7f", "c.txt"},
				{"/p7f", "mov"}, {"/p7f/mov", "in"}, {"/p7f", "empty"}}) {
			assertNull(node[0] + "/" + node[1], perm("getPermissionList", node[0], node[1]));
		}
		assertNull(rights("/p7f", "c.txt", "u7"));
	}

	@Test
	public void grantsFollowRenamedAndLeaveDeletedUsersDepartmentsAndRoles() throws Exception {
		for (String who : new String[] {"u7del", "d7ren", "d7del", "r7ren", "r7del"}) {
			grant("/", "p7h", who, READ_RELATION, "");
		}
		assertTrue((Boolean) link("UserModule", "deleteUser", "u7del"));
		assertTrue((Boolean) link("UserModule", "updateDept", "d7ren", "d7ren2"));
		assertTrue((Boolean) link("UserModule", "deleteDept", "d7del"));
		assertTrue((Boolean) link("UserModule", "updateRole", "r7ren", "r7ren2"));
		assertTrue((Boolean) link("UserModule", "deleteRole", "r7del"));
		Thread.sleep(3000);
		String[][] rows = (String[][]) perm("getPermissionList", "/", "p7h");
		// Grants for the deleted user, department and role are gone. The renamed department and
		// role remain in their original order.
		assertEquals(2, rows.length);
		assertEquals("d7ren2", rows[0][1]);
		assertEquals("r7ren2", rows[1][1]);
		assertEquals("the renamed department's members keep the right", READ_RELATION, rights("/", "p7h", "u7m"));
		assertEquals("the renamed role's members keep the right", READ_RELATION, rights("/", "p7h", "u7r"));
	}

	@Test
	public void rightsGoAtOnceWithADeletedUserDepartmentOrRole() throws Exception {
		// d7gone and r7gone reach u7 only through membership, while u7again is granted directly.
		assertTrue((Boolean) link("UserModule", "createUser", "u7again", "", "u7again", 1, "", "", "", 1, ""));
		assertTrue((Boolean) link("UserModule", "createDept", "d7gone", ""));
		assertTrue((Boolean) link("UserModule", "createRole", "r7gone", "root"));
		assertTrue((Boolean) link("UserModule", "addUserToDept", "u7", "d7gone"));
		assertTrue((Boolean) link("UserModule", "addUserToRole", "u7", "r7gone"));
		grant("/", "p7i", "u7again", READ_RELATION, "");
		grant("/", "p7j", "d7gone", READ_RELATION, "");
		grant("/", "p7k", "r7gone", READ_RELATION, "");
		assertEquals(READ_RELATION, rights("/", "p7j", "u7"));
		assertTrue((Boolean) link("UserModule", "deleteUser", "u7again"));
		assertTrue((Boolean) link("UserModule", "deleteDept", "d7gone"));
		assertTrue((Boolean) link("UserModule", "deleteRole", "r7gone"));
		Thread.sleep(3000);
		// A user created again under a deleted name does not get the old user's grants back.
		assertTrue((Boolean) link("UserModule", "createUser", "u7again", "", "u7again", 1, "", "", "", 1, ""));
		assertFalse((Boolean) perm("whichPermission", "/", "p7i", "u7again", BROWSE));
		// With the department and role deleted, u7 loses the rights it had through them.
		assertFalse((Boolean) perm("whichPermission", "/", "p7j", "u7", BROWSE));
		assertFalse((Boolean) perm("whichPermission", "/", "p7k", "u7", BROWSE));
	}
}
