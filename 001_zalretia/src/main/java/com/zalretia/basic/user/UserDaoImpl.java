/*
 * Stores and queries users, departments, roles, their memberships and per-user settings by sending
 * SQL and positional parameters to the database module through Bridge.Link. Writes go through
 * "doExecute", and reads go through "getQueryResult", or "getQueryLimitResult" when paging.
 * Departments and roles form trees through parent-name columns, and users join them through two
 * relation tables, all keyed by names rather than ids. Most write methods rethrow database errors,
 * while most read methods log them and return null, zero or false. Recursive helpers near the end
 * walk these trees to expand a department or role into every login below it, or a login into all
 * of its ancestor departments and roles. Photo uploads write a file under the install directory,
 * record its web path on the user row, then shrink it with an external converter.
 */
package com.zalretia.basic.user;

import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;
import com.zalretia.system.SystemParameters;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds no instance fields, so each call depends only on its arguments and the database contents.
 */
class UserDaoImpl implements UserDao
{
	//1、用户管理接口
	public final static String SQLWHERE=" where 1 = 1 ";

	//排序字段只允许字母、数字、下划线，排序方式只允许asc/desc
	private static boolean isSafeOrder(String s_OrderName, String s_OrderType)
	{
		// Accepts a column name that is null, empty or made only of word characters (letters,
		// digits, underscore). For example, "s_username" passes, but "s_username desc" or "a.b"
		// fails because of the space or dot. Callers concatenate this name into ORDER BY text, so
		// this check decides what text may reach the statement there.
		if(s_OrderName != null && !s_OrderName.matches("\\w*")) return false;
		
		// The direction may be null, blank, or asc/desc in any case once trimmed: " DESC " passes,
		// "descending" fails. Callers append the untrimmed string, so surrounding spaces reach the
		// SQL unchanged.
		if(s_OrderType != null && s_OrderType.trim().length() > 0
				&& !s_OrderType.trim().equalsIgnoreCase("asc") && !s_OrderType.trim().equalsIgnoreCase("desc")) return false;
		
		return true;
	}

	/**
	 * Returns false without writing when the login is empty or already present in v_user.
	 * Otherwise it inserts the user row and seeds default desktop and display-cell settings.
	 * Database errors from the insert propagate to the caller.
	 */
	public boolean createUser(String s_loginName,String s_userId,String s_userName,
			int s_sex,String s_phone,String s_email,String s_address,int i_isDisable,String s_expiredDate) throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;
		
		// An empty expiry string becomes null, so d_expired receives SQL NULL instead of an empty
		// string.
		if(null == s_expiredDate || s_expiredDate.length() == 0) s_expiredDate = null;
		
		// isExistUser checks only v_user, so a login equal to an existing department or role name
		// is not rejected here, unlike in createDept and createRole, which use the three-table
		// check.
		if(isExistUser(s_loginName)) return false;
		
		try
		{
			
			// The row key comes from StringUtils.getRandomId; every other table references the
			// login, not this id.
			String s_Id = StringUtils.getRandomId();

			String sql = "insert into v_user(s_id,s_loginname,s_userid,s_username,i_sex,s_phone,s_email,s_address,i_isdisable,d_expired)" +
					" values(?,?,?,?,?,?,?,?,?,?)";

			// The parameter array order must match the ten columns listed above; s_sex and
			// i_isDisable are boxed to Integer.
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id,s_loginName,s_userId,s_userName,s_sex,s_phone,s_email,
					s_address,i_isDisable,s_expiredDate}});
			
			// The default desktop panel list is joined with "<@>". addDeskTopSetting logs and
			// returns false on its own errors, so a failed settings insert does not change this
			// method's true result.
			addDeskTopSetting(s_loginName, "operation<@>checkout<@>myfavorities<@>sharefiletome<@>dochot<@>SysMessage");
			
			// The default display columns use the same "<@>" joined form and are stored through
			// addDisplayCell, which also swallows its errors.
			addDisplayCell(s_loginName, "name<@>size<@>type<@>version<@>createuser<@>modifytime");
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
		
	}

	/**
	 * Updates every profile column of the row matched by login; the login itself cannot change
	 * here. There is no existence check, so an unknown login still returns true after an update
	 * that matches no rows.
	 */
	public boolean updateUser(String s_loginName,String s_userId,String s_userName,
			int s_sex,String s_phone,String s_email,String s_address,int i_isDisable,String s_expiredDate) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;
		
		if(null == s_expiredDate || s_expiredDate.length() == 0) s_expiredDate = null;
	
		try
		{
	
			String sql = "update v_user set s_userid = ?," +
					"s_username = ?,i_sex = ?,s_phone = ?,s_email = ?,s_address = ?,i_isdisable = ?,d_expired = ? where s_loginname = ?";
	
			// Parameters follow the SET order, with the login last for the WHERE placeholder.
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_userId,s_userName,s_sex,s_phone,s_email,
					s_address,i_isDisable,s_expiredDate,s_loginName}});
	
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Removes the user row, both membership relations and both personal-setting rows for the
	 * login, in that order. The login "admin" is refused with false before any delete runs.
	 */
	public boolean deleteUser(String s_loginName) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;
		if(s_loginName.equals("admin"))return false;
		try
		{
			String sqlUser = "delete from v_user where s_loginname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlUser,new Object[]{s_loginName}});

			String sqlDept = "delete from v_dept_user_relation where s_loginname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlDept,new Object[]{s_loginName}});
			
			String sqlRole = "delete from v_role_user_relation where s_loginname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlRole,new Object[]{s_loginName}});
			
			// The settings deletes log and return false on failure instead of throwing, so they
			// cannot make this method fail after the table deletes have run.
			deleteDeskTopSetting(s_loginName);
			
			deleteDisplayCell(s_loginName);
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Reads the parent-name column of the named department and returns it as a String[]; a
	 * department created at top level reports the literal "root". An empty name, no matching row
	 * or a logged error all yield null.
	 */
	public String[] getParentDept(String s_deptName) throws Exception
	{
		if(null == s_deptName || s_deptName.length() == 0)return null;
		
		try
		{
			String sql = "select s_parentdeptname from v_dept where s_deptname = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});
			
			if(null != result && result.size() > 0)
			{
				return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}

	/**
	 * Role counterpart of getParentDept, reading s_parentrolename, with the same null results for
	 * empty input, no match or an error.
	 */
	public String[] getParentRole(String s_roleName) throws Exception
	{
		if(null == s_roleName || s_roleName.length() == 0)return null;
		
		try
		{
			String sql = "select s_parentrolename from v_role where s_rolename = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_roleName}});
			
			if(null != result && result.size() > 0)
			{
				return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	
	
	/**
	 * Looks only in v_user, unlike isExist, which also checks departments and roles; database
	 * errors are rethrown.
	 */
	public boolean isExistUser(String s_loginName) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;

		try
		{
			String sql = "select s_loginname from v_user where s_loginname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});

			if(result == null || result.size() == 0)return false;

			String[][] UserList = StringUtils.getStringsFromArrayList(result,1);

			if(UserList == null || UserList.length <= 0) return false;

			String DBUser = UserList[0][0];

			// Re-checks the first returned login with String.equals, so only an exact,
			// case-sensitive match counts as existing.
			if(!DBUser.equals(s_loginName)) return false;

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Performs the same three-table lookup as isExistDept and isExistRole: true when the name
	 * matches a login, a department or a role.
	 */
	public boolean isExist(String s_loginName) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;

		try
		{

			String sql = "select s_id from v_user where s_loginname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});

			String sql1 = " select s_id from v_dept where s_deptname = ? ";
			ArrayList<String[]> result1  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql1,new Object[]{s_loginName}});

			String sql2 = " select s_id from v_role where s_rolename = ? ";
			ArrayList<String[]> result2  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql2,new Object[]{s_loginName}});

			// False only when all three results are null or empty; one hit in any table is enough
			// for true.
			if((result == null || result.size() == 0) && (result1 == null || result1.size() == 0) && (result2 == null || result2.size() == 0)) return false;

			return true;

		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Returns false only when the stored i_isdisable value converts to exactly 1. Empty input, no
	 * row, a logged query error or any other number all return true.
	 */
	public boolean isDisabledUser(String s_loginName) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0) return true;
		
		try
		{
			String sql = "select i_isdisable from v_user where s_loginname = ?";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});
			
			if(result == null || result.size() <= 0)return true;
			
			String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 0);
			
			if(tmpResult == null || tmpResult.length <= 0)return true;
			
			// For example, a stored "1" gives false, "0" gives true, and any other value such as
			// "2" falls through to the final return true.
			int isDisabled = StringUtils.toInt(tmpResult[0][0]);
			
			if(isDisabled == 0) return true;
			
			if(isDisabled == 1) return false;
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return true;
		}
		
		return true;
	}

	/**
	 * Returns the user's row as String[][] with ten columns in this order: login, user id, name,
	 * sex, phone, email, address, disable flag, expiry, photo path. Returns null for empty input,
	 * no row or a logged error.
	 */
	public String[][] getUserInfo(String s_loginName) throws Exception 
	{
		if(null == s_loginName || s_loginName.length() == 0)return null;
		
		try
		{
			String sql = "select s_loginname,s_userid,s_username,i_sex,s_phone,s_email,s_address,i_isdisable,d_expired , s_photopath from v_user where s_loginname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});

			if(null != result && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 10);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return (String[][]) null;
	}

	/**
	 * Counts all logins in v_user. It returns 0 both for a missing result row and when the query
	 * fails, so callers cannot tell an error from an empty table.
	 */
	public int getAllUserNumber() throws Exception
	{
		try
		{
			String userSql = " select count(s_loginname) from v_user ";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{userSql,new Object[]{}});
	
			if(result == null || result.size() <= 0)return 0;
	
			String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
	
			if(tmpResult == null || tmpResult.length <= 0)return 0;
	
			return StringUtils.toInt(tmpResult[0][0]);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return 0;
	}

	/**
	 * Lists six profile columns for every user, optionally sorted and paged. Sorting applies only
	 * when s_OrderName is non-empty and isSafeOrder accepts both arguments; otherwise no ORDER BY
	 * is added.
	 */
	public String[][] getAllUser(int offset , int limit , String s_OrderName , String s_OrderType) throws Exception 
	{
		try
		{
			String userSql = " select s_loginname , s_userid , s_username , i_sex , s_phone , s_email from v_user ";

			if(s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType))
			{
				// For example, ("s_username","desc") gives "... from v_user  order by s_username
				// desc". A null direction appends an empty string and leaves the database's
				// default direction.
				userSql += " order by " + s_OrderName + " " + (null == s_OrderType ? "" : s_OrderType);
			}

			ArrayList<String[]> result = null;

			// Offset 0 with limit 0 means no paging. Any other pair, including offset 20 with
			// limit 0, goes to getQueryLimitResult.
			if(offset == 0 && limit == 0)
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{userSql,new Object[]{}});
			}
			else
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
						new Object[]{userSql,new Object[]{},offset,limit});
			}
			
			return StringUtils.getStringsFromArrayList(result, 6);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return (String[][]) null;
	}

	//2、部门管理接口
	
	//创建部门
	public boolean createDept(String s_deptName,String s_parentDeptName) throws Exception 
	{
		// Returns false for an empty name or for a name already used by a user, department or
		// role. Otherwise it inserts a v_dept row linked to its parent by name, with the name
		// trimmed.
		if(null == s_deptName || s_deptName.length() == 0)return false;

		s_deptName = s_deptName.trim();

		// A missing parent means top level, stored as the literal "root" that getRootDept and
		// getChildDeptByDept query for.
		if(null == s_parentDeptName || s_parentDeptName.length() == 0)
		{
			s_parentDeptName = "root";
		}
		else
		{
			s_parentDeptName = s_parentDeptName.trim();
		}
		

		// A parent equal to the localized root label from Language.getLng("rootdept") is also
		// stored as "root", so both spellings reach the same top level.
		if(s_parentDeptName.equals(Language.getLng("rootdept")))s_parentDeptName = "root";

		if(isExistDept(s_deptName))return false;

		try
		{
			String s_Id = StringUtils.getRandomId();

			String sql = "insert into v_dept (s_id,s_deptname,s_parentdeptname) values(?,?,?)";

			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id,s_deptName,s_parentDeptName}});

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Renames a department wherever it is referenced by name: its own row, the parent column of
	 * its children, and user membership rows. Only non-empty names are trimmed; null or empty
	 * values go to the statements as given.
	 */
	public boolean updateDept(String s_deptName,String s_newDeptName) throws Exception 
	{
		if(null != s_deptName && s_deptName.length() != 0)
		{
			s_deptName = s_deptName.trim();
		}
		
		if(null != s_newDeptName && s_newDeptName.length() != 0)
		{
			s_newDeptName = s_newDeptName.trim();
		}
		try
		{
			// Each of the three statements filters on the old name in a different column or table,
			// so they do not depend on one another's results.
			String sql = "update v_dept set s_deptname = ? where s_deptname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_newDeptName,s_deptName}});
			
			String sqlUpdateParent = "update v_dept set s_parentdeptname = ? where s_parentdeptname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlUpdateParent,new Object[]{s_newDeptName,s_deptName}});
			
			String sqlUpdate = "update v_dept_user_relation set s_deptname = ? where s_deptname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlUpdate,new Object[]{s_newDeptName,s_deptName}});

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Deletes only the department row. Child departments keep their parent name, and
	 * v_dept_user_relation rows naming it are not touched here.
	 */
	public boolean deleteDept(String s_deptName) throws Exception 
	{
		if(null == s_deptName || s_deptName.length() == 0) return false;
		
		try
		{
			String sql = "delete from v_dept where s_deptname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_deptName}});
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * True when the name appears as a login, a department or a role, so createDept refuses a name
	 * that is already a login or a role.
	 */
	public boolean isExistDept(String s_deptName) throws Exception
	{
		if(null == s_deptName || s_deptName.length() == 0)return false;

		try
		{
			//判断名称是否已经被使用（人员、部门、角色名称不能重复）

			String sql = "select s_id from v_user where s_loginname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});

			String sql1 = " select s_id from v_dept where s_deptname = ? ";
			ArrayList<String[]> result1  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql1,new Object[]{s_deptName}});

			String sql2 = " select s_id from v_role where s_rolename = ? ";
			ArrayList<String[]> result2  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql2,new Object[]{s_deptName}});

			// For example, a name used only as a role also makes this method return true, which
			// matters in getAuditorList, where one entry is tested against all three kinds.
			if((result == null || result.size() == 0) && (result1 == null || result1.size() == 0) && (result2 == null || result2.size() == 0)) return false;

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Returns the direct child department names, one level only. Empty input, no children or a
	 * logged error gives null.
	 */
	public String[] getChildDept(String s_deptName) throws Exception 
	{
		if(s_deptName == null || s_deptName.length() == 0)return null;
		
		try
		{
			String sql = "select s_deptname from v_dept where s_parentdeptname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});

			if(null != result && result.size() > 0)
			{
				return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result, 1), 0);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	
	/**
	 * Returns direct children as a one-column String[][] sorted by name. An empty name means the
	 * top level, matched as the stored parent "root".
	 */
	public String[][] getChildDeptByDept(String s_deptName,String s_OrderType) throws Exception 
	{
		if(null == s_deptName || s_deptName.length() == 0)s_deptName = "root";
		
		try
		{
			String sql = "select  s_deptname from v_dept where s_parentdeptname = ? order by s_deptname ";
			
			// isSafeOrder(null, ...) validates only the direction. For example, "desc" yields "...
			// order by s_deptname desc"; an unaccepted value is ignored, and the sort keeps the
			// database's default direction.
			if(s_OrderType != null && s_OrderType.length() > 0 && isSafeOrder(null, s_OrderType))
			{
				sql += s_OrderType;
			}

			ArrayList<String[]> result = null;

			result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});

			if(result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 1);

			}
			
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return (String[][]) null;
	}
	
	/**
	 * Role counterpart of getChildDeptByDept. An empty parent maps to "" rather than "root", so it
	 * lists roles whose parent column equals the empty string.
	 */
	public String[][] getChildRoleByRole(String S_RoleName,String s_OrderType) throws Exception 
	{
		if(null == S_RoleName || S_RoleName.length() == 0)S_RoleName = "";

		try
		{
			String sql = " select s_rolename from v_role where s_parentrolename = ? order by s_rolename ";

			if(s_OrderType != null && s_OrderType.length() > 0 && isSafeOrder(null, s_OrderType))
			{
				sql += s_OrderType;
			}

			ArrayList<String[]> result = null;

			result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{S_RoleName}});

			if(result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 1);

			}
			
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return (String[][]) null;
	}
	
	/**
	 * Returns the names of departments whose stored parent is the literal "root", that is, those
	 * created without a parent or with the localized root label.
	 */
	public String[] getRootDept() throws Exception 
	{
		try
		{
			String sql = "select s_deptname from v_dept where s_parentdeptname = 'root'";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{}});

			if(null == result || result.size() <= 0)return null;

			return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);

		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}

	/**
	 * True when a v_dept_user_relation row links this login directly to this department;
	 * membership through a child department does not count.
	 */
	public boolean isParentDept(String s_loginName,String s_deptName) throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		if(null == s_deptName || s_deptName.length() == 0)return false;
		
		try
		{
			String sql = "select s_loginname from v_dept_user_relation where s_loginname = ? and s_deptname = ?";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName,s_deptName}});

			if(null == result || result.size() <= 0)return false;

			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}
	
	//3、角色管理接口
	
	//创建角色
	public boolean createRole(String s_roleName,String s_parentRoleName) throws Exception 
	{
		// Both names are required. Unlike createDept there is no default parent, so a top-level
		// role needs an explicit parent value.
		if(null == s_roleName || s_roleName.length() == 0) return false;
		if(null == s_parentRoleName || s_parentRoleName.length() == 0) return false;
		
		// Uses the shared user/department/role name check, so a role cannot take a name already
		// used as a login or department.
		if(isExistRole(s_roleName))return false;

		try
		{
			String s_Id = StringUtils.getRandomId();

			String sql = "insert into v_role (s_id,s_rolename,s_parentrolename) values(?,?,?)";

			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id,s_roleName,s_parentRoleName}});

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Renames a role across v_role, the parent references of child roles and user membership rows,
	 * all matched on the old name. Only the new name is trimmed.
	 */
	public boolean updateRole(String s_roleName,String s_newRoleName) throws Exception 
	{
		if(null == s_roleName || s_roleName.length() == 0)return false;
		
		if(null != s_newRoleName && s_newRoleName.length() != 0)
		{
			s_newRoleName = s_newRoleName.trim();
		}
		
		try
		{
			
			String sql = "update v_role set s_rolename = ? where s_rolename = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_newRoleName,s_roleName}});
			
			String sqlUpdatePrent = "update v_role set s_parentrolename = ? where s_parentrolename = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlUpdatePrent,new Object[]{s_newRoleName,s_roleName}});

			String sqlUpdate = "update v_role_user_relation set s_rolename = ? where s_rolename = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sqlUpdate,new Object[]{s_newRoleName,s_roleName}});

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Removes only the v_role row; child roles and v_role_user_relation rows naming it are not
	 * touched.
	 */
	public boolean deleteRole(String s_roleName) throws Exception 
	{
		if(null == s_roleName || s_roleName.length() == 0)return false;
		
		try
		{
			String sql = "delete from v_role where s_roleName = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_roleName}});

			
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Same three-table name check as isExistDept and isExist; errors are rethrown.
	 */
	public boolean isExistRole(String s_roleName) throws Exception 
	{
		if(null == s_roleName || s_roleName.length() == 0)return false;

		try
		{
			//判断名称是否已经被使用（人员、部门、角色名称不能重复）

			String sql = "select s_id from v_user where s_loginname = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_roleName}});

			String sql1 = " select s_id from v_dept where s_deptname = ? ";
			ArrayList<String[]> result1  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql1,new Object[]{s_roleName}});

			String sql2 = " select s_id from v_role where s_rolename = ? ";
			ArrayList<String[]> result2  = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[]{sql2,new Object[]{s_roleName}});

			if((result == null || result.size() == 0) && (result1 == null || result1.size() == 0) && (result2 == null || result2.size() == 0)) return false;

			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Returns direct child role names, one level only; empty input, no children or a logged error
	 * gives null.
	 */
	public String[] getChildRole(String s_roleName) throws Exception 
	{
		if(s_roleName == null || s_roleName.length() == 0)return null;

		try
		{
			String sql = "select s_rolename  from v_role where s_parentrolename = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_roleName}});

			if(null != result && result.size() > 0)
			{
				return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result, 1), 0);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}
	
	/**
	 * True when a v_role_user_relation row links the login directly to the role; inherited roles
	 * do not count.
	 */
	public boolean isParentRole(String s_loginName,String s_roleName) throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return false;

		if(null == s_roleName || s_roleName.length() == 0)return false;

		try
		{
			String sql = "select s_loginname from v_role_user_relation where s_loginname = ? and s_rolename = ?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName,s_roleName}});

			if(null == result || result.size() <= 0)return false;

			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	//4、维护管理接口
	
	//部门用户维护

	public String[][] getChildUserByDept(String s_deptName , int offset , int limit , String s_OrderName , String s_OrderType) throws Exception 
	{
		// Lists users who are direct members of the department, using six v_user columns through
		// the relation join, optionally sorted and paged as in getAllUser. Members of
		// subdepartments are not included.
		if(null == s_deptName || s_deptName.length() == 0)return (String[][]) null;
		
		try
		{
			String sql = "select a.s_loginname,a.s_userid,a.s_username,a.i_sex,a.s_phone,a.s_email "+ 
					"  from v_dept_user_relation b,v_user a where b.s_deptname = ? and b.s_loginname  = a.s_loginname";

			if(s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType))
			{	
				// The "a." prefix qualifies the column against v_user. For example, "s_loginname"
				// exists in both joined tables and would otherwise be ambiguous.
				sql += " order by a." + s_OrderName + " " + (null == s_OrderType ? "" : s_OrderType);
			}

			ArrayList<String[]> result = null;

			if(offset == 0 && limit == 0)
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});
			}
			else
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
						new Object[]{sql,new Object[]{s_deptName},offset,limit});
			}
			

			if(result != null && result.size() > 0)
			{
				
				return StringUtils.getStringsFromArrayList(result, 6);

			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return (String[][]) null;
	}

	/**
	 * Counts direct members with the same join; 0 covers empty input, no rows and logged errors.
	 */
	public int getChildUserByDeptNum(String s_deptName) throws Exception 
	{
		if(null == s_deptName || s_deptName.length() == 0)return 0;
		
		try
		{
			String sql = "select count(a.s_loginname ) from v_dept_user_relation b,v_user a where " +
					"b.s_deptname = ? and b.s_loginname  = a.s_loginname";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_deptName}});
			
			if(result == null || result.size() <= 0)return 0;

			String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
			
			if(tmpResult == null || tmpResult.length <= 0)return 0;
			
			return StringUtils.toInt(tmpResult[0][0]);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return 0;
	}

	//角色用户维护
	public String[][] getChildUserByRole(String s_roleName , int offset , int limit , String s_OrderName , String s_OrderType) throws Exception 
	{
		// Role counterpart of getChildUserByDept, covering direct members only, with the same sort
		// and paging rules.
		if(null == s_roleName || s_roleName.length() == 0)return (String[][]) null;
		
		try
		{
			String sql = "select a.s_loginname,a.s_userid,a.s_username,a.i_sex,a.s_phone,a.s_email " +
					"  from v_role_user_relation b,v_user a where b.s_rolename = ? and b.s_loginname  = a.s_loginname";

			if(s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType))
			{
				sql += " order by " + s_OrderName + " " + (null == s_OrderType ? "" : s_OrderType);
			}

			ArrayList<String[]> result = null;

			if(offset == 0 && limit == 0)
			{
				result= (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_roleName}});
			}
			else
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
						new Object[]{sql,new Object[]{s_roleName},offset,limit});
			}

			if(result != null && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 6);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return (String[][]) null;
	}
	
	/**
	 * Counts direct role members, reading the count at index 0 of the array returned by
	 * getLevelOf. Empty input or a logged error gives 0.
	 */
	public int getChildUserByRoleNum(String s_roleName) throws Exception 
	{
		if(null == s_roleName || s_roleName.length() == 0)return 0;
		
		try
		{
			String sql = "select count(a.s_loginname) from v_role_user_relation b,v_user a where b.s_rolename = ? "+
					"and b.s_loginname  = a.s_loginname";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_roleName}});
			
			if(result == null || result.size() <= 0)return 0;

			String[] TempResult = StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result, 1), 0);

			return StringUtils.toInt(TempResult[0]);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return 0;
	}

	//添加用户到部门
	public boolean addUserToDept(String s_loginName,String s_deptName) throws Exception 
	{
		// No existence or duplicate check is made: calling twice with the same pair inserts two
		// rows, which getChildUserByDept would then list twice.
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		if(null == s_deptName || s_deptName.length() == 0)return false;
		
		try
		{
			String s_id = StringUtils.getRandomId();
			
			String sql = "insert into v_dept_user_relation(s_id,s_loginname,s_deptname) values(?,?,?)";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_id,s_loginName,s_deptName}});
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	//添加用户到角色
	public boolean addUserToRole(String s_userName,String s_roleName) throws Exception 
	{
		// Role counterpart of addUserToDept. The value passed as s_userName is stored in the
		// s_loginname column, and the role is checked for emptiness first.
		if(null == s_roleName || s_roleName.length() == 0)return false;
		
		if(null == s_userName || s_userName.length() == 0)return false;
		
		try
		{
			String s_id = StringUtils.getRandomId();
			
			String sql = "insert into v_role_user_relation(s_id,s_loginname,s_rolename) values(?,?,?)";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_id,s_userName,s_roleName}});
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	//移除用户从部门
	public boolean removeUserFromDept(String s_loginName,String s_deptName) throws Exception 
	{
		// Deletes every row for that pair, so duplicates from repeated addUserToDept calls are all
		// removed at once.
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		if(null == s_deptName || s_deptName.length() == 0)return false;
		
		try
		{
			String sql = "delete from v_dept_user_relation where s_loginname = ? and s_deptname = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_loginName,s_deptName}});
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	//移除用户从角色
	public boolean removeUserFromRole(String s_loginName,String s_roleName) throws Exception 
	{
		// Deletes every membership row for that login and role pair.
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		if(null == s_roleName || s_roleName.length() == 0)return false;
		
		try
		{
			String sql = "delete from v_role_user_relation where s_loginname = ? and s_rolename = ?";
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_loginName,s_roleName}});
			
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	//搜索用户
	public int searchUserNumber(String s_loginName, String s_userName , String s_deptName , String s_roleName) throws Exception 
	{
		// Counts users matching optional substring filters. Each non-empty argument adds a LIKE
		// clause with the value wrapped in "%"; a null or empty one adds nothing, and with no
		// filters every user is counted.
		try
		{
			String sql = "select count(vu.s_loginname)  from v_user vu ";

			// The relation table is joined only when a department filter exists, and its join
			// condition is added together with that filter below. Both blocks test the same
			// argument, so the table and its join condition always appear together.
			if(s_deptName != null && s_deptName.length() > 0)
			{
				sql += " , v_dept_user_relation vdur ";
			}

			if(s_roleName != null && s_roleName.length() > 0)
			{
				sql += " , v_role_user_relation vrur ";
			}

			// For example, login "ab" and department "D" produce "... from v_user vu  ,
			// v_dept_user_relation vdur  where 1 = 1  and vu.s_loginname like ? and
			// vdur.s_deptname like ? and vu.s_loginname=vdur.s_loginname" with params
			// ["%ab%","%D%"]. The appends and params.add calls must stay in the same order.
			StringBuffer SqlLimit = new StringBuffer(sql + SQLWHERE);

			ArrayList<Object> params = new ArrayList<Object>();

			if(s_loginName != null && s_loginName.length() > 0)
			{
				SqlLimit.append(" and vu.s_loginname like ? ");
				params.add("%" + s_loginName + "%");
			}

			if(s_userName != null && s_userName.length() > 0)
			{
				SqlLimit.append(" and vu.s_username like ? ");
				params.add("%" + s_userName + "%");
			}

			if(s_deptName != null && s_deptName.length() > 0)
			{
				// The count is over join rows, so a user in two departments whose names both
				// contain the filter text is counted twice.
				SqlLimit.append(" and vdur.s_deptname like ? and vu.s_loginname=vdur.s_loginname ");
				params.add("%" + s_deptName + "%");
			}

			if(s_roleName != null && s_roleName.length() > 0)
			{
				SqlLimit.append(" and vrur.s_rolename like ? and vu.s_loginname=vrur.s_loginname ");
				params.add("%" + s_roleName + "%");
			}


			ArrayList<String[]> result = null;

			// params.toArray supplies the positional values in the order their placeholders were
			// appended.
			result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{SqlLimit.toString(),params.toArray()});

			if(result == null || result.size() <= 0)return 0;

			String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);

			if(tmpResult == null || tmpResult.length <= 0)return 0;

			return StringUtils.toInt(tmpResult[0][0]);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return 0;
	}

	
	/**
	 * Builds the same filters as searchUserNumber and returns six columns, with optional sort and
	 * paging. The two methods must stay in step for a page count to match the rows listed.
	 */
	public String[][] searchUser(String s_loginName, String s_userName , String s_deptName , String s_roleName , int offset , int limit , String s_OrderName , String s_OrderType) throws Exception 
	{
		try
		{
			String sql = "select vu.s_loginname , vu.s_userid , vu.s_username , vu.i_sex , vu.s_phone , vu.s_email from v_user vu ";

			if(s_deptName != null && s_deptName.length() > 0)
			{
				sql += " , v_dept_user_relation vdur ";
			}

			if(s_roleName != null && s_roleName.length() > 0)
			{
				sql += " , v_role_user_relation vrur ";
			}

			StringBuffer SqlLimit = new StringBuffer(sql + SQLWHERE);

			ArrayList<Object> params = new ArrayList<Object>();

			if(s_loginName != null && s_loginName.length() > 0)
			{
				SqlLimit.append(" and vu.s_loginname like ? ");
				params.add("%" + s_loginName + "%");
			}

			if(s_userName != null && s_userName.length() > 0)
			{
				SqlLimit.append(" and vu.s_username like ? ");
				params.add("%" + s_userName + "%");
			}

			if(s_deptName != null && s_deptName.length() > 0)
			{
				SqlLimit.append(" and vdur.s_deptname like ? and vu.s_loginname=vdur.s_loginname ");
				params.add("%" + s_deptName + "%");
			}

			if(s_roleName != null && s_roleName.length() > 0)
			{
				SqlLimit.append(" and vrur.s_rolename like ? and vu.s_loginname=vrur.s_loginname ");
				params.add("%" + s_roleName + "%");
			}

			if(s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType))
			{
				// ORDER BY is appended after all filters because it must follow the WHERE clause;
				// "vu." qualifies the column against the joined tables.
				SqlLimit.append(" order by vu." + s_OrderName + " " + (null == s_OrderType ? "" : s_OrderType));
			}

			ArrayList<String[]> result = null;

			// Uses the same rule as getAllUser: only offset 0 with limit 0 returns all rows
			// unpaged.
			if(offset == 0 && limit == 0)
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{SqlLimit.toString(),params.toArray()});
			}
			else
			{
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",new Object[]{SqlLimit.toString(),params.toArray(),offset,limit});
			}

			if(result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 6);

			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return (String[][]) null;
	}
	

	/**
	 * Matches the argument against s_loginname and returns the names of departments the login
	 * belongs to directly. Returns null when there are none or on a logged error.
	 */
	public String[] getDeptByUser(String s_UserId)
	{
		if(null == s_UserId || s_UserId.length() == 0)return null;
		
		try
		{
			String sql = "select s_deptname  from v_dept_user_relation where s_loginname = ?";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_UserId}});
			
			String[] Result = null;
			
			if(result != null && result.size() > 0)
			{
				Result = StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);
				
			}
			
			return Result;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}

	/**
	 * Role counterpart of getDeptByUser: the roles the login belongs to directly, or null.
	 */
	public String[] getRoleByUser(String s_UserId)
	{
		if(null == s_UserId || s_UserId.length() == 0)return null;
		
		try
		{
			String sql = "select s_rolename  from v_role_user_relation where s_loginname = ?";
			
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_UserId}});
			
			String[] Result = null;
			
			if(result != null && result.size() > 0)
			{
				

				Result = StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);
				
			}
			
			return Result;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	

	/**
	 * Stores an uploaded photo in the install's personal-setting image folder, points the user's
	 * s_photopath at its web path, then resizes the file. Returns false for an empty file name, a
	 * name resolving outside that folder, or a failed write.
	 */
	public boolean uploadPhoto(String s_docName, String s_loginName, InputStream in)throws Exception
	{
		if(null == s_docName || s_docName.length() == 0)return false;
		
		String ImageFolder = Doc.parsePath(SystemParameters.getSysInstallPath()
					+ "/tomcat6.0/webapps/siang/module/personalsetting/image");
		
		String PublicRealPath = Doc.parsePath(SystemParameters.getSysInstallPath()
					+ "/tomcat6.0/webapps/siang/module/personalsetting/image" + "" 
					+ "/" + s_docName);
		
		// For example, "me.png" resolves inside the folder, while "../x.png" canonicalizes to the
		// parent folder and is refused before any file is touched.
		if(!isInsideFolder(ImageFolder, PublicRealPath))return false;
		
		boolean isCreateSucceed = false;
		
		// An existing file of the same name is deleted first, so the new upload replaces it.
		if(Doc.existPath(PublicRealPath))
		{
			Doc.deleteDoc(PublicRealPath);
		}
		
		try
		{
			isCreateSucceed = Doc.createDoc(PublicRealPath, in);
		
			if(isCreateSucceed)
			{
				int i_size = (int) Doc.getDocSize(PublicRealPath);
			
				// The stored path is web-relative, not the file-system path. modifyPhotoPath logs
				// its own errors, so a failed row update still lets this method return true.
				modifyPhotoPath(Doc.parsePath("/siang/module/personalsetting/image" + "/" + s_docName),s_loginName);
				
				// changeSize swallows its own errors; when it fails, the full-size image stays in
				// place.
				changeSize(PublicRealPath);
			}
			else
			{
				return false;
			}
		
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		finally
		{
			// Runs on every exit: if createDoc returned false or threw, any file at the target
			// path is removed. A successful write is kept even if a later step throws.
			if(!isCreateSucceed) Doc.deleteDoc(PublicRealPath);
		}
		
		return false;
	}
	
	/**
	 * True only when s_path canonicalizes to something strictly below s_folder. The separator is
	 * appended before the prefix test so a sibling such as ".../image2/a.png" does not pass for
	 * ".../image", and the length test rejects the folder itself.
	 */
	private static boolean isInsideFolder(String s_folder, String s_path) throws IOException
	{
		String folder = new File(s_folder).getCanonicalPath();
		String path = new File(s_path).getCanonicalPath();
		String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
		return path.startsWith(prefix) && path.length() > prefix.length();
	}
	
	/**
	 * Sets s_photopath for the login. An empty path returns false; errors are logged and also give
	 * false.
	 */
	public boolean modifyPhotoPath(String s_path,String s_loginName)throws Exception
	{
		if(null == s_path || s_path.length() == 0)return false;
		
		try
		{
			String sql = "update v_user set s_photopath = ? where s_loginname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_path,s_loginName}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}
	
	/**
	 * Resizes an image in place to fit 100x100. It runs an external convert executable that writes
	 * into a randomly named file in the same folder, then swaps that file for the original.
	 */
	public void changeSize(String s_path)
	{
		
		String imgdist = "";
		
		boolean isConverted = false;
		
		try
		{
			// Keeps the original extension so the converter writes the same image format and the
			// renamed result matches the original name.
			String tmpFileName = StringUtils.getRandomId() + "." + Doc.getDocType(s_path);
		
			imgdist = Doc.parsePath(SystemParameters.getSysInstallPath() + "/tomcat6.0/webapps/siang/module/personalsetting/image" + "" 
					+ "/" + tmpFileName);
		
			if(Doc.existPath(imgdist))Doc.deleteDoc(imgdist);
		
			String[] Command = {Bridge.getSystemInstall() + "/tomcat6.0/threepg/imagemagick/convert.exe", "-resize", "100x100", s_path, imgdist};

			// Runtime.exec with a String[] passes each element as one argument, so a path
			// containing spaces stays a single argument.
			Process process = Runtime.getRuntime().exec(Command);
			try
			{
				// Closing stdin and then getting exit code 0 marks success. The output and error
				// streams are closed afterwards even if waitFor throws.
				process.getOutputStream().close();
				isConverted = process.waitFor() == 0;
			}
			finally
			{
				process.getInputStream().close();
				process.getErrorStream().close();
			}
		}
		catch (Exception e) 
		{

			// This return still runs the finally block below; isConverted is false then, so the
			// original is left untouched.
			return;
		}
		finally
		{
			// The two-second sleep delays every call before the swap, including failed ones; any
			// exception during the swap is ignored.
			try
			{
				//等待缩放完成后用缩放图替换原图
				Thread.sleep(2000);
				
				// The original is replaced only when conversion exited 0, the temporary file
				// exists and the original could be deleted.
				if(isConverted && Doc.existPath(imgdist) && Doc.deleteDoc(s_path))
				{
					Doc.renameDoc(imgdist, s_path);
				}
				
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	
	
	//5、个人设置接口
	
	//桌面设置
	public boolean addDeskTopSetting(String s_loginName,String s_desktopSetting)throws Exception
	{
		// Inserts one desktop-settings row per call without checking for an existing one; later
		// changes go through modifyDeskTopSetting. Errors are logged and give false rather than
		// being thrown.
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		try
		{
			String s_Id = StringUtils.getRandomId();

			String sql = "insert into v_personal_setting(s_id , s_loginname , s_desktopsetting) values(? , ? ,?)";

			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id,s_loginName,s_desktopSetting}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}
	
	/**
	 * Updates by login. A login with no settings row gets no row created, yet the method still
	 * returns true.
	 */
	public boolean modifyDeskTopSetting(String s_loginName,String s_desktopSetting)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		try
		{
			String sql = "update  v_personal_setting set s_desktopsetting = ? where  s_loginname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_desktopSetting,s_loginName}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}
	
	
	/**
	 * Returns the first row's value; empty login, no row or a logged error gives null.
	 */
	public String getDeskTopSetting(String s_loginName)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return null;
		
		try
		{
			String sql = "select s_desktopsetting  from v_personal_setting  where  s_loginname = ?";
			
			ArrayList<String[]> Result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});
			
			if(Result == null || Result.size() <= 0)return null;
			
			String[][] Results = StringUtils.getStringsFromArrayList(Result, 1);
			
			if(null == Results || Results.length <= 0)return null;

			return Results[0][0];
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	
	/**
	 * Removes every desktop-settings row for the login; errors are logged and give false.
	 */
	public boolean deleteDeskTopSetting(String s_loginName)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		try
		{
			String sql = "delete from v_personal_setting  where  s_loginname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_loginName}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}

	
	//单元格设置
	
	public boolean addDisplayCell(String s_loginName,String s_DisplayCell)throws Exception
	{
		// Display-cell counterpart of addDeskTopSetting: one inserted row per call, with errors
		// logged and returning false.
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		try
		{
			String s_Id = StringUtils.getRandomId();

			String sql = "insert into v_personal_displaycell(s_id , s_loginname , s_displaycell) values(? , ? ,?)";

			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id,s_loginName,s_DisplayCell}});

			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	/**
	 * Updates by login; no row is created when none exists.
	 */
	public boolean modifyDisplayCell(String s_loginName,String s_Displaycell)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return false;
		
		try
		{
			String sql = "update v_personal_displaycell set s_displaycell = ? where  s_loginname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Displaycell,s_loginName}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}


	/**
	 * Returns the first stored display-cell value for the login, or null for empty input, no row
	 * or a logged error.
	 */
	public String getDisplayCell(String s_loginName)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0)return null;
		
		try
		{
			String sql = "select s_displaycell  from v_personal_displaycell  where  s_loginname = ?";
			
			ArrayList<String[]> Result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_loginName}});
			
			if(Result == null || Result.size() <= 0)return null;
			
			String[][] Results = StringUtils.getStringsFromArrayList(Result, 1);
			
			if(null == Results || Results.length <= 0) return null;

			return Results[0][0];
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	
	/**
	 * Removes every display-cell row for the login.
	 */
	public boolean deleteDisplayCell(String s_loginName)throws Exception
	{
		if(null == s_loginName || s_loginName.length() == 0) return false;
		
		try
		{
			String sql = "delete from v_personal_displaycell  where  s_loginname = ?";
			
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_loginName}});
			
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return false;
	}

	
	//6、目录权限审核人辅助接口

	public String[] getDeptAllChildUser(String s_DeptName)
	{
		// Expands a department into the logins of its direct members plus, recursively, those of
		// every descendant department, passed through stringsClearRepeat. Returns null when
		// nothing is found. Recursion ends only if the parent links contain no cycle.
		if(null == s_DeptName || s_DeptName.length() == 0)return null;

		try
		{
			
			StringBuffer sbstr = new StringBuffer("");

			String[] DeptList = null;

			DeptList = getChildDept(s_DeptName);

			sbstr = new StringBuffer("");


			// Offset 0, limit 0 and empty sort arguments request all direct members, unsorted.
			String[][] tmpUserList = getChildUserByDept(s_DeptName, 0, 0, "", "");

			if(tmpUserList != null && tmpUserList.length > 0)
			{

				for(int j = 0;j < tmpUserList.length;j++)
				{
					if(sbstr.length() == 0)
					{
						sbstr.append(tmpUserList[j][0]);
					}
					else
					{
						sbstr.append("," + tmpUserList[j][0]);
					}
				}

			}

			if(DeptList != null && DeptList.length > 0)
			{
				for(int i = 0;i < DeptList.length;i++)
				{


					// For example, A with users u1 and u2 and child B with u2 and u3 builds
					// "u1,u2,u2,u3" before the split. A login containing a comma would be split
					// into two entries here.
					String[] Tmp = getDeptAllChildUser(DeptList[i]);

					if(Tmp != null && Tmp.length > 0)
					{

						for(int j = 0;j < Tmp.length;j++)
						{
							if(sbstr.length() == 0)
							{
								sbstr.append(Tmp[j]);
							}
							else
							{
								sbstr.append("," + Tmp[j]);
							}
						}

					}


				}

			}

			if(sbstr == null || sbstr.length() <= 0)return null;

			String[] result = sbstr.toString().split(",");

			return StringUtils.stringsClearRepeat(result);
		}
		catch(Exception e)
		{

			Log.v_error(e);
		}

		return null;
	}

	/**
	 * Role counterpart of getDeptAllChildUser: direct members first, then those of each descendant
	 * role found through getChildRole, combined the same way.
	 */
	public String[] getRoleAllChildUser(String s_RoleName)
	{
		if(null == s_RoleName || s_RoleName.length() == 0)return null;

		try
		{
			StringBuffer sbstr = new StringBuffer("");

			sbstr = new StringBuffer("");


			String[][] tmpUserList = getChildUserByRole(s_RoleName, 0, 0, "", "");

			if(tmpUserList != null && tmpUserList.length > 0)
			{

				for(int j = 0;j < tmpUserList.length;j++)
				{
					if(sbstr.length() == 0)
					{
						sbstr.append(tmpUserList[j][0]);
					}
					else
					{
						sbstr.append("," + tmpUserList[j][0]);
					}

				}

			}

			String[] RoleList = getChildRole(s_RoleName);
			
			if(RoleList != null && RoleList.length > 0)
			{
				for(int i = 0;i < RoleList.length;i++)
				{


					String[] Tmp = getRoleAllChildUser(RoleList[i]);

					if(Tmp != null && Tmp.length > 0)
					{

						for(int j = 0;j < Tmp.length;j++)
						{
							if(sbstr.length() == 0)
							{
								sbstr.append(Tmp[j]);
							}
							else
							{
								sbstr.append("," + Tmp[j]);
							}
						}

					}


				}

			}

			if(sbstr == null || sbstr.length() <= 0)return null;

			String[] result = sbstr.toString().split(",");

			return StringUtils.stringsClearRepeat(result);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}
	
	/**
	 * Takes a comma-separated list whose entries may name users, departments or roles, and returns
	 * a comma-joined list of logins. Each entry is tested against all three kinds in turn, and
	 * duplicates across entries are not removed.
	 */
	public String getAuditorList(String s_Auditor)
	{
		if(null == s_Auditor || s_Auditor.length() == 0)return null;
		
		String[] tmp = s_Auditor.split(",");
		
		StringBuffer sbAudiList = new StringBuffer("");
		
		try
		{
			if(tmp != null && tmp.length > 0)
			{
				for(int i = 0;i < tmp.length;i++)
				{
					
					// An entry that is an exact login is added as itself.
					if(isExistUser(tmp[i]))
					{
						if(sbAudiList.length() == 0)
						{
							sbAudiList.append(tmp[i]);
						}
						else
						{
							sbAudiList.append("," + tmp[i]);
						}
					}
					
					// Because isExistDept is true for any name in the shared namespace, a user's
					// or role's name also enters this branch. getDeptAllChildUser then finds no
					// department by that name and adds nothing.
					if(isExistDept(tmp[i]))
					{
						String[] tmpUserList = getDeptAllChildUser(tmp[i]);
						
						if(tmpUserList != null && tmpUserList.length > 0)
						{
							for(int j = 0;j < tmpUserList.length;j++)
							{
								if(sbAudiList.length() == 0)
								{
									sbAudiList.append(tmpUserList[j]);
								}
								else
								{
									sbAudiList.append("," + tmpUserList[j]);
								}
							}
						}
						
					}
					
					// For the same reason, user and department names enter this branch too and add
					// no logins.
					if(isExistRole(tmp[i]))
					{
						String[] tmpUserList = getRoleAllChildUser(tmp[i]);
						
						if(tmpUserList != null && tmpUserList.length > 0)
						{
							for(int j = 0;j < tmpUserList.length;j++)
							{
								if(sbAudiList.length() == 0)
								{
									sbAudiList.append(tmpUserList[j]);
								}
								else
								{
									sbAudiList.append("," + tmpUserList[j]);
								}
							}
						}
						
					}
					
				}
			}
			
			// Returns null when no entry produced any login.
			if(sbAudiList == null || sbAudiList.length() <= 0)return null;
			
			return sbAudiList.toString();
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		
		return null;
	}
	
	
	  /****
			获取当前用户的所有父部门
	  *****/

	  public String[] getParentsDeptByUser(String s_LoginName){
		  
		  
		  // Returns the login's direct departments followed by all their ancestors. They are split
		  // from one comma-joined string and passed through stringsClear. Empty login, no
		  // membership or an error gives null.
		  if(s_LoginName == null || s_LoginName.length() ==0) return null;
		  
				try{
					
					StringBuffer sbstr = new StringBuffer("");
					
					String[] DeptList = getDeptByUser(s_LoginName);
					
					if(DeptList != null && DeptList.length > 0){
						for(int i = 0;i < DeptList.length;i++){
							sbstr.append(DeptList[i] + ",");
						}
						for(int i = 0;i < DeptList.length;i++){
							// For example, a user in D, whose parent is P under "root", builds
							// "D," and then getTmpParentsDept(D) gives "P,root,,,". With the
							// trailing "," this makes "D,P,root,,,,", and split drops the trailing
							// empty strings, leaving D, P, root. With several departments, empty
							// entries can fall mid-string before stringsClear.
							sbstr.append(getTmpParentsDept(DeptList[i]) + ",");
							}
					}
					
					if(sbstr == null || sbstr.length() <= 0)return null;
					
					String ListOfParentDept = sbstr.toString();
					
					String[] ParentList = ListOfParentDept.split(",");
					
					return StringUtils.stringsClear(ParentList);
				}
				catch(Exception e){
					return null;
				}
		  	}
		  
		    /**
		     * Returns the comma-terminated chain of ancestor names above a department, depth
		     * first. The result is an empty string when it has no parent row, and null for empty
		     * input or a logged error.
		     */
		    private String getTmpParentsDept(String s_deptName){
		    	if(s_deptName == null || s_deptName.length() ==0) return null;
		    	
		    	try{

					StringBuffer sbstr = new StringBuffer("");
					String[] DeptList = getParentDept(s_deptName);
					if(DeptList != null && DeptList.length > 0){
						for(int i = 0;i < DeptList.length;i++){
							sbstr.append(DeptList[i] + ",");
						}
						for(int i = 0;i < DeptList.length;i++){
							sbstr.append(getTmpParentsDept(DeptList[i]) + ",");
							}
					}
					
					return sbstr.toString();
				}
				catch(Exception e){
					Log.v_error(e);
				}

				return null;
		    }
		  
		  /****
				获取当前用户的所有父角色
		  *****/
		  
		  public String[] getParentsRoleByUser(String s_LoginName){
			  
			  // Role counterpart of getParentsDeptByUser. Each recursive chain is appended without
			  // an extra comma, and errors are logged before returning null.
			  if(s_LoginName == null || s_LoginName.length() ==0) return null;
			  
					try{
						
						StringBuffer sbstr = new StringBuffer("");
						
						String[] RoleList = getRoleByUser(s_LoginName);
												
						if(RoleList != null && RoleList.length > 0){
							
							for(int i = 0;i < RoleList.length;i++){
								sbstr.append(RoleList[i] + ",");
							}
							for(int i = 0;i < RoleList.length;i++){
								// Each chain from getTmpParentsRole either ends with a comma or is
								// empty, so consecutive chains still stay separated.
								sbstr.append(getTmpParentsRole(RoleList[i]));
								}
							
						}
						
						if(sbstr == null || sbstr.length() <= 0)return null;
						
						String ListOfParentRole = sbstr.toString();
						
						String[] ParentList = ListOfParentRole.split(",");
						
						return StringUtils.stringsClear(ParentList);
					}
					catch(Exception e){
						Log.v_error(e);
					}
					
					return null;
			  	}
			  
			    /**
			     * Empty input returns "" here rather than null, so it adds nothing when
			     * concatenated.
			     */
			    private String getTmpParentsRole(String s_roleName){
			    	if(s_roleName == null || s_roleName.length() ==0) return "";
			    	
			    	try{

						StringBuffer sbstr = new StringBuffer("");
						String[] RoleList = getParentRole(s_roleName);
						if(RoleList != null && RoleList.length > 0){
							for(int i = 0;i < RoleList.length;i++){
								sbstr.append(RoleList[i] + ",");
							}
							for(int i = 0;i < RoleList.length;i++){
								sbstr.append(getTmpParentsRole(RoleList[i]) + ",");
								}
						}
						
						return sbstr.toString();
					}
					catch(Exception e){
						return null;
					}
			    }

				/**
				 * Upserts the language: it updates when a row exists for the login and otherwise
				 * inserts one with a new random id. Both arguments must be non-empty; errors are
				 * logged and give false.
				 */
				public boolean setLanguage(String s_loginName , String s_languageType)throws Exception
				{
					if(s_loginName == null || s_loginName.length() == 0)return false;

					if(s_languageType == null || s_languageType.length() == 0) return false;

					try
					{
						String sqlselect = "select s_id from v_personal_language where s_loginname = ?";

						ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sqlselect,new Object[]{s_loginName}});

						if(null != result && result.size() > 0)
						{
							String sql = "update v_personal_language set s_language = ? where s_loginname = ?";

							Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_languageType,s_loginName}});
							
							return true;
						}
						else
						{
							String s_id = StringUtils.getRandomId();

							String sql = "insert into v_personal_language (s_id , s_loginname , s_language) values(?,?,?)";

							Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_id,s_loginName,s_languageType}});

							return true;
						}
					}
					catch(Exception e)
					{
						Log.v_error(e);
					}
					
					return false;
				}

				/**
				 * Returns the first column of the first row; empty login, no row or a logged error
				 * gives null.
				 */
				public String getLanguage(String s_loginName) throws Exception
				{
					if(s_loginName == null || s_loginName.length() == 0)return null;

					try
					{
						String sqlselect = "select s_language from v_personal_language where s_loginname = ?";

						ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sqlselect,new Object[]{s_loginName}});

						if(null == result || result.size() <= 0)return null;

						return StringUtils.getStringsFromArrayList(result, 1)[0][0];
					}
					catch(Exception e)
					{
						Log.v_error(e);
					}
					
					return null;
				}

}
