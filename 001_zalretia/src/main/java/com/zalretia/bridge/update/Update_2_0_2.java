package com.zalretia.bridge.update;

import com.zalretia.bridge.Bridge;

/**
 * 版本升级类
 * 必须基于 UpdateInterface 接口实现升级实现
 *
 */
public class Update_2_0_2 implements UpdateInterface {
	
	/**
	 * 升级到 2.0.2 版本的方法
	 */
	@Override
	public void run() {
		try {
//	  	数据库更新计划一
			
//			v_notice
//			增加字段:s_publishuser	varchar	32
			if((Boolean)Bridge.Link("DBModule" , "isExistTable" , new Object[]{"v_notice"})
					&& !(Boolean)Bridge.Link("DBModule" , "isExistField" , new Object[]{"v_notice" , "s_publishuser"})) {
				// Runs only when v_notice lacks s_publishuser. Any failure is rethrown below, so UpdateManage
				// does not record 2.0.2.
				String updateNoticeSql = "alter table v_notice add column s_publishuser varchar(32) after s_noticecontent; ";
				if(!(Boolean)Bridge.Link("DBModule" , "doExecute" , new Object[]{updateNoticeSql , new Object[]{}})) {
					throw new Exception("s_publishuser not added") ;
				}
			}
		} catch(Exception e) {
			throw new RuntimeException("Update to 2.0.2 failed", e);
		}
	}
	
}
