package com.zalretia.extend.notice;

import com.zalretia.util.Log;
import com.zalretia.bridge.BaseModule;

/**
 *  name : NoticeModule
 *  function : 新闻模块
 */
public class NoticeModule extends BaseModule {
	private static final String ModuleId = "NoticeModule";
	/**
	 * The implementation is loaded by this name in the static block below.
	 */
	private static String NOTICECLASSNAME = NoticeDaoImpl.class.getName();
	public static NoticeDao dao = null;
	

	public NoticeModule() {
		
	}
	
	@Override
	public String getModuleId() {
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass() {
		// No setup class; setup runs from init instead.
		return null;
	}
	
	@Override
	public void init() throws Exception {
		try {
			//　安装模块脚本
			new NoticeScript().doSetup();
		} catch (Exception e) {
			// NoticeScript logs its own database errors, so only errors outside its try reach
			// here.
			throw e;
		}
	}
	
	// create class instance
	static {
		try {
			// Runs once when the class loads. If it fails, the error is logged and dao stays null
			// for every call below.
			dao = (NoticeDao) Class.forName(NOTICECLASSNAME).newInstance();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 *  name : publishNotice
	 *  function : 发布新闻
	 */
	private boolean publishNotice(String s_noticeTitle ,String s_noticeContent ,
			String d_subcribeTime , String s_publishUser) throws Exception {
		return dao.publishNotice(s_noticeTitle, s_noticeContent, d_subcribeTime, s_publishUser);
	}

	/**
	 *  name : deleteNotice
	 *  function : 删除新闻
	 */
	private boolean deleteNotice(String s_noticeId) throws Exception {
		return dao.deleteNotice(s_noticeId);
	}

	/**
	 *  name : getNotice
	 *  function : 获取新闻记录
	 */
	private String[][] getNotice(String s_OrderName , String s_OrderType , 
			int offset , int limit) throws Exception {
		return dao.getNotice(s_OrderName, s_OrderType, offset, limit);
	}

	/**
	 *  name : getNoticeNum
	 *  function : 获取新闻记录条数
	 */
	private int getNoticeNum() throws Exception {
		return dao.getNoticeNum();
	}

	/**
	 *  name : getNoticeInfo
	 *  function : 获取新闻信息
	 */
	private String[][] getNoticeInfo(String s_noticeId) throws Exception {
		return dao.getNoticeInfo(s_noticeId);
	}

}
