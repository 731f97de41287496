/*
 * Writes, queries, rewrites and deletes document action log rows in the v_docaction_log table.
 * Each method passes SQL text plus an ordered array of bind values to DBModule through
 * Bridge.Link: doExecute for insert, update and delete, and getQueryResult or getQueryLimitResult
 * for selects. Every caller-supplied value goes in as a bind parameter, and the only dynamic SQL,
 * the ORDER BY, is built by orderClause from a fixed column list. Selected rows arrive as
 * ArrayList<String[]> and are turned into String[][] by StringUtils.getStringsFromArrayList.
 * Caught exceptions are logged with Log.v_error and reported as false or null.
 */
package com.zalretia.extend.docactionlog;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

class DocActionLogDaoImpl implements DocActionLogDao {
	
	/**
	 * This always-true predicate lets each optional filter in seachDocActionLog be appended as "
	 * and ..." without tracking which condition comes first.
	 */
	public static final String SQLWHERE = " where 1 = 1 ";

	/**
	 * Builds the ORDER BY suffix. Column names cannot be bind parameters, so the name is accepted
	 * only if it is one of the seven selectable columns after trimming and lowercasing; any other
	 * name yields "". Example: (" D_OperateTime ", "DESC") gives " order by d_operatetime desc".
	 */
	private static String orderClause(String s_OrderName, String s_OrderType) {
		String name = s_OrderName == null ? "" : s_OrderName.trim().toLowerCase(Locale.ROOT);
		if (!Arrays.asList("s_logid", "s_path", "s_operateuser", "s_operatetype",
				"d_operatetime", "s_operatecontent", "i_type").contains(name))
			return "";
		String type = s_OrderType == null ? "" : s_OrderType.trim().toLowerCase(Locale.ROOT);
		// Any direction other than asc or desc, including null, drops the keyword, so the database
		// default applies; ("i_type", "up") gives " order by i_type".
		if (!"asc".equals(type) && !"desc".equals(type))
			return " order by " + name;
		return " order by " + name + " " + type;
	}

	/**
	 * 新增文档操作记录信息
	 * @param s_path 文档路径
	 * @param s_operateUser 操作用户
	 * @param s_operateType 操作类型
	 * @param d_operateTime 操作时间
	 * @param s_operateContent 备注
	 * @param i_type 历史记录分类  1用户社交与编辑，2文档版本，3文档属性，4附件，5元数据，6知识关联，7权限，8回收站
	 * @throws Exception 
	 */
	@Override
	public boolean addDocActionLog(String s_path, String s_operateUser, String s_operateType, String d_operateTime, String s_operateContent,
			int i_type) throws Exception {
		// Path, user, type and time are required. s_operateContent may be null or empty and is
		// bound as given.
		if(null == s_path || s_path.length()==0)
			return false;
		if (null == s_operateUser || s_operateUser.length() == 0)
            return false;
        if (null == s_operateType || s_operateType.length() == 0)
            return false;
        if(null == d_operateTime || d_operateTime.length()==0)
        	return false;
        try{
        	// The statement has eight columns and eight placeholders, and the value array below
        	// must keep this same order.
        	String sql = "insert into v_docaction_log(s_id" + " , s_logid"// 1 2
                   + " , s_path" +  " , s_operateuser"// 3 4
                   + " , s_operatetype"	+ " , d_operatetime"// 5 6
                   + " , s_operatecontent"
                   + " , i_type) values(? ,? ,? ,? ,? , ? , ?, ?)";// 7 8
        	// Two separate random ids are generated, one for s_id and one for s_logid. s_logid is
        	// the key that deleteDocActionLog and getLogInfo look up.
        	String s_Id = StringUtils.getRandomId();
            String s_logId = StringUtils.getRandomId();
            
            Bridge.Link("DBModule", "doExecute", new Object[] {
                    sql,
                    new Object[] {
                    	s_Id,
                    	s_logId,
                        s_path,
                        s_operateUser,
                        s_operateType,
                        d_operateTime,
                        s_operateContent,
                        i_type} });
        }catch(Exception e){
        	Log.v_error(e);
        	return false;
        }
		return true;

	}
	
	/**
	 * 清空日志中指定时间区间的数据
	 * @param d_startTime 起始时间
	 * @param d_endTime 终止时间
	 * @throws Exception 
	 */
	public boolean clearDocActionLog(String d_startTime, String d_endTime) throws Exception{
		
		// Null bounds become "", so the branches below only need to test length.
		if (null == d_startTime || d_startTime.length() == 0)
			d_startTime = "";
		if (null == d_endTime || d_endTime.length() == 0)
			d_endTime = "";
		try {
			String sql;
			// Times are compared as text on the first ten characters of d_operatetime, with both
			// bounds inclusive. If only one bound is set, the other side is open. If neither is
			// set, no statement runs, yet true is still returned.
			if (d_startTime.length() > 0 && d_endTime.length() == 0) {
				sql = "delete from v_docaction_log where substring(d_operatetime,1,10) >= "+ "?";
	            Bridge.Link("DBModule", "doExecute", new Object[] {
	            		sql,
						new Object[] {d_startTime} });
			} else if(d_startTime.length() == 0 && d_endTime.length() > 0){
				sql = "delete from v_docaction_log where substring(d_operatetime,1,10) <= "+ "?";
	            Bridge.Link("DBModule", "doExecute", new Object[] {
	            		sql,
						new Object[] {d_endTime} });
			} else if(d_startTime.length() > 0 && d_endTime.length() > 0){
				sql = "delete from v_docaction_log where substring(d_operatetime,1,10) >= " + "?" +"  and substring(d_operatetime,1,10) <= " + "?";
	            Bridge.Link("DBModule", "doExecute", new Object[] {
	            		sql,
						new Object[] {d_startTime, d_endTime} });
			}
		} catch (Exception e) {
        	Log.v_error(e);
        	return false;
		}
		return true;
	}

	/**
	 * 查询满足条件的记录
	 * @param s_path 文档路径
	 * @param s_operateUser 操作用户
	 * @param s_operateType 操作类型
	 * @param d_startTime 操作的起始时间
	 * @param d_endTime 操作的终止时间
	 * @param s_OrderName 排序名称
	 * @param s_OrderType 排序方式
	 * @param offset 从哪一条结果开始搜索。0表示忽略该条件
	 * @param limit 取多少条结果。0表示忽略该条件
	 * @throws Exception 
	 */
	public String[][] seachDocActionLog(String s_path, String s_operateUser,
			String s_operateType, String d_startTime, String d_endTime,
			String s_OrderName, String s_OrderType, int offset, int limit) throws Exception {
		// At least one of path, user, type, start or end must be non-empty; otherwise null comes
		// back without a query. Ordering and paging alone do not count.
		if ((null == s_path || s_path.length()==0) 
				&& (null == s_operateUser || s_operateUser.length()==0)
				&& (null == s_operateType || s_operateType.length()==0)
				&& (null == d_startTime || d_startTime.length()==0)
				&& (null == d_endTime || d_endTime.length()==0))
			return null; 
		try {
			String sql = "select s_logid" + " , s_path"
					   + " , s_operateuser" + " , s_operatetype"
					   + " , d_operatetime" + " , s_operatecontent"
					   +" ,i_type" 
					   + " from v_docaction_log";
			// Later, offset 0 with limit 0 reads every matching row, while any other pair, such as
			// offset 0 and limit 10, goes to getQueryLimitResult.
			StringBuffer SqlLimit = new StringBuffer(sql + SQLWHERE);
			ArrayList<String[]> result = null;
			// 查询条件的绑定参数
			ArrayList<Object> params = new ArrayList<Object>();
			// Each filter appends its placeholder and adds its value in the same step, which keeps
			// params aligned with the ? marks.
			if(s_path != null && s_path.length() > 0){
				SqlLimit.append(" and s_path =  ? ");
				params.add(s_path);
			}
			if(s_operateUser != null && s_operateUser.length() > 0){
				SqlLimit.append(" and s_operateuser =  ? ");
				params.add(s_operateUser);
			}
			if(s_operateType != null && s_operateType.length() > 0){
				SqlLimit.append(" and s_operatetype =  ? ");
				params.add(s_operateType);
			}
			// The time filter applies only when both bounds are given; a lone start or end is not
			// used here, unlike in clearDocActionLog.
			if(d_startTime != null && d_startTime.length() > 0 && d_endTime != null && d_endTime.length() > 0){
				SqlLimit.append(" and substring(d_operatetime,1,10) >=  ? and substring(d_operatetime,1,10) <= ? ");
				params.add(d_startTime);
				params.add(d_endTime);
			}
			// orderClause can still return "" here when the name is not a known column, leaving
			// the rows in whatever order the query returns them.
			if (s_OrderName != null && s_OrderName.length() > 0) {
				SqlLimit.append(orderClause(s_OrderName, s_OrderType));
			}
			// 如果offset,limit都为0，则表示不分页
            if (offset == 0 && limit == 0)
            	result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", 
        				new Object[]{SqlLimit.toString(), params.toArray() });
            else
            	result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", 
        				new Object[]{SqlLimit.toString(), params.toArray(), offset, limit });
                  
            // Seven columns per row are copied out. Null covers both the no-rows case and a logged
            // failure.
            if(result !=null && result.size() > 0)
                return StringUtils.getStringsFromArrayList(result, 7);
		} catch (Exception e) {
        	Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * 根据操作日志编号，删除操作日志信息
	 * @param s_logId 操作日志标识号
	 * @return 若成功返回TRUE,失败返回FALSE
	 * @throws Exception 
	 */
	@Override
	public boolean deleteDocActionLog(String s_logId) throws Exception {
		// Returns true once doExecute returns, whether or not a row with this id existed.
		if(null==s_logId || s_logId.length()==0)
			return false;
		 
		try {
			String sql = "delete from v_docaction_log where s_logid= ?";
            Bridge.Link("DBModule", "doExecute", new Object[] {
            		sql,
					new Object[] {s_logId} });
			return true;
		} catch (Exception e) {
        	Log.v_error(e);
        	return false;
		}

    }

	/**
	 * 获得操作日志详细信息
	 * @param s_logId 操作日志标识号
	 * @return 获取操作日志信息
	 * @throws Exception 
	 */
	public String[][] getLogInfo(String s_logId) throws Exception {
		if(null==s_logId || s_logId.length()==0)
			return null;
		try {
			// Selects six columns and leaves out s_logid, which the caller already holds, so the
			// conversion below uses width 6.
			String sql = "select s_path" + " , s_operateuser"
					+ " , s_operatetype" + " , d_operatetime"
					+ " , s_operatecontent" +" ,i_type"
					+ " from v_docaction_log where s_logid= ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", 
					   						new Object[]{sql, new Object[]{s_logId} });
			if(null != result && result.size()>0)
					return StringUtils.getStringsFromArrayList(result, 6);
			else
				return null;

		} catch (Exception e) {
        	Log.v_error(e);
        	return null;
		}

	}

	/**
	 * 根据文档路径，删除操作日志信息
	 * @param s_path 文档路径
	 * @throws Exception 
	 */
	@Override
	public boolean deleteDocActionLogByPath(String s_path) throws Exception {
		// Matches the exact path only, so rows stored under longer paths that start with s_path
		// are kept.
		if(null==s_path || s_path.length()==0)
			return false;
		try {
			String sql = "delete from v_docaction_log where s_path = ?";
            Bridge.Link("DBModule", "doExecute", new Object[] {
            		sql,
					new Object[] {s_path} });
			return true;
		} catch (Exception e) {
        	Log.v_error(e);
        	return false;
		}

	}
	
	/**
	 * 修改路径信息
	 * @param s_oldPath 原路径
	 * @param s_newPath 新路径
	 * @return 若成功返回TRUE,失败返回FALSE
	 * @throws Exception 
	 */
	@Override
	public boolean modifyPath(String s_oldPath, String s_newPath) throws Exception  {
		if(null==s_oldPath || s_oldPath.length()==0)
			return false;
		if(null==s_newPath || s_newPath.length()==0)
			return false;
	    try {
			// The new path is bound first for the set clause and the old path second for the where
			// clause. Only rows whose path equals s_oldPath exactly change.
			String sql = "update v_docaction_log "
	                + " set s_path = ?"
					+ " where  s_path = ?";
            Bridge.Link("DBModule", "doExecute", new Object[] {
            		sql,
            		new Object[]{s_newPath, s_oldPath} });
	
		} catch (Exception e) {
        	Log.v_error(e);
        	return false;
		}
		return true;
	}

	/**
	 * Uses the same seven columns and the same ordering and paging rules as seachDocActionLog,
	 * filtered only by exact path. It returns null for an empty path, for no rows, or for a logged
	 * failure.
	 */
	@Override
	public String[][] getHistoryRecord(String s_path, String s_OrderName, String s_OrderType, int offset, int limit)
			throws Exception {
		if(null == s_path || s_path.length() == 0)
			return null;
		try {
			ArrayList<String[]> result = null;
			String sql = "select s_logid" + " , s_path"
					   + " , s_operateuser" + " , s_operatetype"
					   + " , d_operatetime" + " , s_operatecontent"
					   + " ,i_type" 
					   + " from v_docaction_log"
					   + " where s_path= ?";
			if (s_OrderName != null && s_OrderName.length() > 0) {
				sql = sql + orderClause(s_OrderName, s_OrderType);
			}
			if (offset == 0 && limit == 0)
            	result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql, new Object[]{s_path} });
            else
            	result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sql, new Object[]{s_path}, offset, limit });
			if(null != result && result.size() > 0)
				return StringUtils.getStringsFromArrayList(result, 7);
		} catch (Exception e) {
        	Log.v_error(e);
        	return null;
		}
		return null;
	}
}
