/*
 * Keeps v_heat rows in step with document deletes, renames and moves, and increments their
 * counters, with each static method turning one path or a pair of paths into updates of v_heat.
 * Paths are split with Doc.getParentPath and Doc.getFullName so they match the parent-path and
 * name pair that rows are stored under. Null or empty arguments make a method return without
 * touching the table, and database errors are logged, not thrown.
 */
package com.zalretia.extend.heat;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

public class HeatResponseCheck {

	public static void ResponseCheck_deleteDoc(String s_path) throws Exception {
		if ((null == s_path) || (s_path.length() == 0)) {
			return;
		}
		try {
			String s_parentpath = Doc.getParentPath(s_path);
			String s_docname = Doc.getFullName(s_path);

			// Deletes every row stored under this parent path and name.
			String sql = " delete from v_heat where s_parentpath = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_parentpath, s_docname } });
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	public static void ResponseCheck_renameDoc(String s_oldpath, String s_newpath) throws Exception {
		if ((null == s_oldpath) || (s_oldpath.length() == 0))
			return;
		else if ((null == s_newpath) || (s_newpath.length() == 0))
			return;

		try {
			// Only the name changes: the row keeps the old path's parent, and the new path
			// contributes just its file name.
			String s_parentpath = Doc.getParentPath(s_oldpath);
			String s_olddocname = Doc.getFullName(s_oldpath);
			String s_newdocname = Doc.getFullName(s_newpath);

			String sql = " update v_heat set s_docname = ? where s_parentpath = ? and s_docname = ?";
			Bridge.Link( "DBModule", "doExecute", new Object[] { sql,new Object[] { s_newdocname, s_parentpath, s_olddocname } });
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * Rewrites rows whose parent path equals the old directory, and the old directory prefix of
	 * rows in nested subdirectories.
	 */
	public static void ResponseCheck_renameDir(String s_oldpath,String s_newpath) throws Exception {
		if ((null == s_oldpath) || (s_oldpath.length() == 0))
			return;
		else if ((null == s_newpath) || (s_newpath.length() == 0))
			return;

		try {
			// Example: renaming "/a" to "/b" gives the prefix "/a/" of length 3. Rows whose first
			// three characters are "/a/" become "/b/" followed by their text from position 4, so
			// "/a/x/y" becomes "/b/x/y" (substr positions are 1-based). Matching "/a/" rather than
			// "/a" leaves siblings such as "/ab" untouched.
			String s_oldprefix = s_oldpath + "/";
			String sqlNested = " update v_heat set s_parentpath = concat(?, substr(s_parentpath, ?)) where substr(s_parentpath, 1, ?) = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sqlNested, new Object[] { s_newpath + "/", s_oldprefix.length() + 1, s_oldprefix.length(), s_oldprefix } });
			// Rows directly inside the old directory are exact matches and are handled here.
			// Running the prefix update first means these rows are not rewritten a second time
			// when the new path starts with the old prefix, as in renaming "/a" to "/a/c".
			String sql = " update v_heat set s_parentpath = ? where s_parentpath = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_newpath, s_oldpath } });
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

    public static void ResponseCheck_moveDoc(String s_oldpath, String s_newpath) throws Exception {
        if ((null == s_oldpath) || (s_oldpath.length() == 0))
            return;
        else if ((null == s_newpath) || (s_newpath.length() == 0))
            return;
        try {
            // Both parent and name are taken from their own paths, so a single statement covers a
            // move to another directory, a new name, or both.
            String s_oldparentpath = Doc.getParentPath(s_oldpath);
            String s_olddocname = Doc.getFullName(s_oldpath);
            
            String s_newparentpath = Doc.getParentPath(s_newpath);
            String s_newdocname = Doc.getFullName(s_newpath);
            
            String sql = " update v_heat set s_parentpath=? , s_docname=? where s_parentpath=? and s_docname =?";
            Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_newparentpath,s_newdocname,s_oldparentpath,s_olddocname} });
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

	public static void ResponseCheck_getDocInStream(String s_parentpath,String s_docname) throws Exception {
		if ((null == s_parentpath)|| (s_parentpath.length() == 0))
			return;
		else if ((null == s_docname) || (s_docname.length() == 0))
			return;
		try {
			// A new DAO instance per call; it looks up the row, then increments it or inserts it
			// with one download.
			new HeatDaoImpl().updateHotDownDoc(s_parentpath, s_docname);
		} catch (Exception e) {
			Log.v_error(e);
		}

	}

	public static void ResponseCheck_PreviewDoc(String s_parentpath, String s_docname) throws Exception {
		if ((null == s_parentpath)|| (s_parentpath.length() == 0))
			return;
		else if ((null == s_docname) || (s_docname.length() == 0))
			return;
		try {
			new HeatDaoImpl().updateHotviewDoc(s_parentpath, s_docname);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
