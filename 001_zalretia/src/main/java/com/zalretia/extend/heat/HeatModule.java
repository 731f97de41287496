/*
 * Exposes the heat counters as a bridge module. init creates the v_heat table through HeatScript,
 * several methods pass read queries to a shared HeatDao, and the ResponseCheck_ methods take a
 * request and its response and pass the paths they carry to HeatResponseCheck. Delete, rename and
 * move change the heat table only when the response's return value is Boolean true. Download and
 * preview count every request whatever the response holds. All errors in these handlers are logged
 * and swallowed.
 */
package com.zalretia.extend.heat;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

public class HeatModule extends BaseModule {

	private static final String ModuleId = "HeatModule";
	/**
	 * The DAO is created by reflection from HeatDaoImpl's class name once, when the class loads.
	 * If that fails, the error is logged and dao stays null, so calls through dao then fail with
	 * NullPointerException.
	 */
	private static String HEATCLASSNAME = HeatDaoImpl.class.getName();
	public static HeatDao dao = null;
	static {
		try {
			dao = (HeatDao) Class.forName(HEATCLASSNAME).newInstance();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	public String getModuleId() {
		return ModuleId;
	}

	/**
	 * Names HeatScript as the setup class; init also runs that script directly.
	 */
	public String getModuleSetupClass() {
		return HeatScript.class.getName();
	}

	/**
	 * Creates v_heat if it is missing. The catch rethrows the exception unchanged, but
	 * HeatScript.doSetup logs its own database errors instead of throwing, so those do not stop
	 * init.
	 */
	public void init() throws Exception {
		try {
			BaseScript bs = (BaseScript) new HeatScript();
			bs.doSetup();
		} catch (Exception e) {
			throw e;
		}
	}

	private String[][] getTopHeat() throws Exception {
		return dao.getTopHeat();
	}
	
	public String[][] getTopHeat10() throws Exception {
		return dao.getTopHeat10();
	}
	
	private String[][] getTopHeatArray(String s_OrderName, String s_OrderType,String deadline) throws Exception {
		return dao.getTopHeatArray(s_OrderName, s_OrderType, deadline);
	}
	
	public int getTopHeatSum() throws Exception {
		return dao.getTopHeatSum();
	}

	/**
	 * 删除文件返回不为空检验
	 * @param request 请求
	 * @param response 响应结果
	 * @throws Exception
	 */
	public void ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception {
		if ((null == request) || (null == response)) {
			return;
		}

		try {
			// The path is read from parameter index 1, while the rename and move handlers read
			// index 0 as the old path and index 1 as the new one.
			String s_path = (String) request.getParameter(1);
			// A return value that is null or not a Boolean throws here and is caught and logged,
			// so in that case no heat row is removed.
			if (((Boolean) response.getReturnValue()).booleanValue())
				HeatResponseCheck.ResponseCheck_deleteDoc(s_path);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 重命名文件返回不为空检验
	 * @param request 请求
	 * @param response 响应结果
	 * @throws Exception
	 */
	public void ResponseCheck_renameDoc(BridgeRequest request,BridgeResponse response) throws Exception {
		if ((null == request) || (null == response))
			return;

		try {
			// Index 0 holds the old path and index 1 the new path; the rows follow the new name
			// only if the operation reported true.
			String s_oldPath = (String) request.getParameter(0);
			String s_newPath = (String) request.getParameter(1);

			if (((Boolean) response.getReturnValue()).booleanValue())
				HeatResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * 重命名文件目录返回不为空检验
	 * @param request 请求
	 * @param response 响应结果
	 * @throws Exception
	 */
	public void ResponseCheck_renameDir(BridgeRequest request,BridgeResponse response) throws Exception {
		if ((null == request) || (null == response))
			return;

		try {
			String s_oldPath = (String) request.getParameter(0);
			String s_newPath = (String) request.getParameter(1);

			// A directory rename also rewrites the parent paths of rows in nested subdirectories;
			// see HeatResponseCheck.
			if (((Boolean) response.getReturnValue()).booleanValue())
				HeatResponseCheck.ResponseCheck_renameDir(s_oldPath, s_newPath);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

    /**
     * 移动文件返回不为空检验
     * @param request 请求
     * @param response 响应结果
     * @throws Exception
     */
    public void ResponseCheck_moveDoc(BridgeRequest request,BridgeResponse response) throws Exception {
        if ((null == request) || (null == response))
            return;

        try {
            String s_oldPath = (String) request.getParameter(0);
            String s_newPath = (String) request.getParameter(1);

            if (((Boolean) response.getReturnValue()).booleanValue())
                HeatResponseCheck.ResponseCheck_moveDoc(s_oldPath, s_newPath);
        } catch (Exception e) {
        	Log.v_error(e);
        }
    }
    
    /**
     * 下载文件返回不为空检验
     * @param request 请求
     * @param response 响应结果
     * @throws Exception
     */
	public void ResponseCheck_getDocInStream(BridgeRequest request,BridgeResponse response) throws Exception {
		if ((null == request) || (null == response))
			return;
		try {
			// Splits the path into parent path and file name, the pair that v_heat rows are
			// matched on. The response value is not checked, so every call adds one download.
			String s_path = (String) request.getParameter(0);
			
			String s_parentpath = Doc.getParentPath(s_path);
			String s_docname = Doc.getFullName(s_path);
			
			HeatResponseCheck.ResponseCheck_getDocInStream(s_parentpath, s_docname);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
    /**
     * 在线预览文件返回不为空检验
     * @param request 请求
     * @param response 响应结果
     * @throws Exception
     */
	public void ResponseCheck_PreviewDoc(BridgeRequest request,BridgeResponse response) throws Exception {
		if ((null == request) || (null == response))
			return;
		try {
			// Same split as the download handler; each call adds one view to the matching row, or
			// creates the row.
			String s_path = (String) request.getParameter(0);
			
			String s_parentpath = Doc.getParentPath(s_path);
			String s_docname = Doc.getFullName(s_path);
			
			HeatResponseCheck.ResponseCheck_PreviewDoc(s_parentpath, s_docname);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
