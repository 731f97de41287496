/*
 * Exposes the lock table as a bridge module with the id "LockModule". A static initializer creates
 * LockDaoImpl by class name into the shared static dao, init creates the table through LockScript,
 * and the private methods forward to dao. The public Lock_* methods take a request and its
 * response and, only when the response's return value is Boolean true, apply the matching update
 * from LockResponseCheck.
 */
package com.zalretia.core.lock;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class LockModule extends BaseModule{
	private static final String ModuleId = "LockModule";
	private static String LOCKCLASSNAME = com.zalretia.core.lock.LockDaoImpl.class.getName();
	/**
	 * One instance shared by every LockModule and reachable from the whole program; it is set once
	 * in the static block.
	 */
	public static LockDao dao = null;
	
	static {
		try {
			// If loading fails, the exception is logged and dao stays null. Every delegate below
			// dereferences it.
			dao = (LockDao)Class.forName(LOCKCLASSNAME).newInstance();
		} catch (Exception e) {
			Log.v_error(e);
		} 
    }
	
	@Override
	public String getModuleId() {
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass() {
		// No separate setup class; init does the table setup itself.
		return null;
	}

	@Override
	public void init() throws Exception {
		try{
			// LockScript logs and swallows database errors itself, so they do not reach this
			// catch.
			new LockScript().doSetup();
		} catch (Exception e) {
			throw e ;
		}
	}
	
	private String[][] getAllLockDoc(String s_OrderName,String s_OrderType,int offset , int limit) throws Exception{
		return dao.getAllLockDoc(s_OrderName,s_OrderType, offset, limit);
	}
	
	private String[][] getLockDocByUser(String s_lockUser,String s_OrderName,String s_OrderType,int offset , int limit) throws Exception{
		return dao.getLockDocByUser(s_lockUser, s_OrderName, s_OrderType, offset, limit);
	}
	
	private boolean checkOut(String s_path,String s_lockUser,String d_lockTime) throws Exception{
		return dao.checkOut(s_path, s_lockUser, d_lockTime);
	}
	
	private boolean checkIn(String s_path,String s_lockUser) throws Exception{
		return dao.checkIn(s_path, s_lockUser);
	}
	
	private String getLockUser(String s_path) throws Exception{
		return dao.getLockUser(s_path) ;
	}
	
	private String getLockTime(String s_path) throws Exception{
		return dao.getLockTime(s_path);
	}
	
	private boolean isCheckOut(String s_path) throws Exception{
		return dao.isCheckOut(s_path);
	}
	
	private boolean isCheckOutDir(String s_path) throws Exception{
		return dao.isCheckOutDir(s_path);
	}
	
	private int getAllNum() throws Exception{
		return dao.getAllNum();
	}
	
	private String[][] getLockDocInfo(String s_parentPath,String s_docName) throws Exception{
		return dao.getLockDocInfo(s_parentPath, s_docName);
	}
	
	private boolean modifyPath(String s_oldPath,String s_newPath) throws Exception{
		return dao.modifyPath(s_oldPath, s_newPath);
	}
	
	private boolean modifyParentPath(String s_oldPath,String s_newPath) throws Exception{
		return dao.modifyParentPath(s_oldPath, s_newPath);
	}
	
	private String[][] getFiveLockDocByUser(String s_lockUser) throws Exception{
		return dao.getFiveLockDocByUser(s_lockUser);
	}
	
	private int getLockDocNumByUser(String s_lockUser) throws Exception{
		return dao.getLockDocNumByUser(s_lockUser);
	}
	
	public void Lock_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request != null && response != null){
			try {
				// The path to unlock is the second request parameter, index 1, while the rename
				// and move handlers read indexes 0 and 1.
				String s_path = (String)request.getParameter(1);
				// A return value that is null or not a Boolean throws here and is only logged;
				// false leaves the lock untouched.
				if(((Boolean) response.getReturnValue()).booleanValue()){
					LockResponseCheck.Lock_deleteDoc(s_path);
				}
			} catch (Exception e) {
				Log.v_error(e);
			}
		}
	}
	
	public void Lock_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request != null && response != null){
			try {
				String s_oldpath = (String)request.getParameter(0);
				String s_newpath = (String)request.getParameter(1);
				if(((Boolean) response.getReturnValue()).booleanValue()){
					LockResponseCheck.Lock_renameDoc(s_oldpath,s_newpath);
				}
			} catch (Exception e) {
				Log.v_error(e);
			}
		}
	}
	
	public void Lock_renameDir(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request != null && response != null){
			try {
				String s_oldPath = (String)request.getParameter(0);
				String s_newPath = (String)request.getParameter(1);
				// A directory rename rewrites the parent path of every lock beneath the old
				// directory.
				if(((Boolean) response.getReturnValue()).booleanValue()){
					LockResponseCheck.Lock_renameDir(s_oldPath,s_newPath);
				}
			} catch (Exception e) {
				Log.v_error(e);
			}
		}
	}
	
	public void Lock_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request != null && response != null){
			try {
				String s_RelationPath = (String)request.getParameter(0);
				String s_DescPath = (String)request.getParameter(1);
				// Parameter 0 is the source path and 1 the destination; the lock follows the
				// document only after a successful move.
				if(((Boolean) response.getReturnValue()).booleanValue()){
					LockResponseCheck.Lock_moveDoc(s_RelationPath,s_DescPath);
				}
			} catch (Exception e) {
				Log.v_error(e);
			}
		}
	}
}
