/*
 * Drives VDSModule through Bridge.Link as admin for folders, documents, overwrites, resumed
 * uploads, attribute and name search, and summaries. Its static helpers V, in, read, real and
 * create are reused by the recycle and version tests through a static import, and start is their
 * setup. All tests share one document store under Home/doc/document/ep, so each works under its
 * own top folder (/w6bF, /w6bM, /w6bD and so on). real maps a virtual path onto that disk folder
 * so tests can check the files directly.
 */
package com.zalretia.core.vds;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** W8 folders, W9 documents, W12 search by attributes and name, summaries. */
public class VDSModuleTest {

	/**
	 * Creation time create passes for every document.
	 */
	static final String T = "2024-01-01 10:00:00";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		// Later calls run as admin, which is why admin is expected as the creator in document
		// info.
		Bridge.setBridgeUser("admin");
	}

	static Object V(String method, Object... args) throws Exception {
		return Bridge.Link("VDSModule", method, args);
	}

	static InputStream in(String s) {
		// Encodes with the platform default charset.
		return new ByteArrayInputStream(s.getBytes());
	}

	static String read(InputStream in) throws Exception {
		try (Scanner s = new Scanner(in).useDelimiter("\\A")) {
			// Returns "" for an empty stream instead of letting next() throw.
			return s.hasNext() ? s.next() : "";
		}
	}

	static String real(String path) {
		// Disk path for a virtual path: /w6bF/e maps to Home/doc/document/ep/w6bF/e.
		return WebApp.Home + "/doc/document/ep" + path;
	}

	static boolean create(String parent, String name, String text) throws Exception {
		// The type is the text after the last dot, so "w6bq two.doc" gives "doc". A name with no
		// dot gives lastIndexOf -1 and the whole name.
		return (Boolean) V("createDoc", parent, name, name.substring(name.lastIndexOf('.') + 1), "admin", T, "", in(text));
	}

	/** Yields its text, then fails, like an upload cut off on the way. */
	static class BrokenInputStream extends InputStream {
		/**
		 * Source of the bytes handed out before the failure.
		 */
		final InputStream part;

		BrokenInputStream(String text) {
			part = in(text);
		}

		/**
		 * InputStream's bulk read calls this per byte. When a later byte fails, it returns the
		 * bytes read so far, so the IOException surfaces on the next call.
		 */
		public int read() throws IOException {
			int b = part.read();
			// Throws at the end of the text instead of returning -1, so a copy loop never sees end
			// of stream.
			if (b < 0) {
				throw new IOException("connection reset");
			}
			return b;
		}
	}

	@Test
	public void foldersCreateBrowseRenameMoveDelete() throws Exception {
		assertTrue((Boolean) V("createDir", "/w6bF", "admin"));
		assertFalse("a name that exists", (Boolean) V("createDir", "/w6bF", "admin"));
		// The cast passes one null argument rather than a null array.
		assertFalse("a null argument on the first call still finds the method", (Boolean) V("isExistDir", (Object) null));
		assertTrue((Boolean) V("isExistDir", "/w6bF"));
		assertTrue((Boolean) V("createDir", "/w6bF/sub", "admin"));
		assertTrue((Boolean) V("createDir", "/w6bF/sub/deep", "admin"));
		assertTrue(create("/w6bF/sub/deep", "a.txt", "a"));
		assertTrue(create("/w6bF", "b.txt", "bb"));
		String[][] list = (String[][]) V("getDirList", "/w6bF", "", "", 0, 0);
		// In a list row, column 7 is 0 for the folder sub and 1 for the file.
		assertEquals("[sub, 0]", Arrays.toString(new String[] {list[0][0], list[0][7]}));
		// For b.txt, column 2 is its size of 2 bytes and column 3 its creator.
		assertEquals("[b.txt, 2, admin, 1]", Arrays.toString(new String[] {list[1][0], list[1][2], list[1][3], list[1][7]}));
		assertEquals(2, V("getDirListNumber", "/w6bF"));
		assertEquals("sub", ((String[][]) V("getFolderList", "/w6bF", "s_dirname", "desc", 0, 0))[0][0]);
		// The size includes nested files and comes back as text: a (1 byte) plus bb (2 bytes) is
		// "3".
		assertEquals("3", V("getDirSize", "/w6bF"));

		assertTrue((Boolean) V("renameDir", "/w6bF/sub", "/w6bF/sub2"));
		assertTrue(new File(real("/w6bF/sub2/deep/a.txt")).isFile());
		assertTrue((Boolean) V("isDir", "/w6bF/sub2/deep"));
		assertEquals("a", read((InputStream) V("getDocInStream", "/w6bF/sub2/deep/a.txt")));
		assertTrue((Boolean) V("createDir", "/w6bF/x", "admin"));
		// Renaming onto the existing sub2 is refused.
		assertFalse("a name that exists", (Boolean) V("renameDir", "/w6bF/x", "/w6bF/sub2"));

		assertTrue((Boolean) V("moveDir", "/w6bF/x", "/w6bF/sub2/x"));
		assertTrue((Boolean) V("isDir", "/w6bF/sub2/x"));
		assertFalse((Boolean) V("isDir", "/w6bF/x"));

		// deep still holds a.txt, so deleting it as an empty folder fails.
		assertFalse("not empty", (Boolean) V("deleteEmptyDir", "w6bF1", "/w6bF/sub2/deep", "/"));
		assertTrue((Boolean) V("createDir", "/w6bF/e", "admin"));
		assertTrue((Boolean) V("deleteEmptyDir", "w6bF2", "/w6bF/e", "/"));
		assertFalse(new File(real("/w6bF/e")).exists());
		assertFalse((Boolean) V("isDir", "/w6bF/e"));
	}

	@Test
	public void aMovedFolderTakesAllItHoldsOnDiskAndInTheTables() throws Exception {
		V("createDir", "/w6bM", "admin");
		V("createDir", "/w6bM/A", "admin");
		V("createDir", "/w6bM/B", "admin");
		V("createDir", "/w6bM/A/sub", "admin");
		V("createDir", "/w6bM/A/sub/deep", "admin");
		assertTrue(create("/w6bM/A/sub", "d.txt", "dd"));
		assertTrue(create("/w6bM/A/sub/deep", "e.txt", "ee"));
		assertTrue((Boolean) V("moveDir", "/w6bM/A/sub", "/w6bM/B/sub"));
		assertFalse(new File(real("/w6bM/A/sub")).exists());
		assertTrue(new File(real("/w6bM/B/sub/deep/e.txt")).isFile());
		// After the move, A is empty and B/sub holds d.txt and deep: 0 and 2.
		assertEquals(0, V("getDirListNumber", "/w6bM/A"));
		assertEquals(2, V("getDirListNumber", "/w6bM/B/sub"));
		assertTrue((Boolean) V("isDir", "/w6bM/B/sub/deep"));
		assertEquals("dd", read((InputStream) V("getDocInStream", "/w6bM/B/sub/d.txt")));
		assertEquals("ee", read((InputStream) V("getDocInStream", "/w6bM/B/sub/deep/e.txt")));
	}

	@Test
	public void documentsDownloadRenameMoveCopyAndFromTemplate() throws Exception {
		V("createDir", "/w6bD", "admin");
		V("createDir", "/w6bD/to", "admin");
		assertTrue(create("/w6bD", "r.txt", "report"));
		assertTrue((Boolean) V("isDoc", "/w6bD/r.txt"));
		assertEquals("report", read((InputStream) V("getDocInStream", "/w6bD/r.txt")));
		String[][] info = (String[][]) V("getDocInfo", "/w6bD/r.txt");
		// The first three info columns are type, size ("report" is 6 bytes) and creator.
		assertEquals("[txt, 6, admin]", Arrays.toString(Arrays.copyOf(info[0], 3)));

		assertTrue((Boolean) V("renameDoc", "/w6bD/r.txt", "/w6bD/s.txt"));
		assertFalse((Boolean) V("isExistPath", "/w6bD/r.txt"));
		assertTrue((Boolean) V("moveDoc", "/w6bD/s.txt", "/w6bD/to/s.txt"));
		assertTrue((Boolean) V("isDoc", "/w6bD/to/s.txt"));
		assertFalse((Boolean) V("isDoc", "/w6bD/s.txt"));
		assertTrue((Boolean) V("copyDoc", "/w6bD/to/s.txt", "/w6bD/c.txt", "admin"));
		assertEquals("report", read((InputStream) V("getDocInStream", "/w6bD/c.txt")));
		assertTrue((Boolean) V("isExistDoc", "/w6bD/to/s.txt"));

		Files.createDirectories(Paths.get(WebApp.Home, "doc/template/doctemplate"));
		Files.write(Paths.get(WebApp.Home, "doc/template/doctemplate/letter.txt"), "Dear".getBytes());
		// The template path is taken relative to doc/template/doctemplate, where letter.txt was
		// written just above.
		assertTrue((Boolean) V("isCreateDocByTemplate", "/w6bD", "l.txt", "0", "/letter.txt"));
		assertEquals("Dear", read((InputStream) V("getDocInStream", "/w6bD/l.txt")));
		// The copy from a template is recorded with the bridge user as creator.
		assertEquals("admin", ((String[][]) V("getDocInfo", "/w6bD/l.txt"))[0][2]);
		assertFalse("no such template", (Boolean) V("isCreateDocByTemplate", "/w6bD", "m.txt", "0", "/none.txt"));
	}

	@Test
	public void aNameThatExistsIsRefusedAndItsFileKept() throws Exception {
		V("createDir", "/w6bN", "admin");
		assertTrue(create("/w6bN", "a.txt", "first"));
		assertTrue(create("/w6bN", "b.txt", "other"));
		// Each of create, copy, rename and move onto a.txt is refused. The reads and the count of
		// 2 below show that neither file changed.
		assertFalse(create("/w6bN", "a.txt", "second"));
		assertFalse((Boolean) V("copyDoc", "/w6bN/b.txt", "/w6bN/a.txt", "admin"));
		assertFalse((Boolean) V("renameDoc", "/w6bN/b.txt", "/w6bN/a.txt"));
		assertFalse((Boolean) V("moveDoc", "/w6bN/b.txt", "/w6bN/a.txt"));
		assertEquals("first", read((InputStream) V("getDocInStream", "/w6bN/a.txt")));
		assertEquals("other", read((InputStream) V("getDocInStream", "/w6bN/b.txt")));
		assertEquals(2, V("getDirListNumber", "/w6bN"));
	}

	@Test
	public void overwriteKeepsTheOldFileWhenTheUploadFailsAndLeavesNoTempCopy() throws Exception {
		V("createDir", "/w6bO", "admin");
		assertTrue(create("/w6bO", "o.txt", "old"));
		// The stream breaks after "ne", so the overwrite fails and "old" must still be read back.
		assertFalse((Boolean) V("coverDoc", "/w6bO", "o.txt", "txt", "bob", T, "", new BrokenInputStream("ne")));
		assertEquals("old", read((InputStream) V("getDocInStream", "/w6bO/o.txt")));
		assertTrue((Boolean) V("coverDoc", "/w6bO", "o.txt", "txt", "bob", "2024-01-02 10:00:00", "second", in("newer")));
		assertEquals("newer", read((InputStream) V("getDocInStream", "/w6bO/o.txt")));
		// Columns 1 to 6 keep the creator and creation time of the first upload. They take the
		// size of 5 ("newer"), bob, the new time and "second" from the overwrite.
		assertEquals("[5, admin, 2024-01-01 10:00:00, bob, 2024-01-02 10:00:00, second]",
				Arrays.toString(Arrays.copyOfRange(((String[][]) V("getDocInfo", "/w6bO/o.txt"))[0], 1, 7)));
		// No copy of the upload remains under eptemp, neither as a file nor inside a folder.
		File temp = new File(WebApp.Home + "/doc/document/eptemp/w6bO");
		assertFalse(temp.isFile());
		assertFalse(new File(temp, "o.txt").exists());
	}

	@Test
	public void resumedUploadAppendsTheRestAndIsRecordedOnce() throws Exception {
		V("createDir", "/w6bU", "admin");
		// The first call stores "hello " and then fails, and the document is not yet listed.
		assertFalse((Boolean) V("duandianCreateDoc", "/w6bU", "big.txt", "txt", "admin", T, "", new BrokenInputStream("hello ")));
		assertFalse((Boolean) V("isDoc", "/w6bU/big.txt"));
		// The second call appends "world" to what was kept. The result is "hello world", size 11 =
		// 6 + 5, with a single row in the folder.
		assertTrue((Boolean) V("duandianCreateDoc", "/w6bU", "big.txt", "txt", "admin", T, "", in("world")));
		assertEquals("hello world", read((InputStream) V("getDocInStream", "/w6bU/big.txt")));
		assertEquals(1, V("getDirListNumber", "/w6bU"));
		assertEquals("11", ((String[][]) V("getDocInfo", "/w6bU/big.txt"))[0][1]);
	}

	@Test
	public void searchByAttributesAndNameAndSummaries() throws Exception {
		V("createDir", "/w6bS", "admin");
		V("createDir", "/w6bS/w6bqdir", "admin");
		assertTrue(create("/w6bS", "w6bq one.txt", "1"));
		assertTrue(create("/w6bS", "w6bq two.doc", "22"));
		assertTrue((Boolean) V("createDoc", "/w6bS", "w6bq three.txt", "txt", "carol", "2023-06-01 10:00:00", "", in("333")));
		// The three documents whose names contain w6bq.
		assertEquals(3, V("SearchDocNumber", "s_DocName<@>w6bq"));
		// Conditions are joined by ">@<" and each is field<@>value. Name, type txt and creator
		// admin leave only "w6bq one.txt": two.doc has another type and three.txt was created by
		// carol.
		String[][] found = (String[][]) V("SearchDoc", "s_DocName<@>w6bq>@<s_Type<@>txt>@<s_CreateUser<@>admin", "s_docname", "asc", 0, 0);
		assertEquals("[[/w6bS, w6bq one.txt]]", Arrays.deepToString(found));
		// Either keyword, one or two, within /w6bS gives 2.
		assertEquals(2, V("SearchDocNumber", "s_AnyKeyWord<@>one two>@<s_ParentPath<@>/w6bS"));
		// All of w6bq and three, but not one, leaves three.txt.
		assertEquals(1, V("SearchDocNumber", "s_AllKeyWord<@>w6bq three>@<s_NotKeyWord<@>one"));
		// Only three.txt has a 2023 creation time.
		assertEquals(1, V("SearchDocNumber", "s_AllKeyWord<@>w6bq>@<d_CreateTime<@>2023-01-01,2023-12-31"));
		// The exact phrase "w6bq four" matches nothing.
		assertEquals(0, V("SearchDocNumber", "s_FullKeyWord<@>w6bq four"));
		// Name search in a folder counts the subfolder too: three documents plus w6bqdir make 4,
		// and the folder is listed first.
		assertEquals(4, V("getSearchListNumber", "/w6bS", "w6bq"));
		assertEquals("w6bqdir", ((String[][]) V("getSearchList", "/w6bS", "w6bq", "", "", 0, 0))[0][0]);
		// "bqd" matches only the folder w6bqdir.
		assertEquals(1, V("getSearchFolderListNum", "/w6bS", "bqd"));

		assertTrue((Boolean) V("addSummary", "/w6bS", "w6bq one.txt", "Title", "Theme", "Ann", "Plans", "key", "none"));
		assertTrue((Boolean) V("updateSummary", "/w6bS", "w6bq one.txt", "Title 2", "Theme", "Ann", "Plans", "key", "done"));
		assertEquals("[[Title 2, Theme, Ann, Plans, key, done]]", Arrays.deepToString((String[][]) V("getSummary", "/w6bS", "w6bq one.txt")));
		// Updating a document that has no summary yet still succeeds and stores one.
		assertTrue((Boolean) V("updateSummary", "/w6bS", "w6bq two.doc", "T", "", "", "", "", ""));
		assertEquals("T", ((String[][]) V("getSummary", "/w6bS", "w6bq two.doc"))[0][0]);
	}
}
