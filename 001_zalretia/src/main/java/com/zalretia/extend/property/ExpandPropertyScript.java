/*
 * Creates the table v_expand_property at module setup when DBModule reports it missing. The
 * table's columns are the ones the DAO queries. Errors are logged rather than thrown, so init
 * carries on even if the table was not created.
 */
package com.zalretia.extend.property;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

/**
 * 在此类中添加用户关联表
 * v_expand_property 拓展属性表
 *
 */
class ExpandPropertyScript implements BaseScript {

    /**
     * 插件初始化函数
     */
    public void doSetup() {
        //插件拓展属性表
        String s_expandProperty = "CREATE TABLE v_expand_property (" +
                "  id varchar(32) NOT NULL," +
                "  s_parentpath varchar(255) DEFAULT NULL," +
                "  s_docname varchar(255) DEFAULT NULL," +
                "  s_propertyname varchar(255) DEFAULT NULL," +
                "  s_propertytype varchar(32) DEFAULT NULL," +
                "  s_propertyvalue varchar(128) DEFAULT NULL," +
                "  PRIMARY KEY (id)," +
                "  INDEX v_expand_property_propertyname (s_propertyname) " +
                ")ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

        try{
            // The existence check lets setup run on every start without trying to create a table
            // that already exists.
            Boolean isExistTable = (Boolean)Bridge.Link("DBModule","isExistTable",new Object[]{"v_expand_property"});
            if(!isExistTable){

                Bridge.Link("DBModule","createTable",new Object[]{s_expandProperty});

            }
        }catch (Exception e) {
            Log.v_error(e);
        }

    }

}
