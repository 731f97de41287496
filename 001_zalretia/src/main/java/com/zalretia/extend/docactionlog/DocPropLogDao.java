/*
 * Declares the package-private operations on the document property log that DocActionLogModule
 * reaches through propdao: adding, clearing, searching, looking up, and path-based delete and
 * rename.
 */
package com.zalretia.extend.docactionlog;

interface DocPropLogDao {
	/**
	 * 数据库接口函数
	 * 此模块用于作文档属性操作记录日志
	 */	
	
	/**
	 * 
	 * @param s_path			文档的路径
	 * @return					是否操作成功
	 * @throws Exception
	 */
	public boolean addDocPropLog(String s_path,String s_operateUser,String s_operateType,String d_operateTime,String s_operateContent,int i_type)throws Exception;
	public boolean clearDocPropLog(String d_startTime,String d_endTime)throws Exception;
	/**
	 * The last two arguments come straight from the module's offset and limit, unchanged.
	 */
	public String[][] seachDocPropLog(String s_path,String s_operateUser,String s_operateType,String d_startTime,String d_endTime,String s_OrderName,String s_OrderType,int offset,int toValue)throws Exception;	
	public String[][] getPropLogInfo(String s_logid)throws Exception;

	public boolean deleteDocPropLogByPath(String s_path)throws Exception;
	public boolean modifyPropPath(String s_oldPath,String s_newPath)throws Exception;
	
	public String[][] getPropHistoryRecord(String s_path,String s_OrderName,String s_OrderType,int begin,int limit)throws Exception;
}
