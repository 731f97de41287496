/*
 * Turns a successful document change into one index update request for the local search server.
 * Each method rejects null or empty paths and resolves the repository path to a real file path
 * with Doc. It then skips files larger than SearchMaxSize or of a type outside SupportFullText,
 * and sends [operation, system install, paths, real path] through SearchClient.UpdateIndex. Errors
 * are logged and swallowed, so a failed index update is not reported to the caller. Folder rename
 * differs: it skips both checks and sends no real path.
 */
package com.zalretia.extend.search;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

class SearchResponseCheck
{
	// ResponseCheck函数
	
	// 创建文档
	public static void ResponseCheck_createDoc(String s_ParentPath, String s_DocName, String s_Type) throws Exception
	{
		if(s_ParentPath == null || s_ParentPath.length() == 0)
		{
			return;
		}
		
		if(s_DocName == null || s_DocName.length() == 0)
		{
			return;
		}
		
		if(s_Type == null || s_Type.length() == 0)
		{
			return;
		}
		
		try
		{
			// The document path is built from parent and name, then normalized by Doc.parsePath;
			// for example, parent "/a" and name "b.txt" give the input "/a/b.txt".
			String s_Path = Doc.parsePath(s_ParentPath + "/" + s_DocName);
			String RealPath = Doc.getEpDocRealPath(s_Path);
			// The size limit is strict: a file of exactly 52,428,800 bytes is still indexed, and
			// one byte more is skipped.
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			// Here the type comes from the caller, unlike the other methods, which derive it from
			// the path with Doc.getDocType.
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			// Four-element request: operation, system install, document path, real file path.
			Object[] Args = new Object[4];
			Args[0] = SearchParameters.OperationOfCreateDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_Path;
			Args[3] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			// Any failure, including an unreachable search server, is logged and dropped.
			Log.v_error(e);
		}
		
		return;
	}
	
	// 创建文档新版本
	public static void ResponseCheck_createDocVersion(String s_Path) throws Exception
	{
		if(s_Path == null || s_Path.length() == 0)
		{
			return;
		}
		
		try
		{
			// Type, real path and size are all taken from the same path.
			String s_Type = Doc.getDocType(s_Path);
			String RealPath = Doc.getEpDocRealPath(s_Path);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			Object[] Args = new Object[4];
			// Same four-element layout as createDoc, with the version operation.
			Args[0] = SearchParameters.OperationOfCreateVer;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_Path;
			Args[3] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 将文档退回到某一版本
	public static void ResponseCheck_rollBackVer(String s_Path) throws Exception
	{
		if(s_Path == null || s_Path.length() == 0)
		{
			return;
		}
		
		try
		{
			String s_Type = Doc.getDocType(s_Path);
			String RealPath = Doc.getEpDocRealPath(s_Path);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			Object[] Args = new Object[4];
			// Same four-element layout, with the rollback operation.
			Args[0] = SearchParameters.OperationOfRollBackVerDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_Path;
			Args[3] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 删除文档
	public static void ResponseCheck_deleteDoc(String s_Path) throws Exception
	{
		if(s_Path == null || s_Path.length() == 0)
		{
			return;
		}
		
		try
		{
			String s_Type = Doc.getDocType(s_Path);
			String RealPath = Doc.getEpDocRealPath(s_Path);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			Object[] Args = new Object[4];
			// Delete uses the same four-element layout, including the real path.
			Args[0] = SearchParameters.OperationOfDeleteDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_Path;
			Args[3] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 文档重命名
	public static void ResponseCheck_renameDoc(String s_OldPath, String s_NewPath) throws Exception
	{
		if(s_OldPath == null || s_OldPath.length() == 0)
		{
			return;
		}
		
		if(s_NewPath == null || s_NewPath.length() == 0)
		{
			return;
		}
		
		try
		{
			// Checks use the new path, where the file now lives.
			String s_Type = Doc.getDocType(s_NewPath);
			String RealPath = Doc.getEpDocRealPath(s_NewPath);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			// Five elements: operation, system install, old path, new path, and the real path of
			// the new location.
			Object[] Args = new Object[5];
			Args[0] = SearchParameters.OperationOfRenameDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_OldPath;
			Args[3] = s_NewPath;
			Args[4] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 文件夹重命名
	public static void ResponseCheck_renameDir(String s_OldPath, String s_NewPath) throws Exception
	{
		if(s_OldPath == null || s_OldPath.length() == 0)
		{
			return;
		}
		
		if(s_NewPath == null || s_NewPath.length() == 0)
		{
			return;
		}
		
		try
		{
			// No size or type check, so a folder rename is always forwarded. An empty string fills
			// the real-path slot to keep the five-element layout.
			Object[] Args = new Object[5];
			Args[0] = SearchParameters.OperationOfRenameDir;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_OldPath;
			Args[3] = s_NewPath;
			Args[4] = "";
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 移动文档
	public static void ResponseCheck_moveDoc(String s_RelationPath, String s_DescPath) throws Exception
	{
		if(s_RelationPath == null || s_RelationPath.length() == 0)
		{
			return;
		}
		
		if(s_DescPath == null || s_DescPath.length() == 0)
		{
			return;
		}
		
		try
		{
			// Checks use the destination path.
			String s_Type = Doc.getDocType(s_DescPath);
			String RealPath = Doc.getEpDocRealPath(s_DescPath);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			// Five elements: operation, system install, source path, destination path, and the
			// destination's real path.
			Object[] Args = new Object[5];
			Args[0] = SearchParameters.OperationOfMoveDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_RelationPath;
			Args[3] = s_DescPath;
			Args[4] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	// 复制文档
	public static void ResponseCheck_copyDoc(String s_RelationPath, String s_DescPath) throws Exception
	{
		if(s_RelationPath == null || s_RelationPath.length() == 0)
		{
			return;
		}
		
		if(s_DescPath == null || s_DescPath.length() == 0)
		{
			return;
		}
		
		try
		{
			String s_Type = Doc.getDocType(s_DescPath);
			String RealPath = Doc.getEpDocRealPath(s_DescPath);
			long Size = Doc.getDocSize(RealPath);
			if(Size > SearchParameters.SearchMaxSize)
			{
				return;
			}
			
			boolean isSupport = SearchClient.IsSupportFullText(s_Type);
			if(isSupport == false)
			{
				return;
			}
			
			// Copy sends only the destination and its real path (four elements); the source path
			// is not included.
			Object[] Args = new Object[4];
			Args[0] = SearchParameters.OperationOfCopyDoc;
			Args[1] = Bridge.getSystemInstall();
			Args[2] = s_DescPath;
			Args[3] = RealPath;
			
			SearchClient.UpdateIndex(Args);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}
}
