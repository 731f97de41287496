/*
 * Empties the v_previewstatus table by sending a delete through the bridge's DBModule doExecute
 * call; Init runs this once and only logs errors.
 */
package com.zalretia.bridge;

import com.zalretia.util.Log;

/**
 * <p>Title: ClearPreviewStatus.java</p>
 * <p>Description: 清理预览状态数据</p>
 */
public class ClearPreviewStatus {
	
	/**
	 * @throws Exception
	 * 清理预览状态数据
	 */
	private static boolean deletePreviewStatus() throws Exception {
		try {
			String deleteSql = "delete from v_previewstatus";
			// The inner empty array passes the SQL with no bind values.
			Bridge.Link("DBModule", "doExecute", new Object[]{deleteSql, new Object[] {}});
			
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	
	public void Init() throws Exception {
		try {

			deletePreviewStatus();

		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
