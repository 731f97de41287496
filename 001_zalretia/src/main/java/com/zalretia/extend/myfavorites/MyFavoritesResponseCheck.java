package com.zalretia.extend.myfavorites;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

/**
 *  name : MyFavoritesResponseCheck
 *  function : MyFavoritesModule响应机制检查
 */
class MyFavoritesResponseCheck {

	/**
	 *  name : ResponseCheck_deleteDoc
	 *  function : 删除文档后收藏夹中删除对应数据
	 *  @param  s_path
	 */
	public static void ResponseCheck_deleteDoc(String s_path) throws Exception {
		// check param
		if(null == s_path || 0 == s_path.length()) return;
		
		// get parent path
		String s_parentPath = Doc.getParentPath(s_path);
		// get doc name
		String s_docName = Doc.getFullName(s_path);
		
		// A favorite is stored as parent path plus name, so both must match to remove only this
		// document. Errors are logged and not rethrown, so the caller never learns of a failed
		// delete.
		try {
			String sql = " delete from v_myfavorites where s_path = ? and s_docName = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_parentPath , s_docName}});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 *  name : ResponseCheck_renameDoc
	 *  function : 文档重命名后收藏夹修改对应数据
	 *  @param  s_oldPath
	 *  @param  s_newPath
	 */
	public static void ResponseCheck_renameDoc(String s_oldPath , String s_newPath) throws Exception {
		// check param
		if(null == s_oldPath || 0 == s_oldPath.length()) return;
		// With either path blank, nothing is written.
		if(null == s_newPath || 0 == s_newPath.length()) return;
		
		// get parent path
		String parentPath = Doc.getParentPath(s_oldPath);
		// get doc name
		String oldDocName = Doc.getFullName(s_oldPath);
		// The row is found by the old parent path and old name. The new path supplies only the new
		// name.
		String newDocName = Doc.getFullName(s_newPath);
		
		try {
			String sql = "update v_myfavorites set s_docName = ? where s_path = ? and s_docName = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{newDocName , parentPath , oldDocName }});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 *  name : ResponseCheck_renameDir
	 *  function : 文档夹重命名
	 *  @param  s_oldPath
	 *  @param  s_newPath
	 */
	public static void ResponseCheck_renameDir(String s_oldPath , String s_newPath) throws Exception {
		// check param
		if(null == s_oldPath || 0 == s_oldPath.length()) return;
		if(null == s_newPath || 0 == s_newPath.length()) return;
		
		// get parent path
		String parentPath = Doc.getParentPath(s_oldPath);
		// get doc name
		String oldDocName = Doc.getFullName(s_oldPath);
		String newDocName = Doc.getFullName(s_newPath);
		
		try {
			String sql = "update v_myfavorites set s_docName = ? where s_path = ? and s_docName = ?";
			// First the folder's own entry is renamed under its parent. Then entries directly
			// inside it get the new path. Then deeper entries get it.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{newDocName , parentPath , oldDocName }});
			
			// update dir
			sql = "update v_myfavorites set s_path = ? where s_path = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newPath , s_oldPath }});

			// update sub dir: replace the old path prefix with the new one
			sql = "update v_myfavorites set s_path = CONCAT(? , substring(s_path," + (s_oldPath.length() + 1) + ")) where s_path like ?";
			// Example: old "/a/b" (length 4), new "/a/c". substring starts at position 5, so
			// "/a/b/x/y" becomes "/a/c" + "/x/y". The trailing "/%" needs a slash after the old
			// path, so "/a/bc" is left alone. The exact old path was handled by the statement
			// before.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newPath , s_oldPath + "/%" }});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 *  name : ResponseCheck_moveDir
	 *  function : 移动文档夹
	 *  @param  s_oldPath
	 *  @param  s_newPath
	 */
	public static void ResponseCheck_moveDir(String s_oldPath , String s_newPath) throws Exception {
		// check param
		if(null == s_oldPath || 0 == s_oldPath.length()) return;
		if(null == s_newPath || 0 == s_newPath.length()) return;
		
		try {
			// get parent path
			String s_oldParent = Doc.getParentPath(s_oldPath);
			String s_newParent = Doc.getParentPath(s_newPath);
			// get doc name
			String s_docName = Doc.getFullName(s_oldPath);
			
			// update dir
			String sql = " update v_myfavorites set s_path = ? where s_path = ? and s_docName = ?";
			// The moved folder's own entry is found by old parent and name. It gets the new
			// parent, and its stored name is kept.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newParent , s_oldParent , s_docName}});
			
			// update direct children
			sql = "update v_myfavorites set s_path = ? where s_path = ?";
			// Same order as in a rename: direct children first, then the prefix rewrite for deeper
			// levels.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newPath , s_oldPath }});

			// update sub dir: replace the old path prefix with the new one
			sql = "update v_myfavorites set s_path = CONCAT(? , substring(s_path," + (s_oldPath.length() + 1) + ")) where s_path like ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newPath , s_oldPath + "/%" }});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}


	/**
	 *  name : ResponseCheck_moveDoc
	 *  function : 移动文档
	 *  @param  s_oldPath
	 *  @param  s_newPath
	 */
	public static void ResponseCheck_moveDoc(String s_oldPath , String s_newPath) throws Exception {
		// check param
		if(null == s_oldPath || 0 == s_oldPath.length()) return;
		if(null == s_newPath || 0 == s_newPath.length()) return;
		
		try {
			// get parent path
			String s_oldParent = Doc.getParentPath(s_oldPath);
			String s_newParent = Doc.getParentPath(s_newPath);
			// get doc name
			String s_docName = Doc.getFullName(s_oldPath);
			
			// update dir
			String sql = " update v_myfavorites set s_path = ? where s_path = ? and s_docName = ?";
			// Only the parent path is updated. The stored name stays the one taken from the old
			// path.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[]{s_newParent , s_oldParent , s_docName}});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
