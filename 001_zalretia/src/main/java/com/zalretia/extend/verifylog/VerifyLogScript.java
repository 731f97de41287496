/*
 * Creates table v_verify_log during module setup when DBModule reports it missing.
 */
package com.zalretia.extend.verifylog;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class VerifyLogScript implements BaseScript
{

   /**
    * 初始化模块
    * 表不存在时创建 v_verify_log 表
    */
   public void doSetup() throws Exception
   {
	  String verifyLogTable = "CREATE TABLE v_verify_log (  s_id varchar(32) NOT NULL,  s_logid varchar(32) NOT NULL,  s_loginname varchar(32) NOT NULL,  s_logintype varchar(32) NOT NULL,  d_logintime datetime NOT NULL,  s_ip varchar(32) NOT NULL,  PRIMARY KEY (s_id),  KEY v_verifylog (s_loginname)) ENGINE=InnoDB DEFAULT CHARSET=utf8";
      try
      {
    	 // Checking first means repeated setup leaves an existing table and its rows untouched.
    	 if(!(Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{"v_verify_log"}))
    	 {
    	    Bridge.Link("DBModule", "createTable", new Object[]{verifyLogTable});
    	 }
      }
      catch(Exception e)
      {
    	  // The error is logged and not rethrown, so VerifyLogModule.init completes even if
    	  // creating the table fails.
    	  Log.v_error(e);
      }
   }
}
