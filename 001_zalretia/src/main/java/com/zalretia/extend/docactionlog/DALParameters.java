/*
 * Holds public string constants, one per loggable action: session login and logout, creating,
 * editing, renaming, moving, copying, downloading and deleting documents or directories, and
 * adding, changing, downloading or deleting versions, document properties, annexes, metadata,
 * relevance links and permissions. Each value is a short lowercase code. The class has no state or
 * methods, so callers read the values directly as DALParameters.NAME.
 */
package com.zalretia.extend.docactionlog;

public class DALParameters {
	/**
	 * 操作类型
	 */
	public static final String LOGIN = "login";     	 	/*登录系统*/
	public static final String LOGOUT = "logout";      	/*注销系统*/
	public static final String CREATEDOC = "createdoc";   /*创建文件*/
	public static final String CREATEDIR = "createdir"; 	/*创建目录*/
	public static final String EDITDOC = "editdoc";     	/*编辑文档*/
	public static final String RENAMEDOC = "renamedoc";   /*重命名文件*/
	public static final String RENAMEDIR = "renamedir";   /*重命名目录*/
	public static final String MOVEDOC = "movedoc";      	/*移动文档*/
	public static final String MOVEDIR = "movedir";      	/*移动目录*/
	public static final String COPYDOC = "copydoc";      	/*复制文档*/
	public static final String DOWNLOAD = "download";   	 /*下载*/
	public static final String DELETEDOC = "deletedoc";   /*删除文档*/
	public static final String DELETEDIR = "deletedir";   /*删除目录*/
	public static final String CREATEVERDOC = "createverdoc";/*创建新版本*/
	public static final String ROLLBACKVER = "rollbackver";/*版本回滚*/
	public static final String DOWNLOADVER = "downloadver";/*下载版本*/	
	public static final String ADDDOCPROP = "adddocprop";	 /*添加文档属性*/
	public static final String MODIFYDOCPROP = "modifydocprop";/*修改文档属性*/
	public static final String DELETEDOCPROP = "deletedocprop";/*删除文档属性*/
	public static final String ADDANNEX = "addannex";/*添加附件*/
	public static final String DOWNLOADANNEX = "downloadannex";/*下载附件*/
	public static final String DELETEANNEX = "deleteannex";/*删除附件*/
	public static final String ADDMETADATA = "addmetadata";/*添加元数据*/
	public static final String MODIFYMETADATA = "modifymetadata";/*修改元数据*/
	public static final String DELETEMETADATA = "deletemetadata";/*删除元数据*/
	public static final String ADDRELEVANCE = "addrelevance";/*添加关联关系*/
	/**
	 * The constant name and its value are spelled differently. The text stored and compared is
	 * "downloadrelevance", so code that matches logged strings must use the value and not a
	 * spelling taken from the name.
	 */
	public static final String DOWNLOADELEVANCE = "downloadrelevance";/*下载关联关系*/
	public static final String DELETERELEVANCE = "deleterelevance";/*删除关联关系*/	
	/**
	 * The three permission constants follow the same pattern: their names read PERIMISSION, while
	 * their string values are spelled "...permission".
	 */
	public static final String ADDPERIMISSION ="addpermission" ;/*添加权限*/
	public static final String MODIFYPERIMISSION ="modifypermission" ;/*修改权限*/
	public static final String DELETEPERIMISSION ="deletepermission" ;/*删除权限*/
	
}
