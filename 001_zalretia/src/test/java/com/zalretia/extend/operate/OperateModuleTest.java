/*
 * Checks OperateModule's lists and counts of documents that the thread's bridge user has checked
 * new versions into, and that these entries follow VDSModule renames, moves and deletes. The
 * @After step clears the bridge user so it doesn't carry into the next test. worked renders the
 * first ten entries, sorted by name, as parent|name pairs.
 */
package com.zalretia.extend.operate;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class OperateModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@After
	public void noUser() {
		Bridge.removeBridgeUser();
	}

	/** The thread user's worked documents, as parent|name, by name. */
	private static String worked() throws Exception {
		// Columns 0 and 1 are parent and name; a null result gives an empty string.
		String[][] r = (String[][]) link("OperateModule", "getAllOperateArray", 0, 10, "s_docname", "asc");
		StringBuilder s = new StringBuilder();
		for (int i = 0; r != null && i < r.length; i++) {
			s.append(r[i][0]).append('|').append(r[i][1]).append(' ');
		}
		return s.toString();
	}

	@Test
	public void checkedInDocumentsAreListedForTheirUserAndFollowRenameMoveAndDelete() throws Exception {
		Bridge.setBridgeUser("opuser");
		for (String d : new String[] {"/op", "/op/in", "/op2"}) {
			dir(d);
		}
		for (String d : new String[] {"/op/a.txt", "/op/b.txt", "/op/c.txt", "/op/in/d.txt"}) {
			doc(d);
			// One version by opuser on each document is what puts it on opuser's list.
			assertTrue((Boolean) link("VDSModule", "createDocVersion", d, "opuser", Dates.getTime(), "", new ByteArrayInputStream(new byte[1])));
		}
		until("/op|a.txt /op|b.txt /op|c.txt /op/in|d.txt ", () -> worked());
		assertEquals(4, ((String[][]) link("OperateModule", "getOperateArray")).length);
		assertEquals(4, ((Integer) link("OperateModule", "getOperateCount")).intValue());
		// All four were versioned within the last day, so the oneday count is four.
		assertEquals(4, ((Integer) link("OperateModule", "getOperateCountdeadline", "oneday")).intValue());
		// Sorted by name descending, d.txt leads; column 1 is the name.
		assertEquals("d.txt", ((String[][]) link("OperateModule", "getOperateList", "oneweek", 0, 10, "s_docname", "desc"))[0][1]);
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/op/a.txt", "/op/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/op/b.txt", "/op2/b.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "opuser", "/op/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/op/in", "/op/out"));
		// The deleted c.txt leaves the list, and d.txt follows its folder's rename.
		until("/op|a2.txt /op2|b.txt /op/out|d.txt ", () -> worked());
		Bridge.setBridgeUser("opother");
		// Another user sees nothing of opuser's list.
		assertNull(link("OperateModule", "getOperateArray"));
		assertEquals(0, ((Integer) link("OperateModule", "getOperateCount")).intValue());
		// A delete by another user still removes a2.txt from opuser's list, and renaming /op to
		// /oq moves d.txt's parent from /op/out to /oq/out.
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "opother", "/op/a2.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/op", "/oq"));
		Bridge.setBridgeUser("opuser");
		until("/op2|b.txt /oq/out|d.txt ", () -> worked());
	}

	@Test
	public void unknownPeriodsAndAnUnpagedPeriodListGiveNothing() throws Exception {
		Bridge.setBridgeUser("opuser");
		// oneyear is not a known period, so the count is 0 and the list below is null.
		assertEquals(0, ((Integer) link("OperateModule", "getOperateCountdeadline", "oneyear")).intValue());
		assertNull(link("OperateModule", "getOperateList", "oneyear", 0, 10, "", ""));
		// A known period with a page size of 0 also gives null.
		assertNull(link("OperateModule", "getOperateList", "onemonth", 0, 0, "", ""));
	}
}
