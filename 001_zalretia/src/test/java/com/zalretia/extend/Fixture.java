package com.zalretia.extend;

import static org.junit.Assert.*;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Test helper for the extension modules: Bridge.Link calls as a JSP makes them, folders and
 * documents made through VDSModule, and waiting for the response checks that the bridge runs
 * about 2 s after a call.
 */
public class Fixture {

	public interface Value {
		Object get() throws Exception;
	}

	public static Object link(String module, String method, Object... args) throws Exception {
		return Bridge.Link(module, method, args);
	}

	public static void dir(String path) throws Exception {
		assertTrue(path, (Boolean) link("VDSModule", "createDir", path, "admin"));
	}

	public static void doc(String path) throws Exception {
		assertTrue(path, (Boolean) link("VDSModule", "createDoc", Doc.getParentPath(path), Doc.getFullName(path), Doc.getDocType(path),
				"admin", Dates.getTime(), "", new ByteArrayInputStream(path.getBytes("UTF-8"))));
	}

	@SuppressWarnings("unchecked")
	public static String[][] rows(String sql, Object... params) throws Exception {
		return ((ArrayList<String[]>) link("DBModule", "getQueryResult", sql, params)).toArray(new String[0][]);
	}

	/** Waits up to 15 s for the response checks to give the expected value. */
	public static void until(Object expected, Value value) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !expected.equals(value.get()) && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
		}
		assertEquals(expected, value.get());
	}
}
