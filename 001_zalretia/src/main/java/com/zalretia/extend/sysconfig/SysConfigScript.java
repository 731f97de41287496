package com.zalretia.extend.sysconfig;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class SysConfigScript implements BaseScript
{

   /**
    * 初始化模块
    * 表不存在时创建 v_sysconfig 表
    */
   public void doSetup() throws Exception
   {
	  // MySQL table definition. s_member is indexed for the per-member lookups and updates.
	  String v_SysConfig = "CREATE TABLE v_sysconfig (  s_id varchar(32) NOT NULL,  s_member varchar(255) DEFAULT NULL,  s_module varchar(255) DEFAULT NULL,  PRIMARY KEY (s_id),  KEY v_sysconfig_s_member (s_member)) ENGINE=InnoDB DEFAULT CHARSET=utf8";
      try
      {
    	 // The table is created only when isExistTable reports it missing, so setup can run again
    	 // without harm. Errors are logged and rethrown.
    	 if(!(Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{"v_sysconfig"}))
    	 {
    	    Bridge.Link("DBModule", "createTable", new Object[]{v_SysConfig});
    	 }
      }
      catch(Exception e)
      {
    	  Log.v_error(e);
    	  throw e;
      }
   }
}
