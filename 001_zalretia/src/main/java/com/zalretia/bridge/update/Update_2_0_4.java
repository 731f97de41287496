/*
 * Upgrade step for 2.0.4. It adds an s_permission column to v_out_download. Then it adds i_grade
 * and i_order columns to v_permission and fills both for every existing row. The two stages sit in
 * separate try blocks, so a failure in the first is logged and the second still runs. Every
 * exception is caught and logged, so run itself does not throw, and UpdateManage then records
 * 2.0.4.
 */
package com.zalretia.bridge.update;

import com.zalretia.bridge.Bridge;
import com.zalretia.core.permission.PermissionParameters;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 版本升级类
 * 必须基于 UpdateInterface 接口实现升级实现
 *
 */
public class Update_2_0_4 implements UpdateInterface {
	
	/**
	 * 升级到 2.0.4 版本的方法
	 */
	@Override
	public void run() {
		try {
//	  	数据库更新计划一
			
//			v_out_download
//			增加字段:s_permission	varchar	255
			if((Boolean)Bridge.Link("DBModule" , "isExistTable" , new Object[]{"v_out_download"})) {
				// Only the table's existence is checked before adding the column.
				String updateNoticeSql = "alter table v_out_download add column s_permission varchar(255) after s_password; ";
				Bridge.Link("DBModule" , "doExecute" , new Object[]{updateNoticeSql , new Object[]{}}) ;
			}
		} catch(Exception e) {
			Log.v_error(e) ;
		}
		// 更新目录权限表
		try {
			if(!(Boolean)Bridge.Link("DBModule" , "isExistTable" , new Object[]{"v_permission"})) {
				return ;
			}
			// 查询当前所有的权限目录列表
			String sql ;
			ArrayList<String[]> result ;
			sql = "select s_id , s_permissionid , s_parentpath , s_name , s_userlist , s_permission_type , d_startdate , d_enddate from v_permission order by s_parentpath , s_name" ;
			result = (ArrayList<String[]>)Bridge.Link("DBModule" , "getQueryResult" , new Object[]{sql , new Object[]{}}) ;
			// With no rows in v_permission, the i_grade and i_order columns are never added.
			if(result == null || result.size() <= 0) {
				return ;
			}
			// Eight columns, in the order of the select above.
			String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 8) ;
			if(tmpResult == null || tmpResult.length <= 0) {
				return ;
			}
			// 更新表结构
			String updateSql ;
			updateSql = "alter table v_permission add column i_grade int after d_enddate; " ;
			Bridge.Link("DBModule" , "doExecute" , new Object[]{updateSql , new Object[]{}}) ;
			updateSql = "alter table v_permission add column i_order int after i_grade; " ;
			Bridge.Link("DBModule" , "doExecute" , new Object[]{updateSql , new Object[]{}}) ;
			// 循环更新权限表内目录的层次和排序
			// 基本排序规则，文档目录从”/“开始，后面的子目录”/“为同级且排序在后。形如：/a/1/22/333/. . . 等等
			String s_id = "" ;
			String s_permissionid = "" ;
			String s_parentpath = "" ;
			String s_name = "" ;
			String s_userlist = "" ;
			String s_permission_type = "" ;
			String d_startdate = "" ;
			String d_enddate = "" ;
			int i_grade = 0 ;
			int i_order = 0 ;
			for(int i=0;i<tmpResult.length;i++) {
				s_id = tmpResult[i][0] == null ? "" : tmpResult[i][0] ;
				s_permissionid = tmpResult[i][1] == null ? "" : tmpResult[i][1] ;
				s_parentpath = tmpResult[i][2] == null ? "" : tmpResult[i][2] ;
				s_name = tmpResult[i][3] == null ? "" : tmpResult[i][3] ;
				s_userlist = tmpResult[i][4] == null ? "" : tmpResult[i][4] ;
				s_permission_type = tmpResult[i][5] == null ? "" : tmpResult[i][5] ;
				d_startdate = tmpResult[i][6] == null ? "" : tmpResult[i][6] ;
				d_enddate = tmpResult[i][7] == null ? "" : tmpResult[i][7] ;
				// Every row gets the same grade, PERMISSIONLEVEL[1].
				i_grade = PermissionParameters.PERMISSIONLEVEL[1] ;
				// The order counts up while consecutive rows give the same Doc.parsePath of parent
				// + "/" + name, and restarts at 1 otherwise. For example, rows (/a, x), (/a, x),
				// (/a, y) get 1, 2, 1. This works only because the query sorts by parent path and
				// name.
				String tmp1 = Doc.parsePath(s_parentpath + "/" + s_name) ;
				String tparentpath ;
				String tname ;
				String tmp2 ;
				if(i == 0) {
					i_order = 1 ;
				} else {
					tparentpath = tmpResult[i - 1][2] == null ? "" : tmpResult[i - 1][2] ;
					tname = tmpResult[i - 1][3] == null ? "" : tmpResult[i - 1][3] ;
					tmp2 = Doc.parsePath(tparentpath + "/" + tname) ;
					if(tmp1.equals(tmp2)) {
						// 说明是同级
						i_order = i_order + 1 ;
					} else {
						i_order = 1 ;
					}
				}
				updateSql = "update v_permission set i_grade=?,i_order=? where s_permissionid=?" ;
				// The update is keyed by s_permissionid, so rows sharing that id all end up with
				// the last values written.
				Bridge.Link("DBModule" , "doExecute" , new Object[]{updateSql , new Object[]{i_grade , i_order , s_permissionid}}) ;
			}
		} catch(Exception e) {
			Log.v_error(e) ;
		}
	}
	
}
