/*
 * Exposes the user, department and role store as a BaseModule with the id "UserModule". A static
 * initializer builds one UserDao by reflection, and each data method forwards its arguments
 * unchanged to that shared instance and returns its result. init runs UserScript.doSetup, which
 * creates any missing tables and their seed rows. Most forwarding methods are private; only the
 * display-cell and language methods are public.
 */
package com.zalretia.basic.user;

import com.zalretia.bridge.BaseModule;

import java.io.InputStream;

public class UserModule extends BaseModule {

	public static final String MODULEID = "UserModule";
	
	/**
	 * Taken from the class literal, so the name follows UserDaoImpl if it is renamed or moved, and
	 * Class.forName below loads it by that name.
	 */
	public static final String USERDAOIMPLCLASS = UserDaoImpl.class.getName();
	
	/**
	 * Static and shared by every UserModule instance; it is set once when the class initializes
	 * and stays null if construction fails.
	 */
	public static UserDao dao = null;
	
	static {
		try {
			// newInstance calls the no-argument constructor, and any exception it or forName
			// raises is caught below.
			dao = (UserDao)Class.forName(USERDAOIMPLCLASS).newInstance();
		} catch(Exception e) {
			// The failure is only printed, so class loading still completes; every forwarding
			// method would then hit a NullPointerException on dao.
			e.printStackTrace();
		}
	}

	@Override
	public String getModuleId() {
		return MODULEID;
	}

	@Override
	public String getModuleSetupClass() {
		// Names the setup class by string, while init below constructs the same class directly
		// instead of loading it by this name.
		return UserScript.class.getName();
	}

	@Override
	public void init() throws Exception {
		// Creates each missing table and seeds its first rows; tables already present are skipped,
		// so calling init again leaves existing data alone.
		new UserScript().doSetup();		
	}
	
	/**
	 * s_sex and i_isDisable are plain ints passed through as given; UserParameters holds the 1/0
	 * constants named MALE/FAMALE and ENABLED/DISABLED.
	 */
	private boolean createUser(String s_loginName, String s_userId, String s_userName, int s_sex, String s_phone,
			String s_email, String s_address, int i_isDisable, String s_expiredDate) throws Exception {
		return dao.createUser(s_loginName, s_userId, s_userName, s_sex, s_phone, s_email, s_address, i_isDisable
				, s_expiredDate);
	}

	private boolean updateUser(String s_loginName, String s_userId, String s_userName, int s_sex, String s_phone,
			String s_email, String s_address, int i_isDisable, String s_expiredDate) throws Exception {
		return dao.updateUser(s_loginName, s_userId, s_userName, s_sex, s_phone, s_email, s_address, i_isDisable,
				s_expiredDate);
	}

	private boolean deleteUser(String s_loginName) throws Exception {
		return dao.deleteUser(s_loginName);
	}

	private boolean isExistUser(String s_loginName) throws Exception {
		return dao.isExistUser(s_loginName);
	}
	
	private boolean isExist(String s_loginName) throws Exception {
		return dao.isExist(s_loginName);
	}

	private boolean createDept(String s_deptName, String s_parentDeptName) throws Exception {
		return dao.createDept(s_deptName, s_parentDeptName);
	}

	private boolean updateDept(String s_deptName, String s_newDeptName) throws Exception {
		return dao.updateDept(s_deptName, s_newDeptName);
	}

	private boolean deleteDept(String s_deptName) throws Exception {
		return dao.deleteDept(s_deptName);
	}

	private boolean isExistDept(String s_deptName) throws Exception {
		return dao.isExistDept(s_deptName);
	}

	private boolean isExistRole(String s_roleName) throws Exception {
		return dao.isExistRole(s_roleName);
	}

	private boolean createRole(String s_roleName, String s_parentRoleName) throws Exception {
		return dao.createRole(s_roleName, s_parentRoleName);
	}

	private boolean updateRole(String s_roleName, String s_newRoleName) throws Exception {
		return dao.updateRole(s_roleName, s_newRoleName);
	}

	private boolean deleteRole(String s_roleName) throws Exception {
		return dao.deleteRole(s_roleName);
	}

	private String[] getChildRole(String s_roleName) throws Exception {
		return dao.getChildRole(s_roleName);
	}
	
	/**
	 * Offset and limit pass straight to the DAO; pair this with getChildUserByRoleNum for the
	 * total row count.
	 */
	private String[][] getChildUserByRole(String s_roleName, int offset, int limit, String s_OrderName, String s_OrderType) 
		throws Exception {
		return dao.getChildUserByRole(s_roleName, offset, limit, s_OrderName, s_OrderType);
	}

	private String[] getParentDept(String s_deptName) throws Exception {
		return dao.getParentDept(s_deptName);
	}

	private String[] getParentRole(String s_roleName) throws Exception {
		return dao.getParentRole(s_roleName);
	}

	private String[] getChildDept(String s_deptName) throws Exception {
		return dao.getChildDept(s_deptName);
	}

	private String[][] getChildDeptByDept(String s_deptName, String s_OrderType) throws Exception {
		return dao.getChildDeptByDept(s_deptName, s_OrderType);
	}

	private String[][] getChildRoleByRole(String S_RoleName, String s_OrderType) throws Exception {
		return dao.getChildRoleByRole(S_RoleName, s_OrderType);
	}

	private String[][] getChildUserByDept(String s_deptName, int offset, int limit, String s_OrderName, String s_OrderType)
		throws Exception {
		return dao.getChildUserByDept(s_deptName, offset, limit, s_OrderName, s_OrderType);
	}

	private int getChildUserByDeptNum(String s_deptName) throws Exception {
		return dao.getChildUserByDeptNum(s_deptName);
	}
	
	private int getChildUserByRoleNum(String s_roleName) throws Exception {
		return dao.getChildUserByRoleNum(s_roleName);
	}

	private boolean addUserToDept(String s_loginName, String s_deptName) throws Exception {
		return dao.addUserToDept(s_loginName, s_deptName);
	}

	/**
	 * The first argument goes to the DAO parameter named userName, while the matching
	 * removeUserFromRole takes a login name.
	 */
	private boolean addUserToRole(String s_userName, String s_roleName) throws Exception {
		return dao.addUserToRole(s_userName, s_roleName);
	}

	/**
	 * The department and role filters land in the DAO's parentOrganization and parentRole
	 * parameters, in that order; searchUserNumber below takes the same four filters for the total.
	 */
	private String[][] searchUser(String s_loginname, String s_username, String s_deptName, String s_roleName,
			int offset, int limit, String s_OrderName, String s_OrderType) throws Exception {
		return dao.searchUser(s_loginname, s_username, s_deptName, s_roleName, offset, limit, s_OrderName, s_OrderType);
	}
	
	private int searchUserNumber(String s_loginname, String s_username, String s_deptName, String s_roleName)
		throws Exception {
		return dao.searchUserNumber(s_loginname, s_username, s_deptName, s_roleName);
	}

	private String[][] getAllUser(int offset, int limit, String s_OrderName, String s_OrderType) throws Exception {
		return dao.getAllUser(offset, limit, s_OrderName, s_OrderType);
	}
	
	private int getAllUserNumber() throws Exception {
		return dao.getAllUserNumber();
	}

	private boolean removeUserFromDept(String s_loginName, String s_deptName) throws Exception {
		return dao.removeUserFromDept(s_loginName, s_deptName);
	}

	private boolean removeUserFromRole(String s_loginName, String s_roleName) throws Exception {
		return dao.removeUserFromRole(s_loginName, s_roleName);
	}

	private String[][] getUserInfo(String s_loginName) throws Exception {
		return dao.getUserInfo(s_loginName);
	}

	private String[] getRootDept() throws Exception {
		return dao.getRootDept();
	}

	/**
	 * Argument order matters: the first value reaches the DAO's childRole parameter and the second
	 * its parentRole parameter, whatever the local names suggest.
	 */
	private boolean isParentRole(String s_loginName, String s_roleName) throws Exception {
		return dao.isParentRole(s_loginName, s_roleName);
	}

	/**
	 * Likewise, the first value is the child department and the second the parent department in
	 * the DAO call.
	 */
	private boolean isParentDept(String s_loginName, String s_deptName) throws Exception {
		return dao.isParentDept(s_loginName, s_deptName);
	}
	
	private boolean isDisabledUser(String s_loginName) throws Exception {
		return dao.isDisabledUser(s_loginName);
	}

	/**
	 * No throws clause is needed here because UserDao.getDeptByUser declares no checked exception.
	 */
	private String[] getDeptByUser(String s_UserId) {
		return dao.getDeptByUser(s_UserId);
	}

	private String[] getRoleByUser(String s_UserId) {
		return dao.getRoleByUser(s_UserId);
	}

	private boolean uploadPhoto(String s_docName, String s_loginName, InputStream in) throws Exception {
		return dao.uploadPhoto(s_docName, s_loginName, in);
	}

	private boolean modifyPhotoPath(String s_path, String s_loginName) throws Exception {
		return dao.modifyPhotoPath(s_path, s_loginName);
	}

	private boolean addDeskTopSetting(String s_loginName, String s_desktopSetting) throws Exception {
		return dao.addDeskTopSetting(s_loginName, s_desktopSetting);
	}

	private boolean modifyDeskTopSetting(String s_loginName, String s_desktopSetting) throws Exception {
		return dao.modifyDeskTopSetting(s_loginName, s_desktopSetting);
	}

	private String getDeskTopSetting(String s_loginName) throws Exception {
		return dao.getDeskTopSetting(s_loginName);
	}
	
	/**
	 * Public, unlike most methods here, so other classes can read and write the display-cell
	 * setting directly; UserScript seeds admin's value from
	 * UserParameters.ENTERPRISEDOCUMENTDISPLAYCELL.
	 */
	public boolean addDisplayCell(String s_loginName, String s_DisplayCell) throws Exception {
		return dao.addDisplayCell(s_loginName, s_DisplayCell);
	}
	
	public boolean modifyDisplayCell(String s_loginName, String s_Displaycell) throws Exception {
		return dao.modifyDisplayCell(s_loginName, s_Displaycell);
	}
	
	public String getDisplayCell(String s_loginName) throws Exception {
		return dao.getDisplayCell(s_loginName);
	}

	private String[] getDeptAllChildUser(String s_DeptName) {
		return dao.getDeptAllChildUser(s_DeptName);
	}

	private String[] getRoleAllChildUser(String s_RoleName) {
		return dao.getRoleAllChildUser(s_RoleName);
	}

	private String getAuditorList(String s_Auditor) {
		return dao.getAuditorList(s_Auditor);
	}

	private String[] getParentsDeptByUser(String s_LoginName) {
		return dao.getParentsDeptByUser(s_LoginName);
	}

	private String[] getParentsRoleByUser(String s_LoginName) {
		return dao.getParentsRoleByUser(s_LoginName);
	}
	
	/**
	 * Also public; the admin row seeded by UserScript starts with UserParameters.SIMPLE as its
	 * language.
	 */
	public boolean setLanguage(String s_loginName, String s_languageType) throws Exception {
		return dao.setLanguage(s_loginName, s_languageType);
	}
	
	public String getLanguage(String s_loginName) throws Exception {
		return dao.getLanguage(s_loginName);
	}
	
}
