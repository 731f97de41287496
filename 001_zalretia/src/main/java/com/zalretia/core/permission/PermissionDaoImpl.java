/*
 * Stores access entries for document-tree nodes in the v_permission table and resolves what a user
 * may do on a node, using parameterized SQL through Bridge.Link to "DBModule" and shared maps
 * through "CacheModule". Add, modify, delete and move calls renumber i_order inside a (parent
 * path, name, grade) group and then rebuild that node's PermissionCache entry from the table.
 * getPermissionByPath reads only the caches. It matches the user's comma-joined id, department and
 * role list against the node's cached rows, then climbs ancestors until a no-inherit marker from
 * v_permission_inherit stops it. initPermissionCache and initPermissionInherit must therefore fill
 * those maps before lookups. Expiry checks keep their own PermissionCacheExpired map, keyed by
 * path plus user list, which modify and delete clear.
 */
package com.zalretia.core.permission;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * The class has no fields, so all shared state lives in the tables and in three cache maps:
 * PermissionCache, PermissionInherit and PermissionCacheExpired. Queries return rows as an
 * ArrayList of String arrays, and StringUtils.getStringsFromArrayList turns them into a
 * two-dimensional array with the given column count.
 */
class PermissionDaoImpl implements PermissionDao
{

	@Override
	public boolean isExistPermission(String s_ParentPath, String s_Name,
			String s_UserList)
	{

		// A missing parent path becomes the empty root path. A missing name or user list gives
		// false without querying.
		if (s_ParentPath == null || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}

		if (s_Name == null || s_Name.length() == 0)
		{
			return false;
		}
		if (s_UserList == null || s_UserList.length() == 0)
		{
			return false;
		}

		try
		{

			String SqlScript = "select s_parentpath from v_permission where s_parentpath=? and s_name=? and s_userlist=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{ SqlScript, new Object[]
			{ s_ParentPath, s_Name, s_UserList } });

			if (result != null && result.size() > 0)
			{
				return true;
			} else
			{
				return false;
			}

		} catch (Exception e)
		{
			// Query failures are logged and reported as false, so a database error looks the same
			// as having no entry.
			Log.v_error(e, s_ParentPath, s_Name, s_UserList);
			return false;
		}

	}

	@Override
	public boolean addPermission(String s_ParentPath, String s_Name,
			String s_UserList, String s_PermissionType, String d_StartDate,
			String d_EndDate, String s_Grade) throws Exception
	{

		// An empty parent path becomes the root "". Empty dates become null, so the row stores
		// NULL, which the expiry checks replace with wide fixed bounds. An empty grade falls back
		// to PermissionParameters.PERMISSIONLEVEL[1].
		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			return false;
		}
		if (null == s_UserList || s_UserList.length() == 0)
		{
			return false;
		}
		if (s_Grade == null || s_Grade.length() == 0)
		{
			s_Grade = String.valueOf(PermissionParameters.PERMISSIONLEVEL[1]);
		}
		if (null == d_StartDate || d_StartDate.length() == 0)
		{
			d_StartDate = null;
		}
		if (null == d_EndDate || d_EndDate.length() == 0)
		{
			d_EndDate = null;
		}

		try
		{

			int i_grade = StringUtils.toInt(s_Grade);
			// i_order numbers entries inside one (parent path, name, grade) group, starting at 1,
			// and a new entry goes to the end. Example: existing orders 1, 2, 3 make the
			// descending query return 3 first, so the new entry gets 4. With no rows it stays 1.
			int i_order = 1;

			String IsexistSql = "select i_order from v_permission where s_parentpath=? and s_name = ? and i_grade = ? order by i_order desc";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ IsexistSql, new Object[]
					{ s_ParentPath, s_Name, i_grade } });

			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 1);

				if (tmpResult != null && tmpResult.length > 0)
				{
					i_order = StringUtils.toInt(tmpResult[0][0]) + 1;
				}

			}

			// Two ids are generated separately, and every other method here identifies a row by
			// s_permissionid, not s_id.
			String s_Id = StringUtils.getRandomId();
			String s_PermissionId = StringUtils.getRandomId();

			String sql = "insert into v_permission (s_id , s_permissionid , s_parentpath , s_name , s_userlist , s_permission_type , d_startdate , d_enddate , i_grade , i_order) values(?,?,?,?,?,?,?,?,?,?)";

			Bridge.Link(
					"DBModule", "doExecute", new Object[]
					{ sql, new Object[]
					{ s_Id, s_PermissionId, s_ParentPath, s_Name, s_UserList,
							s_PermissionType, d_StartDate, d_EndDate, i_grade,
							i_order } });

			// The insert must run first, because the rebuild rereads the node's rows from the
			// table; without it getPermissionByPath would not see the new entry.
			updatePermissionCache(s_ParentPath, s_Name); // 更新成功以后调用缓存更新

			return true;
		} catch (Exception e)
		{
			Log.v_error(e, s_ParentPath, s_Name, s_UserList, s_PermissionType);
			// Unlike modify and delete, which turn failures into false, this method rethrows after
			// logging.
			throw e;
		}

	}

	@Override
	public boolean modifyPermission(String s_PermissionId, String s_UserList,
			String s_PermissionType, String d_StartDate, String d_EndDate,
			String s_OldGrade, String s_NewGrade) throws Exception
	{

		// An empty user list is stored as "" rather than rejected, and an empty type or date
		// becomes NULL. Both grades default to the same PERMISSIONLEVEL entry, so passing neither
		// grade takes the same-grade branch.
		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return false;
		}
		if (null == s_UserList || s_UserList.length() == 0)
		{
			s_UserList = "";
		}
		if (s_OldGrade == null || s_OldGrade.length() == 0)
		{
			s_OldGrade = String.valueOf(PermissionParameters.PERMISSIONLEVEL[1]);
		}
		if (s_NewGrade == null || s_NewGrade.length() == 0)
		{
			s_NewGrade = String.valueOf(PermissionParameters.PERMISSIONLEVEL[1]);
		}
		if (null == s_PermissionType || s_PermissionType.length() == 0)
		{
			s_PermissionType = null;
		}
		if (null == d_StartDate || d_StartDate.length() == 0)
		{
			d_StartDate = null;
		}
		if (null == d_EndDate || d_EndDate.length() == 0)
		{
			d_EndDate = null;
		}

		try
		{

			// The stored placement is read before any update. The old user list is needed to clear
			// its expiry entry, and the old grade and order are needed to close the gap in the old
			// group. If no row matches the id, these keep "" and -1.
			String ParentPath = "";
			String Name = "";
			String sql = "";
			int i_grade = -1;
			int i_order = -1;
			String OldUserList = "";

			sql = "select s_parentpath , s_name , i_grade , i_order , s_userlist from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			// 整理出默认值
			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 5);

				if (tmpResult != null && tmpResult.length > 0)
				{

					ParentPath = (tmpResult[0][0] == null) ? "" : tmpResult[0][0];

					Name = (tmpResult[0][1] == null) ? "" : tmpResult[0][1];
					OldUserList = (tmpResult[0][4] == null) ? "" : tmpResult[0][4];

					i_grade = StringUtils.toInt((tmpResult[0][2] == null) ? ""
							: tmpResult[0][2]);

					i_order = StringUtils.toInt((tmpResult[0][3] == null) ? ""
							: tmpResult[0][3]);

				}

			}

			// The grade change is decided by comparing the two strings passed in, not the stored
			// i_grade. When they are equal, the row keeps its i_order and only the data columns
			// and grade are rewritten.
			if (s_OldGrade.equals(s_NewGrade))
			{
				// 修改的时候没有改变权限级别
				// 这个是修改除了权限级别以的值
				sql = "update v_permission set s_userlist=? , s_permission_type=? , d_startdate=? , d_enddate=? , i_grade=? where s_permissionid=?";

				Bridge
						.Link("DBModule", "doExecute", new Object[]
						{ sql, new Object[]
						{ s_UserList, s_PermissionType, d_StartDate, d_EndDate,
								StringUtils.toInt(s_NewGrade), s_PermissionId } });

			} else
			{
				// 修改的时候改变了权限级别
				// 权限级别必须重新排定
				// 这个有获取新的权限级别的i_order
				int i_Orders = -1;

				sql = "select i_order from v_permission where s_parentpath=? and s_name=? and i_grade=? order by i_order desc";

				result = (ArrayList<String[]>) Bridge.Link("DBModule",
						"getQueryResult", new Object[]
						{ sql, new Object[]
						{ ParentPath, Name, StringUtils.toInt(s_NewGrade) } });

				if (result != null && result.size() > 0)
				{

					String[][] tmpResult = StringUtils.getStringsFromArrayList(
							result, 1);

					if (tmpResult != null && tmpResult.length > 0)
					{

						i_Orders = StringUtils
								.toInt((tmpResult[0][0] == null) ? ""
										: tmpResult[0][0]) + 1;
					}

				} else
				{
					i_Orders = 1;
				}

				sql = "update v_permission set s_userlist=? , s_permission_type=? , d_startdate=? , d_enddate=? , i_grade=? , i_order=? where s_permissionid=?";

				Bridge
						.Link("DBModule", "doExecute", new Object[]
						{ sql, new Object[]
						{ s_UserList, s_PermissionType, d_StartDate, d_EndDate,
								StringUtils.toInt(s_NewGrade), i_Orders,
								s_PermissionId } });

				// 下面会重新整理老权限级别的i_order

				sql = "update v_permission set i_order = i_order-1 where s_parentpath=? and s_name=? and i_grade=? and i_order>?";

				// i_order is still -1 when the row was not found, and this guard then skips the
				// shift.
				if (i_order > 0)
				{

					Bridge
							.Link("DBModule", "doExecute", new Object[]
							{ sql, new Object[]
							{ ParentPath, Name, i_grade, i_order } });

				}

			}

			// The expiry entry is keyed by path plus the stored user list, so the old list, not
			// the new one, is used to clear it. The node's permission cache is then rebuilt from
			// the table.
			deleteExpiredCache(ParentPath, Name, OldUserList);
			updatePermissionCache(ParentPath, Name); // 更新成功以后调用缓存更新

			return true;
		} catch (Exception e)
		{
			Log.v_error(e, s_PermissionId, s_UserList);
		}

		return false;

	}

	@Override
	public boolean deletePermission(String s_PermissionId) throws Exception
	{

		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return false;
		}

		try
		{

			// The row is read before deletion because its path, grade, order and user list are
			// gone afterwards, yet are needed to renumber and clear caches.
			String ParentPath = "";
			String Name = "";
			int i_grade = -1;
			int i_order = -1;
			String OldUserList = "";

			String sql = "select s_parentpath , s_name , i_grade , i_order , s_userlist from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			// 整理出默认值
			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 5);

				if (tmpResult != null && tmpResult.length > 0)
				{

					ParentPath = (tmpResult[0][0] == null) ? "" : tmpResult[0][0];
					Name = (tmpResult[0][1] == null) ? "" : tmpResult[0][1];
					OldUserList = (tmpResult[0][4] == null) ? "" : tmpResult[0][4];

					i_grade = StringUtils.toInt((tmpResult[0][2] == null) ? ""
							: tmpResult[0][2]);

					i_order = StringUtils.toInt((tmpResult[0][3] == null) ? ""
							: tmpResult[0][3]);

				}

			}

			try
			{

				sql = "delete from v_permission where s_permissionid=?";

				// The Boolean returned by doExecute decides success. A false result returns at
				// once, with no renumbering and no cache rebuild.
				if (!(Boolean) Bridge
						.Link("DBModule", "doExecute", new Object[]
						{ sql, new Object[]
						{ s_PermissionId } }))
				{
					return false;
				}

				deleteExpiredCache(ParentPath, Name, OldUserList);

				// This closes the gap left behind. Example: group orders 1, 2, 3 with the deleted
				// row at 2, so the row at 3 becomes 2.
				sql = "update v_permission set i_order = i_order - 1 where s_parentpath=? and s_name=? and i_grade=? and i_order>?";

				if (i_order > 0)
				{

					Bridge
							.Link("DBModule", "doExecute", new Object[]
							{ sql, new Object[]
							{ ParentPath, Name, i_grade, i_order } });

				}

			} catch (Exception e)
			{
				// On failure while deleting or renumbering, the node's cache is still rebuilt so
				// it matches whatever the table now holds.
				Log.v_error(e);
				updatePermissionCache(ParentPath, Name);
				return false;
			}

			updatePermissionCache(ParentPath, Name); // 更新成功以后调用缓存更新

			return true;
		} catch (Exception e)
		{
			Log.v_error(e, s_PermissionId);
		}

		return false;

	}

	@Override
	public String[][] getPermissionTypeOfId(String s_PermissionId)
	{

		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return null;
		}

		try
		{

			// Returns every matching row with six columns in select order (user list, type, start,
			// end, grade, order), or null when nothing matches or the query fails.
			String sql = "select s_userlist , s_permission_type , d_startdate , d_enddate , i_grade , i_order from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			if (result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 6);

			}

		} catch (Exception e)
		{
			Log.v_error(e, s_PermissionId);
		}

		return null;

	}

	@Override
	public String getPathById(String s_PermissionId)
	{

		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return null;
		}

		try
		{

			String sql = "select s_parentpath , s_name from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			if (result != null && result.size() > 0)
			{

				// Parent path and name of the first row are joined with "/" and normalized by
				// Doc.parsePath, the same path form the cache keys are built from.
				return Doc.parsePath(StringUtils.getStringsFromArrayList(
						result, 2)[0][0]
						+ "/"
						+ StringUtils.getStringsFromArrayList(result, 2)[0][1]);

			}

		} catch (Exception e)
		{
			Log.v_error(e, s_PermissionId);
		}

		return null;

	}

	@Override
	public String getIdByPathUserName(String s_ParentPath, String s_Name,
			String s_UserList)
	{

		// Unlike isExistPermission, an empty name or user list is searched as "" instead of
		// rejected. The first matching id is returned.
		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}
		if (null == s_UserList || s_UserList.length() == 0)
		{
			s_UserList = "";
		}

		try
		{

			String sql = "select s_permissionid from v_permission where s_parentpath=? and s_name=? and s_userlist=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_ParentPath, s_Name, s_UserList } });

			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 1);

				if (tmpResult != null && tmpResult.length > 0)
				{
					return tmpResult[0][0];
				}

			}

		} catch (Exception e)
		{
			Log.v_error(e, s_ParentPath, s_Name, s_UserList);
		}

		return null;
	}

	/**
	 * Rows are ordered by grade descending, then order ascending, and getCachePermission returns
	 * the first row that matches the user, so this ordering is the precedence rule. The six
	 * selected columns fix the indexes getCachePermission reads: 0 path, 1 name, 2 user list, 3
	 * type, 4 start, 5 end. Changing this select means changing that method too. Exceptions are
	 * logged and not passed to the caller.
	 */
	public static void updatePermissionCache(String s_ParentPath, String s_Name)
	{

		ArrayList<String[]> result = null;

		try
		{

			String Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
					+ "/" + s_Name)), sql = "select s_parentpath , s_name , s_userlist , s_permission_type , d_startdate , d_enddate from v_permission  where s_parentpath=? and s_name=? order by i_grade desc , i_order";

			result = (ArrayList<String[]>) Bridge.Link("DBModule",
					"getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_ParentPath, s_Name } });

			// The old entry is removed before the fresh array is stored under the same key, and
			// stays removed when the node has no rows left.
			if ((Boolean) Bridge.Link("CacheModule", "containsKey",
					new Object[]
					{ "PermissionCache", Md5Key }))
			{
				Bridge.Link("CacheModule", "remove", new Object[]
				{ "PermissionCache", Md5Key });
			}

			if (null != result && result.size() > 0)
			{

				String[][] tmpPermission = StringUtils
						.getStringsFromArrayList(result, 6);

				if (tmpPermission != null && tmpPermission.length > 0)
				{

					Bridge.Link("CacheModule", "putString2", new Object[]
					{ "PermissionCache", Md5Key, tmpPermission });

				}

			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

	}

	/**
	 * Drops the node's PermissionCache entry without rereading the table, using the same key form
	 * as updatePermissionCache.
	 */
	public static void deletePermissionCache(String s_ParentPath, String s_Name)
	{

		ArrayList<String[]> result = null;

		try
		{

			String Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
					+ "/" + s_Name));

			if ((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[]
			{ "PermissionCache", Md5Key }))
			{
				Bridge.Link("CacheModule", "remove", new Object[]
				{ "PermissionCache", Md5Key });
			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

	}

	/**
	 * The key appends the user list to the normalized path before encoding, matching the key
	 * expiredPermission builds. Unlike the public cache helpers, this one lets exceptions reach
	 * its caller.
	 */
	private static void deleteExpiredCache(String s_ParentPath, String s_Name,
			String s_UserList) throws Exception
	{
		String Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
				+ "/" + s_Name) + s_UserList);

		if ((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[]
		{ "PermissionCacheExpired", Md5Key }))
		{
			Bridge.Link("CacheModule", "remove", new Object[]
			{ "PermissionCacheExpired", Md5Key });
		}
	}

	/**
	 * Builds PermissionCache for every distinct (parent path, name) pair by calling
	 * updatePermissionCache once per pair. getPermissionByPath reads only the cache, so this must
	 * run first.
	 */
	public static void initPermissionCache()
	{
		try
		{

			String[][] tmpResult = null;
			String cSql = "select s_parentpath , s_name from v_permission group by s_parentpath , s_name";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ cSql, new Object[]
					{} });

			if (result != null && result.size() > 0)
			{
				tmpResult = StringUtils.getStringsFromArrayList(result, 2);
			}

			if (tmpResult != null && tmpResult.length > 0)
			{

				for (int i = 0; i < tmpResult.length; i++)
				{

					String s_ParentPath = "", s_Name = "";

					if (tmpResult[i] != null && tmpResult[i].length != 0)
					{

						s_ParentPath = (tmpResult[i][0] == null || tmpResult[i][0]
								.length() == 0) ? "" : tmpResult[i][0];

						s_Name = (tmpResult[i][1] == null || tmpResult[i][1]
								.length() == 0) ? "" : tmpResult[i][1];

						updatePermissionCache(s_ParentPath, s_Name);

					}

				}

			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	/**
	 * Loads every v_permission_inherit row into PermissionInherit with an empty value. Only key
	 * presence is tested in this class, and a present key means the node does not inherit.
	 */
	public static void initPermissionInherit()
	{
		try
		{

			String s_ParentPath = "", s_Name = "", Md5Key = "";

			String sql = "select s_parentpath , s_name from v_permission_inherit";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{} });

			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 2);

				if (tmpResult != null && tmpResult.length > 0)
				{

					for (int i = 0; i < tmpResult.length; i++)
					{

						s_ParentPath = tmpResult[i][0];
						s_Name = tmpResult[i][1];

						Md5Key = StringUtils.EncryptCode(Doc
								.parsePath(s_ParentPath + "/" + s_Name));

						Bridge.Link("CacheModule", "put", new Object[]
						{ "PermissionInherit", Md5Key, "" });

					}

				}

			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	@Override
	public String getPermissionByPath(String s_ParentPath, String s_Name,
			String s_UserId)
	{

		// Without a user id the answer is null before any lookup.
		if (null == s_UserId || s_UserId.length() == 0)
		{
			return null;
		}

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		// The user id "admin" skips lookup and gets a fixed dash-delimited type list, so
		// whichPermission's "-type-" search succeeds for each token in it.
		if (s_UserId.equals("admin"))
		{
			return "-2-4-8-16-32-64-128-256-512-";
		}

		try
		{

			String Md5Key = "";
			String[] DeptList = (String[]) Bridge.Link("UserModule",
					"getParentsDeptByUser", new Object[]
					{ s_UserId });
			String[] RoleList = (String[]) Bridge.Link("UserModule",
					"getParentsRoleByUser", new Object[]
					{ s_UserId });

			// The user's id is wrapped in commas, then each department and role id follows with a
			// leading comma, and one comma closes the list. Example: user u1, department d1 and
			// role r1 give ",u1,,d1,r1,". getCachePermission then finds ",u1,", ",d1," and ",r1,"
			// by substring search.
			StringBuffer SBUSER = new StringBuffer("");
			SBUSER.append("," + s_UserId + ",");

			if (DeptList != null && DeptList.length > 0)
			{
				for (int i = 0; i < DeptList.length; i++)
				{
					SBUSER.append("," + DeptList[i]);
				}
			}

			if (RoleList != null && RoleList.length > 0)
			{
				for (int i = 0; i < RoleList.length; i++)
				{
					SBUSER.append("," + RoleList[i]);
				}
			}

			SBUSER.append(",");

			String UserList = SBUSER.toString();

			boolean b_NeedCheckDb = false;
			String s_PermissionType = "";

			Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath + "/"
					+ s_Name));

			if ((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[]
			{ "PermissionCache", Md5Key }))
			{
				b_NeedCheckDb = false;
			} else
			{
				b_NeedCheckDb = true;
			}

			// An expired match ends the search with null instead of falling back to ancestors. Any
			// other non-empty type is returned as it is.
			s_PermissionType = getCachePermission(s_ParentPath, s_Name,
					UserList);

			if (s_PermissionType != null && s_PermissionType.length() > 0)
			{

				if (s_PermissionType.equals("PermissionIsExpired"))
				{
					return null;
				} else
				{
					return s_PermissionType;
				}

			}

			// With no direct match, a PermissionInherit key on the node itself means nothing is
			// inherited.
			if ((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[]
			{ "PermissionInherit", Md5Key }))
			{
				// 无权限并且无继承权限
				// 返回空值
				return null;
			}

			// 如果是继承权限，则从父节点获取权限进行权限运算
			String CacheName = Doc.getFullName(s_ParentPath);
			// The walk starts at the node's parent, split by Doc into a name and a parent path,
			// and each pass then moves one level higher.
			String CacheParentPath = Doc.getParentPath(s_ParentPath);

			while (true)
			{

				// The no-inherit marker is checked before the ancestor's own entries. An ancestor
				// marked this way therefore ends the search with null even if it holds a matching
				// entry.
				Md5Key = StringUtils.EncryptCode(Doc.parsePath(CacheParentPath
						+ "/" + CacheName));

				if ((Boolean) Bridge.Link("CacheModule", "containsKey",
						new Object[]
						{ "PermissionInherit", Md5Key }))
				{
					// 无权限并且无继承权限
					// 返回空值
					return null;
				}

				s_PermissionType = getCachePermission(CacheParentPath,
						CacheName, UserList);

				if (s_PermissionType != null && s_PermissionType.length() > 0)
				{

					if (s_PermissionType.equals("PermissionIsExpired"))
					{
						return null;
					} else
					{
						return s_PermissionType;
					}

				}
				// The walk stops after checking a node whose parent path is null or empty, and
				// returns null if no ancestor matched.
				if (CacheParentPath == null || CacheParentPath.length() == 0)
				{
					break;
				}

				CacheName = Doc.getFullName(CacheParentPath);
				CacheParentPath = Doc.getParentPath(CacheParentPath);

			}

			return null;

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}

	/**
	 * Scans the node's cached rows in their stored precedence and decides on the first row whose
	 * user list entry occurs in UserList. Returns null when there is no cache entry or no row
	 * matches.
	 */
	private String getCachePermission(String s_ParentPath, String s_Name,
			String UserList)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		String[][] TmpResult = null;
		String sParentPath = "";
		String sName = "";
		String s_UserList = "";
		String s_PermissionType = "";
		String s_StartDate = "";
		String s_EndDate = "";
		int i_Grade = -1;
		int i_Order = -1;

		String Md5Key = "";

		try
		{

			Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath + "/"
					+ s_Name));

			TmpResult = (String[][]) Bridge.Link("CacheModule", "get",
					new Object[]
					{ "PermissionCache", Md5Key });

			if (null != TmpResult && TmpResult.length > 0)
			{

				for (int i = 0; i < TmpResult.length; i++)
				{

					// 获取用户名过滤
					sParentPath = (TmpResult[i][0] == null || TmpResult[i][0]
							.length() == 0) ? "" : TmpResult[i][0];
					sName = (TmpResult[i][1] == null || TmpResult[i][1]
							.length() == 0) ? "" : TmpResult[i][1];
					s_UserList = (TmpResult[i][2] == null || TmpResult[i][2]
							.length() == 0) ? "" : TmpResult[i][2];

					// Example: a row for d1 matches ",u1,,d1,r1," because ",d1," occurs in it,
					// while a row for d does not, since ",d," is absent.
					if (UserList.indexOf("," + s_UserList + ",") < 0)
					{
						continue;
					}

					// 过滤出有权限的用户列表
					s_StartDate = (TmpResult[i][4] == null || TmpResult[i][4]
							.length() == 0) ? "2000-01-01 00:00:00"
							: TmpResult[i][4];
					s_EndDate = (TmpResult[i][5] == null || TmpResult[i][5]
							.length() == 0) ? "2100-12-31 23:59:59"
							: TmpResult[i][5];
					s_PermissionType = (TmpResult[i][3] == null || TmpResult[i][3]
							.length() == 0) ? ""
							: TmpResult[i][3];

					// Missing dates were replaced with wide fixed bounds, so an entry without
					// dates never expires. Both strings go through Dates.parseTime with the same
					// pattern before they are compared.
					s_StartDate = Dates
							.parseTime(s_StartDate, "yyyy-MM-dd HH:mm:ss");
					s_EndDate = Dates
							.parseTime(s_EndDate, "yyyy-MM-dd HH:mm:ss");

					// Only the first matching row is judged. If it is outside its dates, the
					// expiry marker is returned and later rows for the same user are not tried.
					if (IsExpiredOfPermission(s_StartDate, s_EndDate))
					{
						return "PermissionIsExpired"; // 失效的权限
					}

					return s_PermissionType;

				}

			}

			return null;

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;

	}

	/**
	 * 判断权限是否过期
	 * 
	 * @param s_UserList
	 *            人员列表
	 * @param s_ParentPath
	 *            父节点
	 * @param s_Name
	 *            文档名
	 * @return
	 */
	@Override
	public boolean expiredPermission(String s_ParentPath, String s_Name,
			String s_UserList)
	{

		// An empty user list counts as not expired. The date pair is cached as "start,end" under
		// path plus user list, so later calls skip the query until deleteExpiredCache removes the
		// key after a modify or delete.
		if (null == s_UserList || s_UserList.length() == 0)
		{
			return false;
		}

		try
		{

			String Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
					+ "/" + s_Name) + s_UserList);

			if ((Boolean) Bridge.Link("CacheModule", "containsKey", new Object[]
			{ "PermissionCacheExpired", Md5Key }))
			{

				String StartEnd = (String) Bridge.Link("CacheModule", "get",
						new Object[]
						{ "PermissionCacheExpired", Md5Key });

				if (StartEnd != null && StartEnd.length() > 0)
				{

					// The cached value is split on the comma that joined the parsed start and end
					// when the entry was stored below.
					String[] tmp = StartEnd.split(",");
					String s_StartDate = (tmp[0] == null) ? "2000-01-01 00:00:00"
							: tmp[0];
					String s_EndDate = (tmp[1] == null) ? "2100-12-31 23:59:59"
							: tmp[1];

					s_StartDate = Dates
							.parseTime(s_StartDate, "yyyy-MM-dd HH:mm:ss");
					s_EndDate = Dates
							.parseTime(s_EndDate, "yyyy-MM-dd HH:mm:ss");

					return IsExpiredOfPermission(s_StartDate, s_EndDate);

				}

			} else
			{

				String sql = "select d_startdate ,d_enddate from v_permission where s_parentpath=? and s_name=? and s_userlist=?";

				// Only the first matching row is used. With no match, the method falls through to
				// false and nothing is cached.
				ArrayList<String[]> result = (ArrayList<String[]>) Bridge
						.Link("DBModule", "getQueryResult", new Object[]
						{ sql, new Object[]
						{ s_ParentPath, s_Name, s_UserList } });

				if (result != null && result.size() > 0)
				{

					String[][] Tmp = StringUtils.getStringsFromArrayList(
							result, 2);

					if (Tmp != null && Tmp.length > 0)
					{

						String s_StartDate = (Tmp[0][0] != null) ? Tmp[0][0]
								: "2000-01-01 00:00:00";
						String s_EndDate = (Tmp[0][1] != null) ? Tmp[0][1]
								: "2100-12-31 23:59:59";

						s_StartDate = Dates.parseTime(s_StartDate,
								"yyyy-MM-dd HH:mm:ss");

						s_EndDate = Dates.parseTime(s_EndDate,
								"yyyy-MM-dd HH:mm:ss");

						// The parsed times are cached before the check, so the next call takes the
						// cached branch above.
						Bridge.Link("CacheModule", "put", new Object[]
						{ "PermissionCacheExpired", Md5Key,
								s_StartDate + "," + s_EndDate });

						return IsExpiredOfPermission(s_StartDate, s_EndDate);

					}

				}

			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	/**
	 * 判断的权限是否过期
	 * 
	 * @param s_StartDate
	 *            权限开始时间
	 * @param s_EndDate
	 *            权限结束时间
	 * @return
	 */
	public boolean IsExpiredOfPermission(String s_StartDate, String s_EndDate)
	{

		/*
		 * 当前时间在权限开始时间和结束时间之间（包含两端）时权限有效，否则视为过期
		 */

		try
		{

			// Both bounds are compared against this single current-time string. A compareDate
			// result of 1 or 0 passes a bound, any other result counts as expired, and any
			// exception reports not expired.
			String s_CurrentDate = Dates.getTime("yyyy-MM-dd HH:mm:ss");

			if (!(Dates.compareDate(s_CurrentDate, s_StartDate) == 1 || Dates
					.compareDate(s_CurrentDate, s_StartDate) == 0))
			{
				return true; // 权限未开始
			}

			if (!(Dates.compareDate(s_EndDate, s_CurrentDate) == 1 || Dates
					.compareDate(s_EndDate, s_CurrentDate) == 0))
			{
				return true; // 权限已经过期了
			}

			return false;

		} catch (Exception e)
		{
			return false;
		}

	}

	@Override
	public String[][] getInheritPermissionList(String s_ParentPath,
			String s_Name)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		try
		{

			if (s_Name.equals("/"))
			{
				// 获取继承权限列表的不需获取当前节点的信息
				// 如果属于根的时候返回空
				return null; // 根节点没有继承权限
			}

			// The node's own entries are never included. The first pass reads the node's parent,
			// and each later pass one level higher.
			String tmpParentPath = Doc.getParentPath(s_ParentPath), tmpName = Doc
					.getFullName(s_ParentPath);

			ArrayList<String[][]> result = new ArrayList<String[][]>();

			while (true)
			{

				String[][] tmpresult = _getInheritPermissionList(tmpParentPath,
						tmpName);

				if (null != tmpresult && tmpresult.length > 0)
				{
					result.add(tmpresult);
				}

				if (tmpParentPath == null || tmpParentPath.length() == 0)
				{
					break;
				}

				tmpName = Doc.getFullName(tmpParentPath);
				tmpParentPath = Doc.getParentPath(tmpParentPath);

			}

			if (result != null && result.size() > 0)
			{
				// The levels were collected nearest ancestor first and are merged by
				// StringUtils.ArrayListToStrings into one nine-column array. The result is null
				// when no ancestor has entries.
				return StringUtils.ArrayListToStrings(result, 9);
			}

			return null;

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}

	/**
	 * Reads one node's rows in the same grade-descending, order-ascending precedence as the cache.
	 * The last two columns carry path and name, so rows merged from several ancestors can still be
	 * told apart.
	 */
	private String[][] _getInheritPermissionList(String s_ParentPath,
			String s_Name)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		try
		{

			String sql = "select s_permissionid , s_userlist , s_permission_type , d_startdate , d_enddate , i_grade , i_order , s_parentpath , s_name from v_permission "
					+ " where s_parentpath=? and s_name=? order by i_grade desc , i_order ";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_ParentPath, s_Name } });

			if (result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 9);

			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}

	// 获取权限列表
	@Override
	public String[][] getPermissionList(String s_ParentPath, String s_Name)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		try
		{

			// Same ordering as the cache, with seven columns and no path or name, since every row
			// belongs to the one node queried.
			String sql = "select s_permissionid , s_userlist , s_permission_type , d_startdate , d_enddate , i_grade , i_order from v_permission "
					+ " where s_parentpath=? and s_name=? order by i_grade desc , i_order";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_ParentPath, s_Name } });

			if (result != null && result.size() > 0)
			{

				return StringUtils.getStringsFromArrayList(result, 7);
			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}

	/**
	 * 判断用户是否拥有指定的权限类型
	 * 
	 * @param s_ParentPath
	 *            父节点
	 * @param s_Name
	 *            文档名
	 * @param s_UserId
	 *            用户名
	 * @param s_PermissionType
	 *            需要判断的权限类型
	 * @return Boolean
	 */
	@Override
	public boolean whichPermission(String s_ParentPath,
			String s_Name, String s_UserId, String s_PermissionType)
	{
		
		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		try
		{

			// The user's resolved type string is searched for the requested type wrapped in
			// dashes. Example: "4" becomes "-4-", found in "-2-4-8-", giving true; "-2-" is not
			// found in "-32-". A null requested type throws inside the try and gives false.
			String PermissionResult = getPermissionByPath(s_ParentPath, s_Name, s_UserId);

			if (PermissionResult == null || PermissionResult.length() == 0)
			{
				return false;
			}

			if (!s_PermissionType.startsWith("-"))
			{
				s_PermissionType = "-" + s_PermissionType;
			}

			if (!s_PermissionType.endsWith("-"))
			{
				s_PermissionType = s_PermissionType + "-";
			}

			if (PermissionResult.indexOf(s_PermissionType) < 0)
			{
				return false;
			} else
			{
				return true;
			}

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	@Override
	public boolean updateInheritConfig(String s_ParentPath,
			String s_Name, String s_Caninherit)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}
		if (null == s_Caninherit || s_Caninherit.length() == 0)
		{
			return false;
		}

		try
		{

			String Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
					+ "/" + s_Name));

			// Only the exact string "true" restores inheritance, by deleting the marker rows and
			// the cache key. Any other non-empty value inserts a marker row and caches the key,
			// after which getPermissionByPath stops at this node.
			if (s_Caninherit.equals("true"))
			{
				// 删除不可继承记录
				String sql = "delete from v_permission_inherit where s_parentpath=? and s_name=?";

				Bridge
						.Link("DBModule", "doExecute", new Object[]
						{ sql, new Object[]
						{ s_ParentPath, s_Name } });

				// 清空缓存的继承权限
				Bridge.Link("CacheModule", "remove", new Object[]
				{ "PermissionInherit", Md5Key });

			} else
			{
				// 更新为不可继承权限
				String sid = StringUtils.getRandomId();
				String sql = "insert into v_permission_inherit(s_id , s_parentpath , s_name) values(?,?,?)";

				Bridge
						.Link("DBModule", "doExecute", new Object[]
						{ sql, new Object[]
						{ sid, s_ParentPath, s_Name } });

				Bridge.Link("CacheModule", "put", new Object[]
				{ "PermissionInherit", Md5Key, Md5Key });

			}

			return true;

		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	@Override
	public boolean isInherit(String s_ParentPath, String s_Name)
	{

		if (null == s_ParentPath || s_ParentPath.length() == 0)
		{
			s_ParentPath = "";
		}
		if (null == s_Name || s_Name.length() == 0)
		{
			s_Name = "";
		}

		try
		{

			String sql = "select s_parentpath from v_permission_inherit where s_parentpath=? and s_name=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_ParentPath, s_Name } });

			// Reads the table directly, not the PermissionInherit cache. A query failure counts as
			// inheriting.
			if (result != null && result.size() > 0)
			{
				return false; // 存在不可继承记录
			}

			return true; // 找不到不可继承权限，那就得从父节点寻找权限

		} catch (Exception e)
		{
			return true;
		}

	}

	// 按部门列表逐个查询权限并写入缓存，结果以 "\<\@\>" 分隔
	private String returnPermissions(String[] DeptList, String sql,
			String s_ParentPath, String s_Name)
	{

		String PermissionResult = "";

		ArrayList<String[]> result = null;

		try
		{

			String Md5Key = "";

			// Each non-empty department id is queried with the path, the name and that id as the
			// three parameters. Only the first value from the first column is kept.
			for (int i = 0; i < DeptList.length; i++)
			{

				if (DeptList[i] == null || DeptList[i].length() == 0)
				{
					continue;
				}

				Md5Key = StringUtils.EncryptCode(Doc.parsePath(s_ParentPath
						+ "/" + s_Name) + DeptList[i]);

				result = (ArrayList<String[]>) Bridge.Link("DBModule",
						"getQueryResult", new Object[]
						{ sql, new Object[]
						{ s_ParentPath, s_Name, DeptList[i] } });

				if (result != null && result.size() > 0)
				{

					String[] Tmp = StringUtils.getLevelOf(
							StringUtils.getStringsFromArrayList(result, 1), 0);

					if (Tmp[0] == null || Tmp[0].length() == 0)
					{
						continue;
					}
					// Each found value is appended with the separator and also cached in
					// PermissionCache, keyed by the path plus the department id.
					PermissionResult += Tmp[0] + "\\<\\@\\>";
					Bridge.Link("CacheModule", "put", new Object[]
					{ "PermissionCache", Md5Key, Tmp[0] });

				}

			}

			if (null != PermissionResult && PermissionResult.length() > 0)
			{
				// The separator is six characters long, so cutting six characters removes only the
				// trailing one. An empty result stays "".
				PermissionResult = PermissionResult.substring(0,
						PermissionResult.length() - 6);
			}

			return PermissionResult;
		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return null;
	}

	@Override
	public boolean IsLoseEfficacy(String PermissionId)
	{
		// Returns false for every id without consulting the table.
		return false;
	}

	@Override
	public String getPermissionIdByPath(String parentPath, String name,
			String loginName)
	{
		return null;
	}

	@Override
	public String getPermissionPathById(String PermissionId)
	{
		return null;
	}

	@Override
	public boolean moveUpPermission(String s_PermissionId)
	{

		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return false;
		}

		try
		{

			String ParentPath = "";
			String Name = "";
			int i_grade = -1;
			int i_order = -1;

			String sql = "select s_parentpath , s_name , i_grade , i_order from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			// 整理出默认值
			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 4);

				if (tmpResult != null && tmpResult.length > 0)
				{

					ParentPath = (tmpResult[0][0] == null) ? "" : tmpResult[0][0];
					Name = (tmpResult[0][1] == null) ? "" : tmpResult[0][1];

					i_grade = StringUtils.toInt((tmpResult[0][2] == null) ? ""
							: tmpResult[0][2]);

					i_order = StringUtils.toInt((tmpResult[0][3] == null) ? ""
							: tmpResult[0][3]);

				}

			}

			// The ascending query puts the smallest i_order of the row's grade group first. A row
			// already at that position is not moved, and an unknown id with i_order -1 also
			// returns false here.
			int minOrder = 1;
			String IsexistSql = "select i_order from v_permission where s_parentpath=? and s_name = ? and i_grade = ? order by i_order";

			result = (ArrayList<String[]>) Bridge.Link("DBModule",
					"getQueryResult", new Object[]
					{ IsexistSql, new Object[]
					{ ParentPath, Name, i_grade } });

			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 1);

				if (tmpResult != null && tmpResult.length > 0)
				{
					minOrder = StringUtils.toInt((tmpResult[0][0] == null) ? ""
							: tmpResult[0][0]);
				}

			}

			// 已经最小了，无需要向上排序了
			if (i_order <= minOrder)
			{
				return false;
			}

			// 更新相邻权限的顺序
			sql = "update v_permission set i_order=i_order+1 "
					+ "where s_parentpath=? and s_name=? and i_order=? and i_grade=?";

			// The neighbour at i_order - 1 moves back while this row still holds its old order.
			// Updating this row first would give both rows the same order, and the neighbour
			// update would then hit both. Example: orders 1, 2, 3 and moving the row at 3, so the
			// neighbour at 2 becomes 3, then this row becomes 2.
			Bridge.Link(
					"DBModule", "doExecute", new Object[]
					{ sql, new Object[]
					{ ParentPath, Name, (i_order - 1), i_grade } });

			// 更新自己的权限顺序
			sql = "update v_permission set i_order=i_order-1 where s_permissionid=?";

			Bridge.Link(
					"DBModule", "doExecute", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			updatePermissionCache(ParentPath, Name); // 更新成功以后调用缓存更新

			return true;
		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

	@Override
	public boolean moveDownPermission(String s_PermissionId)
	{

		if (null == s_PermissionId || s_PermissionId.length() == 0)
		{
			return false;
		}

		try
		{

			String ParentPath = "";
			String Name = "";
			int i_grade = -1;
			int i_order = -1;

			String sql = "select s_parentpath , s_name , i_grade , i_order from v_permission where s_permissionid=?";

			ArrayList<String[]> result = (ArrayList<String[]>) Bridge
					.Link("DBModule", "getQueryResult", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			// 整理出默认值
			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 4);

				if (tmpResult != null && tmpResult.length > 0)
				{

					ParentPath = (tmpResult[0][0] == null) ? "" : tmpResult[0][0];
					Name = (tmpResult[0][1] == null) ? "" : tmpResult[0][1];

					i_grade = StringUtils.toInt((tmpResult[0][2] == null) ? ""
							: tmpResult[0][2]);

					i_order = StringUtils.toInt((tmpResult[0][3] == null) ? ""
							: tmpResult[0][3]);

				}

			}

			// Here the query sorts descending, so minOrder receives the largest order in the
			// group. A row already last is left in place and false is returned.
			int minOrder = 1;
			String IsexistSql = "select i_order from v_permission where s_parentpath=? and s_name = ? and i_grade = ? order by i_order desc";

			result = (ArrayList<String[]>) Bridge.Link("DBModule",
					"getQueryResult", new Object[]
					{ IsexistSql, new Object[]
					{ ParentPath, Name, i_grade } });

			if (result != null && result.size() > 0)
			{

				String[][] tmpResult = StringUtils.getStringsFromArrayList(
						result, 1);

				if (tmpResult != null && tmpResult.length > 0)
				{
					minOrder = StringUtils.toInt((tmpResult[0][0] == null) ? ""
							: tmpResult[0][0]);
				}

			}

			if (i_order >= minOrder)
			{
				return false;
			}

			// 更新相邻权限的顺序
			sql = "update v_permission set i_order=i_order-1 "
					+ "where s_parentpath=? and s_name=? and i_order=? and i_grade=?";

			// This mirrors moving up: the neighbour at i_order + 1 steps back first, then this row
			// advances. Example: orders 1, 2, 3 and moving the row at 1, so the row at 2 becomes
			// 1, then this row becomes 2.
			Bridge.Link(
					"DBModule", "doExecute", new Object[]
					{ sql, new Object[]
					{ ParentPath, Name, (i_order + 1), i_grade } });

			// 更新自己的权限顺序
			sql = "update v_permission set i_order=i_order+1 where s_permissionid=?";

			Bridge.Link(
					"DBModule", "doExecute", new Object[]
					{ sql, new Object[]
					{ s_PermissionId } });

			updatePermissionCache(ParentPath, Name); // 更新成功以后调用缓存更新

			return true;
		} catch (Exception e)
		{
			Log.v_error(e);
		}

		return false;
	}

}
