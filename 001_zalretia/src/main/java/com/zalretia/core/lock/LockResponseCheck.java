/*
 * Updates lock rows after a document is deleted, renamed or moved, or a directory is renamed,
 * skipping the work on empty paths. Deletes and single renames go through a new LockDaoImpl; moves
 * run their own update, and directory renames first collect the locked parent paths and then
 * rewrite each one.
 */
package com.zalretia.core.lock;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class LockResponseCheck {
	public static void Lock_deleteDoc(String s_path) throws Exception{
		if(s_path == null || s_path.length() == 0) return ;
		try {
			LockDaoImpl doc = new LockDaoImpl();
			// Checking in as "admin" drops the lock whoever held it.
			doc.checkIn(s_path, "admin");
		} catch (Exception e) {
			Log.v_error(e);
		}
		
	}
	
	public static void Lock_renameDoc(String s_oldPath,String s_newPath) throws Exception{
		if(s_oldPath == null || s_oldPath.length() == 0) return ;
		if(s_newPath == null || s_newPath.length() == 0) return ;
		try {
			LockDaoImpl doc = new LockDaoImpl();
			doc.modifyPath(s_oldPath, s_newPath);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	public static void Lock_moveDoc(String s_RelationPath,String s_DescPath) throws Exception{
		if(s_RelationPath == null || s_RelationPath.length() == 0) return ;
		if(s_DescPath == null || s_DescPath.length() == 0) return ;
		try {
			// 锁随文档移到新的目录（modifyPath 只改名称，不改目录）
			String sql = "update v_doc_lock set s_parentpath = ? , s_docname = ? where s_parentpath = ? and s_docname = ?";
			// Parent and name both come from the destination, and the row is found by the source
			// pair; with no lock on the source, nothing changes.
			Bridge.Link("DBModule", "doExecute", new Object[]{sql, new Object[]{Doc.getParentPath(s_DescPath), Doc.getFullName(s_DescPath),
					Doc.getParentPath(s_RelationPath), Doc.getFullName(s_RelationPath)}});
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	public static void Lock_renameDir(String s_oldPath,String s_newPath) throws Exception{
		if(s_oldPath == null || s_oldPath.length() == 0) return ;
		if(s_newPath == null || s_newPath.length() == 0) return ;
		try {
			// Queries parent paths under the old directory and the directory itself; the prefix
			// test below re-checks each one before it is rewritten.
			String likePath = StringUtils.parsePath(s_oldPath + "/%");
			String sql = "select s_parentpath from v_doc_lock where s_parentpath like ? or s_parentpath = ?";
			ArrayList<String[]> userlist = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{ likePath , s_oldPath}});
			String[][] datas = null;
			String[] PathList = null;
			if (null != userlist && userlist.size() > 0) {
				datas = (String[][]) StringUtils.getStringsFromArrayList(userlist,1);
				// Takes the single parent-path column out of the rows.
				PathList = StringUtils.getLevelOf(datas, 0);
			}
			if(PathList != null && PathList.length > 0){
				String newPath = "";
				for (int i = 0; i < PathList.length; i++) {
					if(PathList[i] == null || PathList[i].length() == 0) continue ;
					if(!PathList[i].equals(s_oldPath) && !PathList[i].startsWith(s_oldPath + "/")) continue ;
					// Only paths starting with s_oldPath are kept. With "/a" renamed to
					// "/b", the parent "/a/c" becomes "/b/c".
					newPath = s_newPath + PathList[i].substring(s_oldPath.length());
					LockDaoImpl doc = new LockDaoImpl();
					doc.modifyParentPath(PathList[i], newPath);
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
