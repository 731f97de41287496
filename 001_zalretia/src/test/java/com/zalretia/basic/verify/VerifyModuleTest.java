/*
 * Tests login and password handling in VerifyModule in two ways: through HTTP requests to the JSP
 * pages, and by calling loginSystem directly with Tomcat request objects whose remote address is
 * set by hand. The setup creates four users, one of them disabled, and waits until VerifyModule
 * has given them login rows. loginSystem answers with a string: "true", "false" or a reason code
 * such as isDisabled. Two tests change shared configuration (the basic login policy and
 * integrate.xml) and put it back in finally blocks, so later tests see the shipped state.
 */
package com.zalretia.basic.verify;

import static org.junit.Assert.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.ModuleControl;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.junit.BeforeClass;
import org.junit.Test;

public class VerifyModuleTest {

	private static final String LOGIN = "/siang/module/login/login.jsp", MAIN = "/siang/module/main/index.jsp";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		for (String user : new String[] {"v3page", "v3pw", "v3ip", "v3off"}) {
			// v3off gets 0 as its eighth argument, so it is created disabled.
			assertTrue((Boolean) link("UserModule", "createUser", user, "", user, 1, "", "", "", user.equals("v3off") ? 0 : 1, ""));
		}
		// VerifyModule's check on createUser gives each new user its v_verify row (empty password) about 2 s later
		for (int i = 0; i < 50 && link("VerifyModule", "getPassword", "v3off") == null; i++) {
			// Polls only v3off, the last user created, for at most 50 × 200 ms = 10 s.
			Thread.sleep(200);
		}
	}

	static Object link(String module, String method, Object... args) throws Exception {
		return Bridge.Link(module, method, args);
	}

	/** Calls loginSystem with request objects as Tomcat hands them to a page, from the given address. */
	static String login(String user, String password, String ip) throws Exception {
		// A bare Catalina Request whose remote address the IP policy reads. getRequest() hands out
		// the facade that a page sees.
		Request request = new Request(new Connector());
		request.setRemoteAddr(ip);
		return (String) link("VerifyModule", "loginSystem", user, password, "", request.getRequest(), new Response().getResponse());
	}

	@Test
	public void aNewUserLogsInAndOutThroughThePagesOnceItsPasswordIsSet() throws Exception {
		// A new user's stored password is the hash of the empty string.
		assertEquals(VerifyEncrypt.EncryptCode(""), link("VerifyModule", "getPassword", "v3page"));
		assertTrue((Boolean) link("VerifyModule", "modifyPassword", "v3page", "pw3"));
		// Index 3 of the WebApp.http result is the session cookie, index 0 the status and index 2
		// the body. The GET obtains a session before the form is posted.
		String session = WebApp.http(LOGIN, null)[3];
		String[] result = WebApp.http(LOGIN, "loginname=v3page&password=pw3", "Cookie", session);
		assertEquals("302", result[0]);
		// The login may hand out a new session id, so the new cookie is kept when one comes back.
		session = result[3] != null ? result[3] : session;
		assertTrue(WebApp.http(MAIN, null, "Cookie", session)[2].contains("当前用户：v3page"));
		assertEquals("302", WebApp.http("/siang/module/login/logout.jsp", null, "Cookie", session)[0]);
		assertEquals("the session is ended", "302", WebApp.http(MAIN, null, "Cookie", session)[0]);
	}

	@Test
	public void passwordsAreStoredHashedAndOnlyTheCurrentOneLogsIn() throws Exception {
		assertTrue((Boolean) link("VerifyModule", "modifyPassword", "v3pw", "old"));
		assertTrue((Boolean) link("VerifyModule", "modifyPassword", "v3pw", "new"));
		// Only the hash of the latest password is stored, so "old" fails below.
		assertEquals(VerifyEncrypt.EncryptCode("new"), link("VerifyModule", "getPassword", "v3pw"));
		assertEquals("false", login("v3pw", "old", "127.0.0.1"));
		assertEquals("true", login("v3pw", "new", "127.0.0.1"));
		// An empty login name is refused.
		assertFalse((Boolean) link("VerifyModule", "modifyPassword", "", "x"));
		assertNull(link("VerifyModule", "getPassword", "v3nobody"));
	}

	@Test
	public void loginRefusesUnknownAndDisabledUsersAndAddressesOutsideThePolicy() throws Exception {
		assertEquals("bIsNotExist", login("v3nobody", "", "127.0.0.1"));
		assertEquals("isDisabled", login("v3off", "", "127.0.0.1"));
		assertTrue((Boolean) link("LoginPolicyModule", "ModifyBasicLoginPolicy", "true", "10.0.0.1-10.0.0.9", "false", ""));
		try {
			assertEquals("true", login("v3ip", "", "10.0.0.5"));
			assertEquals("bIsCheckIpNoPass", login("v3ip", "", "10.0.1.1"));
			assertEquals("this machine may always log in", "true", login("v3ip", "", "127.0.0.1"));
			assertTrue((Boolean) link("LoginPolicyModule", "addLoginPolicy", "v3ip", "10.0.1.1", ""));
			assertEquals("true", login("v3ip", "", "10.0.1.1"));
			assertEquals("the user's own list replaces the default one", "bIsCheckIpNoPass", login("v3ip", "", "10.0.0.5"));
		} finally {
			// Turns the IP check off again even when an assertion fails, because later logins
			// share the policy.
			link("LoginPolicyModule", "ModifyBasicLoginPolicy", "false", "", "false", "");
		}
	}

	@Test
	public void adModeBindsAsLoginAtDomainAndCreatesTheUserInItsDepartments() throws Exception {
		// Active Directory stand-in; like AD it takes "login@domain" as a bind name for the account with that sAMAccountName
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=example");
		// Without a schema, entries such as objectClass user are accepted without schema checks.
		config.setSchema(null);
		// Port 0 lets the system pick a free port, which getListenPort reports when integrate.xml
		// is written.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		// A one-element array lets the interceptor, built before the server, reach the server once
		// it exists.
		final InMemoryDirectoryServer[] ad = new InMemoryDirectoryServer[1];
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest bind) {
				String[] upn = bind.getRequest().getBindDN().split("@");
				try {
					SearchResultEntry user = ad[0].searchForEntry("dc=corp,dc=example", SearchScope.SUB, Filter.createEqualityFilter("sAMAccountName", upn[0]));
					if (upn.length == 2 && upn[1].equals("corp.example") && user != null) {
						bind.setRequest(new SimpleBindRequest(user.getDN(), bind.getRequest().getPassword().getValue()));
					}
				} catch (Exception e) {
					// The interceptor method cannot throw checked exceptions, so they are wrapped.
					throw new RuntimeException(e);
				}
			}
		});
		ad[0] = new InMemoryDirectoryServer(config);
		ad[0].add("dn: dc=corp,dc=example", "objectClass: domain", "dc: corp");
		ad[0].add("dn: ou=v3corp,dc=corp,dc=example", "objectClass: organizationalUnit", "ou: v3corp");
		ad[0].add("dn: ou=v3dev,ou=v3corp,dc=corp,dc=example", "objectClass: organizationalUnit", "ou: v3dev");
		ad[0].add("dn: cn=AD User,ou=v3dev,ou=v3corp,dc=corp,dc=example", "objectClass: user", "cn: AD User", "sAMAccountName: v3ad",
				"userPassword: adpw", "telephoneNumber: 555");
		ad[0].startListening();
		// VerifyModule reads integrate.xml in its init(), i.e. when the web app starts
		Path xml = Paths.get(WebApp.WebPath, "config/integrate.xml");
		byte[] shipped = Files.readAllBytes(xml);
		// Replaces the whole file with a configuration for directory login against the local
		// listener. The shipped bytes were saved above so they can be restored.
		Files.write(xml, ("<VerifyModule><LoginModel>ad</LoginModel><WinAd><ip>127.0.0.1</ip><port>" + ad[0].getListenPort()
				+ "</port><domain>corp.example</domain><basedn>dc=corp,dc=example</basedn></WinAd></VerifyModule>").getBytes("UTF-8"));
		// Re-runs init so VerifyModule reads the new file without a restart.
		ModuleControl.getModuleInstance("VerifyModule").init();
		try {
			// A failed directory bind gives its own reason code.
			assertEquals("bIsCheckAdNoPass", login("v3ad", "wrong", "127.0.0.1"));
			assertEquals("true", login("v3ad", "adpw", "127.0.0.1"));
			// The first successful login created the local user from the directory entry: cn
			// becomes the name in column 2, and telephoneNumber the phone in column 4.
			String[][] info = (String[][]) link("UserModule", "getUserInfo", "v3ad");
			assertEquals("AD User", info[0][2]);
			assertEquals("555", info[0][4]);
			assertEquals("an account without mail gets an empty address", "", info[0][5]);
			// The entry's organizational units become departments, v3corp above v3dev.
			assertTrue((Boolean) link("UserModule", "isParentDept", "v3ad", "v3dev"));
			assertEquals("v3corp", ((String[]) link("UserModule", "getParentDept", "v3dev"))[0]);
			assertEquals("admin logs in locally in every mode", "true", login("admin", "", "127.0.0.1"));
		} finally {
			// Restores the file and re-inits before the server shuts down, so no later test sees
			// the temporary configuration.
			Files.write(xml, shipped);
			ModuleControl.getModuleInstance("VerifyModule").init();
			ad[0].shutDown(true);
		}
	}
}
