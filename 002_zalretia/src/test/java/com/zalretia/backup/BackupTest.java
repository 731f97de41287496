/*
 * Exercises the three backup windows and their services end to end against the application that
 * MC.start brings up. The conf and set helpers read and write nodes under Siang in each kind's
 * BackupConfig.xml in MC.Tools. Tests use them to seed settings and to check what windows and
 * services saved. The first test saves a daily policy in each window, starts the backup service
 * through MC.net, and polls the config for the newest backup name. The restore tests run a service
 * object once to make a real backup, pick entries in the window's combo, and watch its status
 * label. Tests share these config files and the live data folders.
 */
package com.zalretia.backup;

import static org.junit.Assert.*;

import com.zalretia.MC;
import com.zalretia.imports.ImportFileFrame;
import com.zalretia.main.ShowSystem;
import com.zalretia.service.ServiceIndex;
import com.zalretia.tools.Utils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * M15 database, M16 document and M17 index backup settings and restores, M18 the backup service
 * Siang-Backup started through stubs/net.
 */
public class BackupTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once for the class; every test relies on the application and services this starts.
		MC.start();
	}

	/**
	 * Reads a window field by reflection; getField sees only public fields, so a renamed or
	 * non-public field fails the test with NoSuchFieldException.
	 */
	static Object f(Object w, String field) throws Exception {
		return w.getClass().getField(field).get(w);
	}

	/**
	 * Parses the file anew on each call, so values just written by a window or a running service
	 * are seen; kind "DB" with node "Open" reads DBBackupConfig.xml.
	 */
	static String conf(String kind, String node) throws Exception {
		return Utils.getElementValue(Utils.getDocumentObj(MC.Tools + "/conf/" + kind + "BackupConfig.xml"), "Siang>" + node);
	}

	static void set(String kind, String node, String value) throws Exception {
		String xml = MC.Tools + "/conf/" + kind + "BackupConfig.xml";
		Utils.setElementValue(Utils.getDocumentObj(xml), xml, "Siang>" + node, value);
	}

	static String read(File f) throws Exception {
		// Gives null instead of throwing for a missing file, so callers can assert that a file is
		// absent.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}

	static File dir(String prefix, String... files) throws Exception {
		// Each listed file holds its own name as content, so "keep.txt" contains the text
		// keep.txt.
		File d = Files.createTempDirectory(new File(MC.Home).toPath(), prefix).toFile();
		for (String n : files) Files.write(new File(d, n).toPath(), n.getBytes());
		return d;
	}

	@Test
	public void settingsSavedInTheWindowsDriveTheServiceWhichKeepsBackupNumberDatedBackups() throws Exception {
		// Seeds a document under mcbak and imports its parent folder, so the document backup has a
		// known file to copy.
		File ep = new File(MC.Home, "doc/document/ep/mcbak");
		ep.mkdirs();
		Files.write(new File(ep, "d.txt").toPath(), "doc".getBytes());
		ImportFileFrame.importFile(ep.getParent(), "/");
		new File(MC.Home, "doc/index").mkdirs();
		Files.write(new File(MC.Home, "doc/index/i.properties").toPath(), "idx".getBytes());
		// Fifteen seconds ahead, so the service started below fires soon after; the same string
		// must come back as BackupTime.
		String when = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 15000));
		String[] kinds = {"DB", "Doc", "Index"};
		JFrame[] windows = {MC.open("dbbackup.png", DatabaseBackup.class), MC.open("docbackup.png", DocBackup.class), MC.open("indexbackup.png", IndexBackup.class)};
		File[] loc = new File[3];
		for (int i = 0; i < 3; i++) {
			JFrame w = windows[i];
			// keep.txt is an unrelated file that rotation must leave alone, checked in the listing
			// below.
			loc[i] = dir("mc" + kinds[i], "keep.txt");
			set(kinds[i], "BackupRecoder", "");
			MC.combo(w, "是").setSelectedItem("是");
			((JTextField) f(w, "jnumber")).setText("1");
			((JTextField) f(w, "jtime")).setText(when);
			((AbstractButton) f(w, "jr1")).doClick();
			((JTextField) f(w, "jdays")).setText("1");
			((JTextField) f(w, "jpath")).setText("");
			((AbstractButton) f(w, "jsave")).doClick();
			// Saving with an empty path must show the prompt to choose a path and leave Open
			// false; saw waits up to 10 seconds.
			MC.saw("请选择保存路径!", 10);
			assertEquals("false", conf(kinds[i], "Open"));
			// The directory chooser behind jselect returns this folder.
			MC.choose = loc[i];
			((AbstractButton) f(w, "jselect")).doClick();
			assertEquals(loc[i].getPath(), ((JTextField) f(w, "jpath")).getText());
			((AbstractButton) f(w, "jsave")).doClick();
			MC.saw("保存成功，系统将执照指定策略执行!", 10);
			// Radio jr1 with 1 in jdays is saved as "DAY,1", so the joined string reads like "true
			// <folder> 1 12:00:15 DAY,1".
			assertEquals("true " + loc[i] + " 1 " + when + " DAY,1", conf(kinds[i], "Open") + " " + conf(kinds[i], "BackupLocation") + " "
					+ conf(kinds[i], "BackupNumber") + " " + conf(kinds[i], "BackupTime") + " " + conf(kinds[i], "BackupTerm"));
		}
		assertEquals("0", conf("Doc", "BackupType"));
		String[] made = {"siang/db.opt", "mcbak/d.txt", "i.properties"}, prefix = {"BackupOfDb_", "BackupOfDoc_", "BackupOfIndex_"};
		try {
			assertEquals(0, MC.net(MC.Home, "start", "Siang-Backup"));
			for (int i = 0; i < 3; i++) {
				final int k = i;
				// Polls up to 60 seconds; an exception while the service is rewriting the config
				// counts as not yet done.
				assertTrue(kinds[i], MC.waitFor(60, () -> {
					try {
						return conf(kinds[k], "BackupRecoder").startsWith(prefix[k])
								&& new File(loc[k], conf(kinds[k], "BackupRecoder") + "/" + made[k]).exists();
					} catch (Exception e) {
						return false;
					}
				}));
				String name = conf(kinds[i], "BackupRecoder");
				// The name is the prefix, today's date as yyyy-MM-dd, an underscore and digits.
				assertTrue(name, name.matches(prefix[i] + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_\\d+"));
				// With BackupNumber 1 only the new backup and keep.txt are left.
				assertEquals("[" + name + ", keep.txt]", java.util.Arrays.toString(sorted(loc[i].list())));
			}
			assertEquals("doc", read(new File(loc[1], conf("Doc", "BackupRecoder") + "/mcbak/d.txt")));
			assertTrue(new File(loc[0], conf("DB", "BackupRecoder") + "/ibdata1").isFile());
		} finally {
			// Stopped even on failure, so no later test sees backups appear.
			MC.net(MC.Home, "stop", "Siang-Backup");
		}
	}

	/**
	 * Sorts in place and returns the same array, because File.list gives no fixed order.
	 */
	static String[] sorted(String[] a) {
		java.util.Arrays.sort(a);
		return a;
	}

	static Connection siang() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:6006/siang?useSSL=false&allowPublicKeyRetrieval=true", "root", "");
	}

	static String marker() throws Exception {
		try (Connection c = siang(); ResultSet r = c.createStatement().executeQuery("select s from mc_restore")) {
			// The table holds one row, so its single value shows which state of the data is live.
			return r.next() ? r.getString(1) : null;
		}
	}

	/** Settings without their entries after the service is stopped: the restore says it failed and starts the service again. */
	static void assertRestoreFailsOnSettingsWithoutEntriesAndRestarts(AbstractButton resume, javax.swing.JLabel status, String kind,
			java.util.function.BooleanSupplier open) throws Exception {
		// Swaps in a config with a bare root, so every backup entry is missing; the original bytes
		// are written back in finally even if an assertion fails.
		File xml = new File(MC.Tools, "conf/" + kind + "BackupConfig.xml");
		byte[] conf = Files.readAllBytes(xml.toPath());
		Files.write(xml.toPath(), "<Siang/>".getBytes());
		try {
			resume.doClick();
			// Failure must show as the failed status together with a re-enabled button, and then
			// the service must be open again.
			assertTrue(MC.waitFor(60, () -> "恢复失败".equals(status.getText()) && resume.isEnabled()));
			assertTrue(MC.waitFor(60, open));
		} finally {
			Files.write(xml.toPath(), conf);
		}
	}

	@Test
	public void databaseRestoresTheChosenBackupAndIsLeftAsItWasWhenTheBackupIsMissing() throws Exception {
		File data = new File(MC.Real, "mysql5.1.46/data");
		try {
			try (Connection c = siang(); Statement s = c.createStatement()) {
				// InnoDB keeps the row in the data files that the backup copies.
				s.execute("create table if not exists mc_restore(s varchar(9)) engine=InnoDB");
				s.execute("delete from mc_restore");
				s.execute("insert into mc_restore values('before')");
			}
			Thread.sleep(3000); // the database stand-in writes its pages out within a second
			File loc = dir("mcdbrestore");
			// BackupOfDb_old exists on disk, while BackupOfDb_gone is only listed in the config.
			new File(loc, "BackupOfDb_old").mkdir();
			set("DB", "BackupLocation", loc.getPath());
			set("DB", "BackupRecoder", "BackupOfDb_old,BackupOfDb_gone");
			DBBackupService run = new DBBackupService();
			run.BackupLocation = loc.getPath();
			// The listed "old,gone" plus the new backup make three against a limit of 2, so the
			// oldest is deleted and the record becomes "BackupOfDb_gone,<new>".
			run.BackupNumber = 2;
			run.SystemInstall = MC.Tools;
			run.run();
			String made = conf("DB", "BackupRecoder").split(",")[1];
			assertEquals("BackupOfDb_gone," + made, conf("DB", "BackupRecoder"));
			assertFalse("the oldest backup is dropped", new File(loc, "BackupOfDb_old").exists());
			try (Connection c = siang(); Statement s = c.createStatement()) {
				// Changed after the backup, so a real restore is visible as "before" again.
				s.execute("update mc_restore set s='after'");
			}

			DatabaseBackup w = MC.open("dbbackup.png", DatabaseBackup.class);
			MC.combo(w, "BackupOfDb_gone").setSelectedItem("BackupOfDb_gone");
			w.jresume.doClick();
			// A listed but missing backup must be reported while the database comes back open.
			assertTrue(MC.waitFor(60, () -> "目标备份不存在".equals(w.jstatus.getText()) && ShowSystem.isOpenDB()));
			// Only "data" may match, so no renamed copy of the data folder is left behind.
			assertEquals("[data]", java.util.Arrays.toString(data.getParentFile().list((d, n) -> n.startsWith("data"))));
			assertEquals("after", marker());

			MC.combo(w, made).setSelectedItem(made);
			w.jresume.doClick();
			// Up to 120 seconds, since restoring a real backup restarts the database.
			assertTrue(MC.waitFor(120, () -> "启动数据库完成".equals(w.jstatus.getText())));
			assertEquals("before", marker());
			assertRestoreFailsOnSettingsWithoutEntriesAndRestarts(w.jresume, w.jstatus, "DB", ShowSystem::isOpenDB);
			w.dispose();
		} finally {
			// put the live data folder back as it was before the restore
			File[] old = data.getParentFile().listFiles((d, n) -> n.startsWith("data_"));
			// Only when a restore left a data_ folder aside, which is renamed back over the
			// restored data while the database is stopped.
			if (old.length > 0) {
				MC.net(MC.Real, "stop", "Siang-Database");
				com.zalretia.tools.Doc.deleteDir(data.getPath());
				assertTrue(old[0].renameTo(data));
				assertEquals(0, MC.net(MC.Real, "start", "Siang-Database"));
			}
			try (Connection c = siang(); Statement s = c.createStatement()) {
				s.execute("drop table if exists mc_restore");
			}
		}
	}

	@Test
	public void indexRestoresTheChosenBackupAndIsLeftAsItWasWhenTheBackupIsMissing() throws Exception {
		File index = new File(MC.Home, "doc/index");
		index.mkdirs();
		// The backup below captures v1; v2 and b.properties are written only afterwards.
		Files.write(new File(index, "a.properties").toPath(), "v1".getBytes());
		File loc = dir("mcidxrestore");
		set("Index", "BackupLocation", loc.getPath());
		set("Index", "BackupRecoder", "BackupOfIndex_gone");
		IndexBackupService run = new IndexBackupService();
		run.BackupLocation = loc.getPath();
		run.SystemInstall = MC.Tools;
		run.run();
		// The record started with BackupOfIndex_gone, so the new name is the second entry.
		String made = conf("Index", "BackupRecoder").split(",")[1];
		Files.write(new File(index, "a.properties").toPath(), "v2".getBytes());
		Files.write(new File(index, "b.properties").toPath(), "new".getBytes());
		try {
			ServiceIndex.startIndex();
			// The service must be open first so the restore has something to stop and start.
			assertTrue(MC.waitFor(30, ShowSystem::isOpenIndex));
			IndexBackup w = MC.open("indexbackup.png", IndexBackup.class);
			MC.combo(w, "BackupOfIndex_gone").setSelectedItem("BackupOfIndex_gone");
			w.jresume.doClick();
			assertTrue(MC.waitFor(60, () -> "目标备份不存在".equals(w.jstatus.getText())));
			assertTrue(MC.waitFor(30, ShowSystem::isOpenIndex));
			// The failed restore must leave the live index unchanged.
			assertEquals("v2", read(new File(index, "a.properties")));

			MC.combo(w, made).setSelectedItem(made);
			w.jresume.doClick();
			assertTrue(MC.waitFor(60, () -> "启动索引服务完成".equals(w.jstatus.getText())));
			assertTrue(ShowSystem.isOpenIndex());
			assertEquals("v1", read(new File(index, "a.properties")));
			// A restore replaces the folder, so files created after the backup are gone.
			assertNull(read(new File(index, "b.properties")));
			assertRestoreFailsOnSettingsWithoutEntriesAndRestarts(w.jresume, w.jstatus, "Index", ShowSystem::isOpenIndex);
			w.dispose();
			IndexBackup again = MC.open("indexbackup.png", IndexBackup.class);
			// The "yes" combo must still hold exactly 2 items after a second window opens.
			assertEquals("a second window lists the choices once", 2, MC.combo(again, "是").getItemCount());
			again.dispose();
		} finally {
			// Stopped even on failure so later tests start without the index service.
			ServiceIndex.stopIndex();
		}
	}
}
