/*
 * Keeps document locks as rows in the v_doc_lock table, reading and writing them only through
 * Bridge.Link calls to DBModule with values bound as parameters. Doc splits a document path into
 * parent path and name, and that pair identifies a lock. checkOut first asks isCheckOut, which
 * goes through getLockUser, so a path already locked by anyone is refused. Each public method
 * catches its own exceptions, logs them and answers null, false or 0, so callers cannot tell a
 * database error from an empty result.
 */
package com.zalretia.core.lock;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class LockDaoImpl implements LockDao {
	// Column and direction cannot be bound as parameters, so only a plain identifier and asc/desc reach the SQL
	private static String orderBy(String s_OrderName, String s_OrderType) {
		// A null name would throw here, but both callers pass only non-empty names. A name with a
		// space or any character outside letters, digits, underscore and dot yields no ordering at
		// all: "d_locktime" passes, while "d locktime" gives "".
		if (!s_OrderName.matches("[A-Za-z_][A-Za-z0-9_.]*")) return "";
		// Any type other than "desc" in any case, after trimming, falls back to ascending, null
		// included: " DESC " gives desc, "down" gives asc.
		String direction = "desc".equalsIgnoreCase(s_OrderType == null ? null : s_OrderType.trim()) ? "desc" : "asc";
		return " order by " + s_OrderName + " " + direction;
	}

	public String[][] getAllLockDoc(String s_OrderName,String s_OrderType,int offset , int limit) throws Exception {
		try {
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;

			// Rows come back as four columns in this order: parent path, document name, lock user,
			// lock time; getStringsFromArrayList is told 4 to match.
			sqlScript.append("select s_parentpath , s_docname , s_lockuser , d_locktime from v_doc_lock");
			
			if(s_OrderName != null && s_OrderName.length() > 0) sqlScript.append(orderBy(s_OrderName, s_OrderType));
			
			// Both zero means the full list; any other pair, even offset 0 with limit 10, is
			// passed on to getQueryLimitResult.
			if (offset == 0 && limit == 0){
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(),new Object[]{}});
			}else{
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult",
						new Object[] { sqlScript.toString(), new Object[] {}, offset, limit });
			}
			
			// An empty result gives null rather than an empty array, so callers must check for
			// null.
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result, 4);
			}else{
				return (String[][])null;
			}
		} catch (Exception e) {
			Log.v_error(e);
			return (String[][])null;
		}
	}
	
	public int getLockDocNumByUser(String s_lockUser) throws Exception {
		// A missing or empty user counts as 0 without querying.
		if(null == s_lockUser || s_lockUser.length() == 0) return 0;
		try {
			String sql = " select count(s_id) from v_doc_lock where s_lockuser = ?";
			ArrayList<String[]> result = null;
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{s_lockUser}});		
			String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);
			// count yields one row with one column, which is parsed as the total; a parse failure
			// is caught below and also gives 0.
			return Integer.parseInt(resultArray[0][0]);
		} catch (Exception e) {
			Log.v_error(e);
			return 0;
		}
	}
	
	public String[][] getLockDocByUser(String s_lockUser,String s_OrderName,String s_OrderType,int offset , int limit) throws Exception {
		if(null == s_lockUser || s_lockUser.length() == 0) return (String[][])null;
		try {
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;
			// Lock user is left out of the three columns, since the where clause ties every row to
			// s_lockUser.
			sqlScript.append("select s_parentpath , s_docname  , d_locktime from v_doc_lock where s_lockuser = ?");
			
			if(s_OrderName != null && s_OrderName.length() > 0) sqlScript.append(orderBy(s_OrderName, s_OrderType));
			
			if (offset == 0 && limit == 0){
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[]{s_lockUser} });
			}else{
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] { sqlScript.toString(), new Object[]{s_lockUser}, offset, limit });
			}
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result, 3);
			}else{
				return (String[][])null;
			}
		} catch (Exception e) {
			Log.v_error(e);
			return (String[][])null;
		}
	}
	
	public String[][] getFiveLockDocByUser(String s_lockUser) throws Exception {
		if(null == s_lockUser || s_lockUser.length() == 0) return (String[][])null;
		try {
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;
			// Newest locks first, cut to the first five by offset 0 and limit 5.
			sqlScript.append("select s_parentpath , s_docname  , d_locktime from v_doc_lock where s_lockuser = ? order by d_locktime desc");
			
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] { sqlScript.toString(), new Object[]{s_lockUser}, 0, 5 });
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result, 3);
			}else{
				return (String[][])null;
			}
		} catch (Exception e) {
			Log.v_error(e);
			return (String[][])null;
		}
	}
	
	public boolean checkOut(String s_path,String s_lockUser,String d_lockTime) throws Exception {
		if(null == s_path || s_path.length() == 0) return false;
		if(null == s_lockUser || s_lockUser.length() == 0) return false;
		if(null == d_lockTime || d_lockTime.length() == 0) return false;
		// A lock held by anyone, the same user included, makes a second check-out fail.
		if(isCheckOut(s_path)) return false;
		try {
			String s_parentPath = Doc.getParentPath(s_path);
			String s_docName = Doc.getFullName(s_path);
			StringBuffer sqlScript = new StringBuffer();		
			sqlScript.append("insert into v_doc_lock(s_id , s_parentpath , s_docname ,");
			sqlScript.append(" s_lockuser , d_locktime) values(? , ? , ? , ? , ? )");
			// The primary key is this random id, so one lock per path depends on the isCheckOut
			// test above.
			String s_Id = StringUtils.getRandomId();
			Bridge.Link("DBModule", "doExecute", new Object[]{sqlScript.toString(),new Object[]{s_Id,s_parentPath,s_docName,s_lockUser,d_lockTime}});
			// True once the insert runs; d_lockTime is passed as a string for the datetime column.
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
		
	}
	
	public boolean checkIn(String s_path,String s_lockUser) throws Exception {
		if(null == s_path || s_path.length() == 0) return false;
		if(null == s_lockUser || s_lockUser.length() == 0) return false;
		try {
			String s_parentPath = Doc.getParentPath(s_path);
			String s_docName = Doc.getFullName(s_path);
			StringBuffer sqlScript = new StringBuffer();
			// The user "admin" removes the lock whoever holds it; any other user removes only a
			// lock in their own name. LockResponseCheck uses this to drop the lock of a deleted
			// document.
			if(s_lockUser.equals("admin")){
				sqlScript.append("delete from v_doc_lock where s_parentpath = ?  and s_docname = ?");
				Bridge.Link("DBModule", "doExecute", new Object[]{sqlScript.toString(),new Object[]{s_parentPath,s_docName}});
			}else{
				sqlScript.append("delete from v_doc_lock where s_parentpath = ?  and s_docname = ? and s_lockuser = ?");
				Bridge.Link("DBModule", "doExecute", new Object[]{sqlScript.toString(),new Object[]{s_parentPath,s_docName,s_lockUser}});
			}
			
			// True means the delete ran, not that a row was removed: checking in an unlocked path
			// or another user's lock also gives true.
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	public String getLockUser(String s_path) throws Exception {
		if(null == s_path || s_path.length() == 0) return null;
		try {
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;
			String s_parentPath = Doc.getParentPath(s_path);
			String s_docName = Doc.getFullName(s_path);
			sqlScript.append("select  s_lockuser from v_doc_lock where s_parentpath = ? and s_docname = ?");
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",  new Object[] { sqlScript.toString(), new Object[]{s_parentPath,s_docName }});
			if(null == result || result.size() <= 0) return null;
			String[][] tempResult = StringUtils.getStringsFromArrayList(result, 1);
			// Only the first matching row is read.
			return tempResult[0][0];
		} catch (Exception e) {
			Log.v_error(e);
			return null;
		}
	}
	
	public String getLockTime(String s_path) throws Exception {
		if(null == s_path || s_path.length() == 0) return null;
		try {
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;
			String s_parentPath = Doc.getParentPath(s_path);
			String s_docName = Doc.getFullName(s_path);
			sqlScript.append("select  d_locktime from v_doc_lock where s_parentpath = ? and s_docname = ?");
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",  new Object[] { sqlScript.toString(), new Object[]{s_parentPath,s_docName }});
			if(null == result || result.size() <= 0) return null;
			String[][] tempResult = StringUtils.getStringsFromArrayList(result, 1);
			// Like getLockUser, returns the stored time text of the first matching row.
			return tempResult[0][0];
		} catch (Exception e) {
			Log.v_error(e);
			return null;
		}
	}
	
	public boolean isCheckOut(String s_path) throws Exception {
		if(null == s_path || s_path.length() == 0) return false;
		// A lock counts only if its user is non-empty; a row with a null lock user reads as not
		// checked out.
		String lockUser = getLockUser(s_path);
		if(null != lockUser && lockUser.length() > 0) return true;
		return false;
	}
	
	public boolean isCheckOutDir(String s_path) throws Exception {
		if(null == s_path || s_path.length() == 0) return false;
		try {
			StringBuffer sqlScript = new StringBuffer("");
			ArrayList<String[]> result = null;
			String likePath = "";
			// For "/" the pattern "/%" matches every parent path starting with "/"; for "/a" it is
			// "/a/%", matching "/a/b" but not "/ab". The equality test in the query covers
			// documents directly inside the directory.
			if (s_path.equals("/")) {
				likePath = s_path + "%";
			} else {
				likePath = s_path + "/%";
			}
			sqlScript.append("select  s_id from v_doc_lock where s_parentpath = ? or s_parentpath like ?");
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",  new Object[] { sqlScript.toString(), new Object[]{s_path ,likePath}});
			if(null == result || result.size() <= 0) return false;
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	public int getAllNum() throws Exception {
		try {
			String userSql = " select count(s_docname) from v_doc_lock";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] {userSql,new Object[] {} });
			if(result == null || result.size() <= 0) return 0;
			String[][] tmpResult =  StringUtils.getStringsFromArrayList(result, 1);
			if(tmpResult == null || tmpResult.length <= 0 ) return 0 ;
			// Total number of lock rows; an empty result counts as 0.
			return StringUtils.toInt(tmpResult[0][0]);
		} catch (Exception e) {
			Log.v_error(e);
			return 0;
		}
	}
	
	public String[][] getLockDocInfo(String s_parentPath,String s_docName) throws Exception {
		if(null == s_parentPath || s_parentPath.length() == 0) return (String[][])null;
		if(null == s_docName || s_docName.length() == 0) return (String[][])null;
		try {
			String sql = " select s_lockuser , d_locktime from v_doc_lock where s_parentpath = ? and s_docname = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql,new Object[]{s_parentPath,s_docName} });
			if(result != null && result.size() > 0){
				// Two columns, lock user then lock time; null when the document has no lock.
				return StringUtils.getStringsFromArrayList(result, 2);
			}else{
				return (String[][])null;
			}
		} catch (Exception e) {
			Log.v_error(e);
			return (String[][])null;
		}
	}
	
	public boolean modifyPath(String s_oldPath,String s_newPath) throws Exception {
		if(null == s_oldPath || s_oldPath.length() == 0) return false;
		if(null == s_newPath || s_newPath.length() == 0) return false;
		try {
			String s_parentPath = Doc.getParentPath(s_oldPath);
			String s_oldName = Doc.getFullName(s_oldPath);
			String s_newName = Doc.getFullName(s_newPath);
			// Only the name changes: the row is found by the old path's parent and name, and the
			// new path's parent is ignored, so moves to another directory go through
			// LockResponseCheck.Lock_moveDoc instead.
			String sql = "update v_doc_lock set s_docname = ? where s_parentpath = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]{ sql , new Object[]{ s_newName , s_parentPath , s_oldName}});
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	public boolean modifyParentPath(String s_oldPath,String s_newPath) throws Exception {
		if(null == s_oldPath || s_oldPath.length() == 0) return false;
		if(null == s_newPath || s_newPath.length() == 0) return false;
		try {
			// Matches the parent path exactly, so locks in deeper subdirectories are left alone;
			// Lock_renameDir calls this once for each affected parent path.
			String sql = "update v_doc_lock set s_parentpath = ? where s_parentpath = ? ";
			Bridge.Link("DBModule", "doExecute", new Object[]{ sql , new Object[]{ s_newPath , s_oldPath }});
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
}
