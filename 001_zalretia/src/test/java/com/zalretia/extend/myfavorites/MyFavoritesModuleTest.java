/*
 * Checks MyFavoritesModule favourites for user fvuser: entries filed in named classes, their
 * upkeep when VDSModule renames, moves or deletes the document or folder they point to, and
 * renaming and deleting classes. favs lists a class as parent|name entries sorted by name, and add
 * splits a path into the parent and name that isInsertData takes. Path updates arrive after the
 * VDS call, so those checks poll with until.
 */
package com.zalretia.extend.myfavorites;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.Bridge;

import org.junit.BeforeClass;
import org.junit.Test;

public class MyFavoritesModuleTest {

	private static final String U = "fvuser", ROOT = "我的收藏夹";

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	private static String favs(String cls) throws Exception {
		// Column 2 is the parent and column 0 the name; paging 0, 0 returns every row, and a null
		// result gives an empty string.
		String[][] r = (String[][]) link("MyFavoritesModule", "getChileFavoritesList", cls, U, 0, 0, "s_docName", "asc");
		StringBuilder s = new StringBuilder();
		for (int i = 0; r != null && i < r.length; i++) {
			s.append(r[i][2]).append('|').append(r[i][0]).append(' ');
		}
		return s.toString();
	}

	private static void add(String cls, String type, String path) throws Exception {
		String parent = path.substring(0, path.lastIndexOf('/')), name = path.substring(path.lastIndexOf('/') + 1);
		// The type is 1 for a document and 0 for a folder, as the calls below use them. A
		// top-level item gets / as its parent, so /x.txt gives / and x.txt.
		assertTrue((Boolean) link("MyFavoritesModule", "isInsertData", name, U, cls, type, parent.isEmpty() ? "/" : parent));
	}

	@Test
	public void favouritesFollowRenameMoveAndDeleteOfDocumentsAndFolders() throws Exception {
		for (String d : new String[] {"/fv", "/fv/sub", "/fv/sub/deep", "/fv2"}) {
			dir(d);
		}
		for (String d : new String[] {"/fv/a.txt", "/fv/b.txt", "/fv/c.txt", "/fv/sub/d.txt", "/fv/sub/deep/e.txt"}) {
			doc(d);
			add("work", "1", d);
		}
		add("work", "0", "/fv/sub");
		// Five documents and one folder make six entries.
		assertEquals(6, ((Integer) link("MyFavoritesModule", "getChildFavoritesNum", "work", U)).intValue());
		Bridge.setBridgeUser(U);
		// getFiveFavorites takes the user from the bridge, not from an argument, and gives five of
		// the six rows here.
		assertEquals(5, ((String[][]) link("MyFavoritesModule", "getFiveFavorites")).length);
		Bridge.removeBridgeUser();
		assertTrue((Boolean) link("VDSModule", "renameDoc", "/fv/a.txt", "/fv/a2.txt"));
		assertTrue((Boolean) link("VDSModule", "moveDoc", "/fv/b.txt", "/fv2/b.txt"));
		assertTrue((Boolean) link("VDSModule", "deleteDoc", "admin", "/fv/c.txt", "/"));
		assertTrue((Boolean) link("VDSModule", "renameDir", "/fv/sub", "/fv/sub2"));
		// Entries are ordered by name. The deleted c.txt is dropped, and the folder rename updates
		// the folder entry itself and every entry below it, down to /fv/sub/deep.
		until("/fv|a2.txt /fv2|b.txt /fv/sub2|d.txt /fv/sub2/deep|e.txt /fv|sub2 ", () -> favs("work"));
		assertTrue((Boolean) link("VDSModule", "moveDir", "/fv/sub2", "/fv2/sub2"));
		// Moving sub2 under /fv2 rewrites the same three entries again.
		until("/fv|a2.txt /fv2|b.txt /fv2/sub2|d.txt /fv2/sub2/deep|e.txt /fv2|sub2 ", () -> favs("work"));
	}

	@Test
	public void foldersOfFavouritesAreRenamedWithTheirContentAndDeleted() throws Exception {
		// ROOT is the parent given for a top-level class, and inner sits under old.
		assertTrue((Boolean) link("MyFavoritesModule", "isInsertClass", ROOT, "old", U));
		assertTrue((Boolean) link("MyFavoritesModule", "isInsertClass", "old", "inner", U));
		// Expected false for the empty class inner, and true further on for new, which holds an
		// entry and a subclass.
		assertFalse((Boolean) link("MyFavoritesModule", "isNullFavoritesClass", "inner", U));
		add("old", "1", "/fx/f.txt");
		assertTrue((Boolean) link("MyFavoritesModule", "isExistData", "f.txt", U, "old", "1", "/fx"));
		// Renaming old to new carries its subclass and its entries along, as the next three checks
		// show.
		assertTrue((Boolean) link("MyFavoritesModule", "isUpdateClass", "old", "new", U));
		assertFalse((Boolean) link("MyFavoritesModule", "isExistFavoritesClass", "old", U));
		assertEquals("inner", ((String[][]) link("MyFavoritesModule", "getChildFavorites", "new", U))[0][0]);
		assertEquals("/fx|f.txt ", favs("new"));
		assertTrue((Boolean) link("MyFavoritesModule", "isNullFavoritesClass", "new", U));
		// isDeleteData takes parent and name first, then user, type and class, an order unlike
		// isInsertData's.
		assertTrue((Boolean) link("MyFavoritesModule", "isDeleteData", "/fx", "f.txt", U, "1", "new"));
		assertEquals("", favs("new"));
		assertTrue((Boolean) link("MyFavoritesModule", "isDeleteClass", "new", U));
		assertFalse((Boolean) link("MyFavoritesModule", "isExistFavoritesClass", "new", U));
		// An empty class name is refused.
		assertFalse((Boolean) link("MyFavoritesModule", "isInsertClass", ROOT, "", U));
	}
}
