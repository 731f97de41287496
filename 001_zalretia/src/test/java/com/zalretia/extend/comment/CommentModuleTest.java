/*
 * Checks through the bridge that CommentModule keeps user comments keyed by parent folder and
 * document name, and that VDSModule renames, moves and deletes carry those comments along or drop
 * them. Setup starts the web app once, makes four folders and five documents, and gives each
 * document one admin comment whose text is "on " plus its path. Effects of VDS changes are checked
 * with until, since they arrive after the call returns.
 */
package com.zalretia.extend.comment;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommentModuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		for (String d : new String[] {"/cm", "/cm/sub", "/cmx", "/cmt"}) {
			dir(d);
		}
		for (String d : new String[] {"/cm/a.txt", "/cm/c.txt", "/cm/d.txt", "/cm/sub/b.txt", "/cmx/e.txt"}) {
			doc(d);
			// The parent is the text before the last slash and the name is the text after it, so
			// /cm/sub/b.txt gives /cm/sub and b.txt.
			assertTrue((Boolean) link("CommentModule", "addUserComment", d.substring(0, d.lastIndexOf('/')), d.substring(d.lastIndexOf('/') + 1), "on " + d, "admin"));
		}
	}

	private static String[][] comments(String parent, String name) throws Exception {
		return (String[][]) link("CommentModule", "getUserComment", parent, name);
	}

	@Test
	public void commentsFollowTheirDocumentThroughRenameMoveDeleteAndFolderRename() throws Exception {
		assertTrue((Boolean) link("CommentModule", "addUserComment", "/cm", "a.txt", "second", "u1"));
		// The setup comment plus this one makes two.
		assertEquals(2, comments("/cm", "a.txt").length);
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/cm/a.txt", "/cm/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/cm/c.txt", "/cmt/c.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "admin", "/cm/d.txt", "/"));
		// Comments of the deleted d.txt are expected to be gone, not left under its old place.
		until(true, () -> comments("/cm", "a2.txt") != null && comments("/cmt", "c.txt") != null && comments("/cm", "d.txt") == null);
		assertNull(comments("/cm", "a.txt"));
		assertNull(comments("/cm", "c.txt"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/cm", "/cm2"));
		// Renaming /cm to /cm2 must also rewrite nested folders, so /cm/sub becomes /cm2/sub.
		until(true, () -> comments("/cm2", "a2.txt") != null && comments("/cm2/sub", "b.txt") != null);
		assertEquals("on /cm/sub/b.txt", comments("/cm2/sub", "b.txt")[0][0]);
		assertNotNull("a sibling folder with the same prefix keeps its comments", comments("/cmx", "e.txt"));
	}

	@Test
	public void emptyCommentOrNameIsRefused() throws Exception {
		assertFalse((Boolean) link("CommentModule", "addUserComment", "/cmx", "e.txt", "", "admin"));
		assertFalse((Boolean) link("CommentModule", "addUserComment", "/cmx", "", "x", "admin"));
		// Neither refused call wrote a row, so e.txt keeps only its setup comment; the other test
		// adds nothing under /cmx, so this holds in either order. A document without comments
		// gives null, not an empty array.
		assertEquals(1, comments("/cmx", "e.txt").length);
		assertNull(comments("/cmx", "none.txt"));
	}
}
