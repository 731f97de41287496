/*
 * Shared constants for the search extension. They hold the local port SearchClient connects to,
 * and the 52,428,800-byte (50 × 1024 × 1024) limit above which SearchResponseCheck skips indexing.
 * They also hold the operation names placed first in each request array, and the case-sensitive
 * list of file types IsSupportFullText accepts.
 */
package com.zalretia.extend.search;

public class SearchParameters
{
	// Mina使用的服务器端口
	public static final int SearchPort = 17000;
	
	// 支持创建索引的最大文件大小,单位 (byte)
	public static final long SearchMaxSize = 50 * 1024 * 1024;
	
	// 对Mina通信要求的操作
	public static String OperationOfCreateDoc = "createDoc";
	
	public static String OperationOfCreateVer = "createVer";
	
	public static String OperationOfRenameDoc = "renameDoc";
	
	public static String OperationOfDeleteDoc = "deleteDoc";
	
	public static String OperationOfMoveDoc = "moveDoc";
	
	public static String OperationOfCopyDoc = "copyDoc";

	public static String OperationOfRollBackVerDoc = "rollBackDoc";
	
	public static String OperationOfRenameDir = "renamedir";
	
	// 供Mina索引根据类型的索引字符串
	public static final String SEARCH_FULLTEXT = "s_FullText";
	
	// 供Mina搜索根据关键字搜索
	public static String OperationOfSearchDoc = "searchDoc";
	
	// 供Mina搜索根据关键字计算搜索个数
	public static String OperationOfSearchNumber = "searchDocNumber";
	
	// 支持全文搜索的格式
	public static String[] SupportFullText = {"doc" , "docx" , "xls" , "xlsx" , "ppt" , "pptx" , "txt" , "pdf" , "html" , "htm"};
}
