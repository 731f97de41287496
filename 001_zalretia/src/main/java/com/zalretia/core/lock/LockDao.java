/*
 * Declares the lock-table operations: listing and counting locks, taking and releasing a lock on a
 * document path, reading who holds it and since when, and rewriting stored paths after renames.
 * LockDaoImpl carries them out, and LockModule holds its instance through this type.
 */
package com.zalretia.core.lock;

interface LockDao {
	/**
	 * A lock row is keyed by parent path plus document name; offset and limit both zero mean no
	 * paging.
	 */
	public String[][] getAllLockDoc(String s_OrderName,String s_OrderType,int offset , int limit) throws Exception;
	public String[][] getLockDocByUser(String s_lockUser,String s_OrderName,String s_OrderType,int offset , int limit) throws Exception;
	public boolean    checkOut(String s_path,String s_lockUser,String d_lockTime) throws Exception;
	public boolean    checkIn(String s_path,String s_lockUser) throws Exception;
	public String     getLockUser(String s_path) throws Exception;
	public String     getLockTime(String s_path) throws Exception;
	public boolean    isCheckOut(String s_path) throws Exception;
	public boolean    isCheckOutDir(String s_path) throws Exception;
	public int        getAllNum() throws Exception;
	public String[][] getLockDocInfo(String s_parentPath,String s_docName) throws Exception;
	public boolean modifyPath(String s_oldPath,String s_newPath) throws Exception;
	public boolean modifyParentPath(String s_oldPath,String s_newPath) throws Exception;
	public String[][] getFiveLockDocByUser(String s_lockUser) throws Exception;
	public int getLockDocNumByUser(String s_lockUser) throws Exception;
}
