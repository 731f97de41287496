/*
 * Creates the v_file_comment table when it is missing: comments are keyed by a 32-character id,
 * located by parent path and document name, and indexed on comment time. A failure is logged and
 * not rethrown, so setup returns normally.
 */
package com.zalretia.extend.comment;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

class CommentScript implements BaseScript
{
	public void doSetup()
	{
		String s_fileComment="CREATE TABLE v_file_comment ( "
			+" id varchar(32) NOT NULL, "
			+" s_parentpath varchar(255) DEFAULT NULL, "
			+" s_docname varchar(255) DEFAULT NULL, "
			+" s_commentcontent text, "
			+" s_userName varchar(32) DEFAULT NULL, "
			+" s_commenttime datetime DEFAULT NULL, "
			+" PRIMARY KEY (id), "
			+" KEY v_file_comment_commenttime (s_commenttime)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		try
		{
			boolean isHave = (Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{"v_file_comment"});
			if(!isHave)
			{
				isHave = (Boolean)Bridge.Link("DBModule", "createTable", new Object[]{s_fileComment});
			}
		}catch(Exception e)
		{
			Log.v_error(e);
		}
	}
}
