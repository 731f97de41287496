/*
 * Declares the permission store that PermissionModule reaches through its static dao field, which
 * it fills by loading an implementation class by name. A permission row is found either by its id
 * or by a parent path and a name, with an optional user list. The calls cover lookup, add, modify,
 * delete, inheritance settings, expiry checks and moving a row up or down.
 */
package com.zalretia.core.permission;

interface PermissionDao {
    String[][] getPermissionTypeOfId(String s_PermissionId);

    String getPathById(String s_PermissionId);

    String getIdByPathUserName(String s_ParentPath, String s_Name, String s_UserList);

    boolean isExistPermission(String s_ParentPath, String s_Name, String s_UserList);

    /**
     * addPermission, modifyPermission and deletePermission are the only members declared to throw
     * Exception, so callers of those three must catch it or rethrow it.
     */
    boolean addPermission(String s_ParentPath, String s_Name, String s_UserList, String s_PermissionType, String d_StartDate,
        String d_EndDate, String s_Grande) throws Exception;

    boolean modifyPermission(String s_PermissionId, String s_UserList, String s_PermissionType, String d_StartDate, String d_EndDate,
        String s_OldGrande, String s_NewGrande) throws Exception;

    boolean deletePermission(String s_PermId) throws Exception;

    String[][] getInheritPermissionList(String s_ParentPath, String s_Name);

    String[][] getPermissionList(String s_ParentPath, String s_Name);

    String getPermissionByPath(String s_ParentPath, String s_Name, String s_UserId);

    boolean whichPermission(String s_Path, String s_Name, String s_UserId, String s_PermissionType);

    String getPermissionPathById(String s_PermissionId);

    String getPermissionIdByPath(String s_ParentPath, String s_Name, String s_UserList);

    boolean IsLoseEfficacy(String s_PermissionId);

    boolean expiredPermission(String s_ParentPath, String s_Name, String s_UserList);

    boolean updateInheritConfig(String s_ParentPath, String s_Name, String s_Caninherit);

    boolean isInherit(String s_ParentPath, String s_Name);

    boolean moveUpPermission(String s_PermissionId);

    boolean moveDownPermission(String s_PermissionId);
}
