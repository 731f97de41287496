/*
 * Keeps the v_permission table and the permission cache in step with changes to documents,
 * folders, users, departments and roles. Each public method returns at once if an argument is null
 * or empty. It then runs parameterized SQL through Bridge.Link to DBModule's doExecute or
 * getQueryResult, and refreshes the cache afterwards. Single nodes are refreshed through
 * PermissionDaoImpl.deletePermissionCache or updatePermissionCache; folder renames and moves and
 * department and role renames reload the whole cache with initPermissionCache. Exceptions inside
 * these methods are logged and not rethrown.
 */
package com.zalretia.core.permission;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * <pre>
 * Program Name：权限响应函数
 * </pre>
 */
class PermissionResponseCheck {

	/**
	 * 当文档重命名时,处理权限
	 *
	 * @param s_OldPath
	 * @param s_NewPath
	 * @throws Exception
	 */
	public static void ResponseCheck_renameDoc(String s_OldPath, String s_NewPath) throws Exception {
		// 如果原始的文档路径为空
		if ((null == s_OldPath) || (s_OldPath.length() == 0)) {
			return;
		}
		// ---如果新路径为空
		if ((null == s_NewPath) || (s_NewPath.length() == 0)) {
			return;
		}
		try {
			// 获得文档名
			String OldParentPath = Doc.getParentPath(s_OldPath);
			String OldName = Doc.getFullName(s_OldPath);
			String NewParentPath = Doc.getParentPath(s_NewPath);
			String NewName = Doc.getFullName(s_NewPath);

			// Only s_name changes, and rows are matched on the old parent path together with the
			// old name.
			String sql = "update v_permission set s_name=? where s_parentpath=? and s_name=?";

			// The database is written first. The old cache entry is then removed and the entry is
			// refreshed under the new parent path and name.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { NewName, OldParentPath, OldName } });
			// 更新缓存
			PermissionDaoImpl.deletePermissionCache(OldParentPath, OldName);
			PermissionDaoImpl.updatePermissionCache(NewParentPath, NewName);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 当文档移动后,处理权限
	 *
	 * @param s_RelationPath
	 * @param s_DescPath
	 * @throws Exception
	 */
	public static void ResponseCheck_moveDoc(String s_RelationPath, String s_DescPath) throws Exception {
		// 如果原始的文档路径为空
		if ((null == s_RelationPath) || (s_RelationPath.length() == 0)) {
			return;
		}
		// ---如果新路径为空
		if ((null == s_DescPath) || (s_DescPath.length() == 0)) {
			return;
		}
		try {
			// A moved document loses its permission rows. They are deleted at the old location,
			// and nothing is written under s_DescPath.
			String s_ParentPath = Doc.getParentPath(s_RelationPath);
			String s_DocName = Doc.getFullName(s_RelationPath);
			// Null parts become empty strings, so the SQL binds '' instead of null. In SQL,
			// comparing with = against a null parameter matches no row.
			if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
				s_ParentPath = "";
			}
			if ((null == s_DocName) || (s_DocName.length() == 0)) {
				s_DocName = "";
			}
			String sql = "delete from v_permission where s_parentpath=? and s_name=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_ParentPath, s_DocName } });

			// 更新权限缓存
			PermissionDaoImpl.deletePermissionCache(s_ParentPath, s_DocName);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 当文档删除时,处理权限
	 *
	 * @param s_Path
	 * @throws Exception
	 */
	public static void ResponseCheck_deleteDoc(String s_Path) throws Exception {
		// 如果原始的文档路径为空
		if ((null == s_Path) || (s_Path.length() == 0)) {
			return;
		}
		try {
			String s_ParentPath = Doc.getParentPath(s_Path);
			String s_DocName = Doc.getFullName(s_Path);
			if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
				s_ParentPath = "";
			}
			if ((null == s_DocName) || (s_DocName.length() == 0)) {
				s_DocName = "";
			}
			// Removes only the rows of this node itself.
			String sql = "delete from v_permission where s_parentpath=? and s_name=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_ParentPath, s_DocName } });

			// 更新权限缓存
			PermissionDaoImpl.deletePermissionCache(s_ParentPath, s_DocName);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 文件夹重命名时,处理权限
	 *
	 * @param realOldPath
	 * @param realNewPath
	 * @throws Exception
	 */
	public static void ResponseCheck_renameDir(String realOldPath, String realNewPath) throws Exception {
		// 如果原始的文档路径为空
		if ((null == realOldPath) || (realOldPath.length() == 0)) {
			return;
		}
		// ---如果新路径为空
		if ((null == realNewPath) || (realNewPath.length() == 0)) {
			return;
		}
		try {
			String OldParentPath = "";
			String OldName = "";
			String NewName = "";
			OldParentPath = Doc.getParentPath(realOldPath);
			OldName = Doc.getFullName(realOldPath);
			Doc.getParentPath(realNewPath);
			NewName = Doc.getFullName(realNewPath);
			// Step one renames the folder's own row under its unchanged parent.
			String sql = "update v_permission set s_name=? where s_parentpath=? and s_name=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { NewName, OldParentPath, OldName } });
			// 更新直接子项的父路径
			sql = "update v_permission set s_parentpath=? where s_parentpath=?";
			// Step two: items directly inside the folder store the folder's full path as
			// s_parentpath, so an exact match on realOldPath moves them to realNewPath.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { realNewPath, realOldPath } });
			// Step three finds the deeper rows. The prefix is escaped, so a %, _ or ! in the
			// folder path matches literally. The trailing /% keeps a sibling such as /ab out when
			// the folder is /a.
			sql = "select s_parentpath from v_permission where s_parentpath like ? escape '!'";
			ArrayList<String[]> result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql, new Object[] { escapeLike(realOldPath) + "/%" } });
			// 当路径中有叶子节点的时候
			if ((null != result) && (result.size() > 0)) {
				String[][] Results = StringUtils.getStringsFromArrayList(result, 1);
				// ---当含有子路径时
				if ((null != Results) && (Results.length > 0)) {
					String NewParentPath1 = "";
					String OldParentPath1 = "";
					for (int i = 0; i < Results.length; i++) {
						if ((null != Results[i][0]) && (Results[i][0].length() != 0)) {
							OldParentPath1 = Results[i][0];
							// The new parent keeps everything after the old prefix. For example,
							// with realOldPath /a, realNewPath /b and a row under /a/c/d, the
							// result is /b + /c/d = /b/c/d.
							NewParentPath1 = realNewPath + OldParentPath1.substring(realOldPath.length());
							sql = "update v_permission set s_parentpath = ? where s_parentpath = ?";
							// This runs one update for each value read. The select has no
							// DISTINCT, so a repeated value runs a second update that matches no
							// rows, because the first one has already changed them.
							Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { NewParentPath1, OldParentPath1 } });
						}
					}
				}
			}

			// 更新权限缓存
			PermissionDaoImpl.initPermissionCache();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 文件夹移动后,处理权限
	 *
	 * @param s_RelationPath
	 * @param s_DescPath
	 * @throws Exception
	 */
	public static void ResponseCheck_moveDir(String s_RelationPath, String s_DescPath) throws Exception {
		// 如果原始的文档路径为空
		if ((null == s_RelationPath) || (s_RelationPath.length() == 0)) {
			return;
		}
		// ---如果新路径为空
		if ((null == s_DescPath) || (s_DescPath.length() == 0)) {
			return;
		}
		try {
			String s_ParentPath = Doc.getParentPath(s_RelationPath);
			String s_DocName = Doc.getFullName(s_RelationPath);
			if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
				s_ParentPath = "";
			}
			if ((null == s_DocName) || (s_DocName.length() == 0)) {
				s_DocName = "";
			}
			// Rows are deleted in three passes: the folder's own rows, then the rows directly
			// inside it, then the rows at any depth below it.
			String sql = "delete from v_permission where s_parentpath=? and s_name=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_ParentPath, s_DocName } });

			// 删除被移动目录下直接子项的权限
			sql = "delete from v_permission where s_parentpath=?";
			// The folder path is rebuilt from its parent and name and passed through
			// Doc.parsePath, and the next query uses the same value with an escaped /% suffix.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { Doc.parsePath(s_ParentPath + "/" + s_DocName) } });
			// 删除被移动目录下所有更深层子项的权限
			sql = "delete from v_permission where s_parentpath like ? escape '!'";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { escapeLike(Doc.parsePath(s_ParentPath + "/" + s_DocName)) + "/%" } });

			// 更新权限缓存
			PermissionDaoImpl.initPermissionCache();

		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 删除文件夹时 ,处理权限
	 *
	 * @param s_Path
	 * @throws Exception
	 */
	public static void ResponseCheck_deleteEmptyDir(String s_Path) throws Exception {
		// 如果原始的文档路径为空
		if ((null == s_Path) || (s_Path.length() == 0)) {
			return;
		}
		try {
			String s_ParentPath = Doc.getParentPath(s_Path);
			String s_DocName = Doc.getFullName(s_Path);
			if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
				s_ParentPath = "";
			}
			if ((null == s_DocName) || (s_DocName.length() == 0)) {
				s_DocName = "";
			}
			// Only the folder's own rows are removed; rows whose parent path is this folder are
			// not touched here.
			String sql = "delete from v_permission where s_parentpath=? and s_name=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_ParentPath, s_DocName } });

			// 更新权限缓存
			PermissionDaoImpl.deletePermissionCache(s_ParentPath, s_DocName);
		} catch (Exception e) {
			Log.v_error(e);
		}

	}

	/**
	 * 删除用户时,处理权限
	 *
	 * @param s_loginName
	 * @throws Exception
	 */
	public static void ResponseCheck_deleteUser(String s_loginName) throws Exception {
		// 如果用户名为空
		if ((s_loginName == null) || (s_loginName.length() == 0)) {
			return;
		}
		try {
			// The login is matched as the whole s_userlist value, so a list that holds it among
			// others is not matched. The nodes that lost a row are refreshed in the cache.
			ArrayList<String[]> nodes = getGrantedNodes(s_loginName);
			// The nodes must be read before this delete, because afterwards no row names the
			// login. The refresh then reloads each of those nodes from the table as it now stands.
			String sql = "delete from v_permission where s_userlist=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_loginName } });
			refreshPermissionCache(nodes);
		} catch (Exception e) {
			Log.v_error(e);
		}

	}

	/**
	 * 修改部门名称时,处理权限
	 *
	 * @param s_OldDeptName
	 * @param s_NewDeptName
	 * @throws Exception
	 */
	public static void ResponseCheck_updateDept(String s_OldDeptName, String s_NewDeptName) throws Exception {

		// 如果部门名称为空
		if ((null == s_OldDeptName) || (s_OldDeptName.length() == 0)) {
			return;
		}
		if ((null == s_NewDeptName) || (s_NewDeptName.length() == 0)) {
			return;
		}
		try {
			// Matches the whole s_userlist value, as the delete methods do. The full cache is
			// reloaded because any number of nodes may have changed.
			String sql = "update v_permission set s_userlist=? where s_userlist=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_NewDeptName, s_OldDeptName } });
			// 更新权限缓存
			PermissionDaoImpl.initPermissionCache();
		} catch (Exception e) {
			Log.v_error(e);
		}

	}

	/**
	 * 删除部门时,处理权限
	 *
	 * @param s_DeptName
	 * @throws Exception
	 */
	public static void ResponseCheck_deleteDept(String s_DeptName) throws Exception {
		// 如果部门名称为空
		if ((null == s_DeptName) || (s_DeptName.length() == 0)) {
			return;
		}
		try {
			ArrayList<String[]> nodes = getGrantedNodes(s_DeptName);
			// Same order as deleteUser: collect the nodes, delete the rows, then reload those
			// nodes.
			String sql = "delete from v_permission where s_userlist=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_DeptName } });
			refreshPermissionCache(nodes);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 重命名角色时,处理权限
	 *
	 * @param s_OldRoleName
	 * @param s_NewRoleName
	 * @throws Exception
	 */
	public static void ResponseCheck_updateRole(String s_OldRoleName, String s_NewRoleName) throws Exception {

		// 如果角色名称为空
		if ((null == s_OldRoleName) || (s_OldRoleName.length() == 0)) {
			return;
		}
		if ((null == s_NewRoleName) || (s_NewRoleName.length() == 0)) {
			return;
		}
		try {
			// Works the same way as the department rename, with role names.
			String sql = "update v_permission set s_userlist=? where s_userlist=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_NewRoleName, s_OldRoleName } });
			// 更新权限缓存
			PermissionDaoImpl.initPermissionCache();
		} catch (Exception e) {
			Log.v_error(e);
		}
		return;

	}

	/**
	 * 删除角色时,处理权限
	 *
	 * @param s_RoleName
	 * @throws Exception
	 */
	public static void ResponseCheck_deleteRole(String s_RoleName) throws Exception {
		// 如果角色名称为空
		if ((null == s_RoleName) || (s_RoleName.length() == 0)) {
			return;
		}
		try {
			// Whole-value match on the role name. The nodes that lost a row are refreshed in the cache.
			ArrayList<String[]> nodes = getGrantedNodes(s_RoleName);
			String sql = "delete from v_permission where s_userlist=?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_RoleName } });
			refreshPermissionCache(nodes);
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 取得授权给某用户、部门或角色的节点（父路径 , 名称）
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<String[]> getGrantedNodes(String s_UserList) throws Exception {
		// group by returns one row for each distinct parent path and name, so a node granted to
		// this list several times is refreshed only once. Each row holds the two columns in select
		// order, which refreshPermissionCache reads as node[0] and node[1].
		String sql = "select s_parentpath , s_name from v_permission where s_userlist=? group by s_parentpath , s_name";
		return (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { sql, new Object[] { s_UserList } });
	}

	/**
	 * 按数据库重新载入这些节点的权限缓存
	 */
	private static void refreshPermissionCache(ArrayList<String[]> nodes) {
		// Each node gets its own cache update, in the order the query returned it.
		for (String[] node : nodes) {
			PermissionDaoImpl.updatePermissionCache(node[0], node[1]);
		}
	}

	/**
	 * 转义 like 模式中的通配符（转义字符为 !）
	 */
	private static String escapeLike(String s) {
		// ! is doubled first; otherwise the ! put before % and _ would be escaped again. For
		// example, 50%_a! becomes 50!%!_a!!.
		return s.replace("!", "!!").replace("%", "!%").replace("_", "!_");
	}
}
