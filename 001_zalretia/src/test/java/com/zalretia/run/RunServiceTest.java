/*
 * Checks the state the web app's start-up leaves behind: the loaded modules and their tables, the
 * one initial user, the install path, and the first-install flag turned off. It also checks the
 * response checks registered for each call, an empty preview status table and the preview server
 * port listening.
 */
package com.zalretia.run;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.ModuleControl;
import com.zalretia.extend.Fixture;
import com.zalretia.system.SystemParameters;
import com.zalretia.util.Net;
import com.zalretia.util.Xml;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class RunServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void startUpLoadsEveryModuleWithItsTablesAndChecks() throws Exception {
		assertEquals(23, ModuleControl.ModuleClassList.size());
		assertTrue((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_user"}));
		assertTrue((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_myfavorites"}));
		assertEquals(1, ((Integer) Bridge.Link("UserModule", "getAllUserNumber", new Object[0])).intValue());
		assertEquals(WebApp.Home, SystemParameters.getSysInstallPath());
		assertEquals("false", Xml.getElementValue(Xml.getDocumentObj(WebApp.WebPath + "/config/systeminfo.xml"), "Siang>IsFirstInstall"));
		// The response checks for a call are stored as one comma-joined string keyed
		// Module.method; each listed check must appear in the string for VDSModule.deleteDoc.
		String deleteDoc = (String) ModuleControl.ResponseCheckList.get("VDSModule.deleteDoc");
		for (String check : new String[] {"LockModule.Lock_deleteDoc", "PermissionModule.ResponseCheck_deleteDoc", "CommentModule.ResponseCheck_deleteDoc",
				"ExpandPropertyModule.ResponseCheck_deleteDoc", "HeatModule.ResponseCheck_deleteDoc", "MyFavoritesModule.ResponseCheck_deleteDoc",
				"OperateModule.ResponseCheck_deleteDoc", "SearchModule.ResponseCheck_deleteDoc", "DocActionLogModule.ResponseCheck_deleteDoc"}) {
			assertTrue(check, deleteDoc.contains(check));
		}
		// SessionModule.SessionRegedit carries a single check, so the whole string is compared.
		assertEquals("VerifyLogModule.ResponseCheck_SessionRegedit", ModuleControl.ResponseCheckList.get("SessionModule.SessionRegedit"));
		String deleteUser = (String) ModuleControl.ResponseCheckList.get("UserModule.deleteUser");
		assertTrue(deleteUser.contains("VerifyModule.ResponseCheck_deleteUser") && deleteUser.contains("PermissionModule.ResponseCheck_deleteUser"));
		int checks = 0;
		for (Object list : ModuleControl.ResponseCheckList.values()) {
			// Splitting each list on commas counts the individual checks across all calls.
			checks += list.toString().split(",").length;
		}
		assertEquals(68, checks);
	}

	@Test
	public void startUpClearsThePreviewStatusAndStartsThePreviewServer() throws Exception {
		// A raw query with no parameters; the preview status table must be empty after start-up.
		assertEquals(0, ((ArrayList<?>) Bridge.Link("DBModule", "getQueryResult", new Object[] {"select * from v_previewstatus", new Object[0]})).size());
		Fixture.until(true, () -> Net.isHostOpen("127.0.0.1", 16000)); // the preview stand-in listens
	}
}
