/*
 * Checks the login log in three ways: real requests to the login and logout pages, raw posts from
 * two bound local addresses, and direct adds, searches, range clears and deletes through the
 * module. A test user is created once before the tests and removed afterwards, together with the
 * user the second test makes. Log entries appear in the background, so each test polls for them
 * before comparing rows.
 */
package com.zalretia.extend.verifylog;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.extend.Fixture.Value;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Scanner;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VerifyLogModuleTest {

	/**
	 * U is the account the first test logs in as; both request tests post to LOGIN.
	 */
	private static final String U = "vluser", LOGIN = "/siang/module/login/login.jsp";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		assertTrue((Boolean) link("UserModule", "createUser", U, "", "VL", 1, "", "", "", 1, ""));
		// Waits until a password exists for the new user before any test logs in.
		until(true, () -> link("VerifyModule", "getPassword", U) != null);
	}

	@AfterClass
	public static void removeUser() throws Exception {
		link("UserModule", "deleteUser", U);
		link("UserModule", "deleteUser", "vlquick");
	}

	private static String[][] log(String type) throws Exception {
		// Searches one user and type with no date range, newest d_logintime first; a search that
		// matches nothing gives null.
		return (String[][]) link("VerifyLogModule", "seachVerifyLog", U, type, "", "", "d_logintime", "desc", 0, 0);
	}

	@Test
	public void loginAndLogoutPagesAreLoggedWithTheClientAddress() throws Exception {
		// The fourth value of the first GET is the session cookie, which is sent with the login so
		// that the logout ends the same session.
		String session = WebApp.http(LOGIN, null)[3];
		String[] in = WebApp.http(LOGIN, "loginname=" + U + "&password=", "Cookie", session);
		assertEquals("302", in[0]);
		// The login may issue a new cookie; if it does not, the first session cookie is kept.
		String cookie = in[3] != null ? in[3] : session;
		until(true, () -> log("login") != null);
		// The row columns used here are 1 user, 3 time and 4 client address; the request came over
		// loopback, so the address is 127.0.0.1.
		String[] row = log("login")[0];
		assertEquals(U, row[1]);
		assertEquals("127.0.0.1", row[4]);
		assertEquals(row[3], link("VerifyLogModule", "getLastLoginTime", U));
		assertNull(log("logout"));
		assertEquals("302", WebApp.http("/siang/module/login/logout.jsp", null, "Cookie", cookie)[0]);
		until(true, () -> log("logout") != null);
		assertEquals("127.0.0.1", log("logout")[0][4]);
		// An empty type applies no type filter, so the login and the logout make two rows.
		assertEquals(2, log("").length);
	}

	@Test
	public void quickLoginsFromTwoAddressesAreLoggedEachWithItsOwn() throws Exception {
		assertTrue((Boolean) link("UserModule", "createUser", "vlquick", "", "VL", 1, "", "", "", 1, ""));
		until(true, () -> link("VerifyModule", "getPassword", "vlquick") != null);
		for (String address : new String[] {"127.0.0.24", "127.0.0.25"}) {
			try (Socket socket = new Socket()) {
				socket.bind(new InetSocketAddress(address, 0));
				socket.connect(new InetSocketAddress("127.0.0.1", WebApp.Port));
				String body = "loginname=vlquick&password=";
				// A hand-written HTTP/1.1 form post; Content-Length is body.length() because the
				// body is plain ASCII.
				socket.getOutputStream().write(("POST " + LOGIN + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n"
						+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes("UTF-8"));
				// Only the status line is read, and it must carry 302, as the page-level login in
				// the first test does.
				assertTrue(new Scanner(socket.getInputStream()).nextLine().contains(" 302 "));
			}
		}
		Value addresses = () -> {
			String[][] rows = (String[][]) link("VerifyLogModule", "seachVerifyLog", "vlquick", "login", "", "", "", "", 0, 0);
			// The addresses are sorted, so the comparison does not depend on the order in which
			// the two logins were written.
			return rows == null ? null : Arrays.stream(rows).map(r -> r[4]).sorted().collect(Collectors.toList()).toString();
		};
		until("[127.0.0.24, 127.0.0.25]", addresses);
	}

	@Test
	public void searchNeedsAFilterAndClearingTakesADateRange() throws Exception {
		assertTrue((Boolean) link("VerifyLogModule", "addVerifyLog", "vlold", "login", "2001-02-03 04:05:06", "10.1.1.1"));
		assertTrue((Boolean) link("VerifyLogModule", "addVerifyLog", "vlold", "login", "2001-02-05 04:05:06", "10.1.1.1"));
		// An entry with an empty type is refused.
		assertFalse((Boolean) link("VerifyLogModule", "addVerifyLog", "vlold", "", "2001-02-03 04:05:06", "10.1.1.1"));
		// A search with no user, type or dates returns null.
		assertNull(link("VerifyLogModule", "seachVerifyLog", "", "", "", "", "d_logintime", "desc", 0, 0));
		// Equal start and end dates cover that whole day: 2001-02-03 matches the 04:05:06 entry
		// but not the 02-05 one.
		String[][] day = (String[][]) link("VerifyLogModule", "seachVerifyLog", "", "", "2001-02-03", "2001-02-03", "", "", 0, 0);
		assertEquals(1, day.length);
		assertEquals("vlold", day[0][1]);
		// Clearing 02-01 to 02-04 removes the 02-03 entry and keeps the 02-05 one.
		assertTrue((Boolean) link("VerifyLogModule", "clearVerifyLog", "2001-02-01", "2001-02-04"));
		assertNull(link("VerifyLogModule", "seachVerifyLog", "", "", "2001-02-03", "2001-02-03", "", "", 0, 0));
		String[][] left = (String[][]) link("VerifyLogModule", "seachVerifyLog", "vlold", "", "", "", "", "", 0, 0);
		assertEquals(1, left.length);
		// Column 0 is the row id used for the delete; with the user's last entry gone, there is no
		// last login time.
		assertTrue((Boolean) link("VerifyLogModule", "deleteVerifyLog", left[0][0]));
		assertNull(link("VerifyLogModule", "getLastLoginTime", "vlold"));
	}
}
