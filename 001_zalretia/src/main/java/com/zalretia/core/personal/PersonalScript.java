/*
 * Creates the personal-document tables (directory info, document info, recycle bin and file
 * sharing) through the DBModule bridge on first setup. Each table is checked with isExistTable and
 * created only when missing, so repeated calls do not fail and never alter a table that already
 * exists.
 */
package com.zalretia.core.personal;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class PersonalScript implements BaseScript {

    public PersonalScript() {
    }

    /**
     * PersonalModule.init calls this before it creates the document and recycle directories on
     * disk.
     */
    @Override
    public void doSetup() throws Exception {
        //创建目录信息表
        String s_personaldirInfoScript = "CREATE TABLE v_personaldir_info ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) NOT NULL , s_dirname  varchar(255) NOT NULL , s_createuser  varchar(64) DEFAULT NULL , d_createtime  datetime DEFAULT NULL , i_type  int NOT NULL , PRIMARY KEY (s_id), INDEX v_directory_info_s_parentpath (s_parentpath) , INDEX v_directory_info_s_dirname (s_dirname) ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        //创建文档信息表
        String s_personaldocInfoScript = "CREATE TABLE v_personaldoc_info ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) NOT NULL , s_docname  varchar(255) NOT NULL , s_type  varchar(32) DEFAULT NULL , i_size  int DEFAULT NULL , s_createuser  varchar(64) DEFAULT NULL , d_createtime  datetime DEFAULT NULL , s_modifyuser  varchar(64) DEFAULT NULL , d_modifytime  datetime DEFAULT NULL , i_type  int NOT NULL , PRIMARY KEY (s_id), INDEX v_document_info_s_parentpath (s_parentpath) , INDEX v_document_info_s_docname (s_docname) ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        //创建个人文档回收站
        String s_personal_recycledScript = "CREATE TABLE v_personal_recycled ( s_id  varchar(32) NOT NULL , s_deleteid  varchar(32) NOT NULL , s_parentpath  varchar(255) NOT NULL , s_docname  varchar(255) NOT NULL , s_type  varchar(32) DEFAULT NULL , i_size  int DEFAULT NULL , s_createuser  varchar(64) DEFAULT NULL , d_createtime  datetime DEFAULT NULL , s_modifyuser  varchar(64) DEFAULT NULL , d_modifytime  datetime DEFAULT NULL , i_type  int NOT NULL , s_relationpath  varchar(255) DEFAULT NULL , PRIMARY KEY (s_id), INDEX v_recycled_s_parentpath (s_parentpath) , INDEX v_recycled_s_docname (s_docname) ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
        //创建文件共享表
        String s_share_fileScript = "CREATE TABLE v_share_file ( s_id  varchar(32) NOT NULL , s_parentpath  varchar(255) NULL , s_name  varchar(255) NULL , s_fromuser  varchar(32) NULL , s_touser  varchar(32) NULL , d_startdate  datetime NULL , d_enddate  datetime NULL , s_permission  varchar(32) NULL , i_type int NOT NULL, PRIMARY KEY (s_id), INDEX s_share_file_name (s_name)   )  ENGINE=InnoDB  DEFAULT CHARACTER SET=utf8 ;";
        // Errors are caught and logged here rather than rethrown, so the declared Exception never
        // reaches the caller from this block. A failure on one table skips the checks for the
        // tables after it.
        try {
            // Each name checked must match the table name inside its CREATE script, or setup would
            // try to create an existing table on every run.
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_personaldir_info"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_personaldirInfoScript});
            }
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_personaldoc_info"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_personaldocInfoScript});
            }
            // The recycle table repeats the document-info columns and adds s_deleteid and
            // s_relationpath.
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_personal_recycled"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_personal_recycledScript});
            }
            // Unlike the other three tables, most share columns are nullable, and only s_name is
            // indexed.
            if (!((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{"v_share_file"}))) {
                Bridge.Link("DBModule", "createTable", new Object[]{s_share_fileScript});
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
    }
}
