/*
 * Declares the v_operate queries for the current user: recent rows, a paged list, a total count,
 * and a count and a paged list within a named time window.
 */
package com.zalretia.extend.operate;

public interface OperateDao {
    public String[][]  getOperateArray ()  throws Exception;
    public String[][]  getAllOperateArray (int offset, int limit, String s_OrderName,String s_OrderType)  throws Exception;
    public int getOperateCount () throws Exception;
    public int getOperateCountdeadline (String deadline) throws Exception;
    public String[][] getOperateList (String deadline,int offset, int limit,String s_OrderName,String s_OrderType )  throws Exception ;

}
