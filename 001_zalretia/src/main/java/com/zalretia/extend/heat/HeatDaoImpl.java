/*
 * Keeps per-document download and view counters in the v_heat table, with each row matched by
 * parent path plus document name, and reads ranked lists from it. The read methods fetch parent
 * path, name, downloads and views. They return null when there are no rows or an error occurs, and
 * failures from the DBModule calls are logged rather than thrown. The two update methods first
 * look up a matching row. They then either increment that row in SQL or insert a new one with the
 * other counter at zero. HeatResponseCheck creates instances of this class to call them.
 */
package com.zalretia.extend.heat;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class HeatDaoImpl implements HeatDao {
	/**
	 * Includes the expression i_download+i_view, so callers can sort by combined count; each entry
	 * is written verbatim into the SQL.
	 */
	private static final String[] ORDER_COLUMNS = { "s_id", "s_parentpath", "s_docname",
			"i_download", "i_view", "i_download+i_view" };

	/**
	 * Same rules as the log DAO: the name is trimmed and matched against ORDER_COLUMNS ignoring
	 * case, and the direction is kept only when it is asc or desc; otherwise the result is "".
	 * Example: ("I_DOWNLOAD+I_VIEW", "desc") gives " order by i_download+i_view desc".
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

	public String[][] getTopHeat() throws Exception {
		try {
			// Ranks by the sum of both counters, highest first; offset 0 and limit 5 keep the top
			// five rows.
			String sql = " select s_parentpath,s_docname,i_download,i_view from v_heat order by i_download+i_view desc";
			ArrayList<String[]> result = null;
			
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] { sql,new Object[0],Integer.valueOf(0), Integer.valueOf(5) });
			if (null != result && result.size() > 0) {
				return StringUtils.getStringsFromArrayList(result, 4);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}
	
	public String[][] getTopHeat10() throws Exception {
		try {
			String sql = " select s_parentpath,s_docname,i_download,i_view from v_heat order by i_download+i_view desc";
			ArrayList<String[]> result = null;
			
			// Same query as getTopHeat, with the limit raised to 10.
			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[] { sql,new Object[0],Integer.valueOf(0), Integer.valueOf(10) });
			if (null != result && result.size() > 0) {
				return StringUtils.getStringsFromArrayList(result, 4);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}
	
	/**
	 * The third argument sets the row cap: "thirtyCount", null or empty give 30, "fiftyCount"
	 * gives 50, and "hundredCount" gives 100. Any other value runs no query, so result stays null
	 * and the method returns null.
	 */
	public String[][] getTopHeatArray(String s_OrderName, String s_OrderType,String deadline) throws Exception {
		if(null == deadline || deadline.length() == 0){
			deadline = "";
		}
		try {
			StringBuffer sql = new StringBuffer(" select s_parentpath,s_docname,i_download,i_view from v_heat");
			// Without a usable order name no ORDER BY is added, and the database chooses which
			// rows fall within the cap.
			if (null != s_OrderName && s_OrderName.length() > 0) {
				sql.append(getOrderBy(s_OrderName, s_OrderType));
			}
			ArrayList<String[]> result = null;
			if (deadline.equals("thirtyCount") || deadline.equals("")) {
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult", new Object[] { sql.toString(),new Object[0], Integer.valueOf(0),Integer.valueOf(30) });
			} else if (deadline.equals("fiftyCount")) {
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult", new Object[] { sql.toString(),new Object[0], Integer.valueOf(0),Integer.valueOf(50) });
			} else if (deadline.equals("hundredCount")) {
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult", new Object[] { sql.toString(),new Object[0], Integer.valueOf(0),Integer.valueOf(100) });
			}
			
			if (null != result && result.size() > 0) {
				return StringUtils.getStringsFromArrayList(result, 4);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return (String[][]) null;
	}

	public int getTopHeatSum() throws Exception {
		int rtimes = 0;
		try {
			// Counts rows with a non-null s_id; the method returns 0 when the query yields no rows
			// or the call throws.
			String sql = " select count(s_id) from v_heat";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql, new Object[0] });
			if (null != result && result.size() > 0) {
				String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				rtimes = StringUtils.toInt(tmpResult[0][0]);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return rtimes;
	}

	public boolean updateHotDownDoc(String s_parentpath,String s_docName) throws Exception {
		if(null == s_parentpath || s_parentpath.length() == 0){
			return false;
		}else if(null == s_docName || s_docName.length() == 0){
			return false;
		}
		try {
			// Looks for an existing row with this parent path and name. Any match, even several,
			// leads to an update that touches every matching row.
			String sql = "select s_id from v_heat where s_parentpath = ? and s_docname = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql, new Object[] { s_parentpath, s_docName } });
			if (result != null && result.size() > 0) {//update i_download+1
				// The increment happens inside the SQL statement, so no counter value is read into
				// Java and written back.
				String temsql = "update v_heat set i_download = (i_download+1) where s_parentpath=? and s_docname=? ";
				Bridge.Link("DBModule", "doExecute", new Object[] { temsql, new Object[]{ s_parentpath, s_docName } });
			} else {
				// No row yet: the new row starts with one download and zero views.
				String s_id = StringUtils.getRandomId();
				String temsql = "insert into v_heat(s_id,s_parentpath,s_docname,i_download,i_view)values(?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute", new Object[] { temsql, new Object[]{ s_id,s_parentpath,s_docName,Integer.valueOf(1),Integer.valueOf(0) }});
			}
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	public boolean updateHotviewDoc(String s_parentpath, String s_docName) throws Exception {
		if(null == s_parentpath || s_parentpath.length() == 0){
			return false;
		}else if(null == s_docName || s_docName.length() == 0){
			return false;
		}
		try {
			String sql = "select s_id from v_heat where s_parentpath = ? and s_docname = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql, new Object[] { s_parentpath, s_docName } });
			if (result != null && result.size() > 0) 
			{//update i_view+1
				// Same lookup-then-increment pattern as updateHotDownDoc, applied to the view
				// counter.
				String temsql = "update v_heat set i_view = (i_view+1) where s_parentpath=? and s_docname=? ";
				Bridge.Link("DBModule", "doExecute", new Object[] { temsql, new Object[]{ s_parentpath, s_docName } });
			} 
			else 
			{//insert new record with i_view 1
				String s_id = StringUtils.getRandomId();
				String temsql = "insert into v_heat(s_id,s_parentpath,s_docname,i_download,i_view)values(?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute", new Object[] { temsql, new Object[]{ s_id,s_parentpath,s_docName,Integer.valueOf(0),Integer.valueOf(1) }});
			}
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}
}
