/*
 * Checks that full-text search follows documents as they are created, renamed, moved, copied and
 * deleted, and as their folder is renamed, and checks the hot-word counts and ranking. Each
 * document change reaches the index in the background. awaitFound therefore polls for the expected
 * paths before exact rows, totals and paging are asserted.
 */
package com.zalretia.extend.search;

import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	/**
	 * Shorthand for bridge calls to VDSModule, passing the arguments on as the call's array.
	 */
	private static Object vds(String method, Object... args) throws Exception {
		return Bridge.Link("VDSModule", method, args);
	}

	// the paths SearchDoc finds for a word, waiting up to 20 s for the response checks to reach the index server
	private static void awaitFound(String word, String... expected) throws Exception {
		List<String> found = new ArrayList<String>();
		// The first round runs without sleeping; a null result leaves the list empty, and the
		// final assert compares order as well as content.
		for (int i = 0; i < 100 && !found.equals(Arrays.asList(expected)); i++) {
			Thread.sleep(i == 0 ? 0 : 200);
			found.clear();
			// Start 0 with size 10 covers every expected list here; column 0 of each row is the
			// full path.
			String[][] rows = (String[][]) Bridge.Link("SearchModule", "SearchDoc", new Object[] {word, 0, 10});
			for (int r = 0; rows != null && r < rows.length; r++) {
				found.add(rows[r][0]);
			}
		}
		assertEquals(Arrays.asList(expected), found);
	}

	@Test
	public void fullTextFollowsCreateRenameMoveCopyAndDelete() throws Exception {
		assertTrue((Boolean) vds("createDir", "/fts5", "admin"));
		assertTrue((Boolean) vds("createDir", "/fts5/in", "admin"));
		// The text holds Zebracorn while the searches use zebracorn, so matching must ignore case.
		assertTrue((Boolean) vds("createDoc", "/fts5", "plan.txt", "txt", "admin", "2024-01-02 03:04:05", "",
				new ByteArrayInputStream("The quick Zebracorn jumps".getBytes(StandardCharsets.UTF_8))));
		awaitFound("zebracorn", "/fts5/plan.txt");
		// Each row carries the full path, the name, the parent folder and a text excerpt
		// containing the hit.
		String[][] row = (String[][]) Bridge.Link("SearchModule", "SearchDoc", new Object[] {"Zebracorn", 0, 10});
		assertEquals("plan.txt", row[0][1]);
		assertEquals("/fts5", row[0][2]);
		assertTrue(row[0][3].contains("Zebracorn jumps"));
		assertTrue((Boolean) vds("renameDoc", "/fts5/plan.txt", "/fts5/idea.txt"));
		awaitFound("zebracorn", "/fts5/idea.txt");
		assertTrue((Boolean) vds("moveDoc", "/fts5/idea.txt", "/fts5/in/idea.txt"));
		awaitFound("zebracorn", "/fts5/in/idea.txt");
		assertTrue((Boolean) vds("copyDoc", "/fts5/in/idea.txt", "/fts5/copy.txt", "admin"));
		// After the copy both paths match, and the copy's path is listed first.
		awaitFound("zebracorn", "/fts5/copy.txt", "/fts5/in/idea.txt");
		// The count ignores case too: ZEBRACORN finds the same two documents.
		assertEquals(2, Bridge.Link("SearchModule", "SearchDocNumber", new Object[] {"ZEBRACORN"}));
		// Start 1 skips the first of the two hits, leaving one row, so the second argument is a
		// row offset.
		assertEquals(1, ((String[][]) Bridge.Link("SearchModule", "SearchDoc", new Object[] {"zebracorn", 1, 10})).length);
		assertTrue((Boolean) vds("renameDir", "/fts5/in", "/fts5/out"));
		awaitFound("zebracorn", "/fts5/copy.txt", "/fts5/out/idea.txt");
		assertTrue((Boolean) vds("deleteDoc", "fts5", "/fts5/copy.txt", "/"));
		awaitFound("zebracorn", "/fts5/out/idea.txt");
		assertEquals(1, Bridge.Link("SearchModule", "SearchDocNumber", new Object[] {"zebracorn"}));
		// A word that is in no document counts 0.
		assertEquals(0, Bridge.Link("SearchModule", "SearchDocNumber", new Object[] {"unicornzebra"}));
	}

	@Test
	public void hotWordsCountAndRank() throws Exception {
		// fts5hot is recorded twice and fts5hotter once.
		for (String w : new String[] {"fts5hot", "fts5hotter", "fts5hot"}) {
			assertTrue((Boolean) Bridge.Link("SearchModule", "addKeyWordSearchTimes", new Object[] {w}));
		}
		// The prefix fts5h matches both words, ranked by count, each row being the word and its
		// count as text; a prefix matching nothing returns null, not an empty array.
		String[][] top = (String[][]) Bridge.Link("SearchModule", "getTopTenKeyWord", new Object[] {"fts5h"});
		assertArrayEquals(new String[][] {{"fts5hot", "2"}, {"fts5hotter", "1"}}, top);
		assertNull(Bridge.Link("SearchModule", "getTopTenKeyWord", new Object[] {"fts5none"}));
		String[][] all = (String[][]) Bridge.Link("SearchModule", "getTopOneHundred", new Object[0]);
		assertTrue(Arrays.deepToString(all).contains("[fts5hot, 2]"));
	}
}
