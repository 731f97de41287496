/*
 * Declares the directory operations of the document store: existence and type checks, creation,
 * rename, move, deletion of empty directories, paged listings and searches, size and album
 * lookups, and upkeep of directory records.
 */
package com.zalretia.core.vds;

/**
 * 文档目录操作
 */
interface VDSDaoDir {
	public boolean isDir(String s_Path);

	public boolean createDir(String s_ParentPath, String s_CreateDirName)
			throws Exception;

	public boolean renameDir(String s_dirpath, String s_newdirName)
			throws Exception;

	public boolean isExistDir(String s_path);

	public String[][] getDirInfo(String s_Path);

	/**
	 * Takes an order string plus a page index and a page size; its count counterpart
	 * getDirListNumber takes only the path.
	 */
	public String[][] getDirList(String s_hopePath, String s_userName,
			String order, int s_paginationIndex, int s_paginationSize);
	
	public int getDirListNumber(String s_hopePath);

	public String[][] getFolderList(String s_hopePath, String s_userName,
			String order, int s_paginationIndex, int s_paginationSize);
	
	public int getFolderListNumber(String s_hopePath);

	public int getSearchFolderListNum(String s_Path, String keyword);

	/**
	 * Search listings come in the same pairs, with getSearchFolderListNum taking just the path and
	 * keyword and no paging arguments.
	 */
	public String[][] getSearchFolderList(String s_hopePath, String keyword,
			String s_userName, String order,int s_paginationIndex, int s_paginationSize);
	
	public boolean addDirInfo(String dirName, String classtify,
			String upDateTime, String currentDocPath) throws Exception;

	public boolean delDirInfo(String currentDocPath, String docPath)
			throws Exception;

	public String[] getAllDir(String parentPath);
	
	public int getSearchListNumber(String s_Path, String s_Search);

	public String[][] getSearchList(String s_Path, String s_Search,
			String s_hopePath, String order, int s_paginationIndex,
			int s_paginationSize);

	/**
	 * Like the other changing operations except delPartitionBeforeRecord, this declares Exception,
	 * so callers must catch or pass on failures.
	 */
	public boolean deleteEmptyDir(String s_dirpath, String s_deleteDirName,
			String s_LoginName) throws Exception;

	public String getDirSize(String currentDocPath);
	
	public void delPartitionBeforeRecord(String partitionPath);
	
	public String[][] getAlbumFromDir(String strDirPath);
	
	public boolean moveDir(String strSourceDirPath,String strTargetDirPath)throws Exception;
 
}
