package com.zalretia.basic.message;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/** W16 system messages (with e-mail) and personal messages. */
public class MessageModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		Bridge.Link("UserModule", "createUser", new Object[] {"w6bm1", "w6bm1", "M One", 0, "", "w6bm1@mail.test", "", 0, ""});
		Bridge.Link("UserModule", "createUser", new Object[] {"w6bm2", "w6bm2", "M Two", 0, "", "", "", 0, ""});
	}

	static Object M(String method, Object... args) throws Exception {
		return Bridge.Link("MessageModule", method, args);
	}

	static void send(String to, String title) throws Exception {
		assertTrue((Boolean) M("sendSystemMessage", to, "2024-05-01 10:00:00", "SystemMessage", title, "<b>" + title + " body</b>"));
	}

	@Test
	public void systemMessagesAreListedReadDeletedAndMailedWhenSwitchedOn() throws Exception {
		// The SMTP settings carry no port, so the stand-in listens on 25. EmailUtil builds its mail
		// session (server and login) once, at the first mail sent, from config/message.xml;
		// EmailConfig reads IsSendEmail from the file again for every message.
		Path config = Paths.get(WebApp.WebPath, "config/message.xml");
		byte[] shipped = Files.readAllBytes(config);
		String on = new String(shipped, "UTF-8").replace(">false<", ">true<").replace("<SmtpServer></SmtpServer>", "<SmtpServer>127.0.0.1</SmtpServer>")
				.replace("<UserName></UserName>", "<UserName>siang</UserName>").replace("<Password></Password>", "<Password>secret</Password>")
				.replace("<EmailAddress></EmailAddress>", "<EmailAddress>siang@localhost</EmailAddress>");
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("siang@localhost", "siang", "secret");
		smtp.start();
		try {
			send("w6bm1", "Off");
			Files.write(config, on.getBytes("UTF-8"));
			send("w6bm2", "No address");
			send("w6bm1", "Hello");
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals(Language.getLng("v0000519") + ":Hello", mails[0].getSubject());
			assertEquals("[w6bm1@mail.test]", Arrays.toString(mails[0].getAllRecipients()));
			assertEquals("siang@localhost", mails[0].getFrom()[0].toString());
			assertTrue(GreenMailUtil.getBody(mails[0]).contains("Hello body"));
		} finally {
			Files.write(config, shipped);
			smtp.stop();
		}

		assertEquals(2, M("getSystemMessageNum", "w6bm1"));
		String[][] list = (String[][]) M("getSystemMessageByUser", "w6bm1", "s_msgtitle", "asc", 0, 0);
		assertEquals("[System, Hello, 0]", Arrays.toString(new String[] {list[0][1], list[0][4], list[0][6]}));
		assertTrue((Boolean) M("modifySystemMessageStatus", list[0][0]));
		assertEquals("Off", ((String[][]) M("getSystemNoReadMessageByUser", "w6bm1", "", "", 0, 0))[0][4]);
		assertEquals("1", ((String[][]) M("getSystemMessageInfo", list[0][0]))[0][5]);
		assertTrue((Boolean) M("deleteSystemMessage", list[0][0]));
		assertEquals(1, M("getSystemMessageNum", "w6bm1"));
		assertFalse("a title is needed", (Boolean) M("sendSystemMessage", "w6bm1", "", "SystemMessage", "", ""));
	}

	@Test
	public void personalMessagesAreSentReadAndDeleted() throws Exception {
		assertTrue((Boolean) M("sendPersonalMessage", "w6bm1", "w6bm2", "Lunch?", "2024-05-02 12:00:00", 1, "At noon", ""));
		assertTrue((Boolean) M("sendPersonalMessage", "w6bm1", "w6bm2", "Later", "2024-05-02 13:00:00", 0, "", ""));
		assertFalse("an addressee is needed", (Boolean) M("sendPersonalMessage", "w6bm1", "", "x", "", 0, "", ""));
		assertEquals(2, M("getNotReadMessageNum", "w6bm2"));
		String[][] inbox = (String[][]) M("getPersonalMessageByUser", "w6bm2", "d_sendtime", "asc", 0, 0);
		assertEquals("[w6bm1, Lunch?, 1, At noon, 0]", Arrays.toString(new String[] {inbox[0][1], inbox[0][2], inbox[0][4], inbox[0][5], inbox[0][7]}));
		assertTrue((Boolean) M("modifyPersonalMessageStatus", inbox[0][0]));
		assertEquals(1, M("getNotReadMessageNum", "w6bm2"));
		assertEquals("1", ((String[][]) M("getPersonalMessageInfo", inbox[0][0]))[0][7]);
		assertEquals(2, M("getSendMessageNum", "w6bm1"));
		assertEquals("w6bm2", ((String[][]) M("getSendMessageByUser", "w6bm1", "", "", 0, 0))[0][1]);
		assertTrue((Boolean) M("deletePersonalMessage", inbox[0][0]));
		assertEquals(1, M("getPersonMessageNum", "w6bm2"));
	}
}
