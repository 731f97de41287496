/*
 * Keeps directory records in the v_directory_info table in step with directories on disk, and
 * reads combined directory and document listings from v_directory_info and v_document_info. Every
 * database call goes through Bridge.Link to "DBModule", passing SQL with a positional parameter
 * array to "getQueryResult", "getQueryLimitResult" or "doExecute". Row lists come back as
 * ArrayList<String[]> and are turned into String[][] of a fixed width by
 * StringUtils.getStringsFromArrayList. A record is keyed by the pair that Doc.getParentPath and
 * Doc.getFullName split from a path, while Doc.getEpDocRealPath maps the same path to its place on
 * disk. Write methods change the disk first and the table second. Most methods log exceptions and
 * return false, null, 0 or "0" instead of throwing.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 虚拟目录服务——目录服务中目录相关操作处理类
 */
class VDSDaoDirImpl implements VDSDaoDir {
	
	/**
	 * Sort whitelist for the folder-only listings. orderColumn returns an entry of this array
	 * rather than the caller's text, so only these exact strings can be concatenated into an ORDER
	 * BY.
	 */
	private static final String[] DIR_COLUMNS = {"s_id", "s_parentpath", "s_dirname",
			"s_createuser", "d_createtime", "i_type"};
	
	/**
	 * Sort whitelist for the combined directory-plus-document listings. It includes document-only
	 * columns such as s_type and i_size, which the directory half of those queries cannot sort on.
	 */
	private static final String[] DOC_COLUMNS = {"s_parentpath", "s_docname", "s_type", "i_size",
			"s_createuser", "d_createtime", "s_modifyuser", "d_modifytime", "i_type"};
	
	/**
	 * 取得排序字段名称
	 * @param name 排序的字段
	 * @param columns 可用字段
	 * @return 字段名称，不在可用字段中时返回null
	 */
	private static String orderColumn(String name, String[] columns){
		// A null name is rejected the same way as an unknown one, because callers treat a null
		// return as a reason to give up.
		if(name == null) return null;
		String n = name.trim();
		for(String column : columns){
			// Matching ignores case and surrounding spaces, but the array's own spelling is
			// returned. For example, " D_CreateTime " becomes "d_createtime", and "name; drop"
			// matches nothing and gives null.
			if(column.equalsIgnoreCase(n)) return column;
		}
		return null;
	}
	
	/**
	 * 取得排序方式
	 * @param type 排序方式
	 * @return asc/desc，为空时返回空字符串，其他值返回null
	 */
	private static String orderType(String type){
		// A blank direction becomes "", so the ORDER BY gets no keyword and the database default
		// applies. The caller can tell this apart from null, which means the direction was
		// rejected.
		if(type == null || type.trim().length() == 0) return "";
		String t = type.trim();
		// The caller's spelling is kept ("DESC" stays "DESC"); SQL accepts the keyword in any
		// case. Anything else, such as "asc;", falls through to null.
		if(t.equalsIgnoreCase("asc") || t.equalsIgnoreCase("desc")) return t;
		return null;
	}
	
	/**
	 * 判断目录是否存在
	 * @param s_Path 虚拟或真实路径
	 * @return 判断结果 true：存在   false：不存在
	 */
	@Override
	public boolean isDir(String s_Path){
		// Checks the table record, not the disk. isExistDir is the disk-side counterpart.
		if(s_Path == null || s_Path.length() == 0) return false;
		// Splits the path into the (parent path, name) pair that identifies a v_directory_info
		// row.
		String s_ParentPath = Doc.getParentPath(s_Path);
		String s_DirName = Doc.getFullName(s_Path);
		try{
			String sql = "select s_dirname from v_directory_info where s_parentpath=? and s_dirname=?";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_ParentPath,s_DirName}});
			// One or more matching rows count as existing. A database exception is not logged
			// here; it simply reads as "not a directory".
			if(result != null && result.size() > 0)
				return true;
			else
				return false;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * 新增虚拟目录记录
	 * @param s_ParentPath 父路径
	 * @param s_DirName 文件夹名称
	 * @param s_createUser 创建用户
	 * @param d_createTime 创建时间
	 * @return true：成功 false：失败
	 */
	@Override
	public boolean addDirInfo(String s_ParentPath, String s_DirName, String s_createUser, String d_createTime)
			throws Exception {
		// Both key parts must be non-empty before anything is written.
		if(s_ParentPath==null||s_ParentPath.length()==0)return false;
		if(s_DirName==null||s_DirName.length()==0)return false;
		// 创建时间为空时以null写入
		if(null == d_createTime || d_createTime.length()==0) d_createTime = null;
		
		try{
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("insert into v_directory_info(s_id , s_parentpath , s_dirname ,");
			sqlScript.append(" s_createuser , d_createtime  , i_type) values(? , ? , ? , ? , ? , ? )");
			// Each record gets a fresh random s_id. i_type is written as 0, the value the listing
			// methods document as "directory".
			String s_Id = StringUtils.getRandomId();
			// The Boolean from doExecute is the result. An exception from the call is logged and
			// turns into false at the end.
			return (Boolean) Bridge.Link("DBModule","doExecute",
					new Object[]{sqlScript.toString(),new Object[]{s_Id , s_ParentPath , s_DirName ,
							s_createUser,d_createTime, 0}});
		}catch(Exception e){
			Log.v_error(e);
		}
		return false;
	}
	
	/**
	 * 创建虚拟目录
	 * @param s_path 真实路径或虚拟目录路径
	 * @param s_createUser 创建用户
	 * @return true：成功 false：失败
	 */
	@Override
	public boolean createDir(String s_path,String s_createUser) throws Exception {
		// An empty path is rejected before any disk or table work.
		if(s_path==null||s_path.length()==0)return false;
		s_path = s_path.trim();
		// Drops one trailing slash, so "/a/b/" becomes "/a/b" and getFullName yields "b" rather
		// than an empty name.
		if (s_path.lastIndexOf("/") + 1 == s_path.length())
			s_path = s_path.substring(0, s_path.length() - 1);
		// 解析相应信息
		String s_DirName = Doc.getFullName(s_path);
		String s_ParentPath = Doc.getParentPath(s_path);
		// The disk location is derived from the same virtual path that supplies the record key.
		String publicRealPath = Doc.getEpDocRealPath(s_path);
		// 创建实际目录信息
		boolean isCreateDir = Doc.createDir(publicRealPath);
		// The record is written only after the disk directory exists. If disk creation fails,
		// nothing is recorded.
		if(isCreateDir){
			try{
				String d_createTime = Dates.getTime();
				// 创建虚拟目录记录信息
				if(!addDirInfo(s_ParentPath, s_DirName, s_createUser,d_createTime)){
					Doc.deleteDir(publicRealPath);
					return false;
				}
				return true;
			}catch(Exception e){
				// The same disk rollback runs when the insert throws, and the error is logged.
				Doc.deleteDir(publicRealPath);
				Log.v_error(e);
				return false;
			}
		}
		return false;
	}

	/**
	 * 删除虚拟目录记录
	 * @param s_ParentPath 父路径
	 * @param s_DirName 文件夹名称
	 * @return true：成功 false：失败
	 */
	@Override
	public boolean delDirInfo(String s_ParentPath, String s_DirName)
			throws Exception {
		// An empty key part gives false without touching the database.
		if(s_ParentPath==null||s_ParentPath.length()==0)return false;
		if(s_DirName==null||s_DirName.length()==0)return false;
		try{
			String sql = "delete from v_directory_info where s_parentpath=? and s_dirname=?";
			// Returns true whenever doExecute does not throw. That includes when no row matched
			// and whatever Boolean the call returned.
			Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_ParentPath,s_DirName}});
			return true;
		}catch(Exception e){
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 删除空的虚拟目录并放入回收站
	 * @param s_deleteId 删除用户
	 * @param s_path 真实路径或虚拟路径
	 * @param s_RecycledParentPath 删除元文档在回收站的父路径
	 * @return true：成功 false：失败
	 */
	@Override
	public boolean deleteEmptyDir(String s_deleteId,String s_path, String s_RecycledParentPath) throws Exception {
		// There are two branches. If the directory exists on disk, Doc.deleteEmptyDir must succeed
		// first. If it is missing on disk, the record is still removed and recycled.
		if(s_path==null||s_path.length()==0)return false;
		String realEpPath = Doc.getEpDocRealPath(s_path);
		try{
			boolean isExist =  Doc.existPath(realEpPath);
			if(isExist){
				boolean isDelete = Doc.deleteEmptyDir(realEpPath);
				if(isDelete){
					// The creator and creation time are read before delDirInfo, because the row is
					// gone afterwards. Column 0 is s_createuser and column 1 is d_createtime.
					String dirInfo[][] = getDirInfo(s_path);
					String  s_parentPath  =  Doc.getParentPath(s_path);
					String  s_name  =   Doc.getFullName(s_path);
					// The document-only fields are sent to the recycle bin blank or zero, since a
					// directory has no type, size or modifier.
					String s_type = "";
					int i_size = 0;
					String s_createUser="";
					String d_createTime="";
					String s_modifyUser = "";
					String d_modifyTime = "";
					
					// If the record is missing, the creator and time stay "" instead of failing
					// the delete.
					if(null!=dirInfo && dirInfo.length>0){
						s_createUser = dirInfo[0][0]==null?"":dirInfo[0][0];
						d_createTime = dirInfo[0][1]==null?"":dirInfo[0][1];
					}
					//删除空目录的索引记录
					boolean isDel = delDirInfo(s_parentPath, s_name);
					// The steps run in order: disk removal, record removal, recycle entry. A false
					// from removeToRecycled arrives after the first two steps have already
					// happened.
					if(isDel){
						//删除目录成功后将删除空目录信息添加到回收站
						boolean isToRecycled = new VDSDaoRecycledImpl(). removeToRecycled(
								s_deleteId, s_RecycledParentPath, 
								s_name, s_type, i_size, s_createUser, d_createTime,
								s_modifyUser, d_modifyTime, "", 0, s_path);
						if(isToRecycled){
							return true;
						}
						return false;
					}
					return false;
				}
				else return false;
			}else{
				// The disk path does not exist. The same record lookup, delete and recycle steps
				// run without any disk deletion.
				String dirInfo[][] = getDirInfo(s_path);
				String  s_parentPath  =  Doc.getParentPath(s_path);
				String  s_name  =   Doc.getFullName(s_path);
				String s_type = "";
				int i_size = 0;
				String s_createUser="";
				String d_createTime="";
				String s_modifyUser = "";
				String d_modifyTime = "";
				
				if(null!=dirInfo && dirInfo.length>0){
					s_createUser = dirInfo[0][0]==null?"":dirInfo[0][0];
					d_createTime = dirInfo[0][1]==null?"":dirInfo[0][1];
				}
				//删除空目录的索引记录
				boolean isDel = delDirInfo(s_parentPath, s_name);
				// The recycle entry is written only when the record delete reported success.
				if(isDel){
					//删除目录成功后将删除空目录信息添加到回收站
					boolean isToRecycled = new VDSDaoRecycledImpl(). removeToRecycled(
							s_deleteId, s_RecycledParentPath, 
							s_name, s_type, i_size, s_createUser, d_createTime,
							s_modifyUser, d_modifyTime, "", 0, s_path);
					if(isToRecycled){
						return true;
					}
				}
				return false;
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 取出所有的目录名称
	 * @param s_path 父目录路径
	 * @return 下层目录名数组
	 */
	@Override
	public String[] getAllDir(String s_path){
		// Lists only direct children, i.e. rows whose parent equals s_path exactly, sorted by
		// name.
		if(null==s_path||s_path.length()==0)return null;
		try{
			String getAllDirDql = "select s_dirname from v_directory_info where s_parentpath=? order by s_dirname";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{getAllDirDql,new Object[]{s_path}});
			// The query has one column. Rows are converted at width 1, then StringUtils.getLevelOf
			// with index 0 produces the String[] result.
			return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result , 1) , 0);
		}catch(Exception e){
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * 获得目录相关信息
	 * @param s_Path 目录虚拟或真实路径
	 * @return 目录相关信息（创建用户、创建时间）
	 */
	@Override
	public String[][] getDirInfo(String s_Path){
		// Returns at width 2: [creator, creation time] per matching row. deleteEmptyDir reads row
		// 0.
		if(s_Path==null||s_Path.length()==0)return null;
		try{
			String s_ParentPath = Doc.getParentPath(s_Path);
			String s_Name = Doc.getFullName(s_Path);
			String sql ="select s_createuser , d_createtime from v_directory_info where s_parentpath=? and s_dirname=?";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_ParentPath , s_Name}});
			return StringUtils.getStringsFromArrayList(result , 2);
		}catch(Exception e){
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * 取得路径下目录与文档信息
	 * @param s_Path 目录虚拟或真实路径
	 * @param s_OrderName 排序的字段
	 * @param s_OrderType 排序方式
	 * @param offset 记录游标起始值（从0开始）
	 * @param limit 取得记录的条数
	 * @return 文档记录值二维数组： 1：文档名称  2：文档类型 3：文档大小 4:创建用户 5：创建时间 6：修改用户 7:修改时间 8：文档类型(0:目录1:文档)
	 */
	@Override
	public String[][] getDirList(String s_Path, String s_OrderName,
			String s_OrderType, int offset, int limit){
		// Sort input is checked before any SQL is built. A given column with an invalid direction,
		// e.g. ("i_size", "up"), returns null. When no column is given, s_OrderType is ignored.
		if(null==s_Path||s_Path.length()==0)return null;
		try{
			if(s_OrderName !=null && s_OrderName.length()>0){
				String column = orderColumn(s_OrderName, DOC_COLUMNS);
				String type = orderType(s_OrderType);
				if(column == null || type == null) return null;
				s_OrderName = column;
				s_OrderType = type;
			}
			// The directory must exist on disk. Records under a missing disk directory produce
			// null.
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return null;
			StringBuffer sqlScript = new StringBuffer();
			// Both halves of the UNION ALL yield the same 8 columns in the documented order. The
			// directory half fills the document-only columns with null.
			sqlScript.append("select s_dirname , null as s_type , null as i_size," +
					"  s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_dirname , null as s_type , null as i_size, s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from v_directory_info	");
			sqlScript.append(" where s_parentpath=?");
			// Only s_createuser and d_createtime exist in both tables, so any other chosen column
			// orders directories by name instead. For example, ("i_size","desc") orders
			// directories by s_dirname desc and documents by i_size desc.
			if(s_OrderName !=null && s_OrderName.length()>0){
				String tmp = " order by s_dirname " + s_OrderType;
				if(s_OrderName.equals("s_createuser") ||  s_OrderName.equals("d_createtime"))
					tmp = " order by " + s_OrderName + " " + s_OrderType;
				sqlScript.append(tmp);
			}
			sqlScript.append(" ) ");
			sqlScript.append(" as dirinfo ");
			sqlScript.append(" union all ");
			sqlScript.append(" select s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_docname, s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from v_document_info	");
			sqlScript.append(" where s_parentpath=?");
			if(s_OrderName !=null && s_OrderName.length()>0)
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			sqlScript.append(" )");
			sqlScript.append(" as docinfo");
			
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = null;
			// Zero offset and zero limit mean "all rows". Any other pair is paged, e.g. offset 20,
			// limit 10 asks for rows 21 to 30.
			if(offset == 0 && limit == 0)
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_Path,s_Path}});
			else
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
					new Object[]{sqlScript.toString(),new Object[]{s_Path,s_Path},offset,limit});
			// An empty result gives null, not an empty array.
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result,8);
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * （用于分页）取得目录与文档数目
	 * @param s_Path 目录虚拟或真实路径
	 * @return 目录与文档数目
	 */
	@Override
	public int getDirListNumber(String s_Path){
		// Uses the same empty-path and disk-existence checks as getDirList, so the count and the
		// list agree on when there is nothing.
		if(null==s_Path || s_Path.length()==0)return 0;
		try{
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return 0;
			StringBuffer sqlScript = new StringBuffer();
			// Union order makes row 0 the directory count and row 1 the document count.
			sqlScript.append("select count(s_parentpath) from v_directory_info where s_parentpath=?");
			sqlScript.append(" union all ");
			sqlScript.append(" select count(s_parentpath) from v_document_info where s_parentpath=?");
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_Path,s_Path}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result , 1);
			if(StrResult == null || StrResult.length <= 0) return 0;
			else{
				// The two counts are summed. For example, 3 subdirectories and 5 documents give 8.
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				int docNumber = StringUtils.toInt(StrResult[1][0]);
				return (dirNumber + docNumber);
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return 0;
	}
	
	/**
	 * 取得目录下的文件大小，包含子目录
	 * @param s_Path 虚拟或真实路径
	 * @return 目录下的文件大小数据
	 */
	@Override
	public String getDirSize(String s_Path){
		// The result is a string. null is returned only for empty input; every other failure
		// returns "0".
		if(s_Path == null  || s_Path.length() == 0) return null;
		try{
			String sql = "";
			Object[] params = new Object[]{};
			// The root sums every document whose parent starts with "/", without the isDir check.
			if(s_Path.equals("/") )
				sql = "select sum(i_size) from v_document_info where s_parentpath like '/%'";
			else{
				// Other paths must have a directory record. If they do not, the size is "0".
				if(!isDir(s_Path)) return "0";
				// Appending "/" to the parent and matching path + "/%" covers direct and deeper
				// children. With s_Path "/a", parents "/a" ("/a/") and "/a/b" ("/a/b/") match, but
				// "/ab" ("/ab/") does not.
				sql = "select sum(i_size) from v_document_info where CONCAT( s_parentpath , '/' ) like ?";
				params = new Object[]{s_Path + "/%"};
			}
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,params});
			if(result != null && result.size() > 0 ){
				// SUM over no rows gives one row holding null, which becomes "0".
				String re = StringUtils.getStringsFromArrayList(result , 1)[0][0];
				if(re != null ) return  re; else return "0";
			}else return "0";
		}catch(Exception e){
			Log.v_error(e);
			return "0";
		}
	}
 
	/**
	 * 取得路径下目录信息
	 * @param s_Path 目录虚拟或真实路径
	 * @param s_OrderName 排序的字段
	 * @param s_OrderType 排序方式
	 * @param offset 记录游标起始值（从0开始）
	 * @param limit 取得记录的条数
	 * @return 目录记录值二维数组 目录名称 、创建用户、创建时间 
	 */
	@Override
	public String[][] getFolderList(String s_Path, String s_OrderName,
			String s_OrderType, int offset, int limit){
		// Same empty-path and disk-existence checks as the combined listing.
		if(null==s_Path||s_Path.length()==0)return null;
		try{
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return null;
			
			String sqlScript = "select s_dirname, s_createuser , d_createtime from v_directory_info where s_parentpath = ?";
			
			// Column and direction are checked independently here. An invalid non-empty value of
			// either returns null, and a column without a direction gets the database default.
			if(null != s_OrderName && s_OrderName.length()>0){
				s_OrderName = orderColumn(s_OrderName, DIR_COLUMNS);
				if(s_OrderName == null) return null;
			}
			if(null != s_OrderType && s_OrderType.length()>0){
				s_OrderType = orderType(s_OrderType);
				if(s_OrderType == null) return null;
			}
			
			if(null != s_OrderName && s_OrderName.length()>0)
				sqlScript +=" order by " + s_OrderName ;
			if(null != s_OrderType && s_OrderType.length()>0)
				sqlScript += " " + s_OrderType ;

			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = null;
			// Same paging rule: 0 and 0 fetch everything.
			if(offset == 0 && limit == 0)
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript,new Object[]{s_Path}});
			else
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
					new Object[]{sqlScript,new Object[]{s_Path},offset,limit});
			if(result != null && result.size() > 0){
				// Width 3 matches the selected columns: name, creator, creation time.
				return StringUtils.getStringsFromArrayList(result,3);
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * （用于分页）取得目录数目
	 * @param s_Path 目录虚拟或真实路径
	 * @return 目录数目
	 */
	@Override
	public int getFolderListNumber(String s_Path){
		// Counts only direct child directories. It is the paging total for getFolderList.
		if(null==s_Path||s_Path.length()==0)return 0;
		try{
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return 0;
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select count(s_parentpath) from v_directory_info where s_parentpath=?");
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_Path}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result , 1);
			if(StrResult == null || StrResult.length <= 0) return 0;
			else{
				// A single count row is expected, so only row 0 is read.
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				return dirNumber;
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return 0;
	}
	
	/**
	 * 按名称查询下层目录信息
	 * @param s_Path 目录虚拟或真实路径
	 * @param s_Name 查询关键字
	 * @param s_OrderName 排序的字段
	 * @param s_OrderType 排序方式
	 * @param offset 记录游标起始值（从0开始）
	 * @param limit 取得记录的条数
	 * @return 目录记录值二维数组 目录名称 、创建用户、创建时间
	 */
	@Override
	public String[][] getSearchFolderList(String s_Path, 
					String s_Name, 
					String s_OrderName,
					String s_OrderType, 
					int offset, 
					int limit){
		// Unlike getSearchList, an empty or null keyword is not rejected here.
		if(null==s_Path||s_Path.length()==0)return null;
		try{
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return null;
			
			String sqlScript = "select s_dirname, s_createuser , d_createtime from v_directory_info where s_parentpath = ?" +
								" and s_dirname like ?";
			// The keyword becomes a substring match. Any % or _ inside s_Name also acts as a
			// wildcard, and a null s_Name becomes the text "%null%".
			String s_NameTerm = "%" + s_Name + "%";
			
			if(null != s_OrderName && s_OrderName.length()>0){
				// The same whitelist and direction checks as getFolderList, applied after the
				// search filter.
				s_OrderName = orderColumn(s_OrderName, DIR_COLUMNS);
				if(s_OrderName == null) return null;
			}
			if(null != s_OrderType && s_OrderType.length()>0){
				s_OrderType = orderType(s_OrderType);
				if(s_OrderType == null) return null;
			}
			
			if(null != s_OrderName && s_OrderName.length()>0)
				sqlScript +=" order by " + s_OrderName ;
			if(null != s_OrderType && s_OrderType.length()>0)
				sqlScript += " " + s_OrderType ;

			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = null;
			if(offset == 0 && limit == 0)
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript,new Object[]{s_Path,s_NameTerm}});
			else
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
					new Object[]{sqlScript,new Object[]{s_Path,s_NameTerm},offset,limit});
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result,3);
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * （用于分页）取得目录下的指定目录数目
	 * @param s_Path 目录虚拟或真实路径
	 * @param s_SearchName 查询关键字
	 * @return 满足条件的目录数目
	 */
	@Override
	public int getSearchFolderListNum(String s_Path,String s_SearchName){
		// The paging total for getSearchFolderList. It uses the same parent and LIKE filter but no
		// ordering.
		if(null==s_Path || s_Path.length()==0)return 0;
		try{
			String SrcPath = Doc.getEpDocRealPath(s_Path);
			if(!Doc.existPath(SrcPath)) return 0;
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select count(s_parentpath) from v_directory_info where s_parentpath=? and s_dirname like ?");
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_Path,"%"+s_SearchName+"%"}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result , 1);
			if(StrResult == null || StrResult.length <= 0) return 0;
			else{
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				return dirNumber;
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return 0;
	}
	
	/**
	 * 取得虚拟目录是否正常物理存放
	 * @param s_path 虚拟目录
	 * @return true：存在  false：不存在
	 */
	@Override
	public boolean isExistDir(String s_path){
		// Checks the disk through Doc.isDir on the mapped path, unlike isDir, which checks the
		// table.
		if(null!=s_path && s_path.length()!=0){
			s_path = Doc.getEpDocRealPath(s_path);
			try{
				return Doc.isDir(s_path);
			}catch(Exception e){
				Log.v_error(e);
			}
		}
		return false;
	}

	/**
	 * 重命名目录
	 * @param s_oldPath 原路径
	 * @param s_newPath 新路径
	 * @return true：成功 false：失败
	 */
	@Override
	public boolean renameDir(String s_oldPath, String s_newPath) throws Exception {
		// Both paths must be non-empty.
		if(null==s_oldPath||s_oldPath.length()==0)return false;
		if(null==s_newPath||s_newPath.length()==0)return false;
		try{
			// 重命名路径
			String s_oldRealPath = Doc.getEpDocRealPath(s_oldPath);
			String s_newRealPath = Doc.getEpDocRealPath(s_newPath);
			// The disk rename happens first. If it fails, no table row is changed.
			boolean isRename = Doc.renameDoc(s_oldRealPath, s_newRealPath);
			if (!isRename) return false;
			
			/*重命名数据库记录*/
			boolean RenameSelf = false;
			// 重命名自身
			String parentPath = Doc.getParentPath(s_oldPath);
			String oldDirName = Doc.getFullName(s_oldPath);
			String newDirName = Doc.getFullName(s_newPath);
			String sql = "update v_directory_info set s_dirname=? where s_parentpath=? and s_dirname=?";
			boolean result = (Boolean) Bridge.Link("DBModule","doExecute",
					new Object[]{sql,new Object[]{newDirName,parentPath,oldDirName}});
			RenameSelf = result;
			boolean RenameFistDir = false;
			// The remaining updates run only when the own-row update reported success.
			if (!RenameSelf) return false;
			// 重命名当前目录下的虚拟目录的路径
			String sql2 = "update v_directory_info set s_parentpath = ? where s_parentpath = ?";
			// Direct child directories: parent "/a/b" becomes "/a/c" when renaming "/a/b" to
			// "/a/c".
			boolean result2 = (Boolean) Bridge.Link("DBModule","doExecute",new Object[]{sql2,new Object[]{s_newPath,s_oldPath}});
			RenameFistDir = result2;
			boolean RenameFistDoc = false;
			if (!RenameSelf) return false;
			// 重命名当前目录下的虚拟文档的路径
			String sql21 = "update v_document_info set s_parentpath = ? where s_parentpath = ?";
			// Direct child documents get the same exact-match parent rewrite.
			boolean result21 = (Boolean) Bridge.Link("DBModule","doExecute",new Object[]{sql21,new Object[]{s_newPath,s_oldPath}});
			RenameFistDoc = result21;
			//重命名失败则返回false
			if(RenameFistDir && RenameFistDoc){
				String s_SubDirTerm = s_oldPath + "/%";
				// SQL substring is 1-based, so it keeps the parent's tail after the old prefix.
				// For old "/a/b" (length 4), "/a/b/x" gives substring "/x" and becomes "/a/c/x".
				String s_SubDirSet = "CONCAT(? , substring(s_parentpath," + (s_oldPath.length()+1) + "))";
				// 重命名下层所有虚拟目录路径
				String sql22 = "update v_directory_info set s_parentpath = "+s_SubDirSet+" where s_parentpath like ?";
				Bridge.Link("DBModule","doExecute",new Object[]{sql22,new Object[]{s_newPath,s_SubDirTerm}});
				//重命名失败则返回false
				if(RenameFistDir && RenameFistDoc){
					String s_SubDirTerm1 = s_oldPath + "/%";
					String s_SubDirSet1 = "CONCAT(? , substring(s_parentpath," + (s_oldPath.length()+1) + "))";
					// 重命名下层所有虚拟文档路径
					String sql23 = "update v_document_info set s_parentpath = "+s_SubDirSet1+" where s_parentpath like ?";
					// The results of the two descendant updates are not checked. Once this point
					// is reached, the method returns true.
					Bridge.Link("DBModule","doExecute",new Object[]{sql23,new Object[]{s_newPath,s_SubDirTerm1}});
					return true;
				}
				return false;
			}else return false;
		}catch(Exception e){
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 分区之前删除目录下的所有文件与文件夹记录（路径包含指定路径的多下层文件与文件夹记录）
	 * @param s_Path 文件夹路径
	 */
	@Override
	public void delPartitionBeforeRecord(String s_Path) {
		// Nothing happens for an empty path.
		if(s_Path==null || s_Path.length()==0) return;
		String sql = "";
		try {
			// Runs only when the directory has its own record. Its own row, keyed by its parent,
			// is left in place; only rows beneath it are removed.
			if(isDir(s_Path)){
				// Removes direct children, whose parent equals s_Path exactly.
				sql = "delete from v_directory_info where s_parentpath = ?";
				Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Path}});
				sql = "delete from v_document_info where s_parentpath = ?";
				Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Path}});
				// This matches any parent path that starts with s_Path followed by "/", at any
				// depth.
				sql = "delete from v_directory_info where s_parentpath like ?";
				Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Path+"/%"}});
				sql = "delete from v_document_info where s_parentpath like ?";
				Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Path+"/%"}});
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * 查询满足条件的目录与文档记录
	 * @param s_ParentPath 未解析的路径字符串
	 * @param s_Name 名称关键字
	 * @param s_OrderName 排序的字段
	 * @param s_OrderType 排序方式
	 * @param offset 记录游标起始值（从0开始）
	 * @param limit 取得记录的条数
	 * @return 文档记录值二维数组： 1：文档名称  2：文档类型 3：文档大小 4:创建用户 5：创建时间 6：修改用户 7:修改时间 8：文档类型(0:目录1:文档)
	 */
	@Override
	public String[][] getSearchList(String s_ParentPath, String s_Name,
			String s_OrderName, String s_OrderType, int offset, int limit){
		// Both the parent path and the keyword must be non-empty, otherwise the result is null.
		if(s_ParentPath==null || s_ParentPath.length() == 0) return null;
		if(s_Name==null || s_Name.length()==0) return null;
		try {
			// Same sort validation as getDirList: a chosen column with a bad direction rejects the
			// whole search.
			if(s_OrderName !=null && s_OrderName.length()>0){
				String column = orderColumn(s_OrderName, DOC_COLUMNS);
				String type = orderType(s_OrderType);
				if(column == null || type == null) return null;
				s_OrderName = column;
				s_OrderType = type;
			}
			String s_NameTerm = "%" + s_Name + "%";
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select s_dirname , null as s_type , null as i_size," + 
								"  s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_dirname , null as s_type , null as i_size, s_createuser , d_createtime , null as s_modifyuser , null as d_modifytime , i_type");
			sqlScript.append(" from v_directory_info	");
			sqlScript.append(" where s_parentpath = ? and s_dirname like ?");
			// Here the directory half gets an ORDER BY only for s_createuser or d_createtime. For
			// other columns the built tmp is not appended, so directory rows have no ordering
			// clause.
			if(s_OrderName !=null && s_OrderName.length()>0){
				String tmp = " order by s_dirname " + s_OrderType;
				if(s_OrderName.equals("s_createuser") ||  s_OrderName.equals("d_createtime")){
					tmp = " order by " + s_OrderName + " " + s_OrderType;
					sqlScript.append(tmp);
				}
			}
			sqlScript.append(" ) ");
			sqlScript.append(" as dirinfo ");
			sqlScript.append(" union all ");
			sqlScript.append(" select  s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from ( ");
			sqlScript.append(" select s_docname, s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type");
			sqlScript.append(" from v_document_info	");
			sqlScript.append(" where s_parentpath = ? and s_docname like ?");
			// Document rows are ordered by the whitelisted column and direction.
			if(s_OrderName !=null && s_OrderName.length()>0)
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			sqlScript.append(" )");
			sqlScript.append(" as docinfo");
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = null;
			// The four parameters bind in placeholder order: path and pattern for directories,
			// then path and pattern for documents.
			if(offset == 0 && limit == 0)
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_ParentPath , s_NameTerm , s_ParentPath , s_NameTerm}});
			else
				result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryLimitResult",
					new Object[]{sqlScript.toString(),new Object[]{s_ParentPath , s_NameTerm , s_ParentPath , s_NameTerm}, offset, limit});
			// No matching rows gives null.
			if(result != null && result.size() > 0){
				return StringUtils.getStringsFromArrayList(result,8);
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return null;
	}
	
	/**
	 * 查询路径下搜索记录数目
	 * @param s_ParentPath 父目录路径
	 * @param s_Name 关键字
	 * @return 记录数目
	 */
	@Override
	public int getSearchListNumber(String s_ParentPath, String s_Name){
		// Mirrors getSearchList's input checks, so the total is 0 whenever the list would be null
		// for empty input.
		if(s_ParentPath==null || s_ParentPath.length() == 0) return 0;
		if(s_Name==null || s_Name.length()==0) return 0;
		try{
			String s_NameTerm = "%" + s_Name + "%";
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("select count(s_parentpath) from v_directory_info ");
			sqlScript.append(" where s_parentpath=? and s_dirname like ?");
			sqlScript.append(" union all ");
			sqlScript.append(" select count(s_parentpath) from v_document_info ");
			sqlScript.append(" where s_parentpath=? and s_docname like ?");
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",
					new Object[]{sqlScript.toString(),new Object[]{s_ParentPath , s_NameTerm , s_ParentPath , s_NameTerm}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result , 1);
			if(StrResult == null || StrResult.length <= 0) return 0;
			else{
				// Row 0 is the directory count and row 1 the document count, as in
				// getDirListNumber.
				int dirNumber = StringUtils.toInt(StrResult[0][0]);
				int docNumber = StringUtils.toInt(StrResult[1][0]);
				return (dirNumber + docNumber);
			}
		}catch(Exception e){
			Log.v_error(e);
		}
		return 0;
	}
	
	/**
	 * 取得路径下的所有图片
	 * @param s_ParentPath 目录虚拟或真实路径
	 * @return 图片名称列表
	 */
	@Override
	public String[][] getAlbumFromDir(String s_ParentPath){
		// Only the given parent is searched; subdirectories are not.
		if(s_ParentPath==null || s_ParentPath.length()==0) return null;
		try{
			// Selects documents whose s_type equals one of five image type values, sorted by name.
			String sql = "select s_docname from v_document_info where s_parentpath=? and " +
					"( s_type='jpg' or s_type='jpeg' or s_type='gif' or s_type='bmp' or s_type='png' )" +
					" order by s_docname ";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_ParentPath}});
			String[][] StrResult = StringUtils.getStringsFromArrayList(result , 1);
			// An empty result is returned as null rather than an empty array.
			if(StrResult != null && StrResult.length > 0 ){
				return StrResult;
			}else return null;
		}catch(Exception e){
			Log.v_error(e);
			return null;
   		}
	}
	
	/**
	 * 移动目录
	 * @param s_RelationPath 移动目录路径
	 * @param s_DescPath 移动到的目录路径
	 * @return true：成功  false：失败
	 */
	@Override
	public boolean moveDir(String s_RelationPath, String s_DescPath) throws Exception{
		// Both paths must be non-empty.
		if(s_RelationPath == null || s_RelationPath.length() == 0) return false;
		if(s_DescPath == null || s_DescPath.length() == 0) return false;
		String oldParentPath = Doc.getParentPath(s_RelationPath);
		String docName = Doc.getFullName(s_RelationPath);
		// s_DescPath is reduced with Doc.getParentPath, and the moved directory's own name is
		// appended. parsePath then normalises the joined string.
		String newParentPath = Doc.getParentPath(s_DescPath);
		String s_newPath = Doc.parsePath(newParentPath + "/" + docName);
		try{
			// 移动磁盘上的目录并改写其下所有记录的路径，同重命名（目标已存在时失败）
			if (!renameDir(s_RelationPath, s_newPath)) return false;
			//更新文件夹虚拟路径
			String s_moveDocSql = " update v_directory_info set s_parentpath=?" +
								"  where s_parentpath = ? and s_dirname = ?";
			// renameDir left the moved row under (oldParentPath, docName) because the name did not
			// change. This update re-parents that row, and it must run after renameDir to find it.
			// Its result is not checked.
			Bridge.Link("DBModule","doExecute",new Object[]{s_moveDocSql,new Object[]{newParentPath ,oldParentPath,docName}});
			return true;
		}catch(Exception e){
			Log.v_error(e);
		}
		return false;
	}
	
}
