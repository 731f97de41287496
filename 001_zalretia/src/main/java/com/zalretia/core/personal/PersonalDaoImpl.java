/*
 * Keeps each user's personal files on disk, with paths resolved through
 * Doc.getPersonalDocRealPath, and mirrors them as rows in v_personaldir_info and
 * v_personaldoc_info. Every table access goes through Bridge.Link to DBModule with positional
 * parameters: getQueryResult or getQueryLimitResult for reads, doExecute for writes. Write methods
 * change the disk first and then the table, and some move or delete the file back when the table
 * step fails. Deleting moves a document into a recycle area keyed by a delete id and records it in
 * v_personal_recycled; the reduce methods move it back and re-add the row. Share rows live in
 * v_share_file, and rename, move and delete remove the shares of the old name. Most methods log
 * exceptions with Log.v_error and return false, null or 0.
 */
package com.zalretia.core.personal;

import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;
import com.zalretia.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.dom4j.Document;

/**
 * 名称：com.zalretia.core.personal.PersonalDaoImpl.java
 * <p>
 * 描述：个人文档技术实现类
 */
public class PersonalDaoImpl implements PersonalDao
{

	/**
	 * 获取指定路径下的目录和文档个数
	 * @param s_Path
	 * @return
	 */
	public int getDirListNumber(String s_Path)
	{
		// A null or empty path counts as zero entries, and neither the disk nor the table is
		// touched.
		if(null == s_Path || 0 == s_Path.length())
			return 0;
		try
		{
			String SrcPath = Doc.getPersonalDocRealPath(s_Path);
			// If the resolved folder is missing on disk, the result is 0 even when table rows
			// still name it as a parent.
			boolean ExistParentPath = Doc.existPath(SrcPath);
			if(!ExistParentPath)
				return 0;
			StringBuffer sqlScript = new StringBuffer();
			// Row 0 holds the directory count and row 1 the document count. The query uses union
			// all because a plain union would merge two equal counts (3 and 3) into one row, and
			// StrResult[1] would then not exist.
			sqlScript.append("select count(s_parentpath) from v_personaldir_info where s_parentpath=?");
			sqlScript.append(" union all ");
			sqlScript.append(" select count(s_parentpath) from v_personaldoc_info where s_parentpath=?");

			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(), new Object[]{s_Path,s_Path}});
			// Each count row is read as a single column.
			String[][] StrResult = StringUtils.getStringsFromArrayList(result, 1);
			if(StrResult != null && StrResult.length > 0)
			{
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				int docNumber = StringUtils.toInt(StrResult[1][0]);
				// For example, 2 subfolders and 5 documents give 7.
				return dirNumber + docNumber;
			}
		}
		catch(Exception e)
		{
			// Any failure is logged and the method falls through to return 0.
			Log.v_error(e);
		}
		return 0;
	}

	/**
	 * 获取指定路径下的目录列表
	 * @param s_Path
	 * @return
	 */
	public String[][] getDirList(String s_Path, String s_OrderName, String s_OrderType, int offset, int limit)
	{
		if(null == s_Path || 0 == s_Path.length())
			return null;
		try
		{
			// The path must resolve to an existing folder on disk before the table is queried.
			// Otherwise the result is null.
			String SrcPath = Doc.getPersonalDocRealPath(s_Path);
			boolean ExistParentPath = Doc.existPath(SrcPath);
			if(!ExistParentPath)// 如果当前路径不存在时，返回null值
				return null;
			
			StringBuffer sqlScript = new StringBuffer();
			// The outer select of the directory branch lists the same 8 columns, in the same
			// order, as the document branch, so the union lines up. Directory rows carry null
			// type, size, modifier and modify time.
			sqlScript.append("select s_dirname , null as s_type , null as i_size,  s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_dirname , null as s_type , null as i_size, s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from v_personaldir_info\t");
			sqlScript.append(" where s_parentpath=?");
			// Only the literal names s_createuser or d_createtime add an order by to the directory
			// sub-select, so caller text never reaches the SQL here. Any other name, s_dirname
			// included, adds nothing to this branch.
			if(s_OrderName != null && s_OrderName.length() > 0)
			{
				String tmp = " order by s_dirname "+orderDirection(s_OrderType);
				if(s_OrderName.equals("s_createuser") || s_OrderName.equals("d_createtime"))
				{
					tmp  = " order by "+s_OrderName +" "+orderDirection(s_OrderType);
					sqlScript.append(tmp);
				}
			}
			sqlScript.append(" ) ");
			sqlScript.append(" as dirinfo ");
			// A plain union drops rows that are identical across all 8 columns.
			sqlScript.append(" union ");
			sqlScript.append(" select  s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_docname, s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from v_personaldoc_info\t");
			sqlScript.append(" where s_parentpath=?");
			// The document branch takes any name shaped like an identifier, and orderDirection
			// narrows the direction to asc, desc or nothing.
			if(isOrderColumn(s_OrderName))
			{
				sqlScript.append(" order by "+s_OrderName +" "+orderDirection(s_OrderType));
			}
			sqlScript.append(" )");
			sqlScript.append(" as docinfo");
			ArrayList result = null;		
	    	// Offset and limit both 0 mean "no paging". Any other pair, such as offset 20 with
	    	// limit 10, is passed to getQueryLimitResult.
	    	if((offset == 0)&&(limit == 0))
	    	{
	    		// s_Path is bound twice, once for each branch's parent placeholder.
	    		result = (ArrayList)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(), new Object[]{s_Path,s_Path}});
	    	}
	    	else
	    	{	    		 
	    		result = (ArrayList)Bridge.Link("DBModule", "getQueryLimitResult",new Object[]{sqlScript.toString(), new Object[]{s_Path,s_Path}, new Integer(offset), new Integer(limit)});		    		
	    	}
			if(result != null && result.size() > 0)
			{
				// The columns are name, type, size, creator, create time, modifier, modify time
				// and i_type. i_type is 0 for folders and 1 for documents, as written by
				// addDirInfo and addDocInfo.
				return StringUtils.getStringsFromArrayList(result, 8);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * 获取某目录下的搜索结果总数
	 * @param s_ParentPath
	 * @param s_Name
	 * @return
	 */
	public int getSearchListNumber(String s_ParentPath,String s_Name)
	{
		// Both a folder and a search text are required. Either one missing gives 0.
		if(null == s_ParentPath || 0 == s_ParentPath.length())//如果查询条件为空时，返回0值
			return 0;
		if(null == s_Name || 0 == s_Name.length())//如果查询条件为空时，返回0值
			return 0;
		try
		{			
			// Root "/" becomes "/%" and matches every parent. "/a" becomes "/a/%".
			String parentPattern = s_ParentPath.equals("/") ? s_ParentPath + "%" : s_ParentPath + "/%";
			// The name is matched as a substring: "rep" becomes "%rep%". Any % or _ typed by the
			// caller also acts as a LIKE wildcard.
			String namePattern = "%" + s_Name + "%";
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select count(s_parentpath) from v_personaldir_info ");
			if(s_ParentPath.equals("/"))
			{
				sqlScript.append(" where s_parentpath like ? and s_dirname like ?");
			}
			else
			{
				// Appending '/' to the stored parent lets "/a/%" match a row whose parent is
				// exactly "/a" (it becomes "/a/") as well as deeper parents such as "/a/b". The
				// search therefore covers the folder and all of its descendants.
				sqlScript.append(" where CONCAT(s_parentpath , '/') like ? and s_dirname like ?");
			}			
			sqlScript.append(" union all ");
			sqlScript.append(" select count(s_parentpath) from v_personaldoc_info ");
			if(s_ParentPath.equals("/"))
			{
				sqlScript.append(" where s_parentpath like ? and s_docname like ?");
			}
			else
			{
				sqlScript.append(" where CONCAT(s_parentpath , '/') like ? and s_docname like ?");
			}
			
			// The parameters go parent, name, parent, name, following the four placeholders across
			// the two union branches.
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(), new Object[]{parentPattern, namePattern, parentPattern, namePattern}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result, 1);
			if(StrResult != null && StrResult.length > 0)
			{
				// union all keeps both count rows: directories first, then documents.
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				int docNumber = StringUtils.toInt(StrResult[1][0]);
				return dirNumber + docNumber;
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return 0;
	}
	
	/**
	 * 获取某目录下的搜索结果
	 * @param s_ParentPath
	 * @param s_Name
	 * @return
	 */
	public String[][] getSearchList(String s_ParentPath,String s_Name, String s_OrderName, String s_OrderType, int offset, int limit)
	{
		// Returns null rather than an empty array when either the folder or the search text is
		// missing.
		if(null == s_ParentPath || 0 == s_ParentPath.length())//如果查询条件为空时，返回null值
			return null;
		if(null == s_Name || 0 == s_Name.length())//如果查询条件为空时，返回null值
			return null;
		try
		{			
			// Uses the same pattern rules as getSearchListNumber, so the count and the listed rows
			// match the same set.
			String parentPattern = s_ParentPath.equals("/") ? s_ParentPath + "%" : s_ParentPath + "/%";
			String namePattern = "%" + s_Name + "%";
			// The single parameter array serves both the paged and the unpaged query, in
			// placeholder order.
			Object[] params = new Object[]{parentPattern, namePattern, parentPattern, namePattern};
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select s_dirname , null as s_type , null as i_size,  s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_dirname , null as s_type , null as i_size, s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from v_personaldir_info\t");
			// Root matches on the raw parent. Any other folder matches on parent plus '/', so rows
			// in the folder itself and in its subfolders all qualify.
			if(s_ParentPath.equals("/"))
			{
				sqlScript.append(" where s_parentpath like ? and s_dirname like ?");
			}
			else
			{
				sqlScript.append(" where CONCAT(s_parentpath , '/') like ? and s_dirname like ?");
			}
			// The same sort rule as getDirList applies to directory rows: only the two literal
			// column names produce an order by.
			if(s_OrderName != null && s_OrderName.length() > 0)
			{
				String tmp = " order by s_dirname "+orderDirection(s_OrderType);
				if(s_OrderName.equals("s_createuser") || s_OrderName.equals("d_createtime"))
				{
					tmp  = " order by "+s_OrderName +" "+orderDirection(s_OrderType);
					sqlScript.append(tmp);
				}
			}
			sqlScript.append(" ) ");
			sqlScript.append(" as dirinfo ");
			sqlScript.append(" union ");
			sqlScript.append(" select  s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_docname, s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from v_personaldoc_info\t");
			if(s_ParentPath.equals("/"))
			{
				sqlScript.append(" where s_parentpath like ? and s_docname like ?");
			}
			else
			{
				sqlScript.append(" where CONCAT(s_parentpath , '/') like ? and s_docname like ?");
			}
			// Only identifier-shaped names reach the order by on document rows.
			if(isOrderColumn(s_OrderName))
			{
				sqlScript.append(" order by "+s_OrderName +" "+orderDirection(s_OrderType));
			}
			sqlScript.append(" )");
			sqlScript.append(" as docinfo");
			ArrayList result = null;		
	    	// Zero offset and zero limit select the unpaged query.
	    	if((offset == 0)&&(limit == 0))
	    	{
	    		result = (ArrayList)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(), params});
	    	}
	    	else
	    	{	    		 
	    		result = (ArrayList)Bridge.Link("DBModule", "getQueryLimitResult",new Object[]{sqlScript.toString(), params, new Integer(offset), new Integer(limit)});		    		
	    	}
			if(result != null && result.size() > 0)
			{
				// Returns the same 8-column layout as getDirList, with i_type telling folders (0)
				// from documents (1).
				return StringUtils.getStringsFromArrayList(result, 8);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 判断路径是否存在
	 * @param path
	 * @return
	 */
	public boolean isExistPath(String path)
	{
		// 如果路径以/开头，去掉开头的/
		if(path.subSequence(0, 1).equals("/"))
		{
			// The caller must pass a non-empty path, since the first character is read unchecked.
			// One leading slash is removed before the path is resolved, so "/a/b" is resolved as
			// "a/b".
			path = path.substring(1);
		}
		path = Doc.getPersonalDocRealPath(path);// 获取绝对路径
		// Checks the disk only. The tables are not consulted.
		boolean flag = Doc.existPath(path);
		return flag;
	}

	/**
	 * 创建目录
	 * 
	 * @param s_path
	 * @param s_createUser
	 * @return boolean: true,false
	 * @throws Exception
	 */
	public boolean createDir(String s_path, String s_createUser) throws Exception
	{
		if(null == s_path || 0 == s_path.length())// 如果创建的名称为空时，返回false值
			return false;
		// Surrounding spaces are trimmed before the name and parent are derived.
		s_path = s_path.trim();
		// Only one trailing slash is removed: "a/b/" becomes "a/b", but "a//" becomes "a/".
		if((s_path.lastIndexOf("/") + 1) == s_path.length())// 判断路径是否以/结尾
		{
			s_path = s_path.substring(0, (s_path.length() - 1));
		}
		String s_DirName = Doc.getFullName(s_path);// 获取创建目录的名称
		String s_ParentPath = Doc.getParentPath(s_path);// 获取上级目录
		String publicRealPath = Doc.getPersonalDocRealPath(s_path);// 获取绝对路径
		// The folder is created on disk first. The table row is inserted only if that succeeds.
		boolean isCreateDir = Doc.createDir(publicRealPath);// 创建目录
		if(isCreateDir)
		{
			try
			{
				// The create time comes from Dates.getTime() at the moment of creation.
				String d_createTime = Dates.getTime();
				if(addDirInfo(s_ParentPath, s_DirName, s_createUser, d_createTime))// 调用添加目录方法
					return true;
				// A false insert removes the new folder again, so the disk and the table stay in
				// step.
				Doc.deleteDir(publicRealPath);// 删除创建目录
			}
			catch(Exception e)
			{
				// An exception during the insert takes the same rollback before it is logged.
				Doc.deleteDir(publicRealPath);// 删除创建目录
				Log.v_error(e);
			}
		}
		// Also reached when Doc.createDir fails, in which case nothing was written.
		return false;
	}

	/**
	 * 添加目录信息
	 * 
	 * @param s_ParentPath
	 * @param s_DirName
	 * @param s_createUser
	 * @param d_createTime
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean addDirInfo(String s_ParentPath, String s_DirName, String s_createUser, String d_createTime) throws Exception
	{
		if(s_ParentPath == null || s_ParentPath.length() == 0)
			return false;
		if(s_DirName == null || s_DirName.length() == 0)
			return false;
		// An empty time is stored as SQL null rather than as an empty string.
		if(null == d_createTime || 0 == d_createTime.length())
		{
			d_createTime = null;
		}
		try
		{
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("insert into v_personaldir_info(s_id " +
					" , s_parentpath , s_dirname ,  s_createuser , d_createtime  , i_type" +
					") values(? , ? , ? , ? , ? , ? )");// 目录插入语句
			// Each row gets a fresh random s_id from StringUtils.getRandomId.
			String s_Id = StringUtils.getRandomId();// 随机产生s_id字段
			// i_type 0 marks a directory row. The result is the Boolean returned by doExecute.
			return ((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sqlScript.toString(),
					new Object[]
					{
							s_Id, s_ParentPath, s_DirName, s_createUser, d_createTime, new Integer(0)
					}
			})).booleanValue();
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 判断文档是否存在
	 * 
	 * @param s_Path
	 * @return boolean
	 */
	public boolean isDoc(String s_Path)
	{
		if(s_Path == null || s_Path.length() == 0)
			return false;
		// The path is split into a parent and a name so they can match the two key columns.
		String s_ParentPath = Doc.getParentPath(s_Path);
		String s_DocName = Doc.getFullName(s_Path);
		try
		{
			// Only the table is checked, by exact parent and name. The file on disk is not looked
			// at.
			String sql = "select s_docname from v_personaldoc_info where s_parentpath=? and s_docname=?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
							s_ParentPath, s_DocName
					}
			});
			if(result != null && result.size() > 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
		}
		// Exceptions are swallowed without logging and reported as false.
		return false;
	}

	/**
	 * 创建文档
	 * 
	 * @param s_ParentPath
	 * @param s_DocName
	 * @param in
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean createDoc(String s_LoginName, String s_ParentPath, String s_DocName, String s_Type, String s_CreateUser, String d_CreateTime, InputStream in) throws Exception
	{
		if(null == s_ParentPath || 0 == (s_ParentPath.length()))// 如果s_ParentPath为空返回false值
		{
			return false;
		}
		if(null == s_DocName || 0 == (s_DocName.length()))// 如果文档为空返回false值
		{
			return false;
		}
		// Only the parent is trimmed. The document name is used as given.
		s_ParentPath = s_ParentPath.trim();// 去除前后所有空格
		String NewPath = "";
		// 判断当前路径是否为根目录
		if(s_ParentPath.equals("/"))
		{
			// Root is mapped into the user's own folder: with login "u1" and name "a.txt", NewPath
			// is "u1/a.txt" and the stored parent becomes "/u1".
			NewPath = s_LoginName + s_ParentPath + s_DocName;// 拼装新路径
			s_ParentPath = "/" + s_LoginName;
		}
		else
		{
			// Outside root, parent "/u1/docs" and name "a.txt" give "/u1/docs/a.txt", and the
			// parent is stored as given.
			NewPath = s_ParentPath + "/" + s_DocName;// 拼装新路径
		}
		// Checks whether the user's own folder exists on disk.
		boolean isExistDir = isExistDir(s_LoginName);
		if(!isExistDir)
		{
			String s_realParentPath = Doc.getPersonalDocRealPath(s_ParentPath);
			// If it does not, the parent folder is created. The return value is ignored; a failure
			// here surfaces when Doc.createDoc fails.
			Doc.createDir(s_realParentPath);
		}
		String PublicRealPath = Doc.getPersonalDocRealPath(NewPath);// 获得绝对路径
		if(Doc.existPath(PublicRealPath))// 同名文档已存在时不创建，也不能在 finally 中删除它
			return false;
		// This flag drives the cleanup in finally. It stays true only when both the file write and
		// the row insert succeed.
		boolean isCreateSucceed = false;
		try
		{
			isCreateSucceed = Doc.createDoc(PublicRealPath, in);// 在指定路径下创建文档
			if(isCreateSucceed)
			{				
				// The file size is narrowed from long to int, so sizes above 2147483647 bytes do
				// not fit.
				int i_size = (int) Doc.getDocSize(PublicRealPath);// 获取该文档大小
				// The creator and create time also fill the modifier and modify-time columns of
				// the new row.
				if(!addDocInfo(s_ParentPath, s_DocName, s_Type, i_size, s_CreateUser, d_CreateTime, s_CreateUser, d_CreateTime))// 将该文档的信息插入到数据表中
					isCreateSucceed = false;// 信息插入失败时在 finally 中删除该文件
				return isCreateSucceed;
			}
			return false;
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
		finally
		{// 判断文档是否创建成功
			// finally runs after the return value has been chosen. A failed write, a failed insert
			// or an exception deletes the file at PublicRealPath.
			if(!isCreateSucceed)
			{
				Doc.deleteDoc(PublicRealPath);// 如果没有创建成功则删除该文件
			}
		}
	}

	/**
	 * 添加文档信息
	 * 
	 * @param s_ParentPath
	 * @param s_DocName
	 * @param s_Type
	 * @param i_size
	 * @param s_CreateUser
	 * @param d_CreateTime
	 * @param s_ModifyUser
	 * @param d_ModifyTime
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean addDocInfo(String s_ParentPath, String s_DocName, String s_Type, int i_size, String s_CreateUser, String d_CreateTime, String s_ModifyUser, String d_ModifyTime) throws Exception
	{
		// Rows need both a parent and a name. Other fields may be null and are passed straight to
		// the insert.
		if(s_ParentPath == null || s_ParentPath.length() == 0)
			return false;
		if(s_DocName == null || s_DocName.length() == 0)
			return false;
		try
		{
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("insert into v_personaldoc_info(s_id " +
					" , s_parentpath , s_docname ,  s_type , i_size , s_createuser , d_createtime ," +
					" s_modifyuser , d_modifytime  , i_type" +
					") values(? , ? , ? , ? , ? , ? , ? , ? , ? , ? )");
			// A fresh random s_id is the row key.
			String s_Id = StringUtils.getRandomId();
			// The ten values follow the column list. i_type 1 marks a document row, and the result
			// is doExecute's Boolean.
			return ((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sqlScript.toString(), new Object[]
					{
							s_Id, s_ParentPath, s_DocName, s_Type, new Integer(i_size), s_CreateUser, d_CreateTime, s_ModifyUser, d_ModifyTime, new Integer(1)
					}
			})).booleanValue();
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 判断目录是否存在
	 * 
	 * @param s_Path
	 * @return boolean
	 * @see com.zalretia.core.personal.PersonalDao#isDir(java.lang.String)
	 */
	public boolean isDir(String s_Path)
	{
		if(s_Path == null || s_Path.length() == 0)
			return false;
		// The path is split into parent and name for an exact match on the directory table.
		String s_ParentPath = Doc.getParentPath(s_Path);
		String s_DirName = Doc.getFullName(s_Path);
		try
		{
			// Only the table is checked. The folder on disk is not looked at.
			String sql = "select s_dirname from v_personaldir_info where s_parentpath=? and s_dirname=?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
							s_ParentPath, s_DirName
					}
			});
			if(result != null && result.size() > 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
		}
		// Exceptions are swallowed without logging and reported as false.
		return false;
	}

	/**
	 * 获取文档流
	 * 
	 * @param s_path
	 * @return
	 *             InputStream
	 */
	public InputStream getDocInStream(String s_path)
	{
		if(null == s_path || 0 == s_path.length())
			return null;
		// The caller owns the returned stream; copyDoc closes it in its finally block.
		s_path = Doc.getPersonalDocRealPath(s_path);
		return Doc.getDocInStream(s_path);
	}

	/**
	 * 获取某一级下的所有目录
	 * 
	 * @param s_path
	 * @return
	 *             String[]
	 */
	public String[] getAllDir(String s_path)
	{
		if(null == s_path || 0 == s_path.length())
			return null;
		try
		{
			// Exact parent match, so only direct subfolders are listed, not deeper ones.
			String getAllDirDql = "select s_dirname from v_personaldir_info where s_parentpath=?";// 获取指定目录下的全部子目录的dql语句
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					getAllDirDql, new Object[]
					{
						s_path
					}
			});
			// The result is turned into a one-column String[][] of names and handed to
			// StringUtils.getLevelOf with index 0 to give the String[] result.
			return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result, 1), 0);// 获取指定目录下的所有子目录
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 移动文档
	 * 
	 * @param s_RelationPath
	 * @param s_DescPath
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean moveDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception
	{
		if(s_RelationPath == null || s_RelationPath.length() == 0)
			return false;
		if(s_DescPath == null || s_DescPath.length() == 0)
			return false;
		try
		{
			// The path is split at the last "/": "/u1/a/x.txt" gives parent "/u1/a" and name
			// "x.txt". A path with no "/" makes substring(0, -1) throw, which is caught and
			// returns false.
			String s_ParentPath = s_RelationPath.substring(0, s_RelationPath.lastIndexOf("/"));            // 获取文件的上级目录
	        String s_docName = s_RelationPath.substring(s_RelationPath.lastIndexOf("/") + 1);					// 获取文件名
	        
			// The raw split above keys the share table, while the Doc-derived parent and name
			// below key the document table.
			String PublicRealRelationPath = Doc.getPersonalDocRealPath(s_RelationPath);// 获得源文档路径
			String PublicRealDescPath = Doc.getPersonalDocRealPath(s_DescPath);// 获得转移目标路径
			String ParentPath = Doc.getParentPath(s_RelationPath);// 获得源文档上层路径
			String DescParentPath = Doc.getParentPath(s_DescPath);// 获得目的文档上层路径
			String s_Name = Doc.getFullName(s_RelationPath);// 获得源文档名称
			// 根据源文档路径和目的文档路径转移文档
			if(Doc.moveDoc(PublicRealRelationPath, PublicRealDescPath))
			{
				// 获得文档转移的sql语句
				String s_moveDocSql = " update v_personaldoc_info set s_parentpath = ? where s_parentpath = ? and s_docname = ?";
				// 将文档转移的sql语句发送到dbmoudle模块并执行
				Bridge.Link("DBModule", "doExecute", new Object[]
				{
						s_moveDocSql, new Object[]{DescParentPath, ParentPath, s_Name}
				});
				
				 // Runs only after the disk move succeeded and the row's parent was updated; the
				 // update result is not checked. This deletes only the shares the login user made
				 // of the document at its old location.
				 String sqlDetShareFile = " delete from v_share_file where s_parentpath = ? and s_name = ?" +
				 		" and s_fromuser = ?";
		        Bridge.Link("DBModule", "doExecute", new Object[]
		        {
		                sqlDetShareFile, new Object[]
		                {
		                        s_ParentPath, s_docName, s_LoginName
		                }
		        });
				// Returns true once the file has moved, whatever the two table statements
				// reported.
				return true;
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 文档重命名
	 * 
	 * @param s_oldPath
	 * @param s_newPath
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean renameDoc(String s_oldPath, String s_newPath, String s_LoginName) throws Exception
	{
		if(null == s_oldPath || 0 == s_oldPath.length())
			return false;
		if(null == s_newPath || 0 == s_newPath.length())
			return false;
		try
		{ 
		    // This split at the last "/" is used to match share rows. It throws, and so returns
		    // false, for a path without "/".
		    String s_ParentPath = s_oldPath.substring(0, s_oldPath.lastIndexOf("/"));// 获取文件的上级目录
	        String s_docName = s_oldPath.substring(s_oldPath.lastIndexOf("/") + 1);// 获取文件名
	        
			String parentPath = Doc.getParentPath(s_oldPath);// 获取文档的上级目录
			String oldDocName = Doc.getFullName(s_oldPath); // 获取旧文档名
			String newDocName = Doc.getFullName(s_newPath);// 获取新文档名
			String s_oldRealPath = Doc.getPersonalDocRealPath(s_oldPath); // 获取文档的绝对路径
			String s_newRealPath = Doc.getPersonalDocRealPath(s_newPath); // 获取文档新名称路径
			// The disk rename comes first. If it fails, the method returns before any table
			// change.
			boolean isSuccess = Doc.renameDoc(s_oldRealPath, s_newRealPath);// 重命名文档
			if(!isSuccess)
			{
				return false;
			}
			// Only s_docname changes and the old parent is kept, so the new path is taken to be in
			// the same folder as the old one.
			String sql = "update v_personaldoc_info set s_docname=? where s_parentpath=? and s_docname=?"; // 更新数据库中文档的名称
			Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql, new Object[]
					{
							newDocName, parentPath, oldDocName
					}
			});
			/*
			 * 如果是共享目录，重命名后，变成了另一个文件夹了，不再是共享文件夹
			 */
            String sqlDetShareFile = " delete from v_share_file where s_parentpath = ? and s_name = ?" +
                    " and s_fromuser = ?";
            // Drops the login user's shares of the old name. Neither update result is checked
            // before returning true.
            Bridge.Link("DBModule", "doExecute", new Object[]
            {
                    sqlDetShareFile, new Object[]
                    {
                            s_ParentPath, s_docName, s_LoginName
                    }
            });
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 判断目录是否存在
	 * 
	 * @param s_path
	 * @return
	 *             boolean
	 */
	public boolean isExistDir(String s_path)
	{
		if(null == s_path || 0 == s_path.length())
			return false;
		// Resolves to the personal root and asks the disk whether a directory is there. The tables
		// are not used.
		s_path = Doc.getPersonalDocRealPath(s_path);
		try
		{
			File file = new File(s_path);
			// Returns false for a missing path and also for a path that is a regular file.
			return file.isDirectory();
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 判断文档是否存在
	 * 
	 * @param s_path
	 * @return
	 *             boolean
	 */
	public boolean isExistDoc(String s_path)
	{
		if(null == s_path || 0 == s_path.length())
			return false;
		// Like isExistDir, but true only for a regular file on disk.
		s_path = Doc.getPersonalDocRealPath(s_path);
		try
		{
			File file = new File(s_path);
			return file.isFile();
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 重命名目录
	 * 
	 * @param s_oldPath
	 * @param s_newPath
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean renameDir(String s_oldPath, String s_newPath, String s_LoginName) throws Exception
	{
		if(null == s_oldPath || 0 == s_oldPath.length())
			return false;
		if(null == s_newPath || 0 == s_newPath.length())
			return false;
		try
		{
		    // This split at the last "/" later selects the share rows of the old folder name.
		    String s_ParentPath = s_oldPath.substring(0, s_oldPath.lastIndexOf("/"));// 获取文件的上级目录
	        String s_docName = s_oldPath.substring(s_oldPath.lastIndexOf("/") + 1);// 获取文件名

			String parentPath = Doc.getParentPath(s_oldPath);
			String oldDirName = Doc.getFullName(s_oldPath);
			String newDirName = Doc.getFullName(s_newPath);

			String s_oldRealPath = Doc.getPersonalDocRealPath(s_oldPath); // 获取旧目录绝对路径
			String s_newRealPath = Doc.getPersonalDocRealPath(s_newPath); // 获取新目录绝对路径

			// Doc.renameDoc renames the folder on disk as well. Its failure stops the method
			// before any table change.
			boolean isSuccess = Doc.renameDoc(s_oldRealPath, s_newRealPath);// 重命名目录
			if(!isSuccess)
			{
				return false;
			}
			// 更新目录信息表中目录记录
			String sql = "update v_personaldir_info set s_dirname=? where s_parentpath=? and s_dirname=?";
			// Each table step must report true. A false return stops at that step, and the disk
			// rename and the earlier updates stay in place.
			if(!((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql, new Object[]
					{
							newDirName, parentPath, oldDirName
					}
			})).booleanValue())
			{
				return false;
			}
			// 更新被重命名的目录下所有子目录的s_parentpath
			String sql2 = "update v_personaldir_info set s_parentpath = ? where s_parentpath =?"; // 更新子目录的s_parentpath语句
			// Direct children: rows whose parent equals the old path, such as "/u1/a", get the new
			// path, such as "/u1/b".
			if(!((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql2, new Object[]
					{
							s_newPath, s_oldPath
					}
			})).booleanValue())
			{
				return false;
			}
			// 更新更深层子目录的s_parentpath：新目录路径拼接旧s_parentpath中旧目录路径之后的部分
			String sql3 = "update v_personaldir_info set s_parentpath=CONCAT(? , substring(s_parentpath, ?)) where s_parentpath like ?";
			// Deeper rows keep their tail after the old path. Old path "/u1/a" has length 5, so
			// substring from 6 of "/u1/a/c/d" is "/c/d", and CONCAT with "/u1/b" gives
			// "/u1/b/c/d". The "/%" pattern leaves out the folder's direct children, which were
			// updated above.
			if(!((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql3, new Object[]
					{
							s_newPath, new Integer(s_oldPath.length() + 1), s_oldPath + "/%"
					}
			})).booleanValue())
			{
				return false;
			}
			// 更新文档表中被重命名目录下所有的文档的s_parentpath
			String s_oldParentPath = s_oldPath + "/%";// 获取子文档的旧s_parentpath

			// Documents directly inside the renamed folder get the new path as their parent.
			String sql4 = "update v_personaldoc_info set s_parentpath = ? where s_parentpath =?";
			if(!((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql4, new Object[]
					{
							s_newPath, s_oldPath
					}
			})).booleanValue())
			{
				return false;
			}
			// 子文档的新s_parentpath：新目录路径拼接旧s_parentpath中旧目录路径之后的部分
			String sql5 = "update v_personaldoc_info set s_parentpath=CONCAT(? , substring(s_parentpath," + (s_oldPath.length() + 1) + "))" + " where s_parentpath like ?";
			if(!((Boolean) Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql5, new Object[]
					{
							s_newPath, s_oldParentPath
					}
			})).booleanValue())
			{
				return false;
			}
			/*
			 * 如果是共享目录，重命名后，变成了另一个文件夹了，不再是共享文件夹
			 */
            String sqlDetShareFile = " delete from v_share_file where s_parentpath = ? and s_name = ?" +
                    " and s_fromuser = ?";
            // Removes the login user's shares of the old folder name before reporting success.
            // This statement's result is not checked.
            Bridge.Link("DBModule", "doExecute", new Object[]
            {
                    sqlDetShareFile, new Object[]
                    {
                    		s_ParentPath, s_docName, s_LoginName
                    }
            });
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 删除文档
	 * 
	 * @param s_deleteId
	 * @param s_path
	 * @param s_RecycledParentPath
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean deleteDoc(String s_deleteId, String s_path, String s_RecycledParentPath, String s_LoginName) throws Exception
	{
		String path = "";
		if(null == s_path || 0 == s_path.length())
			return false;
		path = s_path.substring(1);
		String publicRealPath = Doc.getPersonalDocRealPath(s_path); // 获取文档绝对路径
		String docName = Doc.getFullName(s_path); // 获取文档的名称
		String s_parePath = Doc.getParentPath(s_path);  // 获取文档的上级目录
        String s_RecycledPath = s_RecycledParentPath;
		// The recycle path is the recycled parent plus the document name: "/" gives "/x.txt" and
		// "/r" gives "/r/x.txt". The real location then adds the delete id in front, so id "d1"
		// gives "/d1/r/x.txt" under the recycle root.
		if(s_RecycledPath.equals("/"))
		{
			s_RecycledPath = s_RecycledPath + docName;
		}
		else
		{
			s_RecycledPath = s_RecycledPath + "/" + docName;
		}
        // 拼装个人回收站目录的路径
        String recycledRealPath = Doc.getPersonalRecyDocRealPath("/" + s_deleteId + s_RecycledPath);
        // Only documents that have a table row are deleted. Without a row, the method returns
        // false and leaves the disk alone.
        if(isDoc(s_path))
        {
            // If the row exists but the file is already gone, only the row is removed and nothing
            // is recorded in the recycle table.
            if(!isExistPath(s_path))
            {
                return delDocInfo(s_parePath, docName);
            }
            String recycledRealParentPath = Doc.getParentPath(recycledRealPath);
            // Missing recycle folders are created first. If that fails, the method returns before
            // anything moves.
            if(!Doc.existPath(recycledRealParentPath) && !Doc.createDirs(recycledRealParentPath))
                return false;
            // The row's details are read before the row is deleted, so they can be copied into the
            // recycle record.
            String[][] result = getDocInfo(s_path);
            // This overwriting move replaces a file already recycled under the same delete id and
            // path.
            boolean isMoveDoc = Doc.moveDocOverWrite(publicRealPath, recycledRealPath);
            if(isMoveDoc)
            {
                try
                {
                    if(null != result && result.length > 0)
                    {
                        String s_type = result[0][0];
                        int i_size = StringUtils.toInt(result[0][1]);
                        String s_createUser = result[0][2];
                        String s_createTime = result[0][3];
                        String s_modifyUser = result[0][4];
                        String s_modifyTime = result[0][5];
                        // The document row must be removed before the recycle record is written. A
                        // false here returns with the file already in the recycle area.
                        if(!delDocInfo(s_parePath, docName))
                            return false;
                        // The record gets the recycled parent, i_type 1 and the original s_path as
                        // its relation path. Its return value is not checked.
                        removeToRecycled(s_deleteId, s_RecycledParentPath, docName, s_type,
                            i_size, s_createUser, s_createTime, s_modifyUser, s_modifyTime, 1, s_path);
                        String s_ParentPath = s_path.substring(0, s_path.lastIndexOf("/"));
                        String s_docName = Doc.getFullName(s_path);
                        String sqlDetShareFile = " delete from v_share_file where s_parentpath = ? and s_name = ?" +
                                " and s_fromuser = ?";
                        Bridge.Link("DBModule", "doExecute", new Object[]
                        {
                                sqlDetShareFile, new Object[]
                                {
                                        s_ParentPath, s_docName, s_LoginName
                                }
                        });
                        return true;
                    }
                }
                catch(Exception e)
                {
                    // An exception in the table steps moves the file back from the recycle area to
                    // its original location.
                    Doc.moveDocOverWrite(recycledRealPath, publicRealPath);
                    Log.v_error(e);
                }                
            }
        }
		return false;
	}

	/**
	 * 插入回收站记录
	 * 
	 * @param s_deleteId
	 * @param s_ParentPath
	 * @param s_DocName
	 * @param s_Type
	 * @param i_size
	 * @param s_CreateUser
	 * @param d_CreateTime
	 * @param s_ModifyUser
	 * @param d_ModifyTime
	 * @param i_type
	 * @param s_relationPath
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean removeToRecycled(String s_deleteId, String s_ParentPath, String s_DocName, String s_Type, int i_size, String s_CreateUser, String d_CreateTime, String s_ModifyUser, String d_ModifyTime, int i_type, String s_relationPath) throws Exception
	{
	    // An empty parent becomes "/", and a missing leading slash is added, so "r" becomes "/r".
	    if(null == s_ParentPath || 0 == s_ParentPath.length())
	        s_ParentPath = "/";
	    if(!s_ParentPath.substring(0,1).equals("/"))
            s_ParentPath = "/" + s_ParentPath;
		if(null == s_DocName || 0 == s_DocName.length())
			return false;
		// Only 0 (directory) and 1 (document) are accepted as i_type.
		if(i_type !=0  && i_type != 1)
			return false;
		// An empty modify time is stored as null. The create time is passed on unchanged.
		if(null == d_ModifyTime || 0 == d_ModifyTime.length())
		{
			d_ModifyTime = null;
		}
		try
		{
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("insert into v_personal_recycled(s_id , s_deleteid,s_parentpath , s_docname ," +
					" s_type , i_size , s_createuser , d_createtime ," +
					" s_modifyuser , d_modifytime  , i_type , s_relationpath" +
					") values(? , ? , ? , ? , ? , ? , ? , ? , ?  , ? , ? , ?)");
			String s_Id = StringUtils.getRandomId();
			// doExecute's result is ignored. The method returns true unless an exception is
			// thrown.
			Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sqlScript.toString(), new Object[]
					{
							s_Id, s_deleteId, s_ParentPath, s_DocName, s_Type, new Integer(i_size), s_CreateUser, d_CreateTime, s_ModifyUser, d_ModifyTime, new Integer(i_type), s_relationPath
					}
			});
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 删除文档信息
	 * 
	 * @param s_ParentPath
	 * @param s_DocName
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean delDocInfo(String s_ParentPath, String s_DocName) throws Exception
	{
		if(s_ParentPath == null || s_ParentPath.length() == 0)
			return false;
		if(s_DocName == null || s_DocName.length() == 0)
			return false;
		try
		{
			// Deletes by exact parent and name.
			String sql = "delete from v_personaldoc_info where s_parentpath=? and s_docname=?";
			Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql,
					new Object[]
					{
		                    s_ParentPath, s_DocName
		            }
		    });
		    // Returns true even when no row matched.
		    return true;
		}
		catch(Exception e)
		{
		    Log.v_error(e);
		}
		return false;
	}
	
	/**
	 * 获取文档信息
	 * 
	 * @param s_Path
	 * @return
	 *             String[][]
	 */
	public String[][] getDocInfo(String s_Path)
	{
		if(s_Path == null || s_Path.length() == 0)
			return null;
		try
		{
			String s_ParentPath = Doc.getParentPath(s_Path);
			String s_Name = Doc.getFullName(s_Path);
			// The six columns come in this order: type, size, creator, create time, modifier,
			// modify time. deleteDoc reads them by these indexes.
			String sql = "select s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime from v_personaldoc_info where s_parentpath=? and s_docname=?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
							s_ParentPath, s_Name
					}
			});
			return StringUtils.getStringsFromArrayList(result, 6);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 共享目录到指定的人
	 * 
	 * @param s_parentpath
	 * @param s_name
	 * @param s_fromuser
	 * @param s_touser
	 * @param d_startdate
	 * @param d_enddate
	 * @param s_permission
	 * @return boolean
	 * @throws Exception
	 */
	public boolean insertShareFile(String s_parentpath, String s_name, String s_fromuser, String s_touser, String d_startdate, String d_enddate, String s_permission) throws Exception
	{
		if(null == s_parentpath || 0 == s_parentpath.length())
			return false;
		if(null == s_name || 0 == s_name.length())
			return false;
		if(null == s_fromuser || 0 == s_fromuser.length())
			return false;
		if(null == s_touser || 0 == s_touser.length())
			return false;
		// A missing permission is stored as an empty string.
		if(null == s_permission || 0 == s_permission.length())
			s_permission = "";
		try
		{
			int i_type = 0;
			String s_filePath = s_parentpath + "/" + s_name;
			// i_type is 1 only when the path is a file on disk. Folders and missing paths both
			// stay 0.
			boolean isDoc = isExistDoc(s_filePath);
			if(isDoc)
				i_type = 1;
			String s_id = StringUtils.getRandomId();
			boolean flag = false;
			// Exactly one of four inserts runs: both dates, start only, end only, or neither. Date
			// columns left out of the insert get the table's defaults.
			if(null != d_startdate && d_startdate.length() > 0)
			{
				if(null != d_enddate && d_enddate.length() > 0)
				{
					String sql = " insert into v_share_file (s_id,s_parentpath,s_name,s_fromuser,s_touser,d_startdate,d_enddate,s_permission,i_type) " + " values(?,?,?,?,?,?,?,?,?)";
					Bridge.Link("DBModule", "doExecute", new Object[]
					{
							sql, new Object[]
							{
									s_id, s_parentpath, s_name, s_fromuser, s_touser, d_startdate, d_enddate, s_permission, new Integer(i_type)
							}
					});
					flag = true;
				}
				else
				{
					String sql = " insert into v_share_file (s_id,s_parentpath,s_name,s_fromuser,s_touser,d_startdate,s_permission,i_type) " + " values(?,?,?,?,?,?,?,?)";
					Bridge.Link("DBModule", "doExecute", new Object[]
					{
							sql, new Object[]
							{
									s_id, s_parentpath, s_name, s_fromuser, s_touser, d_startdate, s_permission, new Integer(i_type)
							}
					});
					flag = true;
				}
			}
			// The end-only case requires the start to be absent, so it cannot repeat the insert
			// done above.
			if(null != d_enddate && d_enddate.length() > 0 && (null == d_startdate || d_startdate.length() == 0))
			{
				String sql = " insert into v_share_file (s_id,s_parentpath,s_name,s_fromuser,s_touser,d_enddate,s_permission,i_type) " + " values(?,?,?,?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute", new Object[]
				{
						sql, new Object[]
						{
								s_id, s_parentpath, s_name, s_fromuser, s_touser, d_enddate, s_permission, new Integer(i_type)
						}
				});
				flag = true;
			}
			if((null == d_startdate || d_startdate.length() == 0) && (null == d_enddate || d_enddate.length() == 0))
			{
				String sql = " insert into v_share_file (s_id,s_parentpath,s_name,s_fromuser,s_touser,s_permission,i_type) " + " values(?,?,?,?,?,?,?)";
				Bridge.Link("DBModule", "doExecute", new Object[]
				{
						sql, new Object[]
						{
								s_id, s_parentpath, s_name, s_fromuser, s_touser, s_permission, new Integer(i_type)
						}
				});
				flag = true;
			}
			// The four branches cover every date combination, so the flag is true on any run that
			// reaches this line.
			return flag;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 更新分享文件的信息
	 * 
	 * @param s_fileParentpath
	 * @param s_docname
	 * @param s_fromuser
	 * @param s_touser
	 * @param d_startdate
	 * @param d_enddate
	 * @param s_permission
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean updateShareFile(String s_fileParentpath, String s_docname, String s_fromuser, String s_touser, String d_startdate, String d_enddate, String s_permission) throws Exception
	{
		if(null == s_fileParentpath || 0 == s_fileParentpath.length())
			return false;
		if(null == s_docname || 0 == s_docname.length())
			return false;
		if(null == s_touser || 0 == s_touser.length())
			return false;
		if(null == s_fromuser || 0 == s_fromuser.length())
			return false;
		// Empty dates become null, so an update with no dates clears both date columns.
		if(null == d_startdate || 0 == d_startdate.length())
			d_startdate = null;
		if(null == d_enddate || 0 == d_enddate.length())
			d_enddate = null;
		if(null == s_permission || 0 == s_permission.length())
			s_permission = "";
		try
		{
			// The row is matched on all four keys: parent, name, sharer and recipient.
			String sql = "update v_share_file set s_permission=?,d_startdate=?,d_enddate=? where s_parentpath = ? and s_name=? and s_fromuser = ? and s_touser=?";
			Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql, new Object[]
					{
							s_permission, d_startdate, d_enddate, s_fileParentpath, s_docname, s_fromuser, s_touser
					}
			});
			// Returns true even when no row matched.
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 查询共享文件中的信息用于修改
	 * 
	 * @param s_parentpath
	 * @param s_name
	 * @param s_fromuser
	 * @param s_touser
	 * @return
	 * @throws Exception
	 *             String[][]
	 */
	public String[][] getShareFileToModify(String s_parentpath, String s_name, String s_fromuser, String s_touser) throws Exception
	{
		if(null == s_parentpath || 0 == s_parentpath.length())
			return null;
		if(null == s_name || 0 == s_name.length())
			return null;
		if(null == s_fromuser || 0 == s_fromuser.length())
			return null;
		if(null == s_touser || 0 == s_touser.length())
			return null;
		try
		{
			// Returns start date, end date and permission for one sharer-recipient pair.
			String sql = " select d_startdate,d_enddate,s_permission from v_share_file where  s_parentpath = ? and s_name = ? and s_fromuser = ? and s_touser = ?";
			ArrayList result = null;
			result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql.toString(), new Object[]
					{
							s_parentpath, s_name, s_fromuser, s_touser
					}
			});
			if(result != null && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 3);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 查询共享文件信息,用于详情
	 * 
	 * @param s_parentpath
	 * @param s_name
	 * @param s_LoginName
	 * @return
	 * @throws Exception
	 *             String[][]
	 */
	public String[][] getShareFile(String s_parentpath, String s_name, String s_LoginName) throws Exception
	{
		if(null == s_LoginName || 0 == s_LoginName.length())
			return null;
		if(null == s_parentpath || 0 == s_parentpath.length())
			return null;
		if(null == s_name || 0 == s_name.length())
			return null;
		StringBuffer sql = new StringBuffer("");
		try
		{
			// Lists every recipient of the item among shares made by the login user, six columns
			// per row.
			sql.append(" select  s_fromuser,s_touser,d_startdate,d_enddate,s_permission,i_type from v_share_file where  s_parentpath = ? and s_name = ? and s_fromuser = ? ");
			ArrayList result = null;
			result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql.toString(), new Object[]
					{
							s_parentpath, s_name, s_LoginName
					}
			});
			if(result != null && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 6);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 删除共享文件
	 * 
	 * @param s_parentpath
	 * @param s_name
	 * @param s_touser
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean deleteShareFile(String s_parentpath, String s_name, String s_touser) throws Exception
	{
		if(null == s_parentpath || 0 == s_parentpath.length())
			return false;
		if(null == s_name || 0 == s_name.length())
			return false;
		if(null == s_touser || 0 == s_touser.length())
			return false;
		try
		{
			// No sharer condition: shares of that item to that recipient are removed whoever made
			// them.
			String sql = "delete from v_share_file where s_parentpath=? and s_name=? and s_touser = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]
			{
					sql, new Object[]
					{
							s_parentpath, s_name, s_touser
					}
			});
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 此文档是否已经分享
	 * 
	 * @param s_parentpath
	 * @param s_name
	 * @param s_touser
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean isExistShare(String s_parentpath, String s_name, String s_touser) throws Exception
	{
		if(null == s_parentpath || 0 == s_parentpath.length())
			return false;
		if(null == s_name || 0 == s_name.length())
			return false;
		if(null == s_touser || 0 == s_touser.length())
			return false;
		try
		{
			// Any sharer counts. Only the parent, name and recipient must match.
			String sql = " select s_id from v_share_file where s_parentpath=? and s_name=? and s_touser = ?";
			ArrayList result = null;
			result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql.toString(), new Object[]
					{
							s_parentpath, s_name, s_touser
					}
			});
			if(result != null && result.size() > 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 获取从我分享出去的文档
	 * @param s_LoginName
	 * @return
	 * @throws Exception
	 * String[][]
	 */
	public String[][] getShareFromMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception
	{
		if(null == s_LoginName || 0 == s_LoginName.length())
			return null;
		try
		{
			// Returns seven columns per share made by the user: parent, name, recipient, start,
			// end, permission and type.
			StringBuffer sql = new StringBuffer(" select s_parentpath,s_name,s_touser,d_startdate,d_enddate,s_permission,i_type from v_share_file where s_fromuser = ?");
			// The sort column is added only when it is identifier-shaped.
			if(isOrderColumn(s_OrderName))
			{
				sql.append(" order by " + s_OrderName + " " + orderDirection(s_OrderType));
			}
			ArrayList result = null;
			// Zero offset and zero limit mean the full list.
			if((offset == 0) && (limit == 0))
			{
				result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
				{
						sql.toString(), new Object[]
						{
							s_LoginName
						}
				});
			}
			else
			{
				result = (ArrayList) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]
				{
						sql.toString(), new Object[]
						{
							s_LoginName
						}, new Integer(offset), new Integer(limit)
				});
			}
			if(result != null && result.size() > 0)
			{
				return StringUtils.getStringsFromArrayList(result, 7);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 获取从我分享出去的文档的总数
	 * 
	 * @param s_LoginName
	 * @return
	 * @throws Exception
	 *             int
	 */
	public int getShareFormMeSum(String s_LoginName) throws Exception
	{
		if(null == s_LoginName || 0 == s_LoginName.length())
			return 0;
		try
		{
			String sql = " select count(s_id) from v_share_file where s_fromuser = ?";
			ArrayList result = null;
			result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql.toString(), new Object[]
					{
							s_LoginName
					}
			});
			// A count query always yields one row, and its single value is read directly.
			return StringUtils.toInt(((String[]) result.get(0))[0]); // count(...) 的结果只有一行
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return 0;
	}

	/**
	 * 获取目录信息
	 * @param s_Path
	 * @return
	 * String[][]
	 */
	public String[][] getDirInfo(String s_Path)
	{
		if(s_Path == null || s_Path.length() == 0)
			return null;
		try
		{
			String s_ParentPath = Doc.getParentPath(s_Path);
			String s_Name = Doc.getFullName(s_Path);
			// Returns creator and create time. deleteEmptyDir reads them at indexes 0 and 1.
			String sql = "select s_createuser , d_createtime from v_personaldir_info where s_parentpath=? and s_dirname=?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
							s_ParentPath, s_Name
					}
			});
			return StringUtils.getStringsFromArrayList(result, 2);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 获取共享给我的文档
	 * @param s_LoginName
	 * @return
	 * @throws Exception
	 * String[][]
	 */
	public String[][] getShareToMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception
	{
		if(null == s_LoginName || 0 == s_LoginName.length())
			return null;
		try
		{
			// Recipients may be the user's own name or names from these department and role lists,
			// so shares to those groups also reach the user.
			String[] s_Dept = (String[]) Bridge.Link("UserModule", "getParentsDeptByUser", new Object[]
			{
				s_LoginName
			});
			String[] s_Role = (String[]) Bridge.Link("UserModule", "getParentsRoleByUser", new Object[]
			{
				s_LoginName
			});
			// The first column counts the distinct parent-plus-name strings and is followed by
			// seven share columns, 8 in all, matching the width at the end. Rows are grouped by
			// parent plus name.
			StringBuffer sql = new StringBuffer("select count(distinct(concat(s_parentpath,s_name))) as filepath, s_parentpath,s_name,s_touser,d_startdate,d_enddate,s_permission,i_type from v_share_file where s_touser = ?");
			ArrayList params = new ArrayList();
			params.add(s_LoginName);
			if(null != s_Dept && s_Dept.length > 0)
			{
				for(int i = 0; i < s_Dept.length; i++)
				{
					if(s_Dept[i] != null && s_Dept[i].length() != 0)
					{
						// Each non-empty department adds one "or s_touser = ?" clause and one
						// parameter, in the same order.
						sql.append(" or s_touser = ? ");
						params.add(s_Dept[i]);
					}
				}
			}
			if(null != s_Role && s_Role.length > 0)
			{
				for(int i = 0; i < s_Role.length; i++)
				{
					if(s_Role[i] != null && s_Role[i].length() != 0)
					{
						// Role names extend the recipient list in the same way as departments.
						sql.append(" or s_touser = ? ");
						params.add(s_Role[i]);
					}
				}
			}
			sql.append(" group by concat(s_parentpath,s_name) ");
			if(isOrderColumn(s_OrderName))
			{
				sql.append(" order by " + s_OrderName + " " + orderDirection(s_OrderType));
			}
			ArrayList result = new ArrayList();
			if((offset == 0) && (limit == 0))
			{
				result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
				{
						sql.toString(), params.toArray()
				});
			}
			else
			{
				result = (ArrayList) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]
				{
						sql.toString(), params.toArray(), new Integer(offset), new Integer(limit)
				});
			}
			ArrayList s_ShareFileToMe = new ArrayList();
			// Today as yyyy-MM-dd. Row indexes: 4 is the start date and 5 is the end date.
			String s_Date = Dates.getTime("yyyy-MM-dd");
			if(null != result && result.size() > 0)
			{
				for(int i = 0; i < result.size(); i++)// 一行行获取里面的数值
				{
					String strings[] = (String[]) result.get(i);
					if(null != strings[4] && strings[4].length() > 0)// 设定有开始时间
					{
						if(null != strings[5] && strings[5].length() > 0)// 设定有截止时间
						{
							// The code treats -1 as "first date before second". A share with both
							// dates is kept only when the start is before today and today is
							// before the end.
							int flag = Dates.comparisonTime(strings[4], s_Date, "yyyy-MM-dd");// 当前时间与开始时间比较
							int flag1 = Dates.comparisonTime(s_Date, strings[5], "yyyy-MM-dd");// 当前时间与结束时间比较
							if(flag == -1 && flag1 == -1)// 当前时间在开始时间和结束时间之间，此说明共享时间还没过去
							{
								s_ShareFileToMe.add(strings);
							}
						}
						// 没有截止时间
						else if(null == strings[5] || strings[5].length() == 0)
						{
							// With only a start date, the share is kept once the start is before
							// today.
							int flag = Dates.comparisonTime(strings[4], s_Date, "yyyy-MM-dd");// 当前时间与开始时间比较
							if(flag == -1)// 当前时间在开始时间之后，说明还在共享时间内
							{
								s_ShareFileToMe.add(strings);
							}
						}
					}
					// 设定没有开始时间
					if(null != strings[5] && strings[5].length() > 0 && (null == strings[4] || strings[4].length() == 0))
					{
						// With only an end date, the share is kept while today is before the end.
						int flag = Dates.comparisonTime(s_Date, strings[5], "yyyy-MM-dd");// 当前时间与结束时间比较
						if(flag == -1)
						{
							s_ShareFileToMe.add(strings);
						}
					}
					// 没有设定共享时间
					if((null == strings[5] || strings[5].length() == 0) && (null == strings[4] || strings[4].length() == 0))
					{
						// With no dates, the share is always kept.
						s_ShareFileToMe.add(strings);
					}
				}
			}
			// Date filtering happens after the database has paged the rows, so a page can hold
			// fewer rows than the limit.
			return StringUtils.getStringsFromArrayList(s_ShareFileToMe, 8);
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 获取共享给我的文档的总数
	 * @param s_LoginName
	 * @return
	 * @throws Exception
	 * int
	 */
	public int getShareToMeSum(String s_LoginName) throws Exception
	{
		if(null == s_LoginName || 0 == s_LoginName.length())
			return 0;
		try
		{
			String[] s_Dept = (String[]) Bridge.Link("UserModule", "getParentsDeptByUser", new Object[]
			{
				s_LoginName
			});
			String[] s_Role = (String[]) Bridge.Link("UserModule", "getParentsRoleByUser", new Object[]
			{
				s_LoginName
			});
			// Counts raw matching rows, without grouping by item and without the date window used
			// by getShareToMe.
			StringBuffer sql = new StringBuffer("select count(s_id) from v_share_file where s_touser = ?");
			ArrayList params = new ArrayList();
			params.add(s_LoginName);
			if(null != s_Dept && s_Dept.length > 0)
			{
				for(int i = 0; i < s_Dept.length; i++)
				{
					if(s_Dept[i] != null && s_Dept[i].length() != 0)
					{
						sql.append(" or s_touser = ? ");
						params.add(s_Dept[i]);
					}
				}
			}
			if(null != s_Role && s_Role.length > 0)
			{
				for(int i = 0; i < s_Role.length; i++)
				{
					if(s_Role[i] != null && s_Role[i].length() != 0)
					{
						sql.append(" or s_touser = ? ");
						params.add(s_Role[i]);
					}
				}
			}
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql.toString(), params.toArray()
			});
			if(result != null && result.size() > 0)
			{
				// A count returns one row, and its single value becomes the total.
				return StringUtils.toInt(((String[]) result.get(0))[0]); // count(...) 的结果只有一行
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return 0;
	}

	/**
	 * 目录是否分享
	 * 
	 * @param s_path
	 * @return
	 * @throws Exception
	 *             boolean
	 */
	public boolean isExitShare(String s_path) throws Exception
	{
		if(null == s_path || 0 == s_path.length())
		{
			return false;
		}
		try
		{
			// Splits at the last "/": "/u1/a" gives parent "/u1" and name "a".
			String s_parentPath = s_path.substring(0, s_path.lastIndexOf("/"));
			String s_folderName = s_path.substring(s_path.lastIndexOf("/") + 1, s_path.length());
			// Any sharer or recipient counts, so this is true if the item is shared at all.
			String sql = "select s_id from v_share_file where s_parentpath = ? and s_name = ?";
			ArrayList result = null;
			result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
							s_parentPath, s_folderName
					}
			});
			if(null == result || 0 == result.size())
			{
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * Lists recycle records under one recycled parent that were created by creatUser, with ten
	 * columns. An empty delete id lists every delete batch, and a non-empty one narrows to that
	 * batch. Sorting and paging follow the same rules as the other list methods.
	 */
	public String[][] getDirListFromRecycled(String s_deleteId, String s_Path, String s_OrderName, String s_OrderType, int offset, int limit, String creatUser)
	{
		if(s_Path == null || s_Path.length() == 0)
			return null;
		try
		{
			StringBuffer sqlScript = new StringBuffer();
			ArrayList result = null;
			// A null delete id throws here; the exception is caught and the method returns null.
			if(s_deleteId.length() == 0)
			{
				// The columns are delete id, name, type, size, creator, create time, modifier,
				// modify time, i_type and relation path.
				sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_personal_recycled where s_parentpath = ? and s_createuser = ?");
				if(isOrderColumn(s_OrderName))
				{
					sqlScript.append(" order by " + s_OrderName + " " + orderDirection(s_OrderType));
				}
				if((offset == 0) && (limit == 0))
				{
					result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
					{
							sqlScript.toString(), new Object[]
							{
									s_Path, creatUser
							}
					});
				}
				else
				{
					result = (ArrayList) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]
					{
							sqlScript.toString(), new Object[]
							{
									s_Path, creatUser
							}, new Integer(offset), new Integer(limit)
					});
				}
			}
			else
			{
				// The same query with the delete id added as a condition.
				sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_personal_recycled where s_parentpath = ? and s_deleteid = ? and s_createuser = ?");
				if(isOrderColumn(s_OrderName))
				{
					sqlScript.append(" order by " + s_OrderName + " " + orderDirection(s_OrderType));
				}
				if((offset == 0) && (limit == 0))
				{
					result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
					{
							sqlScript.toString(), new Object[]
							{
									s_Path, s_deleteId, creatUser
							}
					});
				}
				else
				{
					result = (ArrayList) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]
					{
							sqlScript.toString(), new Object[]
							{
									s_Path, s_deleteId, creatUser
							}, new Integer(offset), new Integer(limit)
					});
				}
			}
			if(result != null && result.size() > 0)// 当索引出来的总数大于0时，将目录名称的目录信息存入String[][]里
			{
				return StringUtils.getStringsFromArrayList(result, 10);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}
	/**
	 * 回收站中是否有文档
	 * @param s_path
	 * @return
	 * boolean
	 */
	public boolean isDocInRecycled(String s_deleteId,String s_path)
	{
		if(s_path == null || s_path.length() == 0)
			return false;
		if(s_deleteId == null || s_deleteId.length() == 0)
			return false;
		String s_ParentPath = Doc.getParentPath(s_path);
		String s_DocName = Doc.getFullName(s_path);
		try
		{
			// i_type 1 limits the match to document records.
			String sql = "select s_docname from v_personal_recycled where s_deleteid = ? and s_parentpath=? and s_docname=? and i_type = ?";
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
						s_deleteId,s_ParentPath, s_DocName,new Integer(1)
					}
			});
			if(result != null && result.size() > 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 回收站中是否有目录
	 * @param s_path
	 * @return
	 * boolean
	 */
	public boolean isDirInRecycled(String s_deleteId,String s_path)
	{
		if(s_path == null || s_path.length() == 0)
			return false;
		if(s_deleteId == null || s_deleteId.length() == 0)
			return false;
		String s_ParentPath = Doc.getParentPath(s_path);
		String s_DocName = Doc.getFullName(s_path);
		try
		{
			String sql = "select s_docname from v_personal_recycled where s_deleteid = ? and s_parentpath=? and s_docname=? and i_type = ?";
			// i_type 0 limits the match to directory records. Here it is bound as the string "0".
			ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]
			{
					sql, new Object[]
					{
						s_deleteId,s_ParentPath, s_DocName,"0"
					}
			});
			if(result != null && result.size() > 0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
		}
		// Exceptions are swallowed without logging and reported as false.
		return false;
	}

	/**
	 * Restores one recycled document. It resolves the recycle copy under "/" + delete id +
	 * relation path, picks a free name at the target, moves the file, replaces the recycle record
	 * with a document row, and finally removes the delete id's recycle folder if it is empty.
	 */
	public boolean reduceDoc(String s_deleteId, String s_RelationPath, String s_DescPath) throws Exception
	{
		if(s_deleteId == null || s_deleteId.length() == 0)
			return false;
		if(s_RelationPath == null || s_RelationPath.length() == 0)
			return false;
		if(s_DescPath == null || s_DescPath.length() == 0)
			return false;
		try
		{
			try
			{
                String RecycledRealRelationPath = Doc.getPersonalRecRealPath("/"+s_deleteId+s_RelationPath); // 得到回收站文档路径
                String PublicRealDescPath = Doc.getPersonalDocRealPath(s_DescPath);  // 得到还原的目标路径
                // Pure name of the wanted target, used when building numbered names.
                String DocName = Doc.getPureName(PublicRealDescPath);
                if(Doc.existPath(PublicRealDescPath)) // 如果目的路径已经存在
                {
                    String newName = Language.getLng("reduce");           // 重命名前缀
                    // The first clash gives "parent/test(label).ext", where the label comes from
                    // Language.getLng("reduce").
                    String tmpDescPath = Doc.getParentPath(PublicRealDescPath)+"/"+Doc.getPureName(PublicRealDescPath)+"("+newName+")."+Doc.getDocType(PublicRealDescPath); 
                    PublicRealDescPath = tmpDescPath;  // 到这一步时得到文档还原的新路径，如：/dsa/test(还原).dsa
                    // 如果重命名的文件已经存在，则取括号中的编号加1重新命名，如test 还原(1)
                    while(Doc.existPath(PublicRealDescPath)) // 目的路径存在时
                    {
                        String Name = Doc.getFullName(PublicRealDescPath);
                        // On the first loop pass the brackets hold the label, so the number
                        // depends on what StringUtils.toInt returns for it. Later names take the
                        // form "test label(n).ext", and n grows by one each round until the path
                        // is free.
                        String num  = Name.substring(Name.lastIndexOf("(") + 1,Name.lastIndexOf(")"));
                        int nextNum = StringUtils.toInt(num) + 1;
                        tmpDescPath = Doc.getParentPath(PublicRealDescPath)+"/"+DocName+" "+newName+"("+nextNum+")."+Doc.getDocType(PublicRealDescPath);    				// 更改目的路径
                        PublicRealDescPath = tmpDescPath;
                    }                
                }

				String ParentPath = Doc.getParentPath(s_RelationPath); // 得到原始路径的父目录
				String DescParentPath = Doc.getParentPath(s_DescPath);
				String s_oldName = Doc.getFullName(s_RelationPath);    // 剪切文档的旧名称，比如: abc.txt
				// The new name comes from the final target path, so the row matches whichever name
				// was chosen.
				String s_newName = Doc.getFullName(PublicRealDescPath);  // 剪切文档的新名称 比如abc.txt
				String RecycledParentPath = Doc.getParentPath(RecycledRealRelationPath); 
                if(Doc.moveDoc(RecycledRealRelationPath, PublicRealDescPath))
                {
                	// The record is read before deleteRecycled removes it; with the order reversed
                	// there would be nothing to copy.
                	String[][] docInfo = getDocInfoFromRecycled(s_deleteId,s_RelationPath); // 获取回收站中文档的信息
                	// Keyed by the delete id and by the parent and name inside the recycle area.
                	deleteRecycled(s_deleteId, ParentPath, s_oldName); // 删除回收站数据库记录
                	String s_type = "";
                	int i_size = 0;
                	String s_CreateUser = "";
                	String d_CreateTime = "";
                	String s_ModifyUser = "";
                	String d_ModifyTime = "";
                	// Without a record, the row is added with empty strings and size 0.
                	if(null != docInfo && docInfo.length > 0)
                	{
                		s_type = docInfo[0][0];
                		i_size = StringUtils.toInt(docInfo[0][1]);
                		s_CreateUser = docInfo[0][2];
                		d_CreateTime = docInfo[0][3];
                		s_ModifyUser = docInfo[0][4];
                		d_ModifyTime = docInfo[0][5];
                	}
                	// The row goes under the target's parent. Its insert result is not checked.
                	addDocInfo(DescParentPath, s_newName, s_type, i_size, s_CreateUser, d_CreateTime, s_ModifyUser, d_ModifyTime); // 添加文档信息
                	return true;
                }
			    return false;
			}
			catch(Exception e)
			{
				Log.v_error(e);
				return false;
			}
		}
		finally
		{
            // Runs on every exit once past the argument checks, removing the delete id's folder
            // when it is empty.
            String s_IdPath = Doc.getPersonalRecRealPath("/"+s_deleteId);  // 拼装回收站目录的路径
            Doc.deleteEmptyDir(s_IdPath); // 删除回收站个人空目录
		}				
	}
	/**
	 * 删除回收站数据库记录
	 * boolean
	 */
	public boolean deleteRecycled(String s_deleteId,String s_ParentPath,String s_docName) throws Exception
	{
		if(null == s_deleteId || 0 == s_deleteId.length())
			return false;
		if(null == s_ParentPath || 0 == s_ParentPath.length())
			return false;
		if(null == s_docName || 0 == s_docName.length())
			return false;
		try
		{
			// No i_type filter, so document and directory records with this name under the id are
			// both removed.
			String sql = "delete from v_personal_recycled where s_deleteid = ? and s_parentpath = ?  and  s_docname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[]{s_deleteId,s_ParentPath,s_docName}});
			return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}
	/**
	 * 获取回收站文档信息
	 * @param s_path
	 * @return
	 * @throws Exception
	 * String[][]
	 */
    public String[][] getDocInfoFromRecycled(String s_deleteId,String s_path) throws Exception
    {
        if(s_deleteId == null || s_deleteId.length() == 0)
            return null;
        if(s_path == null || s_path.length() == 0)
            return null;
        try
        {
            String s_ParentPath = Doc.getParentPath(s_path);
            String s_Name = Doc.getFullName(s_path);
            // The first six columns follow getDocInfo's order, so reduceDoc reads the same
            // indexes. The seventh is the relation path.
            String sql = "select s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , s_relationPath from v_personal_recycled where s_parentpath=? and s_docname=? and i_type= ? and s_deleteid = ?";
            ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[] {sql, new Object[] {s_ParentPath, s_Name,"1",s_deleteId}});
            return StringUtils.getStringsFromArrayList(result, 7);
        }
        catch(Exception e)
        {
        	Log.v_error(e);
        }
        return null;
    }
    /**
     * 将空目录添加或移动到回收站
     * boolean
     */
    public boolean deleteEmptyDir(String s_deleteId, String s_path,String s_RecycledParentPath) throws Exception
    {
        if(s_path == null || s_path.length() == 0)
            return false;
        String realEpPath = Doc.getPersonalDocRealPath(s_path); // 获取目录绝对路径
        try
        {
        	// Doc.deleteEmptyDir must report success for the folder on disk. No copy of a folder
        	// is kept in the recycle area, only a record.
        	if(!Doc.deleteEmptyDir(realEpPath))  // 删除服务器目录，如果目录删除失败则返回失败
        			return false;
            // The folder's info is read after the disk removal but before its row is deleted.
            String[][] dirInfo = getDirInfo(s_path); // 获取目录的信息
            String s_parentPath = Doc.getParentPath(s_path); // 获取目录父目录的路径
            String s_name = Doc.getFullName(s_path);		// 获取目录的名称
            
            // Directory rows have no type, size or modifier, so these go into the record empty or
            // as 0.
            String s_type = "";
            int i_size = 0;
            String s_createUser = "";
            String d_createTime = "";
            String s_modifyUser = "";
            String d_modifyTime = "";
            if(null != dirInfo && dirInfo.length > 0)
            {
            	s_createUser = dirInfo[0][0];
            	d_createTime = dirInfo[0][1];
            }
            /*
             * 从分享表中删除该文件夹
             */
            String s_DeleteShareDir = " delete from v_share_file where s_parentpath = ? and s_name = ?";
            // Removes shares of this folder by any sharer.
            Bridge.Link("DBModule", "doExecute", new Object[]
            {
                    s_DeleteShareDir, new Object[]
                    {
                            s_parentPath,s_name
                    }
            });
            // Removes only the folder's own row.
            if(!delDirInfo(s_parentPath, s_name)) // 删除目录信息
            	return false;
            // Records the folder with i_type 0 and its original path as the relation path.
            if(!removeToRecycled(s_deleteId,s_RecycledParentPath,s_name,s_type,i_size,s_createUser,d_createTime,s_modifyUser,d_modifyTime,0,s_path))
            	return false;
            return true;
        }
        catch(Exception e)
        {
        	Log.v_error(e);
        }
        return false;
    }
    /**
     * 删除目录信息
     * @param s_ParentPath
     * @param s_DirName
     * @return
     * @throws Exception
     * boolean
     */
    public boolean delDirInfo(String s_ParentPath,String s_DirName) throws Exception
    {
    	if(s_ParentPath == null || s_ParentPath.length() == 0)
    		return false;
    	if(s_DirName == null || s_DirName.length() == 0)
    		return false;
    	try{
	        // Deletes only the folder's own row. Rows of items inside it are untouched.
	        String sql = "delete from v_personaldir_info where s_parentpath=? and s_dirname=?";
	        Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[]{s_ParentPath,s_DirName}});
	        return true;
	    }
	    catch(Exception e)
	    {
	    	Log.v_error(e);
	    }
    	return false;
    }
    /**
     * 还原空目录
     * boolean
     */
    public boolean reduceEmptyDir(String s_deleteId, String s_path,String s_temPath) throws Exception
    {
        if(s_path == null || s_path.length() == 0)
            return false;
        if(s_deleteId == null || s_deleteId.length() == 0)
            return false;
        // The recycle-area location of the folder, under the delete id.
        String realEpPath = Doc.getPersonalRecyDocRealPath("/"+s_deleteId+s_path); // 获取回收站目录绝对路径
        try
        {
        	// Doc.deleteEmptyDir must succeed there before the folder is recreated.
        	if(!Doc.deleteEmptyDir(realEpPath))  // 删除服务器目录，如果目录删除失败则返回失败
        			return false;
        	// The folder and any missing parents are recreated at s_temPath.
        	if(!Doc.createDirs(Doc.getPersonalDocRealPath(s_temPath)))  // 在还原位置重建该目录
        			return false;
        	// The record is read before deleteFromRecycled removes it below.
        	String[][] dirInfo = getDirInfoFromRecycled(s_deleteId, s_path); // 获取回收站目录的信息
        	String s_parentPath = Doc.getParentPath(s_temPath); // 获取还原目录父目录的路径
        	String s_name = Doc.getFullName(s_temPath);         // 获取还原目录的名称        	
        	String s_createUser = "";
        	String d_createTime = "";
        	if(null != dirInfo && dirInfo.length > 0)
        	{
        		s_createUser = dirInfo[0][0];
        		d_createTime = dirInfo[0][1];
        	}
        	// Restores the recorded creator and create time. An empty time becomes null inside
        	// addDirInfo.
        	if(!addDirInfo(s_parentPath,s_name,s_createUser, d_createTime)) // 添加还原目录的记录到数据库
        			return false;
            // The record is removed only after the directory row exists again.
            if(!deleteFromRecycled(s_deleteId, s_path)) // 删除回收站数据库记录
            		return false;
            return true;
        }
        catch(Exception e)
        {
        	Log.v_error(e);
        }
        return false;
    }
    /**
     * 获取回收站中的目录信息
     * @param s_path
     * @return
     * String[][]
     */
    public String[][] getDirInfoFromRecycled(String s_deleteId, String s_path)
    {
        if(s_path == null || s_path.length() == 0)
            return null;
        if(s_deleteId == null || s_deleteId.length() == 0)
            return null;
        try
        {
            String s_ParentPath = Doc.getParentPath(s_path);   // 获取回收站目录的父目录路径
            String s_Name = Doc.getFullName(s_path);           // 获取回收站目录的名称
            // Returns creator, create time and relation path of a directory record.
            String sql = "select s_createuser , d_createtime ,s_relationpath from v_personal_recycled where s_parentpath=? and s_docname=? and i_type= ? and s_deleteid = ?";
            ArrayList result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[] {sql, new Object[] {s_ParentPath, s_Name,new Integer(0),s_deleteId}});
            return StringUtils.getStringsFromArrayList(result, 3);
        }
        catch(Exception e)
        {
        	Log.v_error(e);
        }
        return null;
    }
    
    /**
     * Removes one recycle record by delete id and path. A document record is tried first, then a
     * directory record, and the method returns false when neither exists.
     */
    public boolean deleteFromRecycled(String s_deleteId, String s_path) throws Exception
    {
        if(null == s_path || 0 == s_path.length())
            return false;
        if(null == s_deleteId || 0 == s_deleteId.length())
            return false;
        try
        {
        	String s_parePath = Doc.getParentPath(s_path); // 获取回收站文档路径的父目录
        	String s_docName = Doc.getFullName(s_path);   // 获取回收站中文档的名称
        	// If a document and a folder share the name, only the document record is removed.
        	if(isDocInRecycled(s_deleteId, s_path)) // 判断路径是否为文档，如果为文档则是true 否则为false
        	{
        		String sqlDeteleDoc = "delete from v_personal_recycled where  s_deleteid = ? and s_parentpath = ? and s_docname =? and i_type = ?"; // 删除文档
                Bridge.Link("DBModule", "doExecute", new Object[]{sqlDeteleDoc, new Object[]{s_deleteId, s_parePath, s_docName, new Integer(1)}});                
                return true;
        	}
        	else if(isDirInRecycled(s_deleteId, s_path)) // 判断是否是目录，如果是则为true 否则为false
        	{
            	String sqlDeteleDoc = "delete from v_personal_recycled where  s_deleteid = ? and  s_parentpath = ? and s_docname =? and i_type = ?"; // 删除目录
                Bridge.Link("DBModule", "doExecute", new Object[]{sqlDeteleDoc,new Object[]{s_deleteId, s_parePath, s_docName, new Integer(0)}});
                return true;
        	}
        }
        catch(Exception e)
        {
        	Log.v_error(e);
        }
        return false;
    }

    /**
     * 彻底删除个人回收站中文档实体
     * boolean
     */
    public boolean fullDeleteDoc(String s_deleteId, String s_path) throws Exception
    {
    	if(s_deleteId == null || s_deleteId.length() == 0)
    		return false;
    	if(s_path == null || s_path.length() == 0)
    		return false;
    	try
    	{
    		// The real location of the recycled file under its delete id.
    		String realRecyPath = Doc.getPersonalRecyDocRealPath("/"+s_deleteId+s_path); // 得到回收站文档路径
    		// The file is removed before the record. If the file cannot be removed, the record
    		// stays.
    		if(!Doc.deleteDoc(realRecyPath)) // 删除个人回收站文件，删不掉时失败
    			return false;
    		if(deleteFromRecycled(s_deleteId, s_path)) // 删除个人回收站表记录
    		{
    			String deleteIdPath = Doc.getPersonalRecyDocRealPath("/" + s_deleteId);  // 拼装个人回收站目录绝对路径
        	    // The delete id's folder is removed once it is empty.
        	    Doc.deleteEmptyDir(deleteIdPath);
    			return true;
    		}
    	}
    	catch(Exception e)
    	{
    		Log.v_error(e);
    	}
    	return false;
    }

    /**
     * 判断该文件是否已经分享过
     * boolean
     * @throws Exception 
     */
    public boolean isExistShareFromMe(String s_Parent, String s_docName,String s_LoginName) throws Exception
    {
        if(null == s_Parent || 0 == s_Parent.length())
            return false;
        if(null == s_docName || 0 == s_docName.length())
            return false;
        try
        {
        	// s_docName may pack several names separated by "<@>", which is regex-escaped here.
        	// "a.txt<@>b" gives two names, each checked in turn.
        	String[] s_docNameList = s_docName.split("\\<\\@\\>");
            boolean flag = false;
            for (int i = 0; i < s_docNameList.length; i++)
            {
            	String sql = "select count(s_id) from v_share_file where s_parentpath = ? and s_name = ? and s_fromuser = ?";
                ArrayList result = (ArrayList)Bridge.Link("DBModule", "getQueryResult", new Object[]{
                        sql,
                        new Object[]{s_Parent,s_docNameList[i],s_LoginName}
                });
                String countNumber = ((String[])result.get(0))[0];
                // The first name with at least one share by this user returns true.
                if(Integer.parseInt(countNumber) > 0)
                {
                    flag = true;
                    return flag;
                }
            }
            return flag;
        } 
        catch (Exception e)
        {
        	Log.v_error(e);
        }
        return false;
    }
    
    /**
     * 获取用户的使用空间
     * @param s_UserId
     * @return
     * @throws Exception
     * long
     */
    public long getUserSpace(String s_UserId) throws Exception
    {
    	if(null == s_UserId || 0 == s_UserId.length())
    		return 0;
    	try
    	{
    		// Sums the sizes of the documents the user created.
    		String sqlScript = "select sum(i_size) from v_personaldoc_info where s_createuser = ?";
    		ArrayList result = (ArrayList)Bridge.Link("DBModule", "getQueryResult",
    				new Object[]{sqlScript,new Object[]{s_UserId}});
    		// The sum over no rows comes back empty or null, which gives 0 below.
    		String s_SumSize = ((String[])result.get(0))[0];
    		long i_SumSize = 0;
    		if(null != s_SumSize && 0 != s_SumSize.length())
    		{
    			i_SumSize = Long.parseLong(s_SumSize);
    		}
    		else
    		{
    			i_SumSize = 0;
    		}
    		return i_SumSize;
    	}
    	catch(Exception e)
    	{
    		Log.v_error(e);
    	}
    	return 0;
    }
    /**
     * 查看此用户的个人空间大小，先获取自身的空间大小，没有的话获取其上级角色的空间大小，
     * 再没有的话就获取上级部门的空间大小，再没有则获取默认的大小
     * @param s_LoginName
     * @return
     * @throws Exception
     * long
     */
    public long getPersonalSpace(String s_LoginName) throws Exception
    {
    	// The default size comes from config/personaldoc.xml under the system web path.
    	String s_ConfigPath = Bridge.getSystemWebPath()+"/config/personaldoc.xml";
    	Document doc = Xml.getDocumentObj(s_ConfigPath);
    	long i_totalSize = 0;
    	try 
    	{
			// The user's own setting takes precedence over any role or department.
			boolean isExistUser = ((Boolean)Bridge.Link("PersonalConfigModule", "isExist", new Object[]{s_LoginName})).booleanValue();
			if(isExistUser)
			{
				i_totalSize = ((Long)Bridge.Link("PersonalConfigModule", "getSizeFromUserId", new Object[]{s_LoginName})).longValue();
			}
			else
			{
				// 如果此用户不存在个人配置，那就获取该用户上级构架的个人空间大小，分别是角色和部门
				boolean Roleflag = false;  // 如果上级角色在，则为true
				boolean Deptflag = false; //  如果上级部门在，则为true
				// 用户所在的角色及其上级角色（由近到远），第一个有个人配置的为准
				String[] s_Roles = (String[]) Bridge.Link("UserModule", "getParentsRoleByUser", new Object[]{s_LoginName});
				// Roles are tried in the order returned, and the loop stops at the first one that
				// has a setting.
				for(int i = 0; !Roleflag && null != s_Roles && i < s_Roles.length; i++)
				{
					if(((Boolean)Bridge.Link("PersonalConfigModule", "isExist", new Object[]{s_Roles[i]})).booleanValue())
					{
						Roleflag = true; // 角色在
						i_totalSize = ((Long)Bridge.Link("PersonalConfigModule", "getSizeFromUserId", new Object[]{s_Roles[i]})).longValue();
					}
				}
				// 如果 连角色都没有在，那就找用户所在的部门及其上级部门
				String[] s_Depts = Roleflag ? null : (String[]) Bridge.Link("UserModule", "getParentsDeptByUser", new Object[]{s_LoginName});
				// Departments are looked up only when no role matched. Otherwise s_Depts is null
				// and the loop is skipped.
				for(int i = 0; !Deptflag && null != s_Depts && i < s_Depts.length; i++)
				{
					if(((Boolean)Bridge.Link("PersonalConfigModule", "isExist", new Object[]{s_Depts[i]})).booleanValue())
					{
						Deptflag = true; // 部门在
						i_totalSize = ((Long)Bridge.Link("PersonalConfigModule", "getSizeFromUserId", new Object[]{s_Depts[i]})).longValue();
					}
				}
				if(!Deptflag && !Roleflag && !isExistUser) // 如果部门和角色都不存在个人配置，就获取配置文件中默认的空间大小
				{
					// Falls back to the "siang>size" element. It must parse as an int; a
					// non-number throws, which is caught and returns 0.
					String s_size = Xml.getElementValue(doc, "siang>size");
					i_totalSize = Integer.parseInt(s_size);
				}
			}
			return i_totalSize;
		}	
    	catch(Exception e)
    	{
    		Log.v_error(e);
    	}
    	return 0;
    }
    /**
     * 复制文档
     * @param s_RelationPath
     * @param s_DescPath
     * @param s_LoginName
     * @return
     * @throws Exception
     * boolean
     */
    public boolean copyDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception
    {
    	if(s_RelationPath == null || s_RelationPath.length() == 0)
    		return false;
    	if(s_DescPath == null || s_DescPath.length() == 0)
    		return false;
    	InputStream is = null;
    	try
    	{
    		is = getDocInStream(s_RelationPath); // 获得文档输入流
    		// The target path is split into parent and name, and the type is taken from the name.
    		String s_ParentPath = Doc.getParentPath(s_DescPath); // 获得新文档的父目录
    		String s_DocName = Doc.getFullName(s_DescPath);      // 获得新文档的名称
    		String s_Type = Doc.getDocType(s_DocName);           // 获得新文档的类型
    		// Copies through createDoc with the login user as creator and the current time. An
    		// existing target makes createDoc return false, and a root target lands in the user's
    		// own folder.
    		if(!createDoc(s_LoginName, s_ParentPath, s_DocName, s_Type, s_LoginName, Dates.getTime(), is))
    			return false;
    		return true;
    	}
    	catch(Exception e)
    	{
    		Log.v_error(e);
    	}
    	finally
    	{
    		// The source stream is closed whether or not the copy succeeded. A close failure is
    		// only logged.
    		if(is != null)
    		{
    			try
    			{
    				is.close();
    			}
    			catch(Exception e)
    			{
    				Log.v_error(e);
    			}
    		}
    	}
    	return false;
    }
	
	
	/**
	 * @see com.zalretia.core.personal.PersonalDao#getFiveShareFileByUser()
	 * @return
	 * @throws Exception  String[][]
	 */
	public String[][] getFiveShareFileByUser() throws Exception
	{		
		try
		{
			// The recipient is the user bound to the current Bridge call.
			String s_loginname = Bridge.getBridgeUser();			
			String sql = " select s_parentpath,s_name,s_permission from v_share_file where s_touser = ? order by d_startdate desc";
			ArrayList result = null;
			// Returns the five shares with the latest start dates that were made directly to this
			// user name, without department or role matching or a date window.
			result = (ArrayList) Bridge.Link("DBModule", "getQueryLimitResult", new Object[]
			{
					sql.toString(), 
					new Object[]
					{
						s_loginname
					}, 
					new Integer(0), 
					new Integer(5)
			});
			if(result != null && result.size() > 0)
			{
				// Three columns: parent, name and permission.
				return StringUtils.getStringsFromArrayList(result, 3);
			}
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

	/**
	 * 判断排序字段是否为合法的列名
	 */
	private static boolean isOrderColumn(String s_OrderName)
	{
		// Checks shape only: letters, digits or underscores, not starting with a digit.
		// "d_createtime" passes, while "name desc" and "x;y" fail, and so does null. It does not
		// check that the column exists.
		return s_OrderName != null && s_OrderName.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/**
	 * 获取排序方向：asc 或 desc
	 */
	private static String orderDirection(String s_OrderType)
	{
		// Trimmed and case-insensitive, so " DESC " gives "desc". Anything else gives an empty
		// string, which leaves SQL's default ascending order.
		if(s_OrderType != null && s_OrderType.trim().equalsIgnoreCase("desc"))
			return "desc";
		if(s_OrderType != null && s_OrderType.trim().equalsIgnoreCase("asc"))
			return "asc";
		return "";
	}

}
