/*
 * Tests UpdateModule's start-up migration. The test rebuilds an older schema by hand through
 * DBModule, marks the database as version 2.0.0 in v_update, re-runs init and checks that each
 * later step ran once and changed the tables. The real v_permission is renamed aside first and
 * restored in finally, so the shared database returns to its earlier state. link and rows come
 * from the statically imported Fixture.
 */
package com.zalretia.bridge.update;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.ModuleControl;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	private static void sql(String sql, Object... params) throws Exception {
		assertTrue(sql, (Boolean) link("DBModule", "doExecute", sql, params));
	}

	/**
	 * Joins the first column of each version row, each followed by a space. A single row gives
	 * "2.0.4 ".
	 */
	private static String versions() throws Exception {
		String[][] list = (String[][]) link("UpdateModule", "getVersionList");
		StringBuilder s = new StringBuilder();
		for (String[] v : list) {
			s.append(v[0]).append(' ');
		}
		return s.toString();
	}

	@Test
	public void anOlderDatabaseRunsEachLaterStepOnceAtStartUp() throws Exception {
		assertEquals("a new database starts at the current version", "2.0.4 ", versions());
		sql("rename table v_permission to v_permission_kept");
		try {
			// Leaves exactly one history row, 2.0.0, so every later step counts as pending.
			sql("delete from v_update");
			sql("insert into v_update(s_id,s_version,d_date,s_desc,i_order) values(?,?,?,?,?)", "u200", "2.0.0", "2001-01-01 00:00:00", "old", 1);
			// These statements bring back older table shapes: v_notice without s_publishuser,
			// v_out_download without s_permission, and v_permission without i_grade or i_order.
			sql("alter table v_notice drop column s_publishuser");
			sql("create table v_out_download (s_id varchar(32) not null, s_password varchar(32))");
			sql("create table v_permission (s_id varchar(32), s_permissionid varchar(32), s_parentpath varchar(255), s_name varchar(255),"
					+ " s_userlist varchar(64), s_permission_type varchar(255), d_startdate datetime, d_enddate datetime)");
			// Two rows share the parent /up and one, named up, sits at /, so the ordering step has
			// siblings to number.
			for (String[] p : new String[][] {{"1", "/up", "x"}, {"2", "/up", "x"}, {"3", "/", "up"}}) {
				sql("insert into v_permission(s_id,s_permissionid,s_parentpath,s_name,s_userlist) values(?,?,?,?,?)", p[0], "p" + p[0], p[1], p[2], "admin");
			}
			ModuleControl.getModuleInstance("UpdateModule").init();
			assertEquals("2.0.0 2.0.2 2.0.4 ", versions());
			String[][] last = (String[][]) link("UpdateModule", "getVersionList");
			// The third row carries the description of UpdateList's third step in its third
			// column.
			assertEquals(UpdateParameters.UpdateList[2][1], last[2][2]);
			assertTrue((Boolean) link("DBModule", "isExistField", "v_notice", "s_publishuser"));
			assertTrue((Boolean) link("DBModule", "isExistField", "v_out_download", "s_permission"));
			// Rows sort by parent path, "/" before "/up". Each grade is 2, and the order restarts
			// for each parent: 1 for row 3, then 1 and 2 for rows 1 and 2.
			assertEquals("[[3, 2, 1], [1, 2, 1], [2, 2, 2]]", Arrays.deepToString(rows("select s_id,i_grade,i_order from v_permission order by s_parentpath,s_id")));
			// Running init again adds no history rows.
			ModuleControl.getModuleInstance("UpdateModule").init();
			assertEquals("an up-to-date database runs nothing", "2.0.0 2.0.2 2.0.4 ", versions());
		} finally {
			// Drops both temporary tables before the kept v_permission is renamed back.
			sql("drop table if exists v_permission, v_out_download");
			sql("rename table v_permission_kept to v_permission");
		}
	}
}
