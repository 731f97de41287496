/*
 * Creates the four permission tables through the DBModule bridge when they are missing, and seeds
 * the main table with one row for the admin user list. Each table is checked with isExistTable
 * before createTable, so running doSetup again leaves existing tables alone. All four steps share
 * one try block.
 */
package com.zalretia.core.permission;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

class PermissionScript {

    public PermissionScript() {
    }

    public void doSetup() {
        String s_permission = "CREATE TABLE v_permission ( s_id  varchar(32) NOT NULL , s_permissionid  varchar(32) NOT NULL , s_parentpath  varchar(255) NOT NULL , s_name  varchar(255) DEFAULT NULL , s_userlist  varchar(64) NOT NULL , s_permission_type varchar(255) DEFAULT NULL , d_startdate  datetime DEFAULT NULL , d_enddate  datetime DEFAULT NULL , i_grade  int DEFAULT NULL , i_order  int DEFAULT NULL , PRIMARY KEY (s_id) , INDEX v_permission_s_permissionid (s_permissionid) , INDEX v_permission_s_parentpath (s_parentpath) , INDEX v_permission_s_name (s_name) , INDEX v_permission_s_userlist (s_userlist) ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        String s_extends = "CREATE TABLE v_permission_extends ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) DEFAULT NULL , s_name  varchar(255) DEFAULT NULL , PRIMARY KEY (s_id) , INDEX v_extends_permission_s_parentpath (s_parentpath) , INDEX v_extends_permission_s_name (s_name)  ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        String s_owner = "CREATE TABLE v_permission_ower ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) DEFAULT NULL , s_name  varchar(255) DEFAULT NULL , s_user  varchar(32) DEFAULT NULL , s_userlist  varchar(255) DEFAULT NULL , PRIMARY KEY (s_id) , INDEX v_permission_ower_s_parentpath (s_parentpath) , INDEX v_permission_ower_s_name (s_name)  ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        String s_caninherit = "CREATE TABLE v_permission_inherit ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) DEFAULT NULL , s_name  varchar(255) DEFAULT NULL ,  PRIMARY KEY (s_id) , INDEX v_permission_inherit_s_parentpath (s_parentpath) , INDEX v_permission_inherit_s_name (s_name)  ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        try {
            // The seed insert is nested under a successful create, so a table that already
            // existed, or whose createTable returned false, never gets a second admin row.
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_permission"}))) {
                if ((Boolean) Bridge.Link("DBModule", "createTable", new Object[]{s_permission})) {
                    // The two random ids fill the primary key and the s_permissionid column of the
                    // seed row.
                    String sId = StringUtils.getRandomId();
                    String sPermId = StringUtils.getRandomId();
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append("insert into v_permission (");
                    sbuf.append("s_id , s_permissionid , s_parentpath , s_name , s_userlist , s_permission_type , d_startdate , d_enddate , i_grade ");
                    sbuf.append(",i_order )  values(");
                    sbuf.append("'").append(sId).append("' , ");
                    sbuf.append("'").append(sPermId).append("' , ");
                    sbuf.append("'").append("").append("' , ");
                    // The seed row is named "/" under an empty parent path.
                    sbuf.append("'").append("/").append("' , ");
                    sbuf.append("'").append("admin").append("' , ");
                    // Permission codes are stored dash-delimited, the same shape as
                    // BROWSE_RELATION in PersonalParameters; this row lists 2, 4 and 8 (there
                    // named browse, print and download) along with the higher codes up to 512.
                    sbuf.append("'").append("-2-4-8-16-32-64-128-256-512-").append("' , ");
                    // Start and end dates are left null, and grade and order are both set to 1.
                    sbuf.append("null").append(" , ");
                    sbuf.append("null").append(" , ");
                    sbuf.append(1).append(" , ");
                    sbuf.append(1);
                    sbuf.append(")");
                    // The SQL is passed whole with an empty parameter array, since every value is
                    // already inlined in the string.
                    Bridge.Link("DBModule", "doExecute", new Object[]{sbuf.toString(), new Object[0]});
                }
            }
            // The other three tables are created whether or not the main table existed, and their
            // createTable results are not checked.
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_permission_extends"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_extends});
            }
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_permission_ower"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_owner});
            }
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_permission_inherit"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_caninherit});
            }
        } catch (Exception e) {
            // Any exception, including a null result failing to unbox to Boolean, is logged here
            // and skips every step after the one that threw.
            Log.v_error(e);
        }
    }
}
