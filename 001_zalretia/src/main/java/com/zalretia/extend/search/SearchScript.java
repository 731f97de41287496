/*
 * Creates the v_search_hot table (varchar(32) id as primary key, keyword, count, and an index on
 * the keyword) through DBModule, only when DBModule reports it missing. Failures are logged and
 * rethrown, so SearchModule.init fails too.
 */
package com.zalretia.extend.search;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class SearchScript implements BaseScript
{
	@Override
	public void doSetup() throws Exception
	{
		try
		{
			// 创建表的语句
			String HotSearchScript = "CREATE TABLE v_search_hot "
					+ "("
					+ "  s_id varchar(32) NOT NULL,"
					+ "  s_searchword varchar(255) NOT NULL,"
					+ "  i_searchtimes int DEFAULT NULL," 
					+ "  PRIMARY KEY (s_id),"
					+ "  KEY v_search_hot_s_searchword (s_searchword)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8";
			
			boolean isTableExist = false;
			// The boolean cast throws if DBModule returns null or a non-Boolean; that error is
			// logged and rethrown.
			isTableExist = (boolean)Bridge.Link("DBModule", "isExistTable", new Object[] {"v_search_hot"});
			// 表不存在时创建
			if(isTableExist == false)
			{
				Bridge.Link("DBModule", "createTable", new Object[] {HotSearchScript});
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
	}

}
