package com.zalretia.extend.notice;

/**
 *  name : NoticeDao
 *  function : Notice接口
 */
interface NoticeDao {

	/**
	 *  name : publishNotice
	 *  function : 发布新闻
	 *  @param  s_noticeTitle
	 *  @param  s_noticeContent
	 *  @param  d_subcribeTime
	 *  @param  s_publishUser
	 *  @return boolean
	 */
	public boolean publishNotice(String s_noticeTitle ,String s_noticeContent ,
			String d_subcribeTime, String s_publishUser) throws Exception;

	/**
	 *  name : deleteNotice
	 *  function : 删除新闻
	 *  @param  s_noticeId
	 *  @return boolean
	 */
	public boolean deleteNotice(String s_noticeId) throws Exception;

	/**
	 *  name : getNotice
	 *  function : 获取新闻
	 *  @param  s_OrderName
	 *  @param  s_OrderType
	 *  @param  offset
	 *  @param  limit
	 *  @return result
	 */
	public String[][] getNotice(String s_OrderName, String s_OrderType,
			int offset, int limit) throws Exception;

	/**
	 *  name : getNoticeNum
	 *  function : 获取新闻条数
	 *  @return int
	 */
	public int getNoticeNum() throws Exception;

	/**
	 *  name : getNoticeInfo
	 *  function : 获取新闻
	 *  @return String[][]
	 */
	public String[][] getNoticeInfo(String s_noticeId) throws Exception;


}
