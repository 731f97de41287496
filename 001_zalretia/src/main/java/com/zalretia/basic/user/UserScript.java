/*
 * Creates the user module's MySQL tables on first setup and seeds their starting rows. doSetup
 * builds eight CREATE TABLE statements, then for each table asks DBModule through Bridge.Link
 * whether it exists. Only if it does not, it creates the table and, for some tables, inserts a
 * seed row. Tables are checked in a fixed order: departments, roles, users, the two membership
 * tables, then the three personal settings tables. The first failure stops the remaining steps.
 */
package com.zalretia.basic.user;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.StringUtils;

/**
 * Package-private; UserModule.init constructs it and calls doSetup.
 */
class UserScript implements BaseScript {

	@Override
	public void doSetup() throws Exception {

		// Department parents are stored by name rather than by id, with an index on the parent
		// name; s_id is the only key, so department names are not unique at the schema level.
		String s_createDeptTableScript =
							"CREATE TABLE v_dept (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_deptname varchar(64) NOT NULL," +
							"  s_parentdeptname varchar(64) NOT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_dept_s_parentdeptname (s_parentdeptname)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		String s_createRoleTableScript =
							"CREATE TABLE v_role (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_rolename varchar(64) NOT NULL," +
							"  s_parentrolename varchar(64) NOT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_role_s_parentroleid (s_parentrolename)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		// s_loginname is indexed but not declared unique, and every profile column except the id
		// and login name may be null.
		String s_createUserTableScript =
							"CREATE TABLE v_user (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_loginname varchar(64) NOT NULL," +
							"  s_userid varchar(32) DEFAULT NULL," +
							"  s_username varchar(64) DEFAULT NULL," +
							"  i_sex int DEFAULT NULL," +
							"  s_phone varchar(64) DEFAULT NULL," +
							"  s_email varchar(64) DEFAULT NULL," +
							"  s_photopath varchar(255) DEFAULT NULL," +
							"  s_address varchar(500) DEFAULT NULL," +
							"  i_isdisable int DEFAULT NULL," +
							"  d_expired date DEFAULT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_user_s_loginname (s_loginname)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		// Membership rows pair a login name with a department name, and only the department name
		// is indexed.
		String s_createUserDeptScript =
							"CREATE TABLE v_dept_user_relation (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_loginname varchar(64) NOT NULL," +
							"  s_deptname varchar(64) NOT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_deptuser_s_deptname (s_deptname)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		String s_createUserRoleScript =
							"CREATE TABLE v_role_user_relation (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_loginname varchar(64) NOT NULL," +
							"  s_rolename varchar(64) NOT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_userrole_s_rolename (s_rolename)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		String s_personalsetting =
							"CREATE TABLE v_personal_setting (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_loginname varchar(64) NOT NULL," +
							"  s_desktopsetting varchar(255) DEFAULT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_personalsetting (s_loginname)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		
		String s_displaycell =
							"CREATE TABLE v_personal_displaycell (" +
							"  s_id varchar(32) NOT NULL," +
							"  s_loginname varchar(64) NOT NULL," +
							"  s_displaycell varchar(255) DEFAULT NULL," +
							"  PRIMARY KEY (s_id)," +
							"  INDEX v_personal_displaycell_s_loginname (s_loginname)" +
							") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		
		// The index name repeats the one used for v_personal_displaycell; MySQL index names only
		// need to be unique within one table, so both creations succeed.
		String s_language =
				"CREATE TABLE v_personal_language (" +
				"  s_id varchar(32) NOT NULL," +
				"  s_loginname varchar(64) NOT NULL," +
				"  s_language varchar(255) DEFAULT NULL," +
				"  PRIMARY KEY (s_id)," +
				"  INDEX v_personal_displaycell_s_loginname (s_loginname)" +
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";

		try {

			// The Object result is cast to Boolean and unboxed, so a null reply from Bridge.Link
			// would raise a NullPointerException here.
			boolean isDeptTableExisted = (Boolean) Bridge.Link("DBModule",
							"isExistTable", new Object[]{"v_dept"});

			if (!isDeptTableExisted) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_createDeptTableScript});
			}

			boolean isRoleTableExisted = (Boolean) Bridge.Link("DBModule",
							"isExistTable", new Object[]{"v_role"});

			if (!isRoleTableExisted) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_createRoleTableScript});

				// The root role gets an empty parent name because s_parentrolename is NOT NULL,
				// and it is inserted only on the run that creates v_role.
				String insertRoot =
						"insert into v_role(s_id,s_rolename,s_parentrolename) values('root','root','')";
				Bridge.Link("DBModule", "doExecute", new Object[]{insertRoot, new Object[0]});
			}

			boolean isUserTableExisted = (Boolean) Bridge.Link("DBModule",
							"isExistTable", new Object[]{"v_user"});

			if (!isUserTableExisted) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_createUserTableScript});

				// Seeds the admin user with id and login "admin", i_sex and i_isdisable set to 1,
				// and no expiry date.
				String insertAdmin =
						"insert into v_user(s_id,s_loginname,s_userid,s_username,"
								+ "i_sex,s_phone,s_email,s_address,i_isdisable,d_expired) values('admin','admin',"
								+ "'','admin',1,'','','',1,null)";
				Bridge.Link("DBModule", "doExecute", new Object[]{insertAdmin, new Object[0]});
			}

			boolean isDept_User_TableExisted = (Boolean) Bridge.Link("DBModule",
							"isExistTable", new Object[]{"v_dept_user_relation"});

			if (!isDept_User_TableExisted) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_createUserDeptScript});
			}

			boolean isRole_User_TableExisted = (Boolean) Bridge.Link("DBModule",
							"isExistTable", new Object[]{"v_role_user_relation"});

			if (!isRole_User_TableExisted) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_createUserRoleScript});
			}
			
			boolean isPersonalSettingTableExist = (Boolean)Bridge.Link("DBModule", "isExistTable", 
					new Object[]{"v_personal_setting"});
			if(!isPersonalSettingTableExist) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_personalsetting});
				// Each seeded settings row gets a fresh random id from StringUtils.getRandomId,
				// while the login name is fixed as admin.
				String s_Id = StringUtils.getRandomId();
				// The values are concatenated into the SQL text, so doExecute receives an empty
				// parameter array.
				String insertAdmin = "insert into v_personal_setting(s_id,s_loginname,s_desktopsetting) values('"
						+s_Id+"','admin','" + UserParameters.DESKTOPFULLSETTING + "')";
				Bridge.Link("DBModule", "doExecute", new Object[]{insertAdmin, new Object[0]});
			}
			
			boolean isDisplaycellTableExist = (Boolean)Bridge.Link("DBModule", "isExistTable",
					new Object[]{"v_personal_displaycell"});
			if(!isDisplaycellTableExist) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_displaycell});
				String s_Id = StringUtils.getRandomId();
				String insertAdmin = "insert into v_personal_displaycell(s_id,s_loginname,s_displaycell) values('"
						+s_Id+"','admin','" + UserParameters.ENTERPRISEDOCUMENTDISPLAYCELL + "')";
				Bridge.Link("DBModule", "doExecute", new Object[]{insertAdmin, new Object[0]});
			}
			
			boolean isLanguageTableExist = (Boolean)Bridge.Link("DBModule", "isExistTable",
					new Object[]{"v_personal_language"});
			if(!isLanguageTableExist) {
				Bridge.Link("DBModule", "createTable", new Object[]{s_language});
				String s_Id = StringUtils.getRandomId();
				String insertAdmin = "insert into v_personal_language(s_id,s_loginname,s_language) values('"
						+s_Id+"','admin','" + UserParameters.SIMPLE + "')";
				Bridge.Link("DBModule", "doExecute", new Object[]{insertAdmin, new Object[0]});
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
}
