/*
 * Checks the request filter that guards the JSP pages, using WebApp.http, which returns the
 * status, redirect target, body and session cookie at indexes 0 to 3. A page request without a
 * login is redirected to the login page, except for pages on a skip list. AJAX requests get status
 * 500 instead of the redirect. A second login of the same account ends the earlier session.
 */
package com.zalretia.bridge.filter;

import static org.junit.Assert.*;

import com.zalretia.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

public class BridgeFilterOfContextTest {

	private static final String LOGIN = "/siang/module/login/login.jsp", MAIN = "/siang/module/main/index.jsp";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void pagesNeedALoginExceptTheSkipList() throws Exception {
		// The open-check page is on the skip list and answers without a session.
		assertEquals("true", WebApp.http("/siang/module/login/ajax_tomcat_isopen.jsp", null)[2]);
		String[] page = WebApp.http(MAIN, null);
		assertEquals("302", page[0]);
		assertTrue(page[1].endsWith(LOGIN));
		// A jsessionid path parameter does not let the request past the filter.
		assertEquals("a session id in the path still needs a login", "302", WebApp.http(MAIN + ";jsessionid=0", null)[0]);
		assertEquals("an AJAX call gets an error, not the login page", "500", WebApp.http(MAIN, null, "X-Requested-With", "XMLHttpRequest")[0]);
		assertEquals("200", WebApp.http(LOGIN, null)[0]);
	}

	@Test
	public void loginOpensGuardedPagesAndOneSessionPerLogin() throws Exception {
		String[] wrong = WebApp.http(LOGIN, "loginname=admin&password=x");
		assertEquals("a wrong password shows the form again", "200", wrong[0]);
		// Two logins of admin, with the empty password, yield different sessions.
		String first = login(), second = login();
		assertNotEquals(first, second);
		assertEquals("the older session of the same login is ended", "302", WebApp.http(MAIN, null, "Cookie", first)[0]);
		assertEquals("302", WebApp.http("/siang/module/login/logout.jsp", null, "Cookie", second)[0]);
		assertEquals("302", WebApp.http(MAIN, null, "Cookie", second)[0]);
	}

	/**
	 * Fetches the form to get a session cookie and posts the form with it, then keeps any new
	 * cookie. It checks that the main page opens and returns the session.
	 */
	private static String login() throws Exception {
		String session = WebApp.http(LOGIN, null)[3];
		String[] result = WebApp.http(LOGIN, "loginname=admin&password=", "Cookie", session);
		assertEquals("302", result[0]);
		assertTrue(result[1].endsWith(MAIN));
		session = result[3] != null ? result[3] : session;
		String[] page = WebApp.http(MAIN, null, "Cookie", session);
		assertEquals("200", page[0]);
		assertTrue(page[2].contains("admin"));
		return session;
	}
}
