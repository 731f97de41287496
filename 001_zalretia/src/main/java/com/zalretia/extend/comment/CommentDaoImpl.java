/*
 * Stores and reads rows of the v_file_comment table by calling DBModule's doExecute and
 * getQueryResult through Bridge.Link, keyed by a document's parent path and name. Each method
 * checks its string arguments first and returns false or null for null or empty input. A failure
 * from the bridge is logged, and the method then returns false or null instead of throwing.
 */
package com.zalretia.extend.comment;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

public class CommentDaoImpl implements CommentDao
{
	public boolean addUserComment(String s_parentPath,String s_docName,String s_commentContent,String s_userName)throws Exception
	{
		if(null == s_parentPath || s_parentPath.length()==0)
		{
			return false;
		}
		if(null == s_docName || s_docName.length() == 0)
		{
			return false;
		}
		if(null == s_commentContent || s_commentContent.length()==0)
		{
			return false;
		}
		if(null== s_userName || s_userName.length()==0)
		{
			return false;
		}
		try
		{
			// A fresh random id per comment is the primary key, and the comment time is taken from
			// Dates.getTime at insert.
			String id = StringUtils.getRandomId();
			String s_commentTime = Dates.getTime();
			String addUserCommentSql = "insert into v_file_comment(id,s_parentpath,s_docname,s_commentcontent,s_userName,s_commenttime) values(?,?,?,?,?,?)";
			Bridge.Link("DBModule", "doExecute", new Object[] {addUserCommentSql, new Object[]{id,s_parentPath,s_docName,s_commentContent,s_userName,s_commentTime}});
			// True means the insert call returned without an exception; the affected row count is
			// not checked.
			return true;			
		}catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
		
	}
	
	public String[][] getUserComment(String s_parentPath,String s_docName)throws Exception
	{
		if(null==s_parentPath || s_parentPath.length() == 0)
		{
			return null;
		}
		if(null==s_docName || s_docName.length() == 0)
		{
			return null;
		}
		try
		{
			// Rows come oldest first, each with three columns in select order: content, user name,
			// time.
			String  getUserCommentSql = "select s_commentcontent,s_userName,s_commenttime from v_file_comment where s_parentpath=? and s_docname = ? order by s_commenttime asc";
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{getUserCommentSql,new Object[]{s_parentPath,s_docName}});
			if(null!=result && result.size()>0)
			{
				return StringUtils.getStringsFromArrayList(result, 3);
			}else
			{
				// No matching rows gives null, the same as invalid input or a failure, so callers
				// cannot tell those cases apart.
				return null;
			}
		}catch (Exception e)
		{
			Log.v_error(e);
			return null;
		}
	}
	
	public boolean modifyPath(String s_oldPath,String s_newPath)throws Exception
	{
		if(null==s_oldPath || s_oldPath.length() == 0)
		{
			return false;
		}
		if(null==s_newPath || s_newPath.length() == 0)
		{
			return false;
		}
		try
		{
			// Matches s_parentpath exactly, so only comments directly in the old directory move;
			// deeper paths need their own call, which ResponseCheck_renameDir makes per path.
			String sql = "update v_file_comment  set s_parentpath = ? where  s_parentpath = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[]{s_newPath,s_oldPath}});
			// Returns true even when no row matched.
			return true;
		}catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
	}
	
	
}
