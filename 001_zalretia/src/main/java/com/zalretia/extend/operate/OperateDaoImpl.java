/*
 * Reads the current user's rows from the v_operate table through the DBModule bridge and returns
 * either counts or three-column string arrays of parent name, document name and operate time. Each
 * query method takes the user from Bridge.getBridgeUser and binds it as the first query parameter,
 * so every result is per user. A caller's sort order must pass isSafeOrder before it is spliced
 * into the SQL. The windowed methods accept only "oneday", "oneweek" and "onemonth" and give 0 or
 * null for anything else. Failures are logged and turned into null or 0 rather than thrown.
 */
package com.zalretia.extend.operate;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class OperateDaoImpl implements OperateDao  {

    // only a plain column name and asc/desc may be placed into an order by clause
    private static boolean isSafeOrder(String s_OrderName, String s_OrderType) {
        // The name must be non-null here, since callers check for null and empty first. One or
        // more letters, digits or underscores pass, so "s_operatetime" passes and "s_operatetime
        // desc" fails on the space.
        if (!s_OrderName.matches("[A-Za-z0-9_]+")) {
            return false;
        }
        // A null type is rejected. An empty type passes and leaves the database's default
        // direction, and "ASC" or "Desc" pass because case is ignored.
        return null != s_OrderType && (s_OrderType.length() == 0
                || s_OrderType.equalsIgnoreCase("asc") || s_OrderType.equalsIgnoreCase("desc"));
    }

    @Override
    public String[][] getOperateArray() throws Exception {
        try{

            String s_operater = Bridge.getBridgeUser();


            String sql = " select s_parentname,s_docname,s_operatetime from v_operate where s_operater = ? order by s_operatetime desc" ;
            // Rows come newest first. The limit call gets 0 and 5 in the same positions that
            // getAllOperateArray fills with its offset and limit, so this returns the user's five
            // latest rows.
            ArrayList<String[]>	result =(ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{ sql , new Object[]{s_operater},0, 5	} );
            // A null or empty list becomes null, so callers must test for null rather than for
            // length zero.
            if( null != result && 0 < result.size() ){
                return  StringUtils.getStringsFromArrayList( result, 3 );
            }else{
                return (String[][])null;
            }
        }catch(Exception e) {
            Log.v_error(e);
            return (String[][])null;
        }
    }

    @Override
    public String[][] getAllOperateArray(int offset, int limit, String s_OrderName, String s_OrderType) throws Exception {
        try{

            String s_operater = Bridge.getBridgeUser();

            StringBuffer sql =new StringBuffer(" select s_parentname,s_docname,s_operatetime from v_operate where s_operater = ? "  ) ;
            // Without a valid order name and type the query has no order by clause and the
            // database picks the row order. For example ("s_docname", "asc") appends " order by
            // s_docname asc", and ("s_docname", "") appends " order by s_docname " with the
            // default direction.
            if(null != s_OrderName && s_OrderName.length() >0 && isSafeOrder(s_OrderName, s_OrderType))
                sql.append(" order by " + s_OrderName + " "   +  s_OrderType );

            ArrayList<String[]>	result =(ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{ sql.toString() , new Object[]{s_operater}, offset, limit	} );
            String[][] resultArray = StringUtils.getStringsFromArrayList( result, 3 );

            if( null != resultArray &&	0 != resultArray.length ) {
                return resultArray;
            }else{
                return (String [][])null;
            }
        } catch (Exception e) {
            Log.v_error(e);
            return (String [][])null;
        }
    }

    @Override
    public int getOperateCount() throws Exception {
        try {
            String s_operater= Bridge.getBridgeUser();

            String sql =" select count(s_id) from v_operate where s_operater = ?"  ;
            ArrayList<String[]> result = null;
            result = (ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql ,new Object[]{s_operater} } );

            String[][] resultArray = StringUtils.getStringsFromArrayList( result, 1 );
            // The count query yields one row with one cell, and parsing it gives the total. Any
            // failure, including a missing row, is caught below and reported as 0.
            return Integer.parseInt(resultArray[0][0]);
        } catch (Exception e) {
            Log.v_error(e);
            return 0;
        }
    }

    @Override
    public int getOperateCountdeadline(String deadline) throws Exception {
        // A null or empty window gives 0 without touching the database.
        if(null == deadline || deadline.length() ==0){
            return 0;
        }


        try {

            String s_operater= Bridge.getBridgeUser();

            // Keywords are compared case-sensitively, so "OneDay" falls to the final else and
            // returns 0.
            if(deadline.equals("oneday")){
                String timeDay = Dates.getDateString();
                // The date from Dates.getDateString is spliced into a LIKE pattern, which matches
                // every operate time whose text starts with that date. Only the user is bound as a
                // parameter.
                String sql =" select count(s_id) from v_operate where s_operater = ? and s_operatetime like '" + timeDay + "%'" ;

                ArrayList<String[]> result = null;
                result = (ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql ,new Object[]{s_operater} } );


                String[][] resultArray = StringUtils.getStringsFromArrayList( result, 1 );


                if(Integer.parseInt(resultArray[0][0]) >0){
                    return Integer.parseInt(resultArray[0][0]);
                }else{
                    return 0;
                }

            }else if(deadline.equals("oneweek")){
                // The window runs from Dates.getTimeBeforeDays(7) to Dates.getTime. Because
                // s_operatetime is a varchar column, between compares strings, so both bounds must
                // share the stored time format to select the right rows.
                String beforeDay = Dates.getTimeBeforeDays(7);
                String nowDay = Dates.getTime();

                String sql =" select count(s_id) from v_operate where s_operater=? and s_operatetime between ? and ? " ;
                ArrayList<String[]> result = null;
                result = (ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql ,new Object[]{ s_operater, beforeDay, nowDay}} );

                String[][] resultArray = StringUtils.getStringsFromArrayList( result, 1 );

                if(Integer.parseInt(resultArray[0][0]) >0){
                    return Integer.parseInt(resultArray[0][0]);
                }else{
                    return 0;
                }

            }else if(deadline.equals("onemonth")){

                // Same as the week branch, but the window starts 30 days back.
                String beforeDay = Dates.getTimeBeforeDays(30);
                String nowDay = Dates.getTime();

                String sql =" select count(s_id) from v_operate where s_operater=? and s_operatetime between ? and ?" ;
                ArrayList<String[]> result = null;
                result = (ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryResult", new Object[]{ sql ,new Object[]{ s_operater, beforeDay, nowDay}} );

                String[][] resultArray = StringUtils.getStringsFromArrayList( result, 1 );



                if(Integer.parseInt(resultArray[0][0]) >0){
                    return Integer.parseInt(resultArray[0][0]);
                }else{
                    return 0;
                }

            }else {
                return 0;
            }

        } catch (Exception e) {
            Log.v_error(e);
            return 0;
        }
    }

    @Override
    public String[][] getOperateList(String deadline, int offset, int limit, String s_OrderName, String s_OrderType) throws Exception {
        // A null or empty window gives null with no query.
        if(null == deadline  || deadline.length() ==0 ){
            return (String [][])null;
        }

        try{
            String s_operater= Bridge.getBridgeUser();

            if(deadline.equals("oneday")) {
                StringBuffer sql;

                String timeDay = Dates.getDateString();
                sql= new StringBuffer(" select s_parentname,s_docname,s_operatetime from v_operate where s_operater = ? and s_operatetime like '" + timeDay + "%'" ) ;
                if(null != s_OrderName && s_OrderName.length() >0 && isSafeOrder(s_OrderName, s_OrderType)){
                    sql.append(" order by " + s_OrderName + " " + s_OrderType);
                }
                ArrayList<String[]> result = null;
                String[][] resultArray = (String[][])null ;
                // When offset and limit are both 0, no query runs and the method returns null.
                // With offset 0 and limit 10 it fetches the first ten of the day's rows.
                if(offset != 0 || limit != 0){
                    result = (ArrayList<String[]>)Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{ sql.toString() , new Object[]{s_operater}, offset, limit } );
                    resultArray = StringUtils.getStringsFromArrayList( result, 3 );
                }

                if( null ==resultArray ||	0 == resultArray.length ) {
                    return (String [][])null;
                }else{
                    return resultArray;
                }

            }else if(deadline.equals("oneweek")){

                String beforeDay = Dates.getTimeBeforeDays(7);
                String nowDay = Dates.getTime();

                StringBuffer sql = new StringBuffer(" select s_parentname,s_docname,s_operatetime from v_operate where s_operater=? and s_operatetime between ? and ?");
                if(null != s_OrderName && s_OrderName.length() >0 && isSafeOrder(s_OrderName, s_OrderType)){
                    sql.append(" order by " + s_OrderName + " " + s_OrderType);
                }
                ArrayList<String[]> result = null;
                String[][] resultArray = (String[][])null ;
                if(offset != 0|| limit != 0){
                    // Parameter order matches the placeholders: user, window start, window end.
                    result = (ArrayList<String[]>)Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{  sql.toString() ,new Object[]{ s_operater, beforeDay, nowDay}, offset, limit } );
                    resultArray = StringUtils.getStringsFromArrayList( result, 3 );
                }

                if( null ==resultArray ||	0 == resultArray.length ) {
                    return (String [][])null;
                }else{
                    return resultArray;
                }

            }else if(deadline.equals("onemonth")){

                String beforeDay = Dates.getTimeBeforeDays(30);
                String nowDay = Dates.getTime();

                StringBuffer sql = new StringBuffer(" select s_parentname,s_docname,s_operatetime from v_operate where s_operater=? and s_operatetime between ? and ?");
                if(null != s_OrderName && s_OrderName.length() >0 && isSafeOrder(s_OrderName, s_OrderType)){
                    sql.append(" order by " + s_OrderName + " " + s_OrderType);
                }
                ArrayList<String[]> result = null;
                String[][] resultArray = (String[][])null ;
                if(offset != 0 || limit != 0){
                    result = (ArrayList<String[]>)Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{  sql.toString() ,new Object[]{s_operater, beforeDay, nowDay}, offset, limit } );
                    resultArray = StringUtils.getStringsFromArrayList( result, 3 );
                }

                if( null ==resultArray ||	0 == resultArray.length  ) {
                    return (String [][])null;
                }else{
                    return resultArray;
                }

            }else{
                return (String [][])null;
            }



        }catch(Exception e){
            Log.v_error(e);
            return (String [][])null;
        }
    }

}
