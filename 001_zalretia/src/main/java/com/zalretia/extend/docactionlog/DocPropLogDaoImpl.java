/*
 * Stores and queries a log of document property operations in the v_docproperties_log table,
 * sending every statement through Bridge.Link to DBModule's doExecute, getQueryResult or
 * getQueryLimitResult. Writes and deletes return false when their input checks fail or the
 * database call throws, and true otherwise. Reads return null for missing input, no rows or an
 * error. Exceptions from the database call are logged and not passed on, despite the throws
 * clauses. Search and history reads share getOrderBy, which lets only listed column names into the
 * ORDER BY clause.
 */
package com.zalretia.extend.docactionlog;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class DocPropLogDaoImpl implements DocPropLogDao {
	/**
	 * Always-true condition, so each optional filter in seachDocPropLog can be appended as " and
	 * ..." without tracking whether it is the first.
	 */
	public static final String SQLWHERE = " where 1 = 1 ";

	/**
	 * Sort columns that getOrderBy accepts; their order here does not matter, since getOrderBy
	 * takes the first case-insensitive match.
	 */
	private static final String[] ORDER_COLUMNS = { "s_id", "s_logid", "s_path", "s_operateuser",
			"s_operatetype", "d_operatetime", "s_operatecontent", "i_type" };

	/**
	 * Builds " order by <column> [asc|desc]" or an empty string. The caller's name is trimmed and
	 * compared ignoring case, but the listed spelling is what gets written, and a direction other
	 * than asc or desc is dropped rather than rejected. Example: (" S_PATH ", "Desc") gives "
	 * order by s_path Desc", ("s_path", "up") gives " order by s_path", and ("name", "asc") gives
	 * "".
	 */
	private static String getOrderBy(String s_OrderName, String s_OrderType) {
		if (null == s_OrderName) {
			return "";
		}
		String name = s_OrderName.trim();
		for (String column : ORDER_COLUMNS) {
			if (column.equalsIgnoreCase(name)) {
				String type = "";
				if (null != s_OrderType) {
					String t = s_OrderType.trim();
					if ("asc".equalsIgnoreCase(t) || "desc".equalsIgnoreCase(t)) {
						type = " " + t;
					}
				}
				return " order by " + column + type;
			}
		}
		return "";
	}

	public boolean addDocPropLog(String s_path, String s_operateUser,
			String s_operateType, String d_operateTime, String s_operateContent, int i_type)
			throws Exception {
		// Path, user, type and time are required; the content may be null or empty and is stored
		// as given.
		if (null == s_path || s_path.length() == 0) {
			return false;
		} else if (null == s_operateUser || s_operateUser.length() == 0) {
			return false;
		}else if (null == s_operateType || s_operateType.length() == 0){
			return false;
		}else if (null == d_operateTime || d_operateTime.length() == 0) {
			return false;
		}
		try {
			String sql = "insert into v_docproperties_log(s_id , s_logid , s_path , s_operateuser , s_operatetype , d_operatetime , s_operatecontent , i_type) values(? ,? ,? ,? ,? , ? , ?, ?)";
			// Two separate random ids: s_id fills the first column, and s_logid is the id that
			// getPropLogInfo looks rows up by and that search results return first.
			String s_Id = StringUtils.getRandomId();
			String s_logId = StringUtils.getRandomId();
			Bridge.Link("DBModule", "doExecute", new Object[] { sql,
					new Object[] { s_Id, s_logId, s_path, s_operateUser, s_operateType,d_operateTime, s_operateContent, Integer.valueOf(i_type) } });
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	public boolean clearDocPropLog(String d_startTime, String d_endTime)
			throws Exception {
		// Null and empty bounds are both turned into "", so the branches below need only test
		// length.
		if (null == d_startTime || d_startTime.length() == 0) {
			d_startTime = "";
		}
		if (null == d_endTime || d_endTime.length() == 0) {
			d_endTime = "";
		}
		try {
			// With both bounds empty, none of the three branches runs: nothing is deleted and the
			// method still returns true.
			if (d_startTime.length() > 0 && d_endTime.length() == 0) {
				// The bound is compared as a string against the first ten characters of
				// d_operatetime, so it must use the same leading format as the stored values; the
				// start bound is inclusive.
				String sql = "delete from v_docproperties_log where substring(d_operatetime,1,10) >= ?";
				Bridge.Link("DBModule", "doExecute", new Object[] { sql,
						new Object[] { d_startTime } });
			} else if (d_startTime.length() == 0 && d_endTime.length() > 0) {
				String sql = "delete from v_docproperties_log where substring(d_operatetime,1,10) <= ?";
				Bridge.Link("DBModule", "doExecute", new Object[] { sql,
						new Object[] { d_endTime } });
			} else if (d_startTime.length() > 0 && d_endTime.length() > 0) {
				// Both bounds are inclusive, so equal start and end select the rows whose first
				// ten characters match that one value.
				String sql = "delete from v_docproperties_log where substring(d_operatetime,1,10) >= ?  and substring(d_operatetime,1,10) <= ?";
				Bridge.Link("DBModule", "doExecute", new Object[] { sql,
						new Object[] { d_startTime, d_endTime } });
			}
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	public String[][] seachDocPropLog(String s_path, String s_operateUser,
			String s_operateType,String d_startTime, String d_endTime, String s_OrderName, String s_OrderType,int offset, int limit)
			throws Exception {
		// Returns null unless at least one of path, user, type, start or end is given; sort and
		// paging arguments alone do not count.
		if ((null == s_path || s_path.length() == 0)
				&& (null == s_operateUser || s_operateUser.length() == 0)
				&& (null == s_operateType || s_operateType.length() == 0)
				&& (null == d_startTime || d_startTime.length() == 0)
				&& (null == d_endTime || d_endTime.length() == 0)) {
			return (String[][]) null;
		}
		try {
			String sql = "select s_logid , s_path , s_operateuser , s_operatetype , d_operatetime , s_operatecontent ,i_type from v_docproperties_log";
			StringBuffer SqlLimit = new StringBuffer((new StringBuilder(String.valueOf(sql))).append(SQLWHERE).toString());
			ArrayList<String[]> result = null;
			ArrayList<Object> params = new ArrayList<Object>();

			if (s_path != null && s_path.length() > 0){
				SqlLimit.append(" and s_path =  ? ");
				params.add(s_path);
			}
			if (s_operateUser != null && s_operateUser.length() > 0){
				SqlLimit.append(" and s_operateuser =  ? ");
				params.add(s_operateUser);
			}
			if (s_operateType!= null && s_operateType.length() > 0){
				SqlLimit.append(" and s_operatetype =  ? ");
				params.add(s_operateType);
			}
			// The time range applies only when both ends are present. For example, if only
			// d_startTime is set, the guard above passes, the WHERE clause stays " where 1 = 1 ",
			// and every row comes back, subject to paging.
			if (d_startTime!= null && d_startTime.length() > 0 && d_endTime != null && d_endTime.length() > 0){
				SqlLimit.append(" and substring(d_operatetime,1,10) >=  ? and substring(d_operatetime,1,10) <= ? ");
				params.add(d_startTime);
				params.add(d_endTime);
			}
			// The ORDER BY must come after all filters, so it is appended last, before paging.
			if (s_OrderName != null && s_OrderName.length() > 0) {
				SqlLimit.append(getOrderBy(s_OrderName, s_OrderType));
			}
			// Both zero means unpaged. Any other pair, including offset 5 with limit 0, goes
			// through getQueryLimitResult.
			if(offset == 0 && limit == 0){
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult", new Object[] { SqlLimit.toString(),params.toArray() });
			}else{
				result = (ArrayList<String[]>) Bridge.Link("DBModule",
					"getQueryLimitResult", new Object[] { SqlLimit.toString(),params.toArray(), Integer.valueOf(offset), Integer.valueOf(limit) });
			}
			if (result == null || result.size() <= 0) {
				return (String[][]) null;
			}
			// 7 matches the seven selected columns, starting with s_logid.
			return StringUtils.getStringsFromArrayList(result, 7);
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}

	public String[][] getPropLogInfo(String s_logId) throws Exception {
		if (null == s_logId || s_logId.length() == 0) {
			return (String[][]) null;
		}
		try {
			// Looks up by s_logid, not s_id, and selects six columns, leaving out the log id
			// itself.
			String sql = "select s_path , s_operateuser , s_operatetype , d_operatetime , s_operatecontent ,i_type from v_docproperties_log where s_logid= ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link(
					"DBModule", "getQueryResult", new Object[] { sql,
							new Object[] { s_logId } });
			if (null == result || result.size() <= 0) {
				return (String[][]) null;
			}
			return StringUtils.getStringsFromArrayList(result, 6);
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}

	public boolean deleteDocPropLogByPath(String s_path) throws Exception {

		if (null == s_path || s_path.length() == 0) {
			return false;
		}
		try {
			// Removes every row whose s_path equals the argument exactly.
			String sql = "delete from v_docproperties_log where s_path = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql,
					new Object[] { s_path } });
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	public boolean modifyPropPath(String s_oldPath, String s_newPath)
			throws Exception {
		if (null == s_oldPath || s_oldPath.length() == 0) {
			return false;
		} else if (null == s_newPath || s_newPath.length() == 0) {
			return false;
		}
		try {
			// Rewrites only rows whose s_path equals the old path exactly; rows with any other
			// path keep their value.
			String sql = "update v_docproperties_log  set s_path = ? where  s_path = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql,
					new Object[] { s_newPath, s_oldPath } });
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	public String[][] getPropHistoryRecord(String s_path, String  s_OrderName,  String s_OrderType, int offset, int limit)
			throws Exception {
		if (null == s_path || s_path.length() == 0) {
			return (String[][]) null;
		}
		try {
			ArrayList<String[]> result = null;
			// History for one exact path, with the same ordering, paging and seven-column result
			// as seachDocPropLog.
			String sql = "select s_logid , s_path , s_operateuser , s_operatetype , d_operatetime , s_operatecontent ,i_type from v_docproperties_log where s_path= ?";
			
			if (s_OrderName != null && s_OrderName.length() > 0) {
				sql += getOrderBy(s_OrderName, s_OrderType);
			}
			if(offset == 0 && limit == 0){
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql,new Object[] { s_path } });
			}else{
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] { sql,new Object[] { s_path }, Integer.valueOf(offset), Integer.valueOf(limit) });				
			}
			
			if (null == result || result.size() <= 0) {
				return (String[][]) null;
			}
			return StringUtils.getStringsFromArrayList(result, 7);
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}
}
