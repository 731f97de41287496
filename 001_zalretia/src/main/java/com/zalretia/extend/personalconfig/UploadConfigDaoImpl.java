/*
 * Stores per-user size and type settings in v_upload_config under a random s_id and looks them up
 * by s_username, sending every statement through Bridge.Link to DBModule. Writes return true once
 * a statement runs without an exception; reads return string rows of user name, size and type.
 * Empty names and any logged failure become false, null or 0, and the list query passes caller
 * text through isSafeOrder before building its ORDER BY.
 */
package com.zalretia.extend.personalconfig;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

public class UploadConfigDaoImpl implements UploadConfigDao{
	
	/**
	 * 排序字段只允许列名，排序方式只允许 asc/desc 或空
	 */
	private static boolean isSafeOrder( String s_orderName, String s_orderType ){
		// Same rule as in PersonalConfigDaoImpl: "i_size" with "" passes and yields "order by
		// i_size ", while "i_size desc" as the column fails because of the space.
		return null != s_orderName && s_orderName.matches( "\\w+" )
				&& null != s_orderType && s_orderType.matches( "(?i)(asc|desc)?" );
	}
	
	/**
	 * 新增文档配置
	 */
	@Override
	public boolean AddUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception{
		// Only the name is checked; nothing stops a second row for the same user.
		if( null == s_userName || s_userName.length() == 0 ) return false;
		
		try {
			String sql = "insert into v_upload_config (s_id,s_username,i_size,s_doctype) values(?,?,?,?)";
			String s_Id = StringUtils.getRandomId();
			Bridge.Link( "DBModule", "doExecute", new Object[]{ sql, new Object[]{ s_Id, s_userName, i_size, s_docType } } );
			return true;
		} catch (Exception e) {
			Log.v_error( e );
			return false;
		}
	}
	
	/**
	 * 更新指定用户的文档配置
	 */
	@Override
	public boolean updateUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception{
		if( null == s_userName || s_userName.length() == 0 ) return false;
		
		try {
			String sql = "update v_upload_config set i_size=?,s_doctype=? where s_username=?";
			// Changes every row with this name; when none exists no row is created, yet true is
			// still returned.
			Bridge.Link( "DBModule", "doExecute", new Object[]{ sql, new Object[]{ i_size, s_docType, s_userName } } );
			return true;
		} catch (Exception e) {
			Log.v_error( e );
			return false;
		}
	}

	/**
	 * 删除指定用户的文档配置
	 */
	@Override
	public boolean deleteUploadConfig( String s_userName ) throws Exception{
		if( null == s_userName || s_userName.length() == 0 ) return false;
		
		try {
			String sql = "delete from v_upload_config where s_username=?";
			// Removes all rows with this name.
			Bridge.Link( "DBModule", "doExecute", new Object[]{ sql, new Object[]{ s_userName } } );
			return true;
		} catch (Exception e) {
			Log.v_error( e );
			return false;
		}
	
	}
	
	/**
	 * 获取文档配置的列表
	 */
	@Override
	public String[][] getUploadConfigList( String s_orderName, String s_orderType, int offset, int limit ){
		try {
			// A null or empty column fails \w+, so the method returns null without querying.
			if( !isSafeOrder( s_orderName, s_orderType ) ){
				return ( String[][] ) null;
			}
			String sql = "select s_username , i_size , s_doctype from v_upload_config order by " + s_orderName + " " + s_orderType;
			ArrayList<String[]> result = null;
			
			// 0 and 0 request the full list; any other pair, such as offset 10 and limit 5, goes
			// to getQueryLimitResult.
			if( offset == 0 && limit == 0 ){
				result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql, new Object[]{ } } );
			}else{
				result = (ArrayList) Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{ sql, new Object[]{ }, offset, limit } );
			}
			
			if ( result != null && result.size() > 0) {
                // The 3 matches the three selected columns, giving per row the name, the size as
                // text and the type.
                return StringUtils.getStringsFromArrayList(result, 3);
            } else {
                return ( String[][] ) null;
            }
		} catch (Exception e) {
			Log.v_error( e );
			return ( String[][] ) null;
		}
	}
	
	/**
	 * 获取文档配置的数量
	 */
	@Override
	public int getUploadConfigNum(){
		try {
			String sqlScript = "select count(s_id) from v_upload_config";
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[ ] { } } );
			
			String [][] StrResult = StringUtils.getStringsFromArrayList(result, 1);
			
			if (null == StrResult || StrResult.length <= 0)
			{
				return 0;
			}
			
			return StringUtils.toInt(StrResult[0][0]);
		} catch (Exception e) {
			Log.v_error( e );
			return 0;
		}
	}

	/**
	 * 判断指定用户是否存在文档配置
	 */
	@Override
	public boolean isExistUploadConfig( String s_userName ) throws Exception{
		if( null == s_userName || s_userName.length() == 0 ) return false;
		
		try {
			String sql = "select s_id from v_upload_config where s_username = ?";
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql, new Object[]{ s_userName } } );
			
			// Any matching row counts, so two rows for one name still give true; a null result
			// counts as absent.
			if ( result != null && result.size() > 0) {
                return true;
            } else {
                return false;
            }
			
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
		
	}

	/**
	 * 获取单个用户的文档配置信息
	 */
	@Override
	public String[][] getUploadConfigInfo(String s_userName) throws Exception {
		if( null == s_userName || s_userName.length() == 0 ) return ( String[][] ) null;
		
		try {
			String sql = "select s_username , i_size , s_doctype from v_upload_config where s_username = ?";
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql, new Object[]{ s_userName } } );
			
			if ( result != null && result.size() > 0) {
                // Every row for the name is returned, so reading index 0 gives only the first of
                // possibly several.
                return StringUtils.getStringsFromArrayList(result, 3);
            } else {
                return ( String[][] ) null;
            }
			
		} catch (Exception e) {
			Log.v_error(e);
			return ( String[][] ) null;
		}
	}

}
