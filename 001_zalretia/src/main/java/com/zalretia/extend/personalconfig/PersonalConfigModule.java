/*
 * Registers as the BaseModule with id "PersonalConfigModule" and forwards each private operation
 * unchanged to one of two DAO objects built once when the class loads. The static block creates
 * both implementations by reflection; a failure is only logged, leaving the field null so calls
 * through it throw NullPointerException. init creates the backing tables through
 * PersonalConfigScript.
 */
package com.zalretia.extend.personalconfig;

import com.zalretia.util.Log;
import com.zalretia.bridge.BaseModule;

public class PersonalConfigModule extends BaseModule{

	private final static String ModuleId = "PersonalConfigModule";

	private static String PERSONALCONFIGCLASSNAME = PersonalConfigDaoImpl.class.getName();
	
	private static String UPLOADCONFIGCLASSNAME = UploadConfigDaoImpl.class.getName();
	
	/**
	 * Static and public, so every instance shares this one DAO; it stays null if the static block
	 * fails.
	 */
	public static PersonalConfigDao dao = null;
	
	public static UploadConfigDao updao = null;
	
	static {
		try {
			// If this line throws, the next one never runs, so updao also stays null.
			dao =(PersonalConfigDao) Class.forName(PERSONALCONFIGCLASSNAME).newInstance();
			
			updao = (UploadConfigDao) Class.forName( UPLOADCONFIGCLASSNAME ).newInstance( );
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/*
	 * @see com.zalretia.bridge.BaseModule#getModuleId()
	 */
	@Override
	public String getModuleId() {
		return ModuleId;
	}

	/*
	 * @see com.zalretia.bridge.BaseModule#getModuleSetupClass()
	 */
	@Override
	public String getModuleSetupClass() {
		return null;
	}

	/*
	 * @see com.zalretia.bridge.BaseModule#init()
	 */
	@Override
	public void init() throws Exception {
		try {
			// doSetup logs its own database errors instead of throwing, so a failed table creation
			// does not stop init.
			new PersonalConfigScript().doSetup();
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	//文件上传配置
	/*
	 * 得到个人用户个性化配置总记录数
	 */
	private int getPersonalConfigNum() throws Exception{	
		// The forwarders below add no checks: null, 0 or false results and logged errors come
		// straight from the DAO implementations.
		return dao.getPersonalConfigNum();
	}
	
	/*
	 * 得到个人用户个性化配置列表
	 */
	private String[][] getPersonalConfigList(String s_OrderName, String s_OrderType, int offset, int limit)  throws Exception{
		return dao.getPersonalConfigList(s_OrderName, s_OrderType, offset, limit);
	}
	
	/*
	 * 增加个人用户个性化配置信息
	 */
	private boolean isInsert(String s_UserId, String s_Size ) throws Exception {
		return dao.isInsert(s_UserId, s_Size);
	}
	
	/*
	 * 删除个人用户个性化配置信息
	 */
	private boolean isDelete(String s_UserId) throws Exception {
		return dao.isDelete(s_UserId);
	}
	
	/*
	 * 根据userid编辑个人用户个性化配置信息
	 */
	private boolean isUpdate(String s_UserId, String s_size) throws Exception {
		return dao.isUpdate(s_UserId, s_size);
	}
	
	/*
	 * 根据userid判断该用户是否在数据库中已存在
	 */
	private boolean isExist(String s_UserId) throws Exception {
		return dao.isExist(s_UserId);
	}
	
	/**
	 * 根据用户ID获取用户指定的文件上传字节数大小。
	 * @param s_userid		用户ID
	 * @return		用户指定的文件上传字节数大小
	 */
	private String[][] getPersonalConfig(String s_userid) throws Exception {
		// Gives rows of s_size text, whereas getSizeFromUserId below parses the first size into a
		// long, or 0.
		return dao.getPersonalConfig( s_userid );
	}
	
	private long getSizeFromUserId(String s_userid) throws Exception {
		return dao.getSizeFromUserId( s_userid );
	}
	
	
	//文档上传配置
	/**
	 * 新增文档配置
	 * @param s_userName
	 * @param i_size
	 * @param s_docType
	 * @return
	 * @throws Exception
	 */
	private boolean AddUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception{
		// An empty user name yields false; s_docType may be null because its column allows it.
		return updao.AddUploadConfig(s_userName, i_size, s_docType);
	}
	
	/**
	 * 更新文档配置
	 * @param s_userName
	 * @param i_size
	 * @param s_docType
	 * @return
	 * @throws Exception
	 */
	private boolean updateUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception{
		return updao.updateUploadConfig(s_userName, i_size, s_docType);
	}
	
	/**
	 * 删除文档配置
	 * @param s_userName
	 * @return
	 * @throws Exception
	 */
	private boolean deleteUploadConfig( String s_userName ) throws Exception{
		return updao.deleteUploadConfig(s_userName);
	}
	
	/**
	 * 获取文档配置列表
	 * @param s_orderName
	 * @param s_orderType
	 * @param offset
	 * @param limit
	 * @return
	 */
	private String[][] getUploadConfigList( String s_orderName, String s_orderType, int offset, int limit ){
		// Unlike getPersonalConfigList, a sort column is required here: null or "" returns null
		// rather than an unsorted list.
		return updao.getUploadConfigList(s_orderName, s_orderType, offset, limit);
	}
	
	/**
	 * 获取文档配置的数量
	 * @return
	 */
	private int getUploadConfigNum(){
		// Declares no exception because the implementation catches all errors and returns 0.
		return updao.getUploadConfigNum();
	}
	
	/**
	 * 判断文档配置是否存在
	 * @param s_userName
	 * @return
	 * @throws Exception
	 */
	private boolean isExistUploadConfig( String s_userName ) throws Exception{
		return updao.isExistUploadConfig( s_userName );
	}
	
	/**
	 * 获取文档信息
	 * @param s_userName
	 * @return
	 * @throws Exception
	 */
	private String[][] getUploadConfigInfo(String s_userName) throws Exception{
		return updao.getUploadConfigInfo(s_userName);
	}

}
