/*
 * Installs the notice table: doSetup creates v_notice through DBModule only when isExistTable
 * reports it missing, so running it again leaves existing data alone.
 */
package com.zalretia.extend.notice;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

/**
 *  name : NoticeScript
 *  function : 新闻模块安装脚本
 */
public class NoticeScript implements BaseScript {
	public NoticeScript() {
		
	}
	
	/**
	 * s_noticecontent, s_publishuser and s_publishtime allow NULL; s_publishtime is a datetime, so
	 * the text passed in by the DAO must parse as one.
	 */
	@Override
	public void doSetup() throws Exception {
		// create v_notice table
		String noticeTable = "CREATE TABLE v_notice (" +
				"  s_id varchar(32) NOT NULL," +
				"  s_noticeid varchar(32) NOT NULL," +
				"  s_noticetitle varchar(255) NOT NULL," +
				"  s_noticecontent text  DEFAULT NULL," +
				"  s_publishuser varchar(32)  DEFAULT NULL," +
				"  s_publishtime datetime  DEFAULT NULL," +
				"  PRIMARY KEY (s_id), " +
				"INDEX v_notice_s_noticetitle (s_noticetitle) , " +
				"INDEX v_notice_s_publishtime (s_publishtime)" +
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		
		try {
			// judge table exist
			if((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] { "v_notice" })) {
				// exist
			} else {
				// create table
				Bridge.Link("DBModule", "createTable", new Object[] { noticeTable });
			}

		} catch (Exception e) {
			// The error is logged, not rethrown, so NoticeModule.init, which rethrows, never sees
			// a failure from here.
			Log.v_error(e);
		}
	}
}
