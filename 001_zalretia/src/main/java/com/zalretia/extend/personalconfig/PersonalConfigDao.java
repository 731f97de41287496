/*
 * Declares the data-access operations on per-user size settings: counting and paging all rows,
 * adding, removing, changing and checking one user's row, and reading that user's size as text
 * rows or a number.
 */
package com.zalretia.extend.personalconfig;

/**
 * 文件上传配置dao层接口
 */
public interface PersonalConfigDao {
	public int getPersonalConfigNum() throws Exception;
	
	public String[][] getPersonalConfigList(String s_OrderName, String s_OrderType, int offset, int limit)  throws Exception;
    
	public boolean isInsert(String s_UserId, String s_Size) throws Exception;
	
	public boolean isDelete(String s_UserId) throws Exception;
	
	public boolean isUpdate(String s_UserId, String s_size) throws Exception;
	
	public boolean isExist(String s_UserId) throws Exception;
	
	public String[][] getPersonalConfig(String s_userid) throws Exception;
	
	public long getSizeFromUserId(String s_userid) throws Exception;
}
