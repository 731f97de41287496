/*
 * Counts the login names in v_user and returns that number, falling back to 0 when the query
 * yields no rows or throws (the exception is logged).
 */
package com.zalretia.logic;

import com.zalretia.tools.DbCon;
import com.zalretia.tools.Log;
import com.zalretia.tools.StringUtils;

/**
 * 后台系统用户模块
 */
public class UserModule {
    public static int getAllUserNumber(){
        try {
        	String userSql = " select count(s_loginname) from v_user ";
            String[][] result = DbCon.executeQuery(userSql , new Object[0]);
            if(result == null || result.length <= 0){
                return 0;
            }
            // The count arrives as text in the single result cell, so StringUtils.toInt turns it
            // into the returned int.
            return StringUtils.toInt(result[0][0]);
        } catch (Exception e) {
            Log.v_error(e);
        }
        return 0;
    }
}
