package com.zalretia.extend.docactionlog;

/**
 * This interface is package-private, so only this package can use it. Result rows are String
 * arrays in column order. seachDocActionLog and getHistoryRecord return s_logid, s_path,
 * s_operateuser, s_operatetype, d_operatetime, s_operatecontent and i_type. getLogInfo returns the
 * same columns without s_logid. Time arguments are strings compared against the first ten
 * characters of the stored time. Failures come back as false or null rather than as exceptions.
 */
interface DocActionLogDao {
	
	/**
	 * 新增文档操作记录信息
	 * @param s_path 文档路径
	 * @param s_operateUser 操作用户
	 * @param s_operateType 操作类型
	 * @param d_operateTime 操作时间
	 * @param s_operateContent 备注
	 * @param i_type 历史记录分类  1用户社交与编辑，2文档版本，3文档属性，4附件，5元数据，6知识关联，7权限，8回收站
	 * @throws Exception 
	 */
	public boolean addDocActionLog(String s_path, 
								String s_operateUser, 
								String s_operateType,
								String d_operateTime,
								String s_operateContent,
								int i_type) throws Exception;
	/**
	 * 功能: 查询满足条件的记录
	 * @param s_path 文档路径
	 * @param s_operateUser 操作用户
	 * @param s_operateType 操作类型
	 * @param d_startTime 操作的起始时间
	 * @param d_endTime 操作的终止时间
	 * @param s_OrderName 排序名称
	 * @param s_OrderType 排序方式
	 * @param offset 从哪一条结果开始搜索。0表示忽略该条件
	 * @param limit 取多少条结果。0表示忽略该条件s_logid s_path s_operateuser s_operatetype d_operatetime s_operatecontent
	 */
	public String[][] seachDocActionLog(String s_path, 
										String s_operateUser, 
										String s_operateType,
										String d_startTime,
										String d_endTime,
										String s_OrderName,
										String s_OrderType,
										int offset, 
										int limit) throws Exception;
    
	/**
	 * 功能: 根据操作日志编号，删除操作日志信息
	 * @param s_logId 操作日志标识号
	 * @return 若成功返回TRUE,失败返回FALSE
	 * @throws Exception 
	 */
	public boolean deleteDocActionLog(String s_logId) throws Exception;
	
	/**
	 * 功能: 获得操作日志详细信息
	 * @param s_logId 操作日志标识号
	 * @return 获取操作日志信息
	 * @throws Exception 
	 */
	public String[][] getLogInfo(String s_logId) throws Exception;
	
	/**
	 * 功能: 根据文档路径，删除操作日志信息
	 * @param s_path 文档路径
	 * @throws Exception 
	 */
	public boolean deleteDocActionLogByPath(String s_path) throws Exception;
	
	/**
	 * 功能: 修改路径信息
	 * @param s_oldPath  原路径
	 * @param s_newPath  新路径
	 * @return 若成功返回TRUE,失败返回FALSE
	 * @throws Exception 
	 */
	public boolean modifyPath(String s_oldPath, String s_newPath) throws Exception;
	
	/**
	 * 清空日志中指定时间区间的数据
	 * @param d_startTime 起始时间
	 * @param d_endTime 终止时间
	 * @throws Exception 
	 */
	public boolean clearDocActionLog(String d_startTime, String d_endTime) throws Exception;
	
	/**
	 * 根据版本路径获取历史记录
	 * @param s_path
	 * @param s_OrderName
	 * @param s_OrderType
	 * @param offset
	 * @param limit
	 * @return
	 * 	(s_logid , s_path , s_operateuser , s_operatetype , d_operatetime , s_operatecontent ,i_type)
	 * @throws Exception
	 */
	public String [][] getHistoryRecord(String s_path, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception;
}
