/*
 * Declares version operations on documents: existence checks, paged version lists with counts,
 * fetching and rolling back to a version, storing a new version from an InputStream, version
 * descriptions, and per-version user permissions.
 */
package com.zalretia.core.vds;

import java.io.InputStream;

/**
 * 文档版本化操作
 */
interface VDSDaoVer {
	public boolean existVer(String s_filePath, String s_VerNum);

	public boolean isExistVerDoc(String docPath, String docName);

	/**
	 * Paged by an index and a list size, like getVersionPermUser; getVerSize takes the same path
	 * and name without paging.
	 */
	public String[][] getVerInfoList(String docFullPath, String s_docDirPath,
			String s_docName, int s_Index, int s_ListSize);

	public int getVerSize(String docFullPath, String s_docName);

	public String getDocVer(String s_docPath);

	public String[][] getDocVerInfo(String requestFilePath, String verNum);

	public String[] getVerList(String currentFilePath);

	public boolean rollBackVer(String currrentPath, String verNum)
			throws Exception;

	public boolean createDocVersion(String s_StorePath, String s_FileName,
			String s_VersionNum, String s_Attribute, InputStream inStream)
			throws Exception;

	public InputStream getDocVerInStream(String currentFilePath, String verNum);

	public boolean copyVerDoc(String path, String uid) throws Exception;

	public String getVersionDesc(String path, String uid);

	/**
	 * Reports its outcome only through the boolean result, while the permission methods below
	 * declare Exception.
	 */
	public boolean modifyVersionDesc(String dsc, String path, String uid);

	public boolean addVersionPermission(String path, String users, String uid)
			throws Exception;

	public boolean isExistUser(String path, String userName, String uid)
			throws Exception;

	public String[][] getVersionPermUser(String path, String uid,int s_Index, int s_ListSize) throws Exception;

	public boolean deleteVersionPermission(String user, String id, String path)
			throws Exception;
	
	public boolean isExistPermission(String login_user,String login_path,String filename)
			throws Exception;
	
}
