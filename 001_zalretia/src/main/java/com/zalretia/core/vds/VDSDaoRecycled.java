/*
 * Declares recycle-bin operations: membership checks, moving a document into the bin together with
 * its version, size and descriptive fields, per-version and full deletion, restore, detail lookups
 * and paged listings per directory or per user. Entries are addressed either by an id string plus
 * a document name or by a directory path plus a name.
 */
package com.zalretia.core.vds;

/**
 * 文档回收站操作
 */
interface VDSDaoRecycled {
	
	/**指定文档是否存在于回收站中*/
	public boolean isDocInRecycled(String strSiangId,String docName);
	
	/**指定目录是否存在于回收站中*/
	public boolean isDirInRecycled(String strSiangId,String docName);
	
	/**获取目录回收站内的文档列表*/
	public String[][] getDirListFromRecycled(String dirPath, String loginName,String pressId,String order,int nowPage,int pageSize);
	
	/**将指定文档添加到回收站中*/
	public boolean removeToRecycled(String strSiangId,String strDocName,String strType,String strVersion,int nSize,String cname,String csubject,String cauthor,String ctype,String cdetails,int pageNum,String delUser) throws Exception;
	
	/**删除回收站中指定版本文档*/
	public boolean deleteVerRecycled(String strSiangId,String strDocName,String strVersionNum) throws Exception;
	
	/**获取回收站中对应文档的版本列表*/
	public String[] getVerListFromRecycled(String strSiangId,String strDocName);

	/**从回收站删除文档*/
	public boolean deleteFromRecycled(String dirPath, String docName)throws Exception;
	
	/** 还原回收站中指定的文档 */
	public boolean reduceDoc(String dirPath, String docName, String loginName)throws Exception;
	
	/**
	 * Directory counterpart of getDocInfoFromRecycled, addressed by parent path and directory
	 * name; unlike that method it declares no checked exception.
	 */
	public String[][] getDirInfoFromRecycled(String dirPath, String dirName);
	
	/**获取回收站中文档的详细信息*/
	public String[][] getDocInfoFromRecycled(String docPath, String webDocPath)throws Exception;
	/**移除/删除空回收站目录*/
	public boolean reduceEmptyDir(String dirPath, String dirName,String loginName)throws Exception;
	/**在回收站数据库删除文档*/
	public boolean fullDeleteDoc(String dirPath,String docName)throws Exception;
	
	/** 获取指定用户文档回收站列表 */
	public String[][] getDocFromRecycledbyUser(String psid, String saveName,
			String order,int nowPage,int pageSize) throws Exception;
	
	/**
	 * Takes the same id, name, order and paging arguments as getDocFromRecycledbyUser but declares
	 * no checked exception.
	 */
	public String[][] getDirCountFromRecycledbyUser(String psid, String saveName,
			String order,int nowPage,int pageSize);

}
