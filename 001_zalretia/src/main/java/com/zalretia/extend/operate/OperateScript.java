/*
 * Creates the v_operate table for the operate module when DBModule reports it missing. The DDL is
 * MySQL style, stores every column as varchar, including the operate time, and indexes s_docname.
 * Errors are logged, not thrown.
 */
package com.zalretia.extend.operate;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class OperateScript implements BaseScript {
    public void doSetup() throws Exception {
        String s_createOperate = "CREATE TABLE v_operate ( "
                + "s_id  varchar(32) NOT NULL , "
                + "s_parentname  varchar(255) NULL , "
                + "s_docname  varchar(255) NULL , "
                + "s_operatetime  varchar(32) null , "
                + "s_operater  varchar(32) null , "
                + "PRIMARY KEY (s_id), "
                + "INDEX v_operate_docname (s_docname) ) ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

        try{
            if(!(boolean)Bridge.Link("DBModule","isExistTable",new Object[]{"v_operate"}))
                Bridge.Link("DBModule","createTable",new Object[]{s_createOperate});


        }catch(Exception e) {
            Log.v_error(e);
        }
    }
}
