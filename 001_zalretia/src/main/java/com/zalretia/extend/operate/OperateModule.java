/*
 * Registers the operate-tracking module with the bridge under the id OperateModule. It creates the
 * v_operate table during init through OperateScript and loads the DAO implementation reflectively
 * when the class loads. The query methods only forward to that shared static dao. The
 * ResponseCheck_ methods receive the request and response of document calls, read paths from the
 * request parameters and pass them to OperateResponseCheck, which keeps v_operate in step. Errors
 * inside them are logged and swallowed, so the document call itself is not failed by this module.
 */
package com.zalretia.extend.operate;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

/**
 * Records the documents a user has worked on in the v_operate table.
 */
public class OperateModule extends BaseModule {
	
	/**
	 * the Id of SDK module is <b>OperateModule</b>
	 */
    public static final String MODULEID	= "OperateModule";
    
    /**
     * the class of SDK module implements interface OperateDao
     */
    public static final String OPERATEMODULEDAOIMPLCLASS = "com.zalretia.extend.operate.OperateDaoImpl";
    
    /**
     * Set once by the static block; if loading fails the exception is logged, dao stays null and
     * every delegate below throws NullPointerException.
     */
    public static OperateDao dao;
    
    static {
        try {
            // Loading by class name creates the package-private OperateDaoImpl from its constant.
            // The one instance is shared by every module object.
            dao = (OperateDao)Class.forName(OperateModule.OPERATEMODULEDAOIMPLCLASS).newInstance();
        }catch(Exception e) {
        	Log.v_error(e);
        }
    }

    public String getModuleId() {
		return MODULEID;
	}

	public String getModuleSetupClass() {
		// Gives the bridge the same setup class that init runs directly.
		return OperateScript.class.getName();
	}
	@Override
	public void init() throws Exception {
		new OperateScript().doSetup();
	}
	
	private String[][]  getOperateArray () throws Exception{
		return dao.getOperateArray();
	}

    private String[][]  getAllOperateArray (int offset, int limit, String s_OrderName,String s_OrderType)  throws Exception{
        return dao.getAllOperateArray(offset,limit,s_OrderName,s_OrderType);
    }

    private int getOperateCount() throws Exception {
        return dao.getOperateCount();
    }

    public int getOperateCountdeadline (String deadline) throws Exception{
        return dao.getOperateCountdeadline(deadline);
    }

    public String[][] getOperateList (String deadline,int offset, int limit,String s_OrderName,String s_OrderType )  throws Exception{
        return dao.getOperateList(deadline,offset,limit,s_OrderName,s_OrderType);
    }

    public void ResponseCheck_createDocVersion(BridgeRequest request, BridgeResponse response) throws Exception {
		if(null == request || null == response)
			return;
		try{
			// Parameter 0 holds the full document path, which is split into parent path and file
			// name to match the v_operate columns.
			String s_parentpath = Doc.getParentPath((String)request.getParameter(0));
			String s_docname = Doc.getFullName((String)request.getParameter(0));
			// The version is recorded only when the return value is true. The cast unboxes, so a
			// null return value throws and is logged.
			if( (boolean)response.getReturnValue() ){
				OperateResponseCheck.ResponseCheck_createDocVersion(s_parentpath,s_docname);
			}
			
		}catch(Exception e) {
			Log.v_error(e);
		}
	}

	public void ResponseCheck_getPreviewDoc(BridgeRequest request, BridgeResponse response) throws Exception {
		if (null == request || null == response)
			return;
		try{
			String s_path = (String)request.getParameter(0);
			// A preview is recorded whatever the response returned; the response is only checked
			// for null.
			OperateResponseCheck.ResponseCheck_getPreviewDoc(s_path);
		}catch(Exception e) {
			Log.v_error(e);
		}
	}

	public void ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception {
		if (null == request || null == response)
			return;
		try{
			// For deletion the path is read from parameter 1, not 0.
			String s_path = (String)request.getParameter(1);
			OperateResponseCheck.ResponseCheck_deleteDoc(s_path);
		}catch(Exception e) {
			Log.v_error(e);
		}
	}

	public void ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception {
		if (null == request || null == response)
			return;
		try{
			String s_oldPath = (String)request.getParameter(0);
			// Parameter 0 is the old path and parameter 1 the new one, the same layout that move
			// and directory rename use.
			String s_newPath = (String)request.getParameter(1);
			OperateResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
		}catch(Exception e) {
			Log.v_error(e);
		}
	}

	public void ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception {
		if (null == request || null == response)
			return;
		try{
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			OperateResponseCheck.ResponseCheck_moveDoc(s_oldPath, s_newPath);
		}catch(Exception e) {
			Log.v_error(e);
		}
	}
	
	public void ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response) throws Exception {
		if (null == request || null == response)
			return;
		try{
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			OperateResponseCheck.ResponseCheck_renameDir(s_oldPath, s_newPath);
		}catch(Exception e) {
			Log.v_error(e);
		}
	}
}
