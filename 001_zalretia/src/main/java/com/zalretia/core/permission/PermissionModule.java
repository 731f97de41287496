/*
 * Registers the permission feature as a BaseModule and hands permission calls to a store object
 * that is created by reflection when the class loads. init runs the setup script and loads the
 * permission and inheritance caches from PermissionDaoImpl. It then gives an UpdatePermissionCache
 * task to BridgeBgThread.runCycleTask with an eight-hour interval. Each ResponseCheck_ method
 * takes a request and its response and reads the request arguments and the Boolean return value.
 * Only when that value is true does it pass the arguments to PermissionResponseCheck, so that
 * stored permissions follow renamed, moved or deleted documents, folders, users, departments and
 * roles.
 */
package com.zalretia.core.permission;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeBgThread;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class PermissionModule extends BaseModule {
    /**
     * 该类的Implement类路径
     *
     */
    static private String PERMISSIONDAOIMPLCLASSNAME = "com.zalretia.core.permission.PermissionDaoImpl";

    /**
     * Set once in the static block. If the named class cannot be loaded or created, the exception
     * is logged and dao stays null. Every delegating method below uses it without a check.
     */
    public static PermissionDao dao = null;

    static {
        // Runs once, when the class is initialized, so dao is set before any method of an instance
        // can use it.
        try {
            // Class.newInstance needs a public no-argument constructor. The cast throws
            // ClassCastException if the loaded class does not implement PermissionDao, and the
            // catch below logs that too.
            dao = (PermissionDao) Class.forName(PERMISSIONDAOIMPLCLASSNAME).newInstance();
        } catch (Exception e) {
        	Log.v_error(e);
        }
    }

    private static final String ModuleId = "PermissionModule";

    @Override
    public String getModuleId() {
        return PermissionModule.ModuleId;
    }

    /**
     * (覆盖BaseModule方法)
     *
     * @see BaseModule#getModuleSetupClass()
     */
    @Override
    public String getModuleSetupClass() {
        // Gives the setup class as a name string, but init does not use this name: it constructs
        // PermissionScript directly and calls doSetup.
        return PermissionScript.class.getName();
    }

    /**
     * (覆盖BaseModule方法)
     *
     * @see BaseModule#init()
     */
    @Override
    public void init() throws Exception {
        // All the steps share one try, so a failure skips every later step. For example, an
        // exception from the setup script means no cache is loaded and no task is scheduled. The
        // exception is logged and not rethrown, even though init declares Exception.
        try {
            new PermissionScript().doSetup();
            PermissionDaoImpl.initPermissionCache();
            PermissionDaoImpl.initPermissionInherit();
            UpdatePermissionCache upc = new UpdatePermissionCache();
            // 8L * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours. The L on the first factor
            // makes the whole product a long.
            BridgeBgThread.runCycleTask(upc, 0L, 8L * 60 * 60 * 1000);
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * Passes its argument unchanged to the store and returns its result. The wrappers that follow
     * work the same way and add no checks or caching of their own.
     */
    private String[][] getPermissionTypeOfId(String s_PermissionId) {
        return dao.getPermissionTypeOfId(s_PermissionId);
    }

    private String getPathById(String s_PermissionId) {
        return dao.getPathById(s_PermissionId);
    }

    private String getIdByPathUserName(String s_ParentPath, String s_Name, String s_UserList) {
        return dao.getIdByPathUserName(s_ParentPath, s_Name, s_UserList);
    }

    private boolean isExistPermission(String s_ParentPath, String s_Name, String s_UserList) {
        return dao.isExistPermission(s_ParentPath, s_Name, s_UserList);
    }

    /**
     * Unlike the ResponseCheck_ methods, which log their exceptions, this passes any exception
     * from the store straight to the caller.
     */
    public boolean addPermission(String s_ParentPath, String s_Name, String s_UserList, String s_PermissionType, String d_StartDate,
        String d_EndDate, String s_Grande) throws Exception {
        return dao.addPermission(s_ParentPath, s_Name, s_UserList, s_PermissionType, d_StartDate, d_EndDate, s_Grande);
    }

    public boolean modifyPermission(String s_PermissionId, String s_UserList, String s_PermissionType, String d_StartDate,
        String d_EndDate, String s_OldGrande, String s_NewGrande) throws Exception {
        return dao.modifyPermission(s_PermissionId, s_UserList, s_PermissionType, d_StartDate, d_EndDate, s_OldGrande, s_NewGrande);
    }

    private boolean deletePermission(String s_PermId) throws Exception {
        return dao.deletePermission(s_PermId);

    }

    private String[][] getInheritPermissionList(String s_ParentPath, String s_Name) {
        return dao.getInheritPermissionList(s_ParentPath, s_Name);
    }

    /**
     * s_Caninherit goes to the store as the string it was given; nothing here parses it.
     */
    public boolean updateInheritConfig(String s_ParentPath, String s_Name, String s_Caninherit) {
        return dao.updateInheritConfig(s_ParentPath, s_Name, s_Caninherit);
    }

    public boolean isInherit(String s_ParentPath, String s_Name) {
        return dao.isInherit(s_ParentPath, s_Name);
    }

    private String[][] getPermissionList(String s_ParentPath, String s_Name) {
        return dao.getPermissionList(s_ParentPath, s_Name);
    }

    private String getPermissionByPath(String s_ParentPath, String s_Name, String s_UserId) {
        return dao.getPermissionByPath(s_ParentPath, s_Name, s_UserId);
    }

    private boolean whichPermission(String s_Path, String s_Name, String s_UserId, String s_PermissionType) {
        return dao.whichPermission(s_Path, s_Name, s_UserId, s_PermissionType);
    }

    private boolean expiredPermission(String s_ParentPath, String s_Name, String s_UserList) {
        return dao.expiredPermission(s_ParentPath, s_Name, s_UserList);
    }

    public boolean moveUpPermission(String s_PermissionId) {
        return dao.moveUpPermission(s_PermissionId);
    }

    public boolean moveDownPermission(String s_PermissionId) {
        return dao.moveDownPermission(s_PermissionId);
    }

    /**
     * 当文档重命名时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception {
        // Parameter 0 is taken as the old path and parameter 1 as the new one. A wrong type in the
        // casts, or a null return value when it is unboxed as Boolean, throws an exception, and
        // the catch logs it instead of passing it on.
        try {
            String s_oldPath = (String) request.getParameter(0);
            String s_newPath = (String) request.getParameter(1);
            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // A false return value leaves permissions untouched.
                PermissionResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 当文档移动后,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_RelationPath = (String) request.getParameter(0);
            // Parameter 1 is the destination. PermissionResponseCheck only checks that it is not
            // empty and writes nothing there.
            String s_DescPath = (String) request.getParameter(1);
            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                PermissionResponseCheck.ResponseCheck_moveDoc(s_RelationPath, s_DescPath);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 当文档删除时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception {
        // The path is read from parameter 1, not 0, both here and in ResponseCheck_deleteEmptyDir,
        // so those requests carry the path as their second argument.
        try {
            // 取得原始参数
            String s_Path = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                PermissionResponseCheck.ResponseCheck_deleteDoc(s_Path);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 文件夹重命名时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String realOldPath = (String) request.getParameter(0);
            String realNewPath = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // A folder rename ends with a full reload of the permission cache, while a
                // document rename refreshes only the single entry.
                PermissionResponseCheck.ResponseCheck_renameDir(realOldPath, realNewPath);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 文件夹移动后,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_moveDir(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_RelationPath = (String) request.getParameter(0);
            String s_RealDescPath = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // A folder move removes the permission rows for the folder and for everything
                // below it at the old location.
                PermissionResponseCheck.ResponseCheck_moveDir(s_RelationPath, s_RealDescPath);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 删除文件夹时,删除权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_deleteEmptyDir(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_RealPath = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                PermissionResponseCheck.ResponseCheck_deleteEmptyDir(s_RealPath);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 删除用户时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_deleteUser(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_loginName = (String) request.getParameter(0);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // Parameter 0 is the login name. It is later matched against the whole s_userlist
                // value of each row.
                PermissionResponseCheck.ResponseCheck_deleteUser(s_loginName);
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }

    /**
     * 修改部门名称时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_updateDept(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_OldDeptName = (String) request.getParameter(0);
            String s_NewDeptName = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // Rows are changed only where the user list equals the old department name
                // exactly.
                PermissionResponseCheck.ResponseCheck_updateDept(s_OldDeptName, s_NewDeptName);
            }

        } catch (Exception e) {
            Log.v_error(e);

        }
    }

    /**
     * 删除部门时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_deleteDept(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_deptName = (String) request.getParameter(0);
            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                PermissionResponseCheck.ResponseCheck_deleteDept(s_deptName);
            }
        } catch (Exception e) {
            Log.v_error(e);

        }
    }

    /**
     * 当重命名角色时,处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_updateRole(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_OldRoleName = (String) request.getParameter(0);
            String s_NewRoleName = (String) request.getParameter(1);

            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                PermissionResponseCheck.ResponseCheck_updateRole(s_OldRoleName, s_NewRoleName);
            }

        } catch (Exception e) {
            Log.v_error(e);

        }
    }

    /**
     * 当删除角色时 处理权限
     *
     * @param request
     * @param response
     * @throws Exception
     */
    public void ResponseCheck_deleteRole(BridgeRequest request, BridgeResponse response) throws Exception {
        try {
            // 取得原始参数
            String s_RoleName = (String) request.getParameter(0);
            // 取得返回值
            if ((Boolean) response.getReturnValue()) {
                // These handlers all work the same way: a failed cast, a null return value or an
                // error from the store is logged, and the method returns normally.
                PermissionResponseCheck.ResponseCheck_deleteRole(s_RoleName);
            }
        } catch (Exception e) {
            Log.v_error(e);

        }
    }

}
