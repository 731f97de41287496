/*
 * Declares the document operations of the store: type and existence checks, saving from an
 * InputStream, deletion, rename, move, copy, creation from a template, paged search with a
 * separate count, and detail and stream lookups. The three upload methods createDoc,
 * duandianCreateDoc and coverDoc take the same parameter list, so the upload mode is chosen by the
 * method called alone.
 */
package com.zalretia.core.vds;

import java.io.InputStream;

/**
 * 文档操作接口
 */
interface VDSDaoDoc {
	/** 判断是否为文档 */
	public boolean isDoc(String docPath);

	/** 判断文档是否存在 */
	public boolean isExistDoc(String docPath);
	
	/**保存文档*/
	public boolean createDoc(String folderPath, String docName,
			String classfiy, String upDateTime, String docState,
			String docType, InputStream in) throws Exception;
	
	/**删除文档*/
	public boolean deleteDoc(String docName, String type, String docPath)
			throws Exception;
	
	/**获取文档属性*/
	public String[][] getDocInfo(String docPath);
	
	/**获取文档输入流*/
	public InputStream getDocInStream(String path);
	
	/**
	 * Takes a plain file path, next to isExistDoc which takes a document path; neither declares a
	 * checked exception.
	 */
	public boolean isExistPath(String filePath);
	/*重命名文档*/
	public boolean renameDoc(String filePath,String rename) throws Exception;
	
	/**移动文档*/
	public boolean moveDoc(String sourceFilePath,String targetPathName)throws Exception;
	
	/**实现文档的复制*/
	public boolean copyDoc(String sourceFilePath,String targetPathName,String loginName)throws Exception;

	/** 文档搜索 */
	public String[][] SearchDoc(String searchPath, String searchString,
			String order, int startPage, int pageSize);
   
	/**文档搜索的总数*/
	public int SearchDocNumber(String searchString);

	/**根据本地模板创建文档*/
	public boolean isCreateDocByTemplate(String t_ParentPath,
			String t_SaveDocName, String t_TemplateDoc,String loginName) throws Exception;

	/** 文档断点续传 */
	public boolean duandianCreateDoc(String folderPath, String docName,
			String classfiy, String upDateTime, String docState,
			String docType, InputStream in) throws Exception;
	
	/** 文档覆盖上传*/
	public boolean coverDoc(String folderPath, String docName,
			String classfiy, String upDateTime, String docState,
			String docType, InputStream in) throws Exception;
}
