/*
 * Runs the document import, document backup and folder copy against an SMB share, writing files on
 * the local side of the share and reading them back through smb, or the reverse. setUp recreates a
 * test database holding just the two document tables and points DbCon at it. It also empties the
 * share folder and makes a local temp folder that serves as both partition root and install
 * folder. The tests call ImportFileFrame.importFile, DocBackupService.run and Utils.CopyDir
 * directly, with no windows.
 */
package com.zalretia.backup;

import static org.junit.Assert.*;

import com.zalretia.imports.ImportFileFrame;
import com.zalretia.tools.DbCon;
import com.zalretia.tools.Driver;
import com.zalretia.tools.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** ManageCenter's document import from an SMB partition and its backups to smb:// locations; needs the share of stubs/samba. */
public class SmbLocationsTest {

	/**
	 * Local side of the share, from SIANG_HOME or else ../IH relative to the working directory; it
	 * must be the folder Url names.
	 */
	static final Path Share = Paths.get(System.getenv().getOrDefault("SIANG_HOME", "../IH") + "/samba/share/mc10");

	/**
	 * Logs in as the OS user running the tests.
	 */
	static final String Url = "smb://" + System.getProperty("user.name") + ":siang@127.0.0.1/siang/mc10";

	static Path Local;

	@BeforeClass
	public static void setUp() throws Exception {
		String db = "jdbc:mysql://127.0.0.1:6006/siang_test_smb?useSSL=false&allowPublicKeyRetrieval=true";
		// Removing the name connects to the server with no default database, so it can drop and
		// recreate the test database.
		try (Connection conn = DriverManager.getConnection(db.replace("siang_test_smb", ""), "root", ""); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists siang_test_smb");
			stmt.execute("create database siang_test_smb default character set utf8");
		}
		// From here every DbCon call in these tests uses the fresh database.
		DbCon.createConn("com.mysql.cj.jdbc.Driver", db, "root", "");
		DbCon.execute("create table v_directory_info(s_id varchar(32), s_parentpath varchar(255), s_dirname varchar(255), s_createuser varchar(64), d_createtime datetime, i_type int)", null);
		DbCon.execute("create table v_document_info(s_id varchar(32), s_parentpath varchar(255), s_docname varchar(255), s_type varchar(32), i_size int, s_createuser varchar(64),"
				+ " d_createtime datetime, s_modifyuser varchar(64), d_modifytime datetime, s_description varchar(255), i_type int)", null);
		// Emptied so files from earlier runs don't change counts in the share.
		delete(Share.toFile());
		Local = Files.createTempDirectory("mc10");
	}

	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, which the loop guard
		// allows.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	@Test
	public void importReadsTheSmbPartitionsTree() throws Exception {
		write(Share.resolve("imp/top.txt"), "12345");
		write(Share.resolve("imp/d/x.txt"), "abc");
		// Sizes are byte counts, so top.txt is 5 and x.txt is 3; the subfolder d maps to /imp10/d.
		assertTrue(ImportFileFrame.importFile(Url + "/imp", "/imp10"));
		assertEquals("d", DbCon.executeQuery("select s_dirname from v_directory_info where s_parentpath = ?", new Object[] {"/imp10"})[0][0]);
		assertEquals("[[top.txt, 5]]", Arrays.deepToString(DbCon.executeQuery("select s_docname, i_size from v_document_info where s_parentpath = ?", new Object[] {"/imp10"})));
		assertEquals("[[x.txt, 3]]", Arrays.deepToString(DbCon.executeQuery("select s_docname, i_size from v_document_info where s_parentpath = ?", new Object[] {"/imp10/d"})));
	}

	@Test
	public void documentBackupGoesToTheShareAndRotatesThere() throws Exception {
		// A single partition maps "/" to Local, and PartitionList is set to null along with it.
		Driver.RootPartition = new String[][] {{"/", Local.toString()}};
		Driver.PartitionList = null;
		write(Local.resolve("doc/document/ep/bk/a.txt"), "backed up");
		DbCon.execute("insert into v_document_info(s_id, s_parentpath, s_docname, i_type) values(?, ?, ?, ?)", new Object[] {"bk1", "/bk", "a.txt", 1});
		// The record lists one earlier backup, "old", whose folder is created on the share next.
		write(Local.resolve("conf/DocBackupConfig.xml"), "<Siang><BackupRecoder>old</BackupRecoder></Siang>");
		write(Share.resolve("backup/old/x.txt"), "old");
		DocBackupService dbs = new DocBackupService();
		dbs.BackupLocation = Url + "/backup";
		// With a limit of 1, "old" is removed and just the new BackupOfDoc_ folder stays.
		dbs.BackupNumber = 1;
		dbs.SystemInstall = Local.toString();
		dbs.BackType = "0";
		dbs.run();
		String[] kept = Share.resolve("backup").toFile().list();
		assertEquals(1, kept.length);
		assertTrue(kept[0], kept[0].startsWith("BackupOfDoc_"));
		// The copy keeps the path below doc/document/ep, so a.txt lands in bk inside the backup.
		assertEquals("backed up", new String(Files.readAllBytes(Share.resolve("backup/" + kept[0] + "/bk/a.txt")), StandardCharsets.UTF_8));
		assertEquals(kept[0], Utils.getElementValue(Utils.getDocumentObj(Local + "/conf/DocBackupConfig.xml"), "Siang>BackupRecoder"));
	}

	@Test
	public void copyDirRestoresFromAnSmbSource() throws Exception {
		write(Share.resolve("restore/i1.properties"), "path=/a");
		write(Share.resolve("restore/siang/t.frm"), "frm");
		// The source holds a subfolder, so the copy must recurse through smb.
		Utils.CopyDir(Url + "/restore", Local + "/index");
		assertTrue(new File(Local + "/index/i1.properties").isFile());
		assertTrue("a subfolder of the share is copied too", new File(Local + "/index/siang/t.frm").isFile());
	}
}
