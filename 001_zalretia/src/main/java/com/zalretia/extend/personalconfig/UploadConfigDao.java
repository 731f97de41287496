/*
 * Declares the data-access operations on per-user size and type settings: add, update, delete,
 * existence check and single-user lookup, plus a paged sorted list and a count that declare no
 * checked exception.
 */
package com.zalretia.extend.personalconfig;

public interface UploadConfigDao {
	public boolean AddUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception;
	
	public boolean updateUploadConfig( String s_userName, int i_size, String s_docType ) throws Exception;
	
	public boolean deleteUploadConfig( String s_userName ) throws Exception;
	
	public String[][] getUploadConfigList( String s_orderName, String s_orderType, int offset, int limit );
	
	public int getUploadConfigNum();
	
	public boolean isExistUploadConfig( String s_userName ) throws Exception;
	
	public String[][] getUploadConfigInfo(String s_userName) throws Exception;
}
