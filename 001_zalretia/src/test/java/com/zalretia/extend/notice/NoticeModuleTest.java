/*
 * Checks NoticeModule's publish, count, list, detail and delete calls, and that it refuses
 * incomplete notices and odd order arguments. Counts are compared with the count taken at the
 * start of each test, so rows left by other tests don't affect the result.
 */
package com.zalretia.extend.notice;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

public class NoticeModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void publishListReadAndDeleteNotices() throws Exception {
		int before = (Integer) link("NoticeModule", "getNoticeNum");
		assertTrue((Boolean) link("NoticeModule", "publishNotice", "nt old", "text 1", "2001-01-01 08:00:00", "admin"));
		assertTrue((Boolean) link("NoticeModule", "publishNotice", "nt new", "text 2", "2031-01-01 08:00:00", "admin"));
		assertEquals(before + 2, ((Integer) link("NoticeModule", "getNoticeNum")).intValue());
		// Descending publish time puts the later-dated notice first and the earlier one last.
		String[][] list = (String[][]) link("NoticeModule", "getNotice", "s_publishtime", "desc", 0, 0);
		assertEquals("nt new", list[0][1]);
		assertEquals("nt old", list[list.length - 1][1]);
		// Paging 0, 1 limits the list to one row.
		assertEquals(1, ((String[][]) link("NoticeModule", "getNotice", "s_publishtime", "desc", 0, 1)).length);
		String[][] info = (String[][]) link("NoticeModule", "getNoticeInfo", list[0][0]);
		// The detail row's columns are id, title, text, publisher and time.
		assertArrayEquals(new String[] {list[0][0], "nt new", "text 2", "admin", "2031-01-01 08:00:00"}, info[0]);
		assertTrue((Boolean) link("NoticeModule", "deleteNotice", list[0][0]));
		assertNull(link("NoticeModule", "getNoticeInfo", list[0][0]));
		// Only the newer notice was deleted and the older one stays, hence before + 1.
		assertEquals(before + 1, ((Integer) link("NoticeModule", "getNoticeNum")).intValue());
	}

	@Test
	public void titleAndTimeAreRequiredAndTheOrderIsChecked() throws Exception {
		int before = (Integer) link("NoticeModule", "getNoticeNum");
		assertFalse((Boolean) link("NoticeModule", "publishNotice", "", "text", "2001-01-01 08:00:00", "admin"));
		assertFalse((Boolean) link("NoticeModule", "publishNotice", "nt", "text", "", "admin"));
		assertEquals(before, ((Integer) link("NoticeModule", "getNoticeNum")).intValue());
		// An order column with extra SQL, or an unknown direction word, makes getNotice give null
		// rather than a list.
		assertNull(link("NoticeModule", "getNotice", "s_publishtime;drop table v_notice", "", 0, 0));
		assertNull(link("NoticeModule", "getNotice", "s_publishtime", "sideways", 0, 0));
	}
}
