/*
 * Applies pending version upgrades at startup and records each one in the v_update table. start
 * reads the newest stored version with findFinalData and compares it with the last UpdateList
 * entry. When the two differ, it walks the list in order, runs the class for each entry newer than
 * the stored version, and inserts a v_update row through Update. All database work goes through
 * Bridge.Link to DBModule. Any exception in start is logged and ends the remaining steps.
 */
package com.zalretia.bridge.update;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

public class UpdateManage {
	
	public static void start() {
		try {
			// 如果UpdateList里面并没有任何信息，说明此版本直接为最新版本
			if(UpdateParameters.UpdateList == null || UpdateParameters.UpdateList.length == 0) {
				System.out.println(Dates.getTime() + " INFO - 没有版本升级列表....................") ;
				System.out.println("") ;
				return ;
			}
			// 读取数据库内最后一次版本升级的版本号
			String s_NewVersion = findFinalData() ;
			// Null means an empty v_update table or a failed query; either way nothing is
			// upgraded, so the table needs a seeded row.
			if(s_NewVersion == null || s_NewVersion.length() == 0) {
				return ;
			}
			// 读取列表中最新一次修改的版本号
			String VersionLast = UpdateParameters.UpdateList[UpdateParameters.UpdateList.length - 1][0] ;
			if(VersionLast == null || VersionLast.length() == 0) {
				return ;
			}
			// 判断是否和最新的版本号一致
			// 如果一致，数据库已经是最新版本，直接退出
			if(s_NewVersion.equals(VersionLast)) {
				System.out.println(Dates.getTime() + " INFO - 您好，系统已经是最新版本，无需升级....................") ;
				System.out.println("") ;
				return ;
			}
			// 否则版本升级
			// 首先判断UpdateList中是否版本升级列表有正确内容
			if(UpdateParameters.UpdateList != null && UpdateParameters.UpdateList.length > 0) {
				String tmpversion = "" ;
				String tmpDesc = "" ;
				String sCurrentVersion = "" ;
				for(int i=0;i<UpdateParameters.UpdateList.length;i++) {
					// 以循环方式升级，每次升级一位
					s_NewVersion = findFinalData() ;
					if(s_NewVersion == null || s_NewVersion.length() == 0) {
						return ;
					}
					tmpversion = UpdateParameters.UpdateList[i][0] ;
					tmpDesc = UpdateParameters.UpdateList[i][1] ;
					if(tmpversion == null || tmpversion.length() == 0) {
						continue ;
					}
					// Versions compare number by number between the dots, e.g. "2.0.10" is newer than
					// "2.0.4". Only entries newer than the stored version run. For example, a stored 2.0.2
					// skips 2.0.0 and 2.0.2 and runs 2.0.4.
					if(compareVersion(tmpversion , s_NewVersion) > 0) {
						// For example "2.0.4" becomes "2_0_4", which loads Update_2_0_4.
						sCurrentVersion = tmpversion.replaceAll("\\.", "_") ;
						// 生成更新类的完整匹配路径
						String ClassName = "com.zalretia.bridge.update.Update_" + sCurrentVersion;
						// A class that does not exist, or that has no public no-argument
						// constructor, throws here. The outer catch then stops all later steps.
						UpdateInterface ui = (UpdateInterface)Class.forName(ClassName).newInstance();
						ui.run() ;
						// 修改之后再将相应的信息更新到数据库
						Update(tmpversion , tmpDesc) ;
						// Update logs and swallows its own errors, so the stored record is read
						// back. The run stops here if the row was not written.
						String sSaved = findFinalData() ;
						if(sSaved == null || compareVersion(sSaved , tmpversion) < 0) {
							throw new Exception("version record not saved: " + tmpversion) ;
						}
						System.out.println(Dates.getTime() + " INFO - 系统已经升级到" + tmpversion + "....................") ;
						System.out.println("") ;
					}
				}
			}
			System.out.println(Dates.getTime() + " INFO - 恭喜您，系统已经升级到最新版本" + VersionLast + "....................") ;
			System.out.println("") ;
		} catch(Exception e) {
			System.out.println(Dates.getTime() + " ERROR - 很抱歉，系统升级失败....................") ;
			System.out.println("") ;
			Log.v_error(e) ;
		}
	}
	
	/**
	 * Returns -1, 0 or 1 by comparing dot-separated segments as integers, with missing segments
	 * counting as 0. For example "2.0" vs "2.0.0" gives 0, and "2.0.10" vs "2.0.4" gives 1 because
	 * 10 > 4 in the third segment.
	 */
	private static int compareVersion(String a , String b) {
		String[] pa = a.split("\\.") ;
		String[] pb = b.split("\\.") ;
		for(int i=0;i<Math.max(pa.length , pb.length);i++) {
			int x = i < pa.length ? StringUtils.toInt(pa[i]) : 0 ;
			int y = i < pb.length ? StringUtils.toInt(pb[i]) : 0 ;
			if(x != y) {
				return x < y ? -1 : 1 ;
			}
		}
		return 0 ;
	}
	
	/**
	 * 查询数据库内最后一次升级的版本号
	 */
	public static String findFinalData() {
		try {
			String sql ;
			ArrayList<String[]> arrayList ;
			// Highest i_order first; only the first row's version is returned.
			sql = "select s_version from v_update order by i_order desc" ;
			arrayList = (ArrayList<String[]>)Bridge.Link("DBModule" , "getQueryResult" , new Object[]{sql , new Object[]{}}) ;
			if(arrayList == null || arrayList.size() <= 0) {
				return null ;
			}
			String[][] UpdateVersion = StringUtils.getStringsFromArrayList(arrayList, 1) ;
			if(UpdateVersion == null || UpdateVersion.length <= 0) {
				return null ;
			}
			return UpdateVersion[0][0];
		} catch(Exception e) {
			Log.v_error(e) ;
		}
		return null ;
	}
	
	/**
	 * 查询数据库内升级的版本号的最大排序
	 */
	public static int findFinalOrder() {
		try {
			String sql ;
			ArrayList<String[]> arrayList ;
			// Returns 0 when the table is empty or the query fails, so the first inserted row gets
			// order 1.
			sql = "select i_order from v_update order by i_order desc" ;
			arrayList = (ArrayList<String[]>)Bridge.Link("DBModule" , "getQueryResult" , new Object[]{sql , new Object[]{}}) ;
			if(arrayList == null || arrayList.size() <= 0) {
				return 0 ;
			}
			String[][] UpdateVersion = StringUtils.getStringsFromArrayList(arrayList, 1) ;
			if(UpdateVersion == null || UpdateVersion.length <= 0) {
				return 0 ;
			}
			return StringUtils.toInt(UpdateVersion[0][0]);
		} catch(Exception e) {
			Log.v_error(e) ;
		}
		return 0 ;
	}
	
	/**
	 * 更新到数据库
	 * @param s_Version
	 * @param s_Desc
	 */
	public static void Update(String s_Version , String s_Desc) {
		// An empty version is a no-op; an empty description is stored as "".
		if(s_Version == null || s_Version.length() == 0) {
			return ;
		}
		if(s_Desc == null || s_Desc.length() == 0) {
			s_Desc = "" ;
		}
		try {
			String sql ;
			ArrayList<String[]> arrayList ;
			String sql2;
			String sId;
			String sDate;
			sql = "select s_version from v_update where s_version=?" ;
			arrayList = (ArrayList<String[]>)Bridge.Link("DBModule" , "getQueryResult" , new Object[]{sql , new Object[]{s_Version}}) ;
			// A version already present is not inserted a second time.
			if(arrayList != null && arrayList.size() > 0) {
				// 说明该条记录已经存在，无需再插入数据库
				return ;
			}
			sId = StringUtils.getRandomId() ;
			sDate = Dates.getTime() ;
			sql2 = "insert into v_update(s_id , s_version , d_date , s_desc , i_order) values(?,?,?,?,?)" ;
			// Order is the current maximum plus one, so findFinalData returns this row from now
			// on.
			int iOrder = findFinalOrder() + 1 ;
			Bridge.Link("DBModule" , "doExecute" , new Object[]{sql2 , new Object[]{sId , s_Version , sDate , s_Desc , iOrder}}) ;
		} catch(Exception e) {
			Log.v_error(e) ;
			e.printStackTrace() ;
		}
	}
	
	/**
	 * 提供版本更新列表
	 */
	public static String[][] getVersionList() {
		try {
			String sql ;
			ArrayList<String[]> arrayList ;
			// Rows come back in ascending i_order as {version, date, description}; the method
			// returns null when there are none or the query fails.
			sql = "select s_version , d_date , s_desc from v_update order by i_order" ;
			arrayList = (ArrayList<String[]>)Bridge.Link("DBModule" , "getQueryResult" , new Object[]{sql , new Object[]{}}) ;
			if(arrayList == null || arrayList.size() <= 0) {
				return (String[][])null ;
			}
			String[][] UpdateVersion = StringUtils.getStringsFromArrayList(arrayList, 1) ;
			if(UpdateVersion == null || UpdateVersion.length <= 0) {
				return (String[][])null ;
			}
			return UpdateVersion ;
		} catch(Exception e) {
			Log.v_error(e) ;
		}
		return (String[][])null ;
	}
	
}
