/*
 * Drives the desktop management program through its own menus, windows and buttons, running clicks
 * on the Swing event thread. It checks the outcome in the status panel, the service flags file,
 * systeminfo.xml and the services' running state. layOut copies the settings into the test install
 * home and stops the index and preview services first. leave turns all four flags off, stops the
 * index, the preview and the Siang-DMS service, and starts the database again if it is down.
 * Because the tests run in name order on one program instance, each relies on the service state
 * the previous test left.
 */
package com.zalretia;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zalretia.backup.DatabaseBackup;
import com.zalretia.backup.DocBackup;
import com.zalretia.backup.IndexBackup;
import com.zalretia.config.ConfigBasic;
import com.zalretia.main.ShowSystem;
import com.zalretia.reg.SnMain;
import com.zalretia.reg.SnTools;
import com.zalretia.reg.SnVersion;
import com.zalretia.service.ServiceIndex;
import com.zalretia.service.ServiceMysql;
import com.zalretia.service.ServicePreview;
import com.zalretia.service.ServiceTomcat;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ManageCenter as its user runs it, on a desktop with a tray (Xvfb and trayer, DISPLAY from
 * scripts/test.sh): its working directory is target/test-ih/tomcat6.0/threepg/tools, an install home
 * with the shipped settings, and the services are the stand-ins that `net`, `cmd` and `taskkill` on
 * PATH control (the database running, Tomcat, index and preview stopped). The tests follow one another
 * (a_ to k_) on the one started ManageCenter and leave the services as they found them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManageCenterTest {

	/**
	 * The absolute test install home; every copy, flag file and script path is built under it.
	 */
	static String Home = new File("target/test-ih").getAbsolutePath();

	@BeforeClass
	public static void layOut() throws Exception {
		// SIANG_HOME, or ../IH when it is unset, is the laid-out install home that server.xml is
		// copied from.
		String ih = System.getenv("SIANG_HOME") != null ? System.getenv("SIANG_HOME") : "../IH";
		copy("src/main/tools/conf", "tomcat6.0/threepg/tools/conf");
		copy("src/main/tools/language", "tomcat6.0/threepg/tools/language");
		copy("../001_zalretia/src/main/webapp/config", "tomcat6.0/webapps/siang/config");
		copy(ih + "/tomcat6.0/conf/server.xml", "tomcat6.0/conf/server.xml");
		copy("../stubs/bin", "bin");
		// Set before the program starts, so any path the program resolves through user.dir points
		// into the copied tools folder.
		System.setProperty("user.dir", Home + "/tomcat6.0/threepg/tools");
		ServiceIndex.stopIndex();
		ServicePreview.stopPreview();
		// Both are stopped first, so that the first test can see the index started by its flag
		// alone.
		await("index and preview stopped", () -> !ShowSystem.isOpenIndex() && !ShowSystem.isOpenPreview(), 10);
	}

	@AfterClass
	public static void leave() throws Exception {
		// With every flag off, no watchdog starts a service again after the stops below.
		flags(false, false, false, false);
		ServiceIndex.stopIndex();
		ServicePreview.stopPreview();
		Runtime.getRuntime().exec("net stop Siang-DMS").waitFor();
		// The database is started again only if the tests left it down.
		if (!ShowSystem.isOpenDB()) {
			Runtime.getRuntime().exec("net start Siang-Database").waitFor();
		}
	}

	@Test
	public void a_startShowsTheStatusStartsFlaggedServicesAndHidesInTheTray() throws Exception {
		// Only the database and index flags are on, so after start the index should come up and
		// the preview stay down.
		flags(false, true, true, false);
		ManageCenter.main(new String[0]);
		assertTrue(ManageCenter.MainFrame.isVisible());
		// Status icons are told apart by their tooltip key; the icon's description is its file,
		// and the un_ prefix marks a service shown down.
		await("database shown up", () -> "image/m2_normal.png".equals(icon("s0057")), 10);
		assertEquals("web server shown down", "image/un_m1_normal.png", icon("s0056"));
		await("the watchdog starts the index whose flag is true", ShowSystem::isOpenIndex, 30);
		assertFalse("nor the preview whose flag is false", ShowSystem.isOpenPreview());

		// Closing the main window hides it and adds exactly one tray icon in its place.
		SwingUtilities.invokeAndWait(() -> ManageCenter.MainFrame.dispatchEvent(new WindowEvent(ManageCenter.MainFrame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(ManageCenter.MainFrame.isVisible());
		assertEquals(1, ManageCenter.Tray.getTrayIcons().length);
		// The first item of the tray menu shows the window again and removes the tray icon.
		SwingUtilities.invokeAndWait(() -> ManageCenter.trayIcon.getPopupMenu().getItem(0).getActionListeners()[0].actionPerformed(null));
		assertTrue(ManageCenter.MainFrame.isVisible());
		assertEquals(0, ManageCenter.Tray.getTrayIcons().length);
	}

	@Test
	public void b_indexAndPreviewWindowsStopAndStartTheirStandIns() throws Exception {
		// With the index flag on, Refresh finds the index running, and its window must report
		// started before it is stopped.
		flags(false, true, false, false);
		click(item("s0005", "image/menu/refresh.png"));
		// Reads the status field that Refresh sets, unlike the isOpenIndex() method used
		// elsewhere.
		await("Refresh probes the index", () -> ShowSystem.isOpenIndex, 10);
		ServiceIndex index = open("s0132", "image/menu/index.png", ServiceIndex.class);
		assertEquals(Language.getLng("s0039"), index.jc.getText());
		click(index.jstop);
		await("index stopped", () -> Language.getLng("s0043").equals(index.jc.getText()), 20);
		index.dispose();
		ServicePreview preview = open("s0133", "image/menu/preview.png", ServicePreview.class);
		click(preview.jstart);
		await("preview started", () -> Language.getLng("s0041").equals(preview.jc.getText()), 30);
		click(preview.jstop);
		await("preview stopped", () -> Language.getLng("s0043").equals(preview.jc.getText()), 20);
		// With the start script moved aside, the next start never opens the port. The window must
		// show starting, then stopped with the start button enabled again. The script is moved
		// back even if those waits fail.
		Path bat = Paths.get(Home, "bin/preview-start.bat"), aside = Paths.get(Home, "bin/preview-start.bak");
		Files.move(bat, aside);
		try {
			click(preview.jstart);
			await("starting", () -> preview.jc.getText().startsWith(Language.getLng("s0040")), 5);
			await("a start that never opens the port gives up", () -> Language.getLng("s0043").equals(preview.jc.getText()) && preview.jstart.isEnabled(), 75);
		} finally {
			Files.move(aside, bat);
		}
		preview.dispose();
		// Both services end stopped, as the later tests expect.
		assertFalse(ShowSystem.isOpenIndex() || ShowSystem.isOpenPreview());
	}

	@Test
	public void c_webServerWindowStartsTomcat() throws Exception {
		ServiceTomcat web = open("s0006", "image/menu/server.png", ServiceTomcat.class);
		click(web.jstart);
		await("Tomcat started", () -> Language.getLng("s0041").equals(web.jc.getText()), 120);
		web.dispose();
		click(item("s0005", "image/menu/refresh.png"));
		// The main panel shows the new state only after Refresh.
		await("web server shown up", () -> "image/m1_normal.png".equals(icon("s0056")), 10);
	}

	@Test
	public void d_stopAllStopsBothAndStartAllLetsTheWatchdogsBringThemBack() throws Exception {
		// The web and database flags are on: Stop all must turn both off, or their watchdogs would
		// bring them back.
		flags(true, true, false, false);
		// press, not click: the action waits on a message dialog, which dialog() then reads and
		// closes from this thread.
		press(item("s0130", "image/menu/stopall.png"));
		assertEquals("停止成功!", dialog(90));
		assertEquals("false", flag("Tomcat"));
		assertEquals("false", flag("Database"));
		assertFalse(ShowSystem.isOpenDB() || ShowSystem.isOpenMaster());
		// The flags are true as soon as the click returns, while the services themselves come back
		// later.
		click(item("s0131", "image/menu/startall.png"));
		assertEquals("true", flag("Tomcat"));
		assertEquals("true", flag("Database"));
		await("the database is back", ShowSystem::isOpenDB, 45);
		await("the web server is back", ShowSystem::isOpenMaster, 100);
	}

	@Test
	public void e_databaseWindowRestartsTheDatabase() throws Exception {
		// With every flag off, no watchdog acts during the restart.
		flags(false, false, false, false);
		click(item("s0005", "image/menu/refresh.png"));
		await("database shown up", () -> ShowSystem.isOpenDB, 10);
		ServiceMysql db = open("s0007", "image/menu/database.png", ServiceMysql.class);
		click(db.jrestart);
		await("restarted", () -> Language.getLng("s0041").equals(db.jc.getText()), 60);
		assertTrue(ShowSystem.isOpenDB());
		db.dispose();
	}

	@Test
	public void f_webServerWindowStopsTomcat() throws Exception {
		// The web server is still up from the stop-all and start-all test.
		await("web server shown up", () -> ShowSystem.isOpenMaster, 10);
		ServiceTomcat web = open("s0006", "image/menu/server.png", ServiceTomcat.class);
		click(web.jstop);
		await("Tomcat stopped", () -> Language.getLng("s0043").equals(web.jc.getText()), 30);
		web.dispose();
		assertFalse(ShowSystem.isOpenMaster());
	}

	@Test
	public void g_openSystemOpensTheLocalAddressInTheBrowser() throws Exception {
		BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
		// A local HTTP server on a free port records each request's path and Host header;
		// ServerPort is pointed at it and restored afterwards.
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", x -> {
			asked.add(x.getRequestURI() + " " + x.getRequestHeaders().getFirst("Host"));
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		int port = Globals.ServerPort;
		Globals.ServerPort = server.getAddress().getPort();
		try {
			click(item("s0104", "image/menu/access.png"));
			// The browser must ask for / on the machine's local address and that port.
			assertEquals("/ " + Globals.getLocalIp() + ":" + Globals.ServerPort, asked.poll(20, TimeUnit.SECONDS));
		} finally {
			Globals.ServerPort = port;
			server.stop(0);
		}
	}

	@Test
	public void h_basicSettingsSaveSysteminfo() throws Exception {
		String xml = Home + "/tomcat6.0/webapps/siang/config/systeminfo.xml";
		ConfigBasic basic = open("s0012", "image/menu/basic.png", ConfigBasic.class);
		// The window opens filled with the saved system name.
		assertEquals(Utils.getElementValue(Utils.getDocumentObj(xml), "Siang>SystemName"), basic.jsystemname.getText());
		assertEquals("the web logo's own label", Language.getLng("s0106"), basic.jlogo2.getText());
		basic.jsystemname.setText("Test DMS");
		basic.jsystemlogo2.setText("images/weblogo.png");
		// Saving shows the s0110 message; both values are then read back from the file.
		press(basic.jsave);
		assertEquals(Language.getLng("s0110"), dialog(10));
		assertEquals("Test DMS", Utils.getElementValue(Utils.getDocumentObj(xml), "Siang>SystemName"));
		assertEquals("images/weblogo.png", Utils.getElementValue(Utils.getDocumentObj(xml), "Siang>SystemWebLogo"));
		basic.dispose();
	}

	@Test
	public void i_versionAndAboutShow() throws Exception {
		SnVersion version = open("s0022", "image/info.png", SnVersion.class);
		// The version fields are filled after the window shows, so the text is polled.
		await("version filled in", () -> "V2.0.4".equals(version.j4_1.getText()), 5);
		assertEquals("50", version.j2_1.getText());
		version.dispose();
		// About shows a message dialog whose text must hold both language texts.
		press(item("s0024", "image/about.png"));
		String about = dialog(10);
		assertTrue(about, about.contains(Language.getLng("s0025")) && about.contains(Language.getLng("s0030")));
	}

	@Test
	public void j_registrationCopiesTheMachineCodeAndRefusesAWrongSerial() throws Exception {
		SnMain reg = open("s0134", "image/menu/reg.png", SnMain.class);
		String code = SnTools.getEncryptionServerNumber();
		assertTrue(code.length() > 0);
		assertEquals(code, reg.f1.getText());
		// The copy button puts the machine code on the system clipboard.
		click(reg.jb);
		assertEquals(code, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// A serial in the wrong form is refused with s0103.
		reg.f2.setText("QWERT-YUIOP-12345");
		press(reg.jreg);
		assertEquals(Language.getLng("s0103"), dialog(10));
		assertFalse("the licence stays unregistered", SnTools.IsOfficialUser());
		reg.dispose();
	}

	@Test
	public void k_backupWindowsOpenFromTheMenu() throws Exception {
		// Each backup window is only opened and closed.
		open("s0135", "image/menu/dbbackup.png", DatabaseBackup.class).dispose();
		open("s0136", "image/menu/docbackup.png", DocBackup.class).dispose();
		open("s0137", "image/menu/indexbackup.png", IndexBackup.class).dispose();
	}

	/** Writes conf/service.xml's flags: Tomcat, Database, Index, Preview. */
	static void flags(boolean... on) throws Exception {
		// on must hold at least four values in this order; for example, flags(false, true, true,
		// false) writes Tomcat false, Database true, Index true and Preview false.
		String[] names = {"Tomcat", "Database", "Index", "Preview"};
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Siang>");
		for (int i = 0; i < names.length; i++) {
			xml.append("<" + names[i] + ">" + on[i] + "</" + names[i] + ">");
		}
		Files.write(Paths.get(Home, "tomcat6.0/threepg/tools/conf/service.xml"), (xml + "</Siang>\n").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads one flag back as text, for example "false" after Stop all.
	 */
	static String flag(String name) throws Exception {
		return Utils.getElementValue(Utils.getDocumentObj(Home + "/tomcat6.0/threepg/tools/conf/service.xml"), "Siang>" + name);
	}

	/** The icon file of the status panel's button with this tooltip key. */
	static String icon(String key) {
		// Searches only the direct children of the status panel's first component.
		for (Component c : ((Container) ManageCenter.ContextPanel.getComponent(0)).getComponents()) {
			if (c instanceof JLabel && Language.getLng(key).equals(((JLabel) c).getToolTipText())) {
				return ((ImageIcon) ((JLabel) c).getIcon()).getDescription();
			}
		}
		return null;
	}

	/** The menu item labelled with this language key, checked to carry its icon. */
	static JMenuItem item(String key, String icon) {
		JMenuBar bar = ManageCenter.MainFrame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				// The label must be the language text followed by '(', so a label that merely
				// starts with the same words is not matched; the icon is then asserted.
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(Language.getLng(key) + "(")) {
					assertEquals(icon, ((ImageIcon) ((JMenuItem) c).getIcon()).getDescription());
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	static <T extends Window> T open(String key, String icon, Class<T> type) throws Exception {
		click(item(key, icon));
		// Takes the first showing window of the type, so each test disposes the windows it opens.
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		throw new AssertionError(type.getName() + " not shown");
	}

	static void click(AbstractButton b) throws Exception {
		// invokeAndWait runs the click on the event thread and returns only after its action has
		// run.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Clicks a button whose action shows a message dialog; {@link #dialog} reads and closes it. */
	static void press(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	static String dialog(int seconds) throws Exception {
		// Every 200 ms, looks for any showing dialog, takes its option pane's message and disposes
		// it; when the message is a panel, the text of its first component, a text area, is
		// returned.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(w::dispose);
					return message instanceof JPanel ? ((JTextArea) ((JPanel) message).getComponent(0)).getText() : (String) message;
				}
			}
		}
		throw new AssertionError("no dialog");
	}

	static void await(String what, Callable<Boolean> done, int seconds) throws Exception {
		// The condition is checked before the deadline, so a condition met in the last round still
		// passes; a runtime exception counts as not done yet.
		for (long end = System.currentTimeMillis() + seconds * 1000L;; Thread.sleep(250)) {
			try {
				if (done.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// a panel being rebuilt
			}
			if (System.currentTimeMillis() > end) {
				fail(what);
			}
		}
	}

	static void copy(String from, String to) throws Exception {
		Path src = Paths.get(from);
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The path relative to the source root is placed under Home/to, so a single file
				// as the source, such as server.xml, lands exactly at Home/to.
				Path target = Paths.get(Home, to, src.relativize(p).toString());
				// Parents are created for files too, and existing files are replaced, so the copy
				// can run over an earlier one.
				Files.createDirectories(Files.isDirectory(p) ? target : target.getParent());
				if (!Files.isDirectory(p)) {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
