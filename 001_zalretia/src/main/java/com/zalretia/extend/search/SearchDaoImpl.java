/*
 * Implements SearchDao in two halves. Keyword popularity lives in the v_search_hot table and is
 * read and written with parameterized SQL through Bridge.Link calls to DBModule. The search
 * methods build a positional Object[] request (operation name, system install value, keyword, ...)
 * and pass it to SearchClient. Query methods turn errors into null or 0, while the counter update
 * logs and rethrows.
 */
package com.zalretia.extend.search;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class SearchDaoImpl implements SearchDao
{
	// 输出包含关键词的前十个
	@Override
	public String[][] getTopTenKeyWord(String s_KeyWord)
	{
		if(s_KeyWord == null || s_KeyWord.length() == 0)
		{
			return null;
		}
		
		try
		{
			// Prefix match: "%" is appended, so "rep" finds "report" and "repo". Rows are ordered
			// by highest count first, at most 10.
			String sql = "select s_searchword , i_searchtimes from v_search_hot where s_searchword like ? order by i_searchtimes desc limit 10";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql, new Object[] {s_KeyWord + "%"}});
			if(null != result && result.size() > 0)
			{
				// Rows become a String[][] of the two selected columns, word then count.
				return StringUtils.getStringsFromArrayList(result, 2);
			}
			
			// No match gives null, not an empty array.
			return null;
		}
		
		catch(Exception e)
		{
			Log.v_error(e);
			return null;
		}
	}

	// 添加热词搜索次数
	@Override
	public boolean addKeyWordSearchTimes(String s_KeyWord) throws Exception
	{
		if(s_KeyWord == null || s_KeyWord.length() == 0)
		{
			return false;
		}
		
		try
		{
			// An exact-match lookup decides between bumping an existing counter and inserting a
			// new row.
			String sql = "select s_searchword , i_searchtimes from v_search_hot where s_searchword = ?";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql, new Object[] {s_KeyWord}});
			boolean isExistKeyWord = false;
			if(null != result && result.size() > 0)
			{
				isExistKeyWord = true;
			}
			else
			{
				isExistKeyWord = false;
			}
			
			if(isExistKeyWord == true)
			{
				String Result[][] = StringUtils.getStringsFromArrayList(result, 2);
				if(Result != null && Result.length > 0)
				{
					// The new count is the first row's stored count plus one; for example, a
					// stored "7" is written back as 8.
					int NewTimes = StringUtils.toInt(Result[0][1]) + 1;
					sql = "update v_search_hot set i_searchtimes = ? where s_searchword = ?";
					Bridge.Link("DBModule", "doExecute", new Object[]{sql, new Object[] {NewTimes, s_KeyWord}});
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				// A word's first search inserts a row with a random id and a count of 1.
				String s_Id = StringUtils.getRandomId();
				sql = "insert into v_search_hot(s_id , s_searchword , i_searchtimes) values(? ,? ,?)";
				Bridge.Link("DBModule", "doExecute", new Object[]{sql, new Object[] {s_Id, s_KeyWord , 1}});
				return true;
			}
		}
		
		catch(Exception e)
		{
			Log.v_error(e);
			// Logged and then rethrown, unlike the query methods, so callers see database
			// failures.
			throw e;
		}
	}

	// 输出前五十个热词
	@Override
	public String[][] getTopOneHundred()
	{
		try
		{
			// Takes the top entries by count, at most 50 rows. Gives null when the table is empty
			// or the query fails.
			String sql = "select s_searchword , i_searchtimes from v_search_hot order by i_searchtimes desc  limit 50";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql, new Object[] {}});
			boolean isExistKeyWord = false;
			if(null != result && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 2);
			}
			
			return null;
		}
		
		catch(Exception e)
		{
			Log.v_error(e);
			return null;
		}
	}

	// 搜索文档
	@Override
	public String[][] SearchDoc(String KeyWord, int start, int end)
	{
		if(KeyWord == null || KeyWord.length() == 0)
		{
			return null;
		}
		
		try
		{
			// Positional request: operation, system install, keyword, start, end.
			Object[] Args = new Object[5];
			Args[0] = SearchParameters.OperationOfSearchDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = KeyWord;
			Args[3] = start;
			Args[4] = end;
			return SearchClient.GetSearchResult(Args);
		}
		catch(Exception e)
		{
			// Errors, including connection failures thrown by SearchClient, become null without
			// logging.
			return null;
		}
	}

	// 搜索文档总个数
	@Override
	public int SearchDocNumber(String KeyWord)
	{
		if(KeyWord == null || KeyWord.length() == 0)
		{
			return 0;
		}
		
		try
		{
			// Same layout without the range: operation, system install, keyword.
			Object[] Args = new Object[3];
			Args[0] = SearchParameters.OperationOfSearchNumber;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = KeyWord;
			return SearchClient.GetSearchNumber(Args);
		}
		catch(Exception e)
		{
			// Errors become 0 hits, with no logging.
			return 0;
		}
	}

}
