/*
 * Exercises the user module through Bridge.Link calls after WebApp.start boots the application,
 * covering users, departments, roles, memberships, searches and deletes. The setup creates four
 * users once for the whole class. Every test then shares the running application and its database,
 * so the tests mostly use names of their own to keep their order from mattering. Each call returns
 * an Object, and the caller casts it to Boolean, String[] or String[][].
 */
package com.zalretia.basic.user;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		for (String user : new String[] {"u5a", "u5b", "u5c", "u5del"}) {
			assertTrue(user, (Boolean) link("createUser", user, "", "User " + user, 1, "", user + "@example.org", "", 1, ""));
		}
	}

	/**
	 * Fixes the module name, so each test passes only the method name and its positional
	 * arguments.
	 */
	static Object link(String method, Object... args) throws Exception {
		return Bridge.Link("UserModule", method, args);
	}

	@Test
	public void departmentsRolesAndMembershipsFollowRenamesAndDeletes() throws Exception {
		assertTrue((Boolean) link("createDept", "d5top", ""));
		assertTrue((Boolean) link("createDept", "d5sub", "d5top"));
		assertTrue((Boolean) link("createRole", "r5top", "root"));
		assertTrue((Boolean) link("createRole", "r5sub", "r5top"));
		assertTrue((Boolean) link("addUserToDept", "u5a", "d5sub"));
		assertTrue((Boolean) link("addUserToRole", "u5a", "r5sub"));
		// d5top was created with an empty parent, yet the chain still ends at "root". A department
		// without a parent therefore hangs under root, which gives d5sub, d5top, root.
		assertArrayEquals(new String[] {"d5sub", "d5top", "root"}, (String[]) link("getParentsDeptByUser", "u5a"));
		assertEquals(1, link("getChildUserByDeptNum", "d5sub"));
		// The first cell of the first row is the login name. u5a is the only user in both d5sub
		// and r5sub.
		assertEquals("u5a", ((String[][]) link("searchUser", "", "", "d5sub", "r5sub", 0, 0, "s_loginname", "asc"))[0][0]);
		assertTrue((Boolean) link("updateDept", "d5top", "d5head"));
		// Renaming the parent keeps the child linked, so the hierarchy follows the new name.
		assertArrayEquals(new String[] {"d5sub"}, (String[]) link("getChildDept", "d5head"));
		assertTrue((Boolean) link("updateDept", "d5sub", "d5team"));
		assertArrayEquals(new String[] {"d5team"}, (String[]) link("getDeptByUser", "u5a"));
		assertTrue((Boolean) link("updateRole", "r5sub", "r5crew"));
		assertArrayEquals(new String[] {"r5crew"}, (String[]) link("getRoleByUser", "u5a"));
		assertEquals(1, link("getChildUserByRoleNum", "r5crew"));
		assertTrue((Boolean) link("removeUserFromRole", "u5a", "r5crew"));
		// With no roles left, the call returns null rather than an empty array.
		assertNull(link("getRoleByUser", "u5a"));
		// d5head still holds d5team with u5a in it, and the delete succeeds all the same.
		assertTrue((Boolean) link("deleteDept", "d5head"));
		assertFalse((Boolean) link("isExistDept", "d5head"));
		assertTrue((Boolean) link("deleteRole", "r5crew"));
		assertFalse((Boolean) link("isExistRole", "r5crew"));
	}

	@Test
	public void parentRolesOfAUserEndAtTheRootRole() throws Exception {
		assertTrue((Boolean) link("createRole", "r5boss", "root"));
		assertTrue((Boolean) link("createRole", "r5staff", "r5boss"));
		assertTrue((Boolean) link("addUserToRole", "u5b", "r5staff"));
		assertArrayEquals(new String[] {"r5staff", "r5boss", "root"}, (String[]) link("getParentsRoleByUser", "u5b"));
	}

	@Test
	public void usersCanBeEditedAndDisabledButNamesStayUnique() throws Exception {
		assertTrue((Boolean) link("updateUser", "u5c", "007", "Carla", 0, "555", "c@example.org", "Street 1", 0, "2030-01-31"));
		// The int fields come back as strings. The tenth column is null because no photo was
		// uploaded.
		assertArrayEquals(new String[] {"u5c", "007", "Carla", "0", "555", "c@example.org", "Street 1", "0", "2030-01-31", null},
				((String[][]) link("getUserInfo", "u5c"))[0]);
		assertTrue((Boolean) link("isDisabledUser", "u5c"));
		// A login, a department name and a role name share one namespace, so each of these creates
		// is refused.
		assertFalse((Boolean) link("createUser", "u5a", "", "again", 1, "", "", "", 1, ""));
		assertTrue((Boolean) link("createDept", "d5name", ""));
		assertFalse("a user's name", (Boolean) link("createDept", "u5a", ""));
		assertFalse("a department's name", (Boolean) link("createRole", "d5name", "root"));
		assertFalse("a role needs a parent", (Boolean) link("createRole", "r5orphan", ""));
		assertFalse("admin stays", (Boolean) link("deleteUser", "admin"));
		assertTrue((Boolean) link("isExistUser", "admin"));
	}

	@Test
	public void auditorListExpandsDepartmentsAndRolesToTheirUsers() throws Exception {
		assertTrue((Boolean) link("createDept", "d5aud", ""));
		assertTrue((Boolean) link("createDept", "d5audsub", "d5aud"));
		assertTrue((Boolean) link("createRole", "r5aud", "root"));
		assertTrue((Boolean) link("createRole", "r5audsub", "r5aud"));
		assertTrue((Boolean) link("addUserToDept", "u5b", "d5audsub"));
		assertTrue((Boolean) link("addUserToRole", "u5c", "r5audsub"));
		// The list mixes users, departments and roles, separated by commas. u5nobody is dropped,
		// d5aud expands through d5audsub to u5b, and r5aud expands through r5audsub to u5c.
		assertEquals("u5a,u5b,u5c", link("getAuditorList", "u5a,u5nobody,d5aud,r5aud"));
		// Returns null when no name resolves to a user.
		assertNull(link("getAuditorList", "u5nobody"));
	}

	@Test
	public void deletingAUserRemovesItsLoginMembershipsAndSettings() throws Exception {
		assertTrue((Boolean) link("createDept", "d5del", ""));
		assertTrue((Boolean) link("addUserToDept", "u5del", "d5del"));
		// The login row appears asynchronously after createUser. The loop polls for at most 50 ×
		// 200 ms = 10 s.
		for (int i = 0; i < 50 && Bridge.Link("VerifyModule", "getPassword", new Object[] {"u5del"}) == null; i++) {
			Thread.sleep(200);
		}
		assertNotNull("VerifyModule's check gave the new user its login", Bridge.Link("VerifyModule", "getPassword", new Object[] {"u5del"}));
		assertTrue((Boolean) link("deleteUser", "u5del"));
		assertFalse((Boolean) link("isExistUser", "u5del"));
		// A department with no members returns null.
		assertNull(link("getChildUserByDept", "d5del", 0, 0, "", ""));
		assertNull(link("getDeskTopSetting", "u5del"));
		// Removing the login is asynchronous too, so the test waits the same way for it to
		// disappear.
		for (int i = 0; i < 50 && Bridge.Link("VerifyModule", "getPassword", new Object[] {"u5del"}) != null; i++) {
			Thread.sleep(200);
		}
		assertNull("VerifyModule's check removed its login", Bridge.Link("VerifyModule", "getPassword", new Object[] {"u5del"}));
	}
}
