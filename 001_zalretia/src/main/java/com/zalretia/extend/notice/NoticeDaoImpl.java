/*
 * Stores notices in the v_notice table by sending SQL strings and their parameters through
 * Bridge.Link to DBModule's doExecute, getQueryResult and getQueryLimitResult. Each method checks
 * its input first, catches and logs any failure, and reports it as false, null or 0 instead of an
 * exception.
 */
package com.zalretia.extend.notice;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 *  name : NoticeDaoImpl
 *  function : Notice实现
 */
class NoticeDaoImpl implements NoticeDao {

	@Override
	public boolean publishNotice(String s_noticeTitle, String s_noticeContent,
			String d_subcribeTime, String s_publishUser) throws Exception {
		// check
		if(s_noticeTitle == null || s_noticeTitle.length() == 0) return false;
		// Only title and time are required; content and publishing user may be null and pass
		// through to columns that allow NULL.
		if(d_subcribeTime == null || d_subcribeTime.length() == 0) return false;
		
		try {
			String s_id = StringUtils.getRandomId();
			// Two separate random ids: s_id fills the primary key, while s_noticeid is the value
			// that delete and lookup later match on.
			String s_noticeId = StringUtils.getRandomId();
			
			// add record
			String sql = "insert into v_notice(s_id , s_noticeid , s_noticetitle , s_noticecontent , s_publishuser , s_publishtime) values(? ," +
					"? ,? ,? ,? , ?)";
			
			// Parameters follow the column list, so d_subcribeTime goes last, into s_publishtime.
			Bridge.Link("DBModule", "doExecute",
							new Object[] { sql, new Object[] { s_id , s_noticeId , s_noticeTitle , s_noticeContent , s_publishUser , d_subcribeTime} });
			
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	@Override
	public boolean deleteNotice(String s_noticeId) throws Exception {
		if(s_noticeId == null || s_noticeId.length() == 0) return false;
		
		try {
			// delete record
			String sql = "delete from v_notice where s_noticeid = ?";

			// Returns true whenever the statement runs, even when no row had that id.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql , new Object[] { s_noticeId } });
			
			return true;
		} catch (Exception e) {
			Log.v_error(e);
		}
		
		return false;
	}

	@Override
	public String[][] getNotice(String s_OrderName, String s_OrderType,
			int offset, int limit) throws Exception {
		try {
			// only a plain column name and asc/desc may go into the order by clause
			if (s_OrderName == null || !s_OrderName.matches("\\w+")) return null;
			// The optional group lets an empty order type through, e.g. "s_publishtime" and ""
			// give "order by s_publishtime ", the database's default direction.
			if (s_OrderType == null || !s_OrderType.matches("(?i)(asc|desc)?")) return null;

			@SuppressWarnings({ "unchecked"})
			ArrayList<String[]> result = null;
			
			// get All Notice infos
			String sql = "select s_noticeid , s_noticetitle , s_publishuser , s_publishtime from v_notice  order by "
					+ s_OrderName + " " + s_OrderType;

			// judge get limit result
			if(offset == 0 && limit == 0) {
				// offset 0 with limit 0 means the whole table; any other pair goes to the paged
				// query.
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
						new Object[] { sql, new Object[] {} });
			} else {
				result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult",
						new Object[] { sql, new Object[] {} , offset , limit });
			}

			// return
			if (result != null && result.size() > 0) {
				// 4 matches the four selected columns.
				return StringUtils.getStringsFromArrayList(result , 4);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return null;
	}

	@Override
	public int getNoticeNum() throws Exception {
		try {
			@SuppressWarnings({ "unchecked"})
			ArrayList<String[]> result = null;
			
			// count all notices
			String sql = "select count(s_noticeid) from v_notice ";

			result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
						new Object[] { sql, new Object[] {} });

			// return
			if (result != null && result.size() > 0) {
				// The count query yields one row with one column, so [0][0] is the total as a
				// string.
				return StringUtils.toInt(StringUtils.getStringsFromArrayList(result , 1)[0][0]);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return 0;
	}

	@Override
	public String[][] getNoticeInfo(String s_noticeId) throws Exception {
		if(s_noticeId == null || s_noticeId.length() == 0) return null;
		
		try {
			// get record
			String sql = "select  s_noticeid , s_noticetitle , s_noticecontent , s_publishuser , s_publishtime from v_notice where s_noticeid = ?";

			@SuppressWarnings({ "unchecked"})
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
					new Object[] { sql, new Object[] { s_noticeId } });

			// return
			if (result != null && result.size() > 0) {
				// 5 matches the five selected columns.
				return StringUtils.getStringsFromArrayList(result , 5);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		
		return null;
	}

}
