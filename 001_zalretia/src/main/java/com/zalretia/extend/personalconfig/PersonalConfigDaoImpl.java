/*
 * Keeps per-user size settings in the v_personal_config table, sending each SQL statement through
 * Bridge.Link to DBModule with its values in a separate parameter array. Each public method
 * catches its own exceptions, logs them and returns null, 0 or false, the same values it uses for
 * empty input. Only getPersonalConfigList puts caller text into SQL, and only after isSafeOrder
 * accepts it. The table comes from PersonalConfigScript.doSetup, which must have run before these
 * queries can succeed.
 */
package com.zalretia.extend.personalconfig;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 文件上传配置dao层接口实现类
 */
public class PersonalConfigDaoImpl implements PersonalConfigDao {
	
	/**
	 * 排序字段只允许列名，排序方式只允许 asc/desc 或空
	 */
	private static boolean isSafeOrder(String s_OrderName, String s_OrderType) {
		// \w+ allows only letters, digits and underscore, so "s_size" passes but "s_size desc" or
		// "s_size;x" fails; the direction may be "ASC", "desc" or "" in any case, while a null
		// direction fails.
		return null != s_OrderName && s_OrderName.matches("\\w+")
				&& null != s_OrderType && s_OrderType.matches("(?i)(asc|desc)?");
	}
	
	@Override
	public int getPersonalConfigNum() throws Exception{
		
		try {
			String sqlScript = "select count(s_id) from v_personal_config";
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[ ] { } } );
			
			String [][] StrResult = StringUtils.getStringsFromArrayList(result, 1);
			
			if (null == StrResult || StrResult.length <= 0)
			{
				return 0;
			}
			
			// A non-numeric count makes parseInt throw, and the catch below turns that into 0.
			return Integer.parseInt(StrResult[0][0]);
			
		} catch (Exception e) {
			Log.v_error(e);
			return 0;
		}
	}
	
	@Override
	public String[][] getPersonalConfigList(String s_OrderName, String s_OrderType, int offset, int limit)  throws Exception{

		try {
			
			StringBuffer sqlScript = new StringBuffer( "select s_userid,s_size from v_personal_config " );
			// A null or empty sort column skips ordering, and s_OrderType is then ignored; a
			// non-empty column that fails isSafeOrder returns null instead of an unsorted list.
			if ( null != s_OrderName && s_OrderName.length() != 0 ) { 
				if ( !isSafeOrder( s_OrderName, s_OrderType ) ) {
					return ( String[][] ) null;
				}
				// Identifiers cannot be bound as parameters, so they are concatenated after the
				// base text's trailing space, e.g. "s_size" and "desc" give "... v_personal_config
				// order by s_size desc".
				sqlScript.append( "order by "+s_OrderName+" "+s_OrderType );
			}
			ArrayList<String[]> result = null;
			
			// Offset and limit both 0 mean the whole table; any other pair, such as offset 20 and
			// limit 10, is passed after the parameter array to getQueryLimitResult.
			if ( offset == 0 && limit == 0 ) {
				result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[ ] { } } );
			}
			else {
				result = (ArrayList) Bridge.Link( "DBModule", "getQueryLimitResult", new Object[] { sqlScript.toString(), new Object[ ] { }, offset, limit } );
			}
			
			// Zero rows give null, not an empty array, so callers must test for null.
			if ( result != null && result.size() > 0) {
                return StringUtils.getStringsFromArrayList(result, 2);
            } else {
                return ( String[][] ) null;
            }

		} catch (Exception e) {
			Log.v_error(e);
			return ( String[][] ) null;
		}
	}
	
	/**
	 * 根据userid以及size的大小新增一条数据
	 */
	@Override
	public boolean isInsert(String s_UserId, String s_Size) throws Exception {
		if (null == s_UserId || s_UserId.length() == 0) 
		{
			return false;
		}
		if (null == s_Size || s_Size.length() == 0)
		{
			return false;
		}
		try {
			// The random id becomes the primary key; nothing checks for an existing row, so two
			// inserts for one user leave two rows, since s_userid is only a non-unique index.
			String s_id = StringUtils.getRandomId();
			String sqlScript = "insert into v_personal_config (s_id,s_userid,s_size) values(?,?,?)" ;
			
			Bridge.Link( "DBModule", "doExecute", new Object[ ] { sqlScript.toString(), new Object[ ] { s_id, s_UserId, s_Size } } );
		
			// True only means the statement ran without an exception, not that a row changed;
			// delete and update below follow the same rule.
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	/**
	 * 根据userid删除一条数据
	 */
	@Override
	public boolean isDelete(String s_UserId) throws Exception {
		if (null == s_UserId || s_UserId.length() == 0)
		{
			return false;
		}
		try {
			String sqlScript = " delete from v_personal_config where s_userid = ?" ;
			
			// Removes every row for this user, not just one.
			Bridge.Link( "DBModule", "doExecute", new Object[ ] { sqlScript, new Object[ ] { s_UserId } } );
		
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	

	/**
	 * 通过userid获取size
	 */
	@Override
	public String[][] getPersonalConfig(String s_userid) throws Exception {
		if (null == s_userid || s_userid.length() == 0)
		{
			return ( String[][] ) null;
		}
		try {
			String sqlScript = "select s_size from v_personal_config where s_userid = ?" ;
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[ ] { s_userid } } );
			
			if ( result != null && result.size() > 0) {
                return StringUtils.getStringsFromArrayList(result, 1);
            } else {
                return ( String[][] ) null;
            }
			
		} catch (Exception e) {
			Log.v_error(e);
			return ( String[][] ) null;
		}
	}
	
	@Override
	public boolean isUpdate(String s_UserId, String s_size) throws Exception {
		if (null == s_UserId || s_UserId.length() == 0)
		{
			return false;
		}
		if (null == s_size || s_size.length() == 0)
		{
			return false;
		}
		try {
			String sqlScript = " update v_personal_config set s_size = ? where s_userid = ?" ;
			
			// Values follow the placeholder order: size first, then user id; a user with no row
			// still gets true.
			Bridge.Link( "DBModule", "doExecute", new Object[ ] { sqlScript, new Object[ ] { s_size, s_UserId } } );
		
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	/**
	 * 根据userid判断该用户是否在数据库已存在
	 */
	@Override
	public boolean isExist(String s_UserId) throws Exception {
		if (null == s_UserId || s_UserId.length() == 0)
		{
			return false;
		}
		try {
			String sqlScript = " select count(s_id) from v_personal_config where s_userid = ?" ;
			
			ArrayList<String[]> result = null;
			
			result = (ArrayList) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript.toString(), new Object[ ] { s_UserId } } );
			
			String [][] StrResult = StringUtils.getStringsFromArrayList(result, 1);
			
			// A null or empty StrResult makes this index throw, which the catch turns into false;
			// a count of "2" gives true and "0" gives false.
			if (Integer.parseInt(StrResult[0][0]) <= 0)
			{
				return false;
			}
			
			return true;
			
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}
	
	@Override
	public long getSizeFromUserId(String s_userid) throws Exception {
		
		if ( null == s_userid || s_userid.length() == 0)
		{
			return 0;
		}
		
		try {
			String sqlScript = "select s_size from v_personal_config where s_userid = ?" ;
			
			ArrayList<String[]> result = ( ArrayList<String[]> ) Bridge.Link( "DBModule", "getQueryResult", new Object[] { sqlScript, new Object[ ] { s_userid } } );
			
			// Only the first returned row is used if a user has several; an empty result or a
			// non-numeric size such as "10MB" throws, and the catch returns 0, while "1048576"
			// gives 1048576.
			String s_Size = result.get( 0 )[ 0 ];
			
			long i_Size =Long.parseLong( s_Size );
			return i_Size;
		} catch (Exception e) {
			Log.v_error(e);
			return 0;
		}
	}
}
