/*
 * Keeps v_file_comment rows in line with document and directory operations by deleting rows or
 * rewriting their s_parentpath and s_docname columns. Document paths are split into a parent path
 * and a full name with Doc.getParentPath and Doc.getFullName, which matches how comments are
 * keyed. Each method returns silently on null or empty paths and logs database failures instead of
 * throwing.
 */
package com.zalretia.extend.comment;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class CommentResponseCheck
{
	public static void ResponseCheck_deleteDoc(String s_path) throws Exception
	{
		if(null==s_path || s_path.length()==0)
		{
			return ;
		}
		String s_parentPath = Doc.getParentPath(s_path);
		String s_docName = Doc.getFullName(s_path);
		try
		{
			String sql = " delete from v_file_comment where s_parentpath = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[]{s_parentPath,s_docName}});
		}catch(Exception e)
		{
			Log.v_error(e);			
		}

	}
	public static void ResponseCheck_renameDoc(String s_oldPath,String s_newPath) throws Exception
	{
		if(null==s_oldPath || s_oldPath.length()==0)
		{
			return ;
		}
		if(null== s_newPath || s_newPath.length()==0)
		{
			return;
		}
		// The parent comes from the old path only, so the update assumes the document keeps its
		// directory and only its name changes.
		String s_parentPath = Doc.getParentPath(s_oldPath);
		String s_olddocName = Doc.getFullName(s_oldPath);
		String s_newdocName = Doc.getFullName(s_newPath);
		try
		{
			String sql = " update  v_file_comment set s_docname = ?  where s_parentpath = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[]{s_newdocName,s_parentPath,s_olddocName}});
		}catch(Exception e)
		{
			Log.v_error(e);
			
		}
	}
	
	public static void ResponseCheck_moveDoc(String s_oldPath,String s_newPath) throws Exception
	{
		if(null == s_oldPath || s_oldPath.length() == 0)
		{
			return;
		}
		if(null==s_newPath || s_newPath.length() == 0)
		{
			return;
		}
		try
		{
			String s_oldParent = Doc.getParentPath(s_oldPath);
			String s_newParent = Doc.getParentPath(s_newPath);
			// The name is taken from the old path, so a move keeps the document name and only the
			// parent column changes.
			String s_docName = Doc.getFullName(s_oldPath); 
			String sql = " update v_file_comment set s_parentpath = ? where s_parentpath = ? and s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] {sql,new Object[]{s_newParent,s_oldParent,s_docName}});
		}catch(Exception e)
		{
			Log.v_error(e);
		}
	}
	public static void ResponseCheck_renameDir(String s_oldPath,String s_newPath)throws Exception
	{
		if(null==s_oldPath || s_oldPath.length() == 0)
		{
			return;
		}
		if(null == s_newPath || s_newPath.length()==0)
		{
			return;
		}
		try
		{
			// LIKE pattern for comments anywhere below the old directory; the OR in the query also
			// picks up comments directly in it.
			String likePath = StringUtils.parsePath(s_oldPath+"/%");
			String sql = "select s_parentpath from v_file_comment where s_parentpath like ? or s_parentpath = ?";
			ArrayList<String[]> userlist = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{likePath,s_oldPath}});
			String datas[][]=null;
			String[] PathList = null;
			if(null !=userlist && userlist.size()>0)
			{
				datas = StringUtils.getStringsFromArrayList(userlist, 1);
				PathList = StringUtils.getLevelOf(datas, 0);
			}
			if(PathList!=null && PathList.length>0)
			{
				String newPath="";
				for(int i=0;i<PathList.length;i++)
				{
					// Re-checks each path in Java: it must equal the old directory or start with
					// it plus '/'. A LIKE match that fails this test, such as one produced by '_'
					// or '%' in the old path acting as a wildcard, is skipped.
					if(PathList[i]!=null && PathList[i].length()!= 0
							&& (PathList[i].equals(s_oldPath) || PathList[i].startsWith(s_oldPath + "/")))
					{
						// Swaps the old prefix for the new one: with old '/a/b', new '/a/c' and
						// stored '/a/b/x', the result is '/a/c' + '/x' = '/a/c/x'.
						newPath = s_newPath + PathList[i].substring(s_oldPath.length());
						// Each call rewrites every comment whose parent equals this exact path.
						new CommentDaoImpl().modifyPath(PathList[i], newPath);
					}
				}
			}	
		}catch(Exception e)
		{
			Log.v_error(e);
		}
	}
}
