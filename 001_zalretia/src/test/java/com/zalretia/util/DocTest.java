/*
 * Tests the path helpers and file operations of com.zalretia.util.Doc. Each test gets a fresh
 * temporary folder that serves as both the document root and the personal root. It also gets a
 * partition table with an smb share, an all-null row and a local disk. The previous tables are
 * restored and the folder is deleted afterwards. The tests cover path string rules, mapping of
 * virtual paths to partitions, version, recycle and temp folders, and copy, move, rename and
 * delete on real files.
 */
package com.zalretia.util;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.core.personal.PersonalParameters;
import com.zalretia.core.vds.VDSParameters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocTest {

	private String root;
	/**
	 * These are saved in setUp and put back in tearDown, because the parameters are static fields
	 * shared with the other tests in the JVM.
	 */
	private String[][] oldRoot, oldPersonalRoot, oldPartitions;

	/** The parameters' roots are set when their classes load: load them as Tomcat does, after start-up. */
	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Before
	public void setUp() throws Exception {
		root = Files.createTempDirectory("doc").toString();
		oldRoot = VDSParameters.RootPartition;
		oldPersonalRoot = PersonalParameters.RootPartition;
		oldPartitions = VDSParameters.PartitionList;
		VDSParameters.RootPartition = new String[][] {{"/", root}};
		PersonalParameters.RootPartition = new String[][] {{"/", root}};
		// Rows are virtual prefix, real location and handler; the lookup must pass over the
		// all-null row.
		VDSParameters.PartitionList = new String[][] {{"/share", "smb://u:p@127.0.0.1/docs/share", "SmbLogic"}, {null, null, null}, {"/d", root + "/disk", "LocalLogic"}};
	}

	@After
	public void tearDown() {
		VDSParameters.RootPartition = oldRoot;
		PersonalParameters.RootPartition = oldPersonalRoot;
		VDSParameters.PartitionList = oldPartitions;
		Doc.deleteDir(root);
	}

	@Test
	public void pathStringsAtTheRoot() {
		assertEquals("/", Doc.getParentPath("/a"));
		// The root has no parent, which shows as an empty string, and its own name is /.
		assertEquals("", Doc.getParentPath("/"));
		assertEquals("/a", Doc.getParentPath("/a/b.txt"));
		assertEquals("/", Doc.getFullName("/"));
		assertEquals("b.txt", Doc.getFullName("/a/b.txt"));
		// Backslashes become slashes and repeated slashes collapse, but the double slash after
		// smb: is kept.
		assertEquals("/a/b", Doc.parsePath("\\a//b"));
		assertEquals("smb://h/s/x", Doc.parsePath("smb://h//s\\x"));
		// The type is the text after the last dot, with its case kept; a name with no dot has an
		// empty type, and the pure name keeps the earlier dots.
		assertEquals("Pdf", Doc.getDocType("/a/r.v2.Pdf"));
		assertEquals("", Doc.getDocType("/a/readme"));
		assertEquals("r.v2", Doc.getPureName("/a/r.v2.Pdf"));
		// A version steps up by one, and an empty version starts at v1.
		assertEquals("v4", Doc.parseVersion("v3"));
		assertEquals("v1", Doc.parseVersion(""));
	}

	@Test
	public void virtualPathsMapToPartitionsVersionsAndRecycleBins() {
		// A path outside every partition resolves under root + /doc/document/ep.
		assertEquals(root + "/doc/document/ep/a/b.txt", Doc.getEpDocRealPath("/a/b.txt"));
		// A path in the /share partition keeps the rest of its path after the smb location.
		assertEquals("smb://u:p@127.0.0.1/docs/share/x.txt", Doc.getEpDocRealPath("/share/x.txt"));
		assertEquals(root + "/disk/x.txt", Doc.getEpDocRealPath("/d/x.txt"));
		// /dx is not inside /d: a prefix must end at a path separator.
		assertEquals(root + "/doc/document/ep/dx/x.txt", Doc.getEpDocRealPath("/dx/x.txt"));
		// Versions are kept in a folder named after the document, one entry per version; a null
		// version gives the folder itself.
		assertEquals(root + "/doc/document/epver/a/b.txt/v2", Doc.getEpVerDocRealPath("/a/b.txt", "v2"));
		assertEquals(root + "/doc/document/epver/a/b.txt", Doc.getEpVerDocRealPath("/a/b.txt", null));
		assertEquals(root + "/doc/document/eprecycled/7/b.txt", Doc.getEpRecyDocRealPath("/7/b.txt"));
		// An empty version also gives the folder.
		assertEquals(root + "/doc/document/epverrecycled/7/b.txt", Doc.getEpVerRecyDocRealPath("/7/b.txt", ""));
		assertEquals(root + "/doc/document/eptemp/a/b.txt", Doc.getEpTempRealPath("/a/b.txt"));
		assertEquals(root + "/doc/personal/admin/b.txt", Doc.getPersonalDocRealPath("/admin/b.txt"));
		// Both personal recycle-bin lookups must resolve to the same path.
		assertEquals(Doc.getPersonalRecRealPath("/7/b.txt"), Doc.getPersonalRecyDocRealPath("/7/b.txt"));
	}

	@Test
	public void fileOperationsOnRealFiles() throws Exception {
		String a = root + "/x/a.txt", b = root + "/y/b.txt";
		assertTrue(Doc.createDoc(a, in("hello")));
		// createDoc never overwrites, while duandianCreateDoc appends: 5 bytes of hello plus 6 of
		// " world" make 11.
		assertFalse("an existing file is not replaced", Doc.createDoc(a, in("other")));
		assertTrue(Doc.duandianCreateDoc(a, in(" world")));
		assertEquals(11, Doc.getDocSize(a));
		assertTrue(Doc.CopyDoc(a, b));
		// moveDoc refuses an existing target, while moveDocOverWrite replaces it.
		assertFalse("move onto an existing file fails", Doc.moveDoc(a, b));
		assertTrue(Doc.moveDocOverWrite(a, b));
		assertFalse(Doc.existPath(a));
		// When the target is an existing folder, the file moves into it under its own name, giving
		// x/b.txt.
		assertTrue(Doc.moveDocOverWrite(b, root + "/x"));
		assertTrue(Doc.isDoc(root + "/x/b.txt"));
		// deleteEmptyDir only removes a folder with nothing in it.
		assertFalse("a folder with files is not empty", Doc.deleteEmptyDir(root + "/x"));
		assertTrue(Doc.renameDoc(root + "/x", root + "/z"));
		try (InputStream in = Doc.getDocInStream(root + "/z/b.txt")) {
			// The \A delimiter makes the whole stream one token.
			assertEquals("hello world", new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		assertTrue(Doc.deleteDir(root + "/z"));
		assertFalse(new File(root + "/z").exists());
		// createDirs makes the missing parents, and the empty leaf can then be removed.
		assertTrue(Doc.createDirs(root + "/e/f"));
		assertTrue(Doc.deleteEmptyDir(root + "/e/f"));
	}

	private static InputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}
}
