/*
 * Checks a partition backed by an SMB share served by an external samba process, which the test
 * starts and stops with the "samba" command. It appends two SmbLogic partitions to partition.xml,
 * one on a reachable share and one on a share name that does not exist, then re-runs
 * VDSModule.init. Files are then created, moved, renamed and deleted under /smb13, and each result
 * is compared with the share's local folder. Finally samba is stopped so the status check must
 * mark the partition down within 15 s, and is started again so the check marks it up.
 */
package com.zalretia.core.vds;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Needs the SMB share of stubs/samba (started by scripts/test.sh). */
public class SmbPartitionTest {

	/**
	 * Local folder behind the share, under SIANG_HOME or ../IH when that variable is unset.
	 */
	static final String Share = System.getenv().getOrDefault("SIANG_HOME", "../IH") + "/samba/share/w13";

	/**
	 * Logs in as the current OS user to share siang, folder w13. The /gone13 partition swaps the
	 * share name for noshare.
	 */
	static final String Url = "smb://" + System.getProperty("user.name") + ":siang@127.0.0.1/siang/w13";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	private static Object vds(String method, Object... args) throws Exception {
		return Bridge.Link("VDSModule", method, args);
	}

	private static void samba(String action) throws Exception {
		// The samba command must exit with 0.
		assertEquals(0, Runtime.getRuntime().exec(new String[] {"samba", action}).waitFor());
	}

	@Test
	public void smbPartitionIsCheckedAndHoldsItsDocuments() throws Exception {
		// Empties the share folder so files from an earlier run do not affect the checks.
		WebApp.delete(Paths.get(Share));
		Files.createDirectories(Paths.get(Share));
		Path xml = Paths.get(WebApp.WebPath, "config/partition.xml");
		// Both partitions go just before the closing </Partition> tag of the file.
		Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("</Partition>",
				"<Net><Location>/smb13</Location><PhysicLocation>" + Url + "</PhysicLocation><Type>SmbLogic</Type></Net>"
				+ "<Gone><Location>/gone13</Location><PhysicLocation>" + Url.replace("/siang/", "/noshare/") + "</PhysicLocation><Type>SmbLogic</Type></Gone></Partition>")
				.getBytes(StandardCharsets.UTF_8));
		// Re-reads the changed partition file.
		new VDSModule().init(); // as at start-up
		assertTrue((Boolean) vds("isSmbConnection", "/smb13/a"));
		assertFalse((Boolean) vds("isSmbConnection", "/gone13/a"));
		// /local13 is not a configured partition, and it reports true.
		assertTrue((Boolean) vds("isSmbConnection", "/local13/a"));

		assertTrue((Boolean) vds("createDir", "/smb13/in", "admin"));
		assertTrue((Boolean) vds("createDoc", "/smb13/in", "a.txt", "txt", "admin", "2024-01-02 03:04:05", "",
				new ByteArrayInputStream("on the share".getBytes(StandardCharsets.UTF_8))));
		// The document is read straight from the share's folder on disk.
		assertEquals("on the share", new String(Files.readAllBytes(Paths.get(Share, "in/a.txt")), StandardCharsets.UTF_8));
		try (InputStream in = (InputStream) vds("getDocInStream", "/smb13/in/a.txt")) {
			assertEquals("on the share", new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		assertTrue((Boolean) vds("renameDoc", "/smb13/in/a.txt", "/smb13/in/b.txt"));
		assertTrue((Boolean) vds("moveDoc", "/smb13/in/b.txt", "/smb13/b.txt"));
		assertTrue((Boolean) vds("renameDir", "/smb13/in", "/smb13/out"));
		// After the rename, the move and the folder rename, b.txt sits at the share root, out
		// exists and in is gone.
		assertTrue(new File(Share, "b.txt").isFile() && new File(Share, "out").isDirectory() && !new File(Share, "in").exists());
		// The arguments are recycle key smb13, the path, and bin folder "/". The file leaves the
		// share and lands in the local recycle bin path that Doc.getEpRecyDocRealPath gives.
		assertTrue((Boolean) vds("deleteDoc", "smb13", "/smb13/b.txt", "/"));
		assertFalse(new File(Share, "b.txt").exists());
		assertTrue("in the recycle bin", new File(Doc.getEpRecyDocRealPath("/smb13/b.txt")).isFile());

		samba("stop");
		try {
			long t = System.currentTimeMillis();
			// The status check runs while the share is down and is timed.
			new VDSCheckPartitionStatus().run();
			assertFalse("a share that is down", (Boolean) vds("isSmbConnection", "/smb13/out"));
			assertTrue("without hanging", System.currentTimeMillis() - t < 15000);
		} finally {
			// samba is restarted even when an assertion fails, so later runs find the share up.
			samba("start");
		}
		// The check runs again after the restart to set the status back to connected.
		new VDSCheckPartitionStatus().run();
		assertTrue((Boolean) vds("isSmbConnection", "/smb13/out"));
	}
}
