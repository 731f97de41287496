/*
 * Checks PersonalConfigModule's per-user space quota, as read back through
 * PersonalModule.getPersonalSpace, and its per-user upload limits with their list and lookups. A
 * stored quota replaces the default space, and deleting it brings the default back.
 */
package com.zalretia.extend.personalconfig;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersonalConfigModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	private static long space() throws Exception {
		// The space comes back as a Long: the user's quota, or the default when there is none.
		return (Long) link("PersonalModule", "getPersonalSpace", "pcuser");
	}

	@Test
	public void aPersonalQuotaReplacesTheDefaultSpace() throws Exception {
		assertEquals("personaldoc.xml's size", 1073741824L, space());
		// The quota is passed as text; 2048 is then read back as 2048L.
		assertTrue((Boolean) link("PersonalConfigModule", "isInsert", "pcuser", "2048"));
		assertTrue((Boolean) link("PersonalConfigModule", "isExist", "pcuser"));
		assertEquals(2048L, space());
		assertTrue((Boolean) link("PersonalConfigModule", "isUpdate", "pcuser", "4096"));
		assertEquals(4096L, space());
		assertEquals("4096", ((String[][]) link("PersonalConfigModule", "getPersonalConfig", "pcuser"))[0][0]);
		// List rows hold user id then size, hence [pcuser, 4096].
		assertTrue(Arrays.deepToString((String[][]) link("PersonalConfigModule", "getPersonalConfigList", "s_userid", "asc", 0, 0)).contains("[pcuser, 4096]"));
		assertTrue((Boolean) link("PersonalConfigModule", "isDelete", "pcuser"));
		assertEquals(1073741824L, space());
		// An empty size is refused, so no row is written.
		assertFalse((Boolean) link("PersonalConfigModule", "isInsert", "pcuser", ""));
		// Without a row, getSizeFromUserId gives 0.
		assertEquals(0L, ((Long) link("PersonalConfigModule", "getSizeFromUserId", "pcuser")).longValue());
	}

	@Test
	public void uploadLimitsAreKeptPerUser() throws Exception {
		int before = (Integer) link("PersonalConfigModule", "getUploadConfigNum");
		// The arguments are user, size limit as an int, and comma-separated extensions.
		assertTrue((Boolean) link("PersonalConfigModule", "AddUploadConfig", "pcup", 10, "doc,txt"));
		assertTrue((Boolean) link("PersonalConfigModule", "isExistUploadConfig", "pcup"));
		assertTrue((Boolean) link("PersonalConfigModule", "updateUploadConfig", "pcup", 20, "pdf"));
		// The info row holds user, size as text and extensions.
		assertArrayEquals(new String[] {"pcup", "20", "pdf"}, ((String[][]) link("PersonalConfigModule", "getUploadConfigInfo", "pcup"))[0]);
		assertEquals(before + 1, ((Integer) link("PersonalConfigModule", "getUploadConfigNum")).intValue());
		assertNull("the list needs a plain order", link("PersonalConfigModule", "getUploadConfigList", "i_size desc,x", "", 0, 0));
		// Descending by i_size with a page of one row, pcup with its limit of 20 is expected
		// first.
		assertEquals("pcup", ((String[][]) link("PersonalConfigModule", "getUploadConfigList", "i_size", "desc", 0, 1))[0][0]);
		assertTrue((Boolean) link("PersonalConfigModule", "deleteUploadConfig", "pcup"));
		assertFalse((Boolean) link("PersonalConfigModule", "isExistUploadConfig", "pcup"));
		// An empty user is refused.
		assertFalse((Boolean) link("PersonalConfigModule", "AddUploadConfig", "", 10, "doc"));
	}
}
