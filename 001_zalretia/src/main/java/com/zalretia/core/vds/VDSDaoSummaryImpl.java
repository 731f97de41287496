/*
 * Stores, reads and upserts a document's summary fields in the v_summary table, keyed by parent
 * path plus document name, by passing parameterized SQL through Bridge.Link to the DBModule's
 * doExecute and getQueryResult calls. Each method first rejects a null or empty path or name. Any
 * database error is caught, logged and turned into false or null instead of being thrown.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 文档摘要会话操作实现类
 */
class VDSDaoSummaryImpl implements VDSDaoSummary {
	  
	public VDSDaoSummaryImpl(){}
	
	/** 添加文档摘要 */
	public boolean addSummary(String s_parentPath, String s_docName,
			String s_title, String s_theme, String s_author, String s_catetory,
			String s_key, String s_remarks) throws Exception {

		// An empty or null key part returns false without touching the database.
		if (s_parentPath == null || s_parentPath.length() == 0) {
			return false;
		}
		if (s_docName == null || s_docName.length() == 0) {
			return false;
		}
		try {
			// Each insert gets a fresh random id, and no check for an existing row with the same
			// path and name is made here; updateSummary does that check instead.
			String s_Id = StringUtils.getRandomId();
			String sql = "insert into v_summary(s_id ,s_parentpath ,s_docname ,s_title ,s_theme , s_author , s_category , s_key ,s_remarks) values(?,?,?,?,?,?,?,?,?)";
			// The argument array holds the SQL and its nine bind values, in the same order as the
			// column list.
			Bridge.Link("DBModule", "doExecute", new Object[] {
					sql,new Object[] { 
							s_Id, s_parentPath,s_docName, s_title,
							s_theme,s_author,s_catetory, s_key,s_remarks} });
			// True only means the call returned without an exception; no row count is examined.
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	/** 获取文档摘要 */
	public String[][] getSummary(String s_parentPath, String s_docName)
			throws Exception {

		if (s_parentPath == null || s_parentPath.length() == 0) {
			return null;
		}
		if (s_docName == null || s_docName.length() == 0) {
			return null;
		}
		try {
			String sql = "select s_title, s_theme , s_author , s_category,s_key , s_remarks from v_summary where s_parentpath=? and s_docname=?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule",
					"getQueryResult", new Object[] {
							sql,new Object[] { s_parentPath, s_docName }});
			// Converts the rows into a six-column String[][] in select-list order: title, theme,
			// author, category, key, remarks.
			return StringUtils.getStringsFromArrayList(result, 6);
		} catch (Exception e) {
			Log.v_error(e);
		}
		return null;
	}

	/** 更新文档摘要 */
	public boolean updateSummary(String s_parentPath, String s_docName,
			String s_title, String s_theme, String s_author, String s_catetory,
			String s_key, String s_remarks) throws Exception {

		if (s_parentPath == null || s_parentPath.length() == 0) {
			return false;
		}
		if (s_docName == null || s_docName.length() == 0) {
			return false;
		}
		try {
			String sqlselect = "select s_id from v_summary where s_parentpath = ? and s_docname = ?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule",
					"getQueryResult", new Object[] {
							sqlselect,new Object[] { s_parentPath,s_docName } });

			// A null or empty result means no row exists for this path and name, so the first save
			// of a new document's summary takes the insert branch.
			if (result == null || result.size() == 0) {// 数据库中不存在记录时添加
				String s_Id = StringUtils.getRandomId();
				String sql = "insert into v_summary(s_id ,s_parentpath ,s_docname ,s_title ,s_theme , s_author , s_category , s_key ,s_remarks) values(?,?,?,?,?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute", new Object[] {
						sql,
						new Object[] { s_Id, s_parentPath,s_docName, s_title,
								s_theme,s_author,s_catetory, s_key,s_remarks} });
				return true;
			} else {
				// All six text fields are overwritten on every row that matches the path and name.
				String sql = "update v_summary set s_title = ? ,s_theme = ?  ,s_author = ? ,s_category = ? , s_key = ? , s_remarks = ? where s_parentpath = ? and s_docname = ?";
				Bridge.Link("DBModule", "doExecute", new Object[] {
						sql,
						new Object[] { s_title,s_theme,s_author,s_catetory, s_key,
								s_remarks,s_parentPath,s_docName } });
				return true;
			}

		} catch (Exception e) {
			// Failures of the select or of the write both arrive here and give false, so the
			// caller cannot tell which step failed.
			Log.v_error(e);
		}
		return false;
	}
}
