/*
 * Checks LoginPolicyModule's default IP and MAC lists, the per-user lists that replace them, and
 * the login page's use of the MAC the client posts. CheckoutThisIp and CheckoutThisMac tell
 * whether a user may log in from an address. The @After reset turns both switches off with empty
 * lists, so each test starts from the unchecked state the first test expects.
 */
package com.zalretia.extend.loginpolicy;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginPolicyModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@After
	public void reset() throws Exception {
		// The arguments are IP switch, IP list, MAC switch and MAC list, in the order the calls
		// below use them.
		link("LoginPolicyModule", "ModifyBasicLoginPolicy", "false", "", "false", "");
	}

	private static boolean ip(String user, String ip) throws Exception {
		return (Boolean) link("LoginPolicyModule", "CheckoutThisIp", user, ip);
	}

	private static boolean mac(String user, String mac) throws Exception {
		return (Boolean) link("LoginPolicyModule", "CheckoutThisMac", user, mac);
	}

	@Test
	public void defaultRangesAndListsApplyUntilAUserHasHisOwn() throws Exception {
		assertFalse((Boolean) link("LoginPolicyModule", "isEnabledIp"));
		assertTrue("checks are off after install", ip("lp1", "10.9.9.9") && mac("lp1", "00-00-00-00-00-01"));
		// The IP list mixes a range and a single address, separated by a comma.
		assertTrue((Boolean) link("LoginPolicyModule", "ModifyBasicLoginPolicy", "true", "10.0.0.2-10.0.1.9,10.2.0.1", "true", "00-11-22-33-44-55"));
		assertEquals("10.0.0.2-10.0.1.9,10.2.0.1", link("LoginPolicyModule", "getDefaultIp"));
		assertTrue(ip("lp1", "10.0.0.2") && ip("lp1", "10.0.0.200") && ip("lp1", "10.0.1.9") && ip("lp1", "10.2.0.1"));
		// Addresses just past each end of the range, and a neighbour of the single address, are
		// refused.
		assertFalse(ip("lp1", "10.0.0.1") || ip("lp1", "10.0.1.10") || ip("lp1", "10.2.0.2"));
		assertTrue("this machine always passes", ip("lp1", "127.0.0.1"));
		// MAC matching ignores separators, so colon, dash and bare forms compare equal.
		assertTrue(mac("lp1", "00:11:22:33:44:55") && mac("lp1", "001122334455"));
		assertFalse(mac("lp1", "00-11-22-33-44-56"));
		assertTrue((Boolean) link("LoginPolicyModule", "addLoginPolicy", "lp1", "192.168.5.1-192.168.5.20", "aa-bb-cc-dd-ee-ff"));
		assertTrue((Boolean) link("LoginPolicyModule", "isExistLoginPolicy", "lp1"));
		// Once lp1 has its own entry, only that list counts for lp1, while lp2 still uses the
		// defaults.
		assertTrue(ip("lp1", "192.168.5.7") && !ip("lp1", "10.0.0.5") && ip("lp2", "10.0.0.5"));
		// MAC matching also ignores case: the upper-case colon form matches the lower-case dashed
		// entry.
		assertTrue(mac("lp1", "AA:BB:CC:DD:EE:FF") && !mac("lp1", "00-11-22-33-44-55"));
		assertTrue((Boolean) link("LoginPolicyModule", "modifyLoginPolicy", "lp1", "", ""));
		assertTrue("an empty own list lets every address in", ip("lp1", "10.9.9.9") && mac("lp1", "00-00-00-00-00-01"));
		assertArrayEquals(new String[] {"lp1", "", ""}, ((String[][]) link("LoginPolicyModule", "getLoginPolicyList"))[0]);
		assertTrue((Boolean) link("LoginPolicyModule", "delLoginPolicy", "lp1"));
		assertNull(link("LoginPolicyModule", "getUserLoginPolicy", "lp1"));
		assertFalse(ip("lp1", "10.9.9.9"));
	}

	@Test
	public void theLoginPageHandsOnTheMacTheClientSends() throws Exception {
		assertTrue((Boolean) link("UserModule", "createUser", "lpmac", "", "lpmac", 1, "", "", "", 1, ""));
		// Waits until VerifyModule can see the new user before the page logins.
		until(true, () -> link("VerifyModule", "getPassword", "lpmac") != null);
		assertTrue((Boolean) link("LoginPolicyModule", "ModifyBasicLoginPolicy", "true", "", "true", "00-11-22-33-44-55"));
		String page = "/siang/module/login/login.jsp", refused = "当前MAC地址不允许登录";
		// Index 0 of the result is the status and index 2 the body. The allowed MAC gets a 302; a
		// different MAC gets the refusal text in the body.
		assertEquals("302", WebApp.http(page, "loginname=lpmac&password=&mac=00-11-22-33-44-55")[0]);
		assertTrue(WebApp.http(page, "loginname=lpmac&password=&mac=00-11-22-33-44-56")[2].contains(refused));
		// Leaving mac out is refused like a mismatch.
		assertTrue(WebApp.http(page, "loginname=lpmac&password=")[2].contains(refused));
		link("UserModule", "deleteUser", "lpmac");
	}

	@Test
	public void settingsNeedTheIpSwitchAndANameOrAddressSkipsTheCheck() throws Exception {
		// An empty IP switch value makes the settings call fail.
		assertFalse((Boolean) link("LoginPolicyModule", "ModifyBasicLoginPolicy", "", "10.0.0.1", "true", ""));
		// An empty user name cannot get its own policy.
		assertFalse((Boolean) link("LoginPolicyModule", "addLoginPolicy", "", "10.0.0.1", ""));
		assertTrue((Boolean) link("LoginPolicyModule", "ModifyBasicLoginPolicy", "true", "10.0.0.1", "false", ""));
		// With the IP check on, an empty user or an empty address passes without a check.
		assertTrue(ip("", "10.9.9.9") && ip("lp3", ""));
		assertFalse(ip("lp3", "10.9.9.9"));
	}
}
