/*
 * Checks which console keys each member may open: the admin's list must include four named keys,
 * and a new member's keys are inserted, read case-insensitively, replaced, counted, paged and
 * deleted.
 */
package com.zalretia.extend.sysconfig;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SysConfigModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void adminOpensEveryConsoleAndMembersTheirOwn() throws Exception {
		// A member's keys come back as one comma-joined string, split here into a list.
		List<String> admin = Arrays.asList(((String) link("SysConfigModule", "getModuleByMember", "Admin")).split(","));
		for (String key : new String[] {SysConfigParameters.DOCPROPLOG, SysConfigParameters.LOGINPOLICY, SysConfigParameters.NOTICE, SysConfigParameters.PERSONALDOC}) {
			assertTrue(key, admin.contains(key));
		}
		int before = (Integer) link("SysConfigModule", "getSysConfigNum");
		assertFalse((Boolean) link("SysConfigModule", "isExist", "scuser"));
		// A member without a row gives null, not an empty string.
		assertNull(link("SysConfigModule", "getModuleByMember", "scuser"));
		assertTrue((Boolean) link("SysConfigModule", "isInsert", "scuser", "verifylog,notice"));
		assertTrue((Boolean) link("SysConfigModule", "isInsert", "scdept", "lock"));
		// Looking up SCUser finds the row inserted as scuser.
		assertEquals("verifylog,notice", link("SysConfigModule", "getModuleByMember", "SCUser"));
		assertTrue((Boolean) link("SysConfigModule", "isUpdate", "scuser", "docactionlog"));
		assertEquals("docactionlog", link("SysConfigModule", "getModuleByMember", "scuser"));
		// Two rows were added, scuser and scdept; the update replaced scuser's keys without adding
		// a row.
		assertEquals(before + 2, ((Integer) link("SysConfigModule", "getSysConfigNum")).intValue());
		String[][] page = (String[][]) link("SysConfigModule", "getSysConfigArray", 0, 100, "s_member", "asc");
		// Sorted by s_member ascending, scdept precedes scuser, and each row is the member
		// followed by its keys.
		assertTrue(Arrays.deepToString(page).contains("[scdept, lock], [scuser, docactionlog]"));
		assertTrue((Boolean) link("SysConfigModule", "isDelete", "scuser"));
		assertFalse((Boolean) link("SysConfigModule", "isExist", "scuser"));
		// An insert with empty keys and an update with an empty member are both refused.
		assertFalse((Boolean) link("SysConfigModule", "isInsert", "scuser", ""));
		assertFalse((Boolean) link("SysConfigModule", "isUpdate", "", "lock"));
	}
}
