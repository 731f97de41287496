/*
 * Returns the current version label: the s_version of the v_update row with the highest i_order,
 * or an empty string when no row comes back or the query throws.
 */
package com.zalretia.logic;

import com.zalretia.tools.DbCon;
import com.zalretia.tools.Log;

/**
 * 更新檔
 */
public class SystemVersionModule {
    public static String getVersion(){
        try {
            String sql = "select s_version , d_date , s_desc from v_update order by i_order desc";
            String[][] result = DbCon.executeQuery(sql , new Object[0]);
            if(result == null || result.length <= 0){
                return "";
            }
            // Only the first cell of the newest row is used; the date and description columns are
            // fetched but ignored.
            return result[0][0];
        } catch (Exception e) {
        	Log.v_error(e);
        }
        return "";
    }
}
