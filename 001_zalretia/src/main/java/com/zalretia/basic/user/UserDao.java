/*
 * Declares the storage operations behind the user module: departments and roles kept as named
 * trees, with each one created under a parent name. It also covers users and their profile fields,
 * user membership in departments and roles, and per-user desktop, display-cell and language
 * settings. Methods take names or login names rather than generated ids. Paged list queries take
 * an offset, a limit, an order column and an order direction, and each has a companion count
 * method for the total. The interface is package-private, so only code in this package can hold
 * it; UserModule loads its implementation.
 */
package com.zalretia.basic.user;

import java.io.InputStream;

interface UserDao {

	boolean createDept(String s_deptName, String s_parentDeptName) throws Exception;

	boolean updateDept(String s_deptName, String s_newDeptName) throws Exception;

	boolean deleteDept(String s_deptName) throws Exception;

	/**
	 * The fields match the v_user columns that UserScript creates; s_expiredDate arrives as a
	 * String, while that table stores the expiry in a date column d_expired.
	 */
	boolean createUser(String s_loginName, String s_userId,
			String s_userName, int s_sex, String s_phone, String s_email,
			String s_address, int i_isDisable, String s_expiredDate) throws Exception;

	boolean updateUser(String s_loginName, String s_userId,
			String s_userName, int s_sex, String s_phone, String s_email,
			String s_address, int i_isDisable, String s_expiredDate) throws Exception;

	boolean deleteUser(String s_loginName) throws Exception;

	boolean isExistUser(String s_loginName) throws Exception;
	
	boolean isExist(String s_loginName) throws Exception;
	
	/**
	 * Check if the user is disabled user
	 */
	boolean isDisabledUser(String s_loginName) throws Exception;

	boolean isExistDept(String s_deptName) throws Exception;

	boolean isExistRole(String s_roleName) throws Exception;

	boolean createRole(String s_roleName, String s_parentRoleName) throws Exception;

	boolean updateRole(String s_roleName, String s_newRoleName) throws Exception;

	boolean deleteRole(String s_roleName) throws Exception;

	String[] getChildRole(String s_roleName) throws Exception;
	
	/**
	 * offset and limit select one page of rows, and getChildUserByRoleNum gives the total needed
	 * for page counts; for example, 45 users with limit 20 make three pages.
	 */
	String[][] getChildUserByRole(String s_roleName, int offset, int limit, String s_OrderName, String s_OrderType)
		throws Exception;

	String[] getParentDept(String deptName) throws Exception;

	String[] getParentRole(String roleName) throws Exception;

	String[] getChildDept(String s_deptName) throws Exception;

	String[][] getChildDeptByDept(String deptName, String order) throws Exception;

	String[][] getChildRoleByRole(String roleName, String order) throws Exception;

	String[][] getChildUserByDept(String deptName, int offset, int limit, String s_OrderName, String s_OrderType)
		throws Exception;

	int getChildUserByDeptNum(String deptName) throws Exception;
	
	boolean addUserToDept(String loginName, String deptName) throws Exception;

	boolean addUserToRole(String userName, String roleName) throws Exception;

	/**
	 * Paired with searchUserNumber, which takes the same four filters without paging, so both need
	 * matching filter values for a page and its total to agree.
	 */
	String[][] searchUser(String loginname, String username, String parentOrganization, String parentRole, int offset,
			int limit, String s_OrderName, String s_OrderType) throws Exception;

	int searchUserNumber(String loginname, String username, String parentOrganization, String parentRole)
			throws Exception;
	
	String[][] getAllUser(int offset, int limit, String s_OrderName, String s_OrderType)
			throws Exception;
	
	int getAllUserNumber() throws Exception;

	boolean removeUserFromDept(String loginName, String deptName) throws Exception;

	boolean removeUserFromRole(String loginName, String roleName) throws Exception;

	String[][] getUserInfo(String s_loginName) throws Exception;

	String[] getRootDept() throws Exception;
	
	boolean isParentRole(String childRole, String parentRole) throws Exception;
	
	boolean isParentDept(String childDept, String parentDept) throws Exception;

	int getChildUserByRoleNum(String role) throws Exception;

	/**
	 * Unlike most methods here, this declares no checked exception, so implementations cannot
	 * throw one and callers need no try block; the same holds for the other methods without a
	 * throws clause.
	 */
	String[] getDeptByUser(String s_UserId);

	String[] getRoleByUser(String s_UserId);

	boolean uploadPhoto(String s_docName, String s_loginName, InputStream in) throws Exception;

	boolean modifyPhotoPath(String s_path, String s_loginName) throws Exception;

	/**
	 * Adding and modifying are separate calls; UserScript seeds a v_personal_setting row only for
	 * admin.
	 */
	boolean addDeskTopSetting(String s_loginName, String s_desktopSetting) throws Exception;

	boolean modifyDeskTopSetting(String s_loginName, String s_desktopSetting) throws Exception;

	String getDeskTopSetting(String s_loginName) throws Exception;
	
	boolean addDisplayCell(String s_loginName, String s_DisplayCell) throws Exception;
	
	boolean modifyDisplayCell(String s_loginName, String s_Displaycell) throws Exception;
	
	String getDisplayCell(String s_loginName) throws Exception;

	String[] getDeptAllChildUser(String s_DeptName);

	String[] getRoleAllChildUser(String s_RoleName);

	String getAuditorList(String s_Auditor);

	String[] getParentsDeptByUser(String s_LoginName);

	String[] getParentsRoleByUser(String s_LoginName);

	boolean setLanguage(String s_loginName, String s_languageType) throws Exception;

	String getLanguage(String s_loginName) throws Exception;
}
