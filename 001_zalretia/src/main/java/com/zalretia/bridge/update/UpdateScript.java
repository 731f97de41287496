/*
 * Prepares the v_update table that records applied versions. If the table is absent, it is created
 * as an InnoDB table and seeded with one 2.0.4 row at order 1. That matches the last UpdateList
 * entry, so on a fresh install UpdateManage finds nothing to upgrade. If the table exists, s_desc
 * is altered to text so long descriptions fit. Errors are logged rather than thrown.
 */
package com.zalretia.bridge.update;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

public class UpdateScript implements BaseScript {
	
	/**
	 * 初始化建表
	 */
	@Override
	public void doSetup() throws Exception {
		String UpdateScript1 = "CREATE TABLE v_update ("
			+ " s_id  varchar(32) NOT NULL , "
			+ "s_version  varchar(32) NOT NULL , "
			+ "d_date  datetime DEFAULT NULL , "
			+ "s_desc  text DEFAULT NULL , "
			+ "i_order int NOT NULL , "
      + "PRIMARY KEY (s_id), "
      + "INDEX v_update_s_version (s_version) , "
      + "INDEX v_update_d_date (d_date) "
			+ ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;" ;
		try {
			// 如果表不存在，则做建表动作
			if(!(Boolean)Bridge.Link("DBModule" , "isExistTable" , new Object[]{"v_update"})) {
				// 建表
				if((Boolean)Bridge.Link("DBModule" , "createTable" , new Object[]{UpdateScript1})) {
					// 手动插入初始化的版本升级数据
					String sId = StringUtils.getRandomId() ;
					String s_Version = "2.0.4" ;
					String s_Date = Dates.getTime() ;
					String s_Desc = "企业文档管理系统V2.0.4免费版!" ;
					String sql = "insert into v_update (s_id , s_version , d_date , s_desc , i_order) " + 
						" values('" + sId + "' , '" + s_Version + "' , '" + s_Date + "' , '" + s_Desc + "' , 1)" ;
					Bridge.Link("DBModule" , "doExecute" , new Object[]{sql , new Object[]{}}) ;
				}
			} else {
				String sql ;
				// 表已存在时，将s_desc字段修改为text类型
				if((Boolean)Bridge.Link("DBModule" , "isExistField" , new Object[]{"v_update" , "s_desc"})) {
					sql = "ALTER TABLE `v_update` MODIFY COLUMN `s_desc` text DEFAULT NULL AFTER `d_date`" ;
					Bridge.Link("DBModule" , "doExecute" , new Object[]{sql , new Object[]{}}) ;
				}
			}
 		} catch (Exception e) {
 			Log.v_error(e);
 		}
	}
}
