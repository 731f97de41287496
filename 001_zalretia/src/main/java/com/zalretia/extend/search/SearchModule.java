/*
 * Acts as the search extension's module, identified by "SearchModule". Loading the class creates
 * the shared static dao by reflection. init creates the keyword table through SearchScript, and
 * the query methods simply delegate to dao. The ResponseCheck_ methods receive the request and
 * response of a finished document operation. When that operation returned true, they pull paths
 * from the request parameters and hand them to SearchResponseCheck so the search index follows the
 * change, logging any exception instead of passing it on.
 */
package com.zalretia.extend.search;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class SearchModule extends BaseModule
{
	public SearchModule()
	{
	}

	@Override
	public String getModuleId()
	{
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass()
	{
		// Returns null; table setup happens in init instead.
		return null;
	}
	
	private static final String ModuleId = "SearchModule";
	
	private static String SEARCHDAOIMPLECLASSNAME = SearchDaoImpl.class.getName();
	
	/**
	 * Shared by all instances. If loading failed it stays null, and every delegating method below
	 * then throws NullPointerException.
	 */
	public static SearchDao dao = null;
	
	// 将Dao装载
	static
	{
		// The DAO is loaded by class name. If loading fails, the error is logged and dao stays
		// null.
		try
		{
			// Class.newInstance needs a no-argument constructor, which SearchDaoImpl has
			// implicitly.
			dao = (SearchDao)Class.forName(SEARCHDAOIMPLECLASSNAME).newInstance();
		}
		
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	@Override
	public void init() throws Exception
	{
		// Setup errors are rethrown so the caller of init sees that the table could not be
		// prepared.
		try
		{
			(new SearchScript()).doSetup();
		}
		
		catch(Exception e)
		{
			throw e;
		}
	}
	
	// 输出包含关键词的前十个
	public String[][] getTopTenKeyWord(String s_KeyWord)
	{
		return dao.getTopTenKeyWord(s_KeyWord);
	}
	
	// 添加热词搜索次数
	public boolean addKeyWordSearchTimes(String s_KeyWord) throws Exception
	{
		return dao.addKeyWordSearchTimes(s_KeyWord);
	}
	
	// 输出前五十个热词
	public String[][] getTopOneHundred()
	{
		return dao.getTopOneHundred();
	}

	// 输出搜索个数
	public int SearchDocNumber(String KeyWord)
	{
		return dao.SearchDocNumber(KeyWord);
	}
	
	// 搜索文档
	public String[][] SearchDoc(String KeyWord, int start, int end)
	{
		return dao.SearchDoc(KeyWord, start, end);
	}
	
	// ResponseCheck函数

	// 创建文档
	public void ResponseCheck_createDoc(BridgeRequest request, BridgeResponse response) throws Exception
	{
		// A null request or response is ignored.
		if(request == null || response == null)
		{
			return;
		}
		
		try
		{
			// Parameters 0 to 2 are parent path, document name and type. The type is checked as
			// given, not derived from the name.
			String s_ParentPath = (String)request.getParameter(0);
			String s_DocName = (String)request.getParameter(1);
			String s_Type = (String)request.getParameter(2);
			// The return value must be a Boolean; a null or non-Boolean value throws inside the
			// try and is only logged. Indexing happens only when the operation reported success.
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_createDoc(s_ParentPath, s_DocName, s_Type);
			}
		}
		catch(Exception e)
		{
			// Logged, never rethrown, despite the throws clause.
			Log.v_error(e);
		}
		return;
	}
	
	// 创建文档新版本
	public void ResponseCheck_createDocVersion(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Only the path at index 0 is forwarded.
			String s_Path = (String)request.getParameter(0);
			String s_ModifyUser = (String)request.getParameter(1);
			String d_ModifyTime = (String)request.getParameter(2);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_createDocVersion(s_Path);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 将文档退回到某一版本
	public void ResponseCheck_rollBackVer(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			String s_Path = (String)request.getParameter(0);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_rollBackVer(s_Path);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 删除文档
	public void ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Here the path is read from parameter index 1, not 0.
			String s_Path = (String)request.getParameter(1);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_deleteDoc(s_Path);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 文档重命名
	public void ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Old and new paths come from indexes 0 and 1.
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 文件夹重命名
	public void ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Same parameter layout as document rename.
			String s_oldPath = (String)request.getParameter(0);
			String s_newPath = (String)request.getParameter(1);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_renameDir(s_oldPath, s_newPath);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 移动文档
	public void ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Source path is at index 0, destination at index 1.
			String s_RelationPath = (String)request.getParameter(0);
			String s_DescPath = (String)request.getParameter(1);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_moveDoc(s_RelationPath, s_DescPath);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 复制文档
	public void ResponseCheck_copyDoc(BridgeRequest request, BridgeResponse response) throws Exception
	{
		try
		{
			// Same parameter layout as move.
			String s_RelationPath = (String)request.getParameter(0);
			String s_DescPath = (String)request.getParameter(1);
			if((boolean)response.getReturnValue() == true)
			{
				SearchResponseCheck.ResponseCheck_copyDoc(s_RelationPath, s_DescPath);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}
}
