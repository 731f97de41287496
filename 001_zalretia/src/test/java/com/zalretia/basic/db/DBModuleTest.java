package com.zalretia.basic.db;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<String[]> query(String sql, Object[] params, int offset, int limit) throws Exception {
		return (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] {sql, params, offset, limit});
	}

	@Test
	public void tablesRowsAndPages() throws Exception {
		assertFalse((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"t_dbtest"}));
		assertTrue((Boolean) Bridge.Link("DBModule", "createTable", new Object[] {"create table t_dbtest(s_id varchar(10), i_n int, l_n bigint, d_time datetime)"}));
		assertTrue((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"t_dbtest"}));
		assertTrue((Boolean) Bridge.Link("DBModule", "isExistField", new Object[] {"t_dbtest", "i_n"}));
		assertFalse((Boolean) Bridge.Link("DBModule", "isExistField", new Object[] {"t_dbtest", "i_none"}));
		for (int i = 0; i < 5; i++) {
			assertTrue((Boolean) Bridge.Link("DBModule", "doExecute", new Object[] {"insert into t_dbtest values(?,?,?,?)", new Object[] {"r" + i, i, 10L * i, i == 0 ? null : ""}}));
		}
		assertTrue("a statement that changes no row still ran", (Boolean) Bridge.Link("DBModule", "doExecute", new Object[] {"update t_dbtest set i_n=1 where s_id=?", new Object[] {"none"}}));
		@SuppressWarnings("unchecked")
		ArrayList<String[]> all = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] {"select s_id, i_n, l_n, d_time from t_dbtest where i_n>=? order by s_id", new Object[] {0}});
		assertEquals(5, all.size());
		assertArrayEquals(new String[] {"r0", "0", "0", null}, all.get(0));
		assertEquals("40", all.get(4)[2]);
		ArrayList<String[]> page = query("select s_id from t_dbtest order by s_id", new Object[0], 1, 2);
		assertEquals(2, page.size());
		assertEquals("r1", page.get(0)[0]);
		assertEquals(5, query("select s_id from t_dbtest", new Object[0], 0, 0).size());
		assertEquals("limit 0 reads to the end", 3, query("select s_id from t_dbtest", new Object[0], 2, 0).size());
		assertTrue(query("select s_id from t_dbtest where s_id=?", new Object[] {"x"}, 0, 0).isEmpty());
	}

	@Test
	public void aFailedStatementReportsFalse() throws Exception {
		assertFalse((Boolean) Bridge.Link("DBModule", "doExecute", new Object[] {"insert into t_missing values(?)", new Object[] {"a"}}));
		try {
			Bridge.Link("DBModule", "getQueryResult", new Object[] {"select * from t_missing", new Object[0]});
			fail("a failed query throws");
		} catch (Exception e) {
		}
	}

	@Test
	public void cacheEntriesArePutReadAndRemoved() throws Exception {
		Bridge.Link("CacheModule", "put", new Object[] {"PermissionInherit", "k", "v"});
		Bridge.Link("CacheModule", "putString2", new Object[] {"PermissionCache", "k", new String[][] {{"a", "b"}}});
		assertTrue((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[] {"PermissionInherit", "k"}));
		assertEquals("v", Bridge.Link("CacheModule", "get", new Object[] {"PermissionInherit", "k"}));
		assertEquals("b", ((String[][]) Bridge.Link("CacheModule", "get", new Object[] {"PermissionCache", "k"}))[0][1]);
		Bridge.Link("CacheModule", "remove", new Object[] {"PermissionInherit", "k"});
		assertFalse((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[] {"PermissionInherit", "k"}));
		assertNull(Bridge.Link("CacheModule", "get", new Object[] {"PermissionInherit", "k"}));
	}
}
