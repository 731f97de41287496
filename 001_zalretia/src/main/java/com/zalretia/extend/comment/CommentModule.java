/*
 * Registers the comment feature as a bridge module: init creates the v_file_comment table through
 * CommentScript, and a CommentDao loaded by class name serves comment reads and writes. The
 * ResponseCheck_ methods receive the request and response of a document or directory operation and
 * read the paths from the request parameters. They pass those paths to CommentResponseCheck so
 * stored comments follow deleted, renamed or moved documents and renamed directories. Each handler
 * returns at once on a null request or response, and logs its own failures rather than propagating
 * them.
 */
package com.zalretia.extend.comment;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class CommentModule extends BaseModule
{
	private static final String ModuleId = "CommentModule";
	private static String COMMENTCLASSNAME = CommentDaoImpl.class.getName();

	/**
	 * Shared by all instances and set in the static block below.
	 */
	public static CommentDao dao = null;

	/**
	 * A failed instantiation is logged and dao stays null. Every later call through dao then
	 * throws NullPointerException.
	 */
	static
	{
		try
		{
			dao = (CommentDao)Class.forName(COMMENTCLASSNAME).newInstance();
		}catch(Exception  e)
		{
			Log.v_error(e);
		}
	}
	
	public String getModuleId()
	{
		return ModuleId;
	}
	
	public String getModuleSetupClass()
	{
		return CommentScript.class.getName();
	}
	
	public void init() throws Exception
	{
		try
		{
			// CommentScript.doSetup logs its own exceptions rather than throwing them, so a failed
			// table creation does not reach this catch.
			new CommentScript().doSetup();
		}catch (Exception e)
		{
			throw e;
		}
	}
	private boolean addUserComment(String s_parentPath,String s_docName,String s_commentContent,String s_userName)throws Exception
	{
		return dao.addUserComment(s_parentPath, s_docName, s_commentContent, s_userName);
	}
	
	public String[][] getUserComment(String s_parentPath,String s_docName)throws Exception
	{
		return dao.getUserComment(s_parentPath, s_docName);
	}
	
	
	public void ResponseCheck_deleteDoc(BridgeRequest request,BridgeResponse response)throws Exception
	{
		if(request ==null || response == null)
		{
			return;
		}
		try
		{
			// The deleted path is the second request parameter (index 1), while the other handlers
			// read the old and new paths from indexes 0 and 1.
			String s_path =(String)request.getParameter(1);
			// Comments are removed only when the delete reported true; a null return value fails
			// the unboxing and is logged by the catch.
			if((Boolean)response.getReturnValue())
			{				
				CommentResponseCheck.ResponseCheck_deleteDoc(s_path);
			}
		}catch (Exception e)
		{
			Log.v_error(e);
		}
	}
	
	public void ResponseCheck_renameDoc(BridgeRequest request,BridgeResponse response) throws Exception
	{
		if(request ==null || response == null)
		{
			return;
		}
		try
		{
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			// Unlike the delete handler, this one and the move and directory-rename handlers
			// update comments without looking at the response's return value.
			CommentResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
		}catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	public void ResponseCheck_moveDoc(BridgeRequest request,BridgeResponse response) throws Exception
	{
		if(null==request || null==response)
		{
			return;
		}
		try
		{
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			CommentResponseCheck.ResponseCheck_moveDoc(s_oldPath, s_newPath);
		}catch (Exception e)
		{
			Log.v_error(e);
		}
	}
	
	public void ResponseCheck_renameDir(BridgeRequest request,BridgeResponse response) throws Exception
	{
		if(null==request ||null ==response)
		{
			return;
		}
		try
		{
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			CommentResponseCheck.ResponseCheck_renameDir(s_oldPath, s_newPath);
		}catch (Exception e)
		{
			Log.v_error(e);
		}
	}
	
}
