/*
 * Keeps v_operate in step with document operations. Previews and new versions insert or refresh a
 * row keyed by parent path and document name, while delete, rename, move and directory rename
 * remove or rewrite matching rows. Each method returns early on a null or empty path, sends its
 * statements through the DBModule bridge, and logs failures instead of throwing. Rows are matched
 * by path alone, not by user.
 */
package com.zalretia.extend.operate;

import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.BridgeResponseUser;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class OperateResponseCheck {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void ResponseCheck_createDocVersion(String s_parentpath,String s_docname) throws Exception {	
		
		if (null == s_parentpath || 0 == s_parentpath.length())
			return;
		if (null == s_docname || 0 == s_docname.length())
			return;
		
		try {
			// The id, time and user are computed before the existence check, although the id and
			// user are used only on insert.
			String s_id = StringUtils.getRandomId();
			String s_operateTime = Dates.getTime();
			String s_operater = BridgeResponseUser.getBridgeResponseUser();

			ArrayList<String[]> result = null;
			// The count has no user condition, so a document that anyone has already recorded is
			// updated rather than inserted again.
			String isExistsql = " select count(s_id) from v_operate where s_parentname = ? and s_docname = ?";


			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
					new Object[] { isExistsql, new Object[] {s_parentpath, s_docname} });

			String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);

			if (Integer.parseInt(resultArray[0][0]) == 0) {
				String sql = " insert into v_operate(s_id,s_parentname,s_docname,s_operatetime,s_operater) value(?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute",
						new Object[] { sql, new Object[] {s_id,s_parentpath, s_docname, s_operateTime,s_operater } });
			}else{
				// The update refreshes the time on every matching row and leaves s_operater as it
				// was first recorded.
				String sql = "update v_operate set s_operatetime = ? where s_parentname = ? and s_docname = ?";
				Bridge.Link("DBModule", "doExecute",
						new Object[] { sql, new Object[] {s_operateTime,s_parentpath, s_docname } });

			}


		} catch (Exception e) {
			Log.v_error(e);
		}

	}
	
	
	@SuppressWarnings("unchecked")
	public static void ResponseCheck_getPreviewDoc(String s_path) throws Exception {
		if (null == s_path || 0 == s_path.length())
			return;
		
		try {
			String s_parentpath = Doc.getParentPath(s_path);
			String s_docname = Doc.getFullName(s_path);
			String s_operater = BridgeResponseUser.getBridgeResponseUser();
			String s_id = StringUtils.getRandomId();
			String s_operateTime = Dates.getTime();

			ArrayList<String[]> result = null;
			String isExistsql = " select count(s_id) from v_operate where s_parentname = ? and s_docname = ?";


			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
					new Object[] { isExistsql, new Object[] {s_parentpath, s_docname} });

			String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);

			// This is the same insert-or-refresh as ResponseCheck_createDocVersion, except that
			// the parent and name are derived here from the full path.
			if (Integer.parseInt(resultArray[0][0]) == 0) {
				String sql = " insert into v_operate(s_id,s_parentname,s_docname,s_operatetime,s_operater) value(?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute",
						new Object[] { sql, new Object[] {s_id,s_parentpath, s_docname, s_operateTime,s_operater } });
			}else{
				String sql = "update v_operate set s_operatetime = ? where s_parentname = ? and s_docname = ?";
				Bridge.Link("DBModule", "doExecute",
						new Object[] { sql, new Object[] {s_operateTime,s_parentpath, s_docname } });

			}
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	
	public static void ResponseCheck_deleteDoc(String s_path) throws Exception {
		if (null == s_path || 0 == s_path.length())
			return;
		
		try {
			String s_parentpath = Doc.getParentPath(s_path);
			String s_docname = Doc.getFullName(s_path);
									
			// The document's row is removed whichever user recorded it.
			String sql = " delete from v_operate where s_parentname = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute",
					new Object[] { sql, new Object[] { s_parentpath, s_docname } });
			
		} catch (Exception e) {
			Log.v_error(e);
		}
		
	}
	
	
	
	public static void ResponseCheck_renameDoc(String s_oldPath,String s_newPath) throws Exception {
		if (null == s_oldPath || 0 == s_oldPath.length())
			return;
		if(null == s_newPath || 0 ==s_newPath.length())
			return;
		
		try {
			// The parent comes from the old path only, so the row stays in its directory and only
			// the name changes; the new path's parent is not used.
			String s_parentpath = Doc.getParentPath(s_oldPath);
			String s_oldDocName = Doc.getFullName(s_oldPath);
			String s_newDocName = Doc.getFullName(s_newPath);
			
			String sql = " update v_operate set s_docname = ? where s_parentname = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute",
					new Object[] { sql, new Object[] { s_newDocName,s_parentpath, s_oldDocName } });
			
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	
	public static void ResponseCheck_moveDoc(String s_oldPath,String s_newPath) throws Exception {
		if (null == s_oldPath || 0 == s_oldPath.length())
			return;
		if(null == s_newPath || 0 ==s_newPath.length())
			return;
		
		try {
			String s_oldParentPath = Doc.getParentPath(s_oldPath);
			String s_oldDocName = Doc.getFullName(s_oldPath);
			String s_newParentPath = Doc.getParentPath(s_newPath);
			String s_newDocName = Doc.getFullName(s_newPath);
			
			// Both columns change in one statement, so a move into another directory that also
			// renames the file is a single update.
			String sql = " update v_operate set s_parentname = ? , s_docname = ? where s_parentname = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute",
					new Object[] { sql, new Object[] { s_newParentPath, s_newDocName,s_oldParentPath, s_oldDocName } });
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	
	public static void ResponseCheck_renameDir(String s_oldPath,String s_newPath) throws Exception {
		if (null == s_oldPath || 0 == s_oldPath.length())
			return;
		if(null == s_newPath || 0 ==s_newPath.length())
			return;
		
		try {
			
			// Rows whose parent equals the old path are moved, for all users, and rows in
			// subdirectories get the new prefix.
			String s_oldprefix = s_oldPath + "/";
			// Example: with old "/a/b" and new "/a/c", the prefix "/a/b/" has length 5. A parent
			// "/a/b/x" matches substr(...,1,5) and becomes "/a/c/" plus substr from position 6,
			// which gives "/a/c/x". The trailing slash keeps a sibling such as "/a/bc" from
			// matching.
			String sqlNested = " update v_operate set s_parentname = concat(?, substr(s_parentname, ?)) where substr(s_parentname, 1, ?) = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sqlNested, new Object[] { s_newPath + "/", s_oldprefix.length() + 1, s_oldprefix.length(), s_oldprefix } });
			// Rows directly in the renamed directory have a parent equal to the old path with no
			// trailing slash. The prefix update did not touch them, and here they get the new
			// path.
			String sql = " update v_operate set s_parentname = ? where s_parentname = ?";
			Bridge.Link("DBModule", "doExecute",
					new Object[] { sql, new Object[] { s_newPath, s_oldPath } });

		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	

}
