/*
 * Passes the details of finished document operations on to DocActionLogResponseCheck, and wraps
 * two log stores. When the class loads, two DAO objects are created by reflection and kept in
 * shared static fields, and the private methods forward straight to them. init runs
 * DocActionLogScript, which creates the log tables if they are missing. Each public ResponseCheck_
 * handler takes a finished request and response and reads its arguments from the request by
 * position. When the response's return value is true, it hands them to the
 * DocActionLogResponseCheck method of the same name.
 */
package com.zalretia.extend.docactionlog;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class DocActionLogModule extends BaseModule {
	
	private static final String ModuleId="DocActionLogModule";
	/**
	 * The implementation class names come from class literals, so the reflective lookup in the
	 * static block resolves exactly these two classes.
	 */
	private static String DOCLOGCLASSNAME = DocActionLogDaoImpl.class.getName();
	
	/**
	 * Both store fields are public static, so every instance and outside code share them. Each
	 * stays null if its creation in the static block fails.
	 */
	public static DocActionLogDao dao = null;
	private static String DOCPROPLOGCLASSNAME = DocPropLogDaoImpl.class.getName();
	public static DocPropLogDao propdao = null;
	
	static{
		// dao is created before propdao. If the first lookup fails, both stay null; if only the
		// second fails, dao works and propdao is null. The error is only logged and class loading
		// goes on, so it shows later as a NullPointerException when a wrapper uses the missing
		// store.
		try {
			dao = (DocActionLogDao)Class.forName(DOCLOGCLASSNAME).newInstance();
			propdao = (DocPropLogDao)Class.forName(DOCPROPLOGCLASSNAME).newInstance();
		}catch(Exception e) {
			Log.v_error(e);
		}
	}
	
	@Override
	public String getModuleId() {
		return ModuleId;
	}
	@Override
	public String getModuleSetupClass() {
		return null;
	}
	/**
	 * doSetup catches and logs its own Bridge failures instead of throwing. The rethrow below
	 * therefore only passes on what escapes it, and a failed table creation does not stop init.
	 */
	@Override
	public void init() throws Exception {
		try {
			new DocActionLogScript().doSetup();
			
		}catch(Exception e) {					
			throw e;
		}		
	}	
	

	/**
	 * 数据库交互接口函数
	 */	
	private boolean addDocActionLog(String s_path,String s_operateUser,String s_operateType,String d_operateTime,String s_operateContent,int i_type)throws Exception{
		// Each wrapper passes its arguments unchanged to dao or propdao and returns the result as
		// is. None adds checks, so null handling, paging and ordering follow the implementing
		// class.
		return dao.addDocActionLog(s_path, s_operateUser, s_operateType, d_operateTime,s_operateContent,i_type);
	}
	private boolean clearDocActionLog(String d_startTime,String d_endTime)throws Exception{
		return dao.clearDocActionLog(d_startTime, d_endTime);
	}
	private String[][] seachDocActionLog(String s_path,String s_operateUser,String s_operateType,String d_startTime,String d_endTime,String s_OrderName,String s_OrderType,int offset,int limit)throws Exception{
		return dao.seachDocActionLog(s_path, s_operateUser, s_operateType, d_startTime, d_endTime, s_OrderName, s_OrderType, offset, limit);
	}
	private boolean deleteDocActionLog(String s_logId)throws Exception{
		return dao.deleteDocActionLog(s_logId);
	}
	private String[][] getLogInfo(String s_logid)throws Exception{
		return dao.getLogInfo(s_logid);
	}
	private boolean deleteDocActionLogByPath(String s_path)throws Exception{
		return dao.deleteDocActionLogByPath(s_path);
	}
	private boolean modifyPath(String s_oldPath,String s_newPath)throws Exception{
		return dao.modifyPath(s_oldPath, s_newPath);
	}
	private String[][] getHistoryRecord(String s_path,String s_OrderName,String s_OrderType,int offset,int limit)throws Exception{
		return dao.getHistoryRecord(s_path, s_OrderName, s_OrderType, offset, limit);
	}
	
	/**
	 * The property-log wrappers mirror the action-log ones but go to propdao. There is no property
	 * counterpart of deleteDocActionLog, so a single property log entry cannot be removed through
	 * this module.
	 */
	private boolean addDocPropLog(String s_path,String s_operateUser,String s_operateType,String d_operateTime,String s_operateContent,int i_type)throws Exception{
		return propdao.addDocPropLog(s_path, s_operateUser, s_operateType, d_operateTime, s_operateContent, i_type);		
	}
	private boolean clearDocPropLog(String d_startTime,String d_endTime)throws Exception{
		return propdao.clearDocPropLog(d_startTime, d_endTime);
	}
	private String[][] seachDocPropLog(String s_path,String s_operateUser,String s_operateType,String d_startTime,String d_endTime,String s_OrderName,String s_OrderType,int offset,int limit)throws Exception{
		return propdao.seachDocPropLog(s_path, s_operateUser, s_operateType, d_startTime, d_endTime, s_OrderName, s_OrderType, offset, limit);
	}
	private String[][] getPropLogInfo(String s_logid)throws Exception{
		return propdao.getPropLogInfo(s_logid);
	}
	private boolean deleteDocPropLogByPath(String s_path)throws Exception{
		return propdao.deleteDocPropLogByPath(s_path);
	}
	private boolean modifyPropPath(String s_oldPath,String s_newPath)throws Exception{
		return propdao.modifyPropPath(s_oldPath, s_newPath);
	}
	private String[][] getPropHistoryRecord(String s_path,String s_OrderName,String s_OrderType,int offset,int limit)throws Exception{
		return propdao.getPropHistoryRecord(s_path, s_OrderName, s_OrderType, offset, limit);
	}
	
	/*
	 * ResponseCheck
	 * 此方法的功能是当某个子模块的方法执行完毕后会被调用此方法，再根据request和response对象中的参数值进行操作
	 */
	
	public void  ResponseCheck_createDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		// A null request or response ends the handler silently before anything is read. The same
		// guard opens every handler below.
		if(request==null)return;
		if(response==null)return;
		try{				
			// Arguments are read by position: 0 parent path, 1 document name, 3 user, 4 time;
			// index 2 is never read. With parameters {"/docs", "a.txt", x, "u1", t}, the call
			// below receives ("/docs", "a.txt", "u1", t). A non-String at any of these indexes
			// throws ClassCastException, which is caught and logged.
			String s_ParentPath = (String)request.getParameter(0);
			String s_DocName = (String)request.getParameter(1);
			String s_CreateUser = (String)request.getParameter(3);
			String d_CreateTime = (String)request.getParameter(4);
			// The cast and unboxing need a Boolean result. A null return value throws
			// NullPointerException and any other type throws ClassCastException; both land in the
			// catch, so nothing is forwarded. A false result also forwards nothing.
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_createDoc(s_ParentPath,s_DocName,s_CreateUser,d_CreateTime);
			}
		}catch(Exception e){		
			// Every Exception inside the try is logged and swallowed, so a failing log step never
			// reaches the caller even though the method declares throws Exception.
			Log.v_error(e);
		}
	}
	public void  ResponseCheck_createDir(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_path = (String)request.getParameter(0);
			// Index 1 holds the login name here, whereas createDoc uses index 1 for the document
			// name.
			String s_loginName = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_createDir(s_path,s_loginName);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			// The path is taken from index 1, not index 0 as in the create, rename and move
			// handlers, so index 0 is ignored.
			String s_path = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_deleteDoc(s_path);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_deleteEmptyDir(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			// Same layout as deleteDoc: only index 1 is read as the path.
			String s_path = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_deleteEmptyDir(s_path);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			// Index 0 is the old path and index 1 the new one, forwarded in that order; renameDir
			// below uses the same layout.
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_renameDoc(s_oldPath,s_newPath);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_renameDir(s_oldPath,s_newPath);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			// Indexes 0 and 1 are forwarded in order, with no user or time; moveDir below reads
			// the same two.
			String s_RelationPath = (String)request.getParameter(0);
			String s_DescPath = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_moveDoc(s_RelationPath,s_DescPath);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_moveDir(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_RelationPath = (String)request.getParameter(0);
			String s_DescPath = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_moveDir(s_RelationPath,s_DescPath);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_copyDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_RelationPath = (String)request.getParameter(0);
			String s_DescPath = (String)request.getParameter(1);
			// Unlike the move handlers, copy also forwards the login name from index 2.
			String s_loginName = (String)request.getParameter(2);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_copyDoc(s_RelationPath,s_DescPath,s_loginName);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_getDocInStream(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_path = (String)request.getParameter(0);
			// No return-value check here. The call is forwarded whenever the request and response
			// are non-null, whatever the response holds, even a null or false result.
			DocActionLogResponseCheck.ResponseCheck_getDocInStream(s_path);
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_createDocVersion(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_path = (String)request.getParameter(0);
			String s_modifyUser = (String)request.getParameter(1);
			// The time comes from index 2 as a String, so it reaches DocActionLogResponseCheck
			// exactly as the caller formatted it.
			String s_modifyTime = (String)request.getParameter(2);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_createDocVersion(s_path,s_modifyUser,s_modifyTime);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_rollBackVer(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_path = (String)request.getParameter(0);
			// Index 1 is read as a String version. A numeric version object there would throw
			// ClassCastException and be logged instead of forwarded.
			String s_version = (String)request.getParameter(1);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_rollBackVer(s_path,s_version);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_getDocVerInStream(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_path = (String)request.getParameter(0);
			String s_version = (String)request.getParameter(1);
			// Like getDocInStream, this forwards without looking at the return value, passing the
			// path and version from indexes 0 and 1.
			DocActionLogResponseCheck.ResponseCheck_getDocVerInStream(s_path,s_version);
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_addDocProperty(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			// The add, modify and delete property handlers share indexes 0 to 2 as parent path,
			// document name and property name.
			String s_propertyname = (String)request.getParameter(2);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_addDocProperty(s_parentPath,s_docName,s_propertyname);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_modifyDocProperty(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			String s_propertyname = (String)request.getParameter(2);
			// Index 3 is skipped; the old and new property values come from indexes 4 and 5,
			// giving five forwarded arguments.
			String s_oldpropertyvalue = (String)request.getParameter(4);
			String s_newpropertyvalue = (String)request.getParameter(5);
			
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_modifyDocProperty(s_parentPath,s_docName,s_propertyname,s_oldpropertyvalue,s_newpropertyvalue);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_deleteDocProperty(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			String s_propertyname = (String)request.getParameter(2);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_deleteDocProperty(s_parentPath,s_docName,s_propertyname);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_addRelevanceFile(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			// Two path and name pairs are read: indexes 0 and 1 for the document, 2 and 3 for the
			// related file. The delete handler below uses the same four positions.
			String s_fileParentPath = (String)request.getParameter(2);
			String s_fileName = (String)request.getParameter(3);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_addRelevanceFile(s_parentPath,s_docName,s_fileParentPath,s_fileName);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_deleteRelevanceFile(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			String s_fileParentPath = (String)request.getParameter(2);
			String s_fileName = (String)request.getParameter(3);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_deleteRelevanceFile(s_parentPath,s_docName,s_fileParentPath,s_fileName);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_createAnnexDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			String s_annexName = (String)request.getParameter(2);
			// Only the create handler reads the user at index 3; deleteAnnexDoc forwards just the
			// first three arguments.
			String s_createUser = (String)request.getParameter(3);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_createAnnexDoc(s_parentPath,s_docName,s_annexName,s_createUser);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_deleteAnnexDoc(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			String s_annexName = (String)request.getParameter(2);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_deleteAnnexDoc(s_parentPath,s_docName,s_annexName);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_addPermission(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			String s_parentPath = (String)request.getParameter(0);
			String s_docName = (String)request.getParameter(1);
			// All six indexes, 0 to 5, are read and forwarded in order; both the start and end
			// dates stay strings.
			String s_userList = (String)request.getParameter(2);
			String s_PermissionType = (String)request.getParameter(3);
			String d_StartDate = (String)request.getParameter(4);
			String s_EndDate = (String)request.getParameter(5);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_addPermission(s_parentPath,s_docName,s_userList,s_PermissionType,d_StartDate,s_EndDate);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
	public void  ResponseCheck_modifyPermission(BridgeRequest request, BridgeResponse response) throws Exception{
		if(request==null)return;
		if(response==null)return;
		try{				
			// The permission is identified by the id at index 0 instead of a parent path and name.
			// So each later argument sits one index lower than in addPermission: user list at 1
			// instead of 2, end date at 4 instead of 5.
			String s_PermissionId = (String)request.getParameter(0);
			String s_userList = (String)request.getParameter(1);
			String s_PermissionType = (String)request.getParameter(2);
			String d_StartDate = (String)request.getParameter(3);
			String s_EndDate = (String)request.getParameter(4);
			if((Boolean)response.getReturnValue() ==true){
				DocActionLogResponseCheck.ResponseCheck_modifyPermission(s_PermissionId,s_userList,s_PermissionType,d_StartDate,s_EndDate);
			}
		}catch(Exception e){		
			Log.v_error(e);
		}		
	}
}
