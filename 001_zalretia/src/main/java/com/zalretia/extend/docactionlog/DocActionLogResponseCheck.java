package com.zalretia.extend.docactionlog;

import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.BridgeResponseUser;
import com.zalretia.system.Language;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 文档动作完成后的响应处理,记录操作日志.
 * 
 */
class DocActionLogResponseCheck {

	/**
	 * 如果新建文档,之后的操作
	 * 添加文档操作日志.
	 * @param String s_ParentPath  创建新文档的父目录路径
	 * @param String s_DocName  新文档 名称
	 * @param String s_CreateUser  创建文档的登陆名
	 * @param String s_CreateTime  创建文档的时间
	 */
	public static void ResponseCheck_createDoc(String s_ParentPath,String s_DocName,String s_CreateUser,String s_CreateTime) throws Exception
	{

		// Every method in this class catches any Exception raised while building or saving the
		// entry and only hands it to Log.v_error. The declared throws never carries a logging
		// failure back to the caller. Writes already made before a later step fails are not undone
		// here.
		try{
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 创建 文档:文档名
		  String s_operateContent=s_CreateUser+Language.getLng("on")+s_CreateTime +Language.getLng("at")+s_ParentPath+Language.getLng("in")+Language.getLng("create")+Language.getLng("document")+":"+s_DocName;	
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  // The creation is filed under the parent folder path with type 0, so the new document's
		  // own path gets no entry here. The time is the caller's s_CreateTime, not the current
		  // time.
		  docActionLogDao.addDocActionLog(s_ParentPath,s_CreateUser,"createdoc",s_CreateTime,s_operateContent,0);//0表示文件夹
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果新建文件夹后并不一定有下文的操作.
	 * 此操作等于将新建文件夹里动作本身与所属文件夹的操作合一
	 * 添加文件夹操作日志.
	 * @param String s_path  创建新文件夹的路径
	 * @param String s_CreateUser  创建文件夹的登陆名
	 */
	public static void ResponseCheck_createDir(String s_path,String s_CreateUser) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_path);
		  //取新建文件夹名称
		  String s_dirName=Doc.getFullName(s_path);
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 创建 文件夹:文件夹名
		  //爱操作的时间
		  String s_CreateTime=Dates.getTime();
		  // Unlike ResponseCheck_createDoc, the time in this entry is read when the entry is
		  // built, and the folder name comes from the last part of s_path.
		  String s_operateContent=s_CreateUser+Language.getLng("on")+s_CreateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("create")+Language.getLng("directory")+":"+s_dirName;	
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_parentPath,s_CreateUser,"createdir",s_CreateTime,s_operateContent,0);//0表示文件夹
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果删除文档,之后的操作
	 * 添加文档操作日志,并清除被删除的文档所有日志记录.
	 * @param String s_path  删除文档的路径
	 */
	public static void ResponseCheck_deleteDoc(String s_path) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_path);
		  //取被删除文档的名称
		  String s_docName=Doc.getFullName(s_path);

		  //s_operateUser:爱操作人的登录名
		  String s_deleteUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_deleteTime=Dates.getTime();

		  //s_operateContent:操作人 在 操作时间 在 父目录 里 删除 文档:文档名
		  String s_operateContent=s_deleteUser+Language.getLng("on")+d_deleteTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("delete")+Language.getLng("document")+":"+s_docName;	
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_parentPath,s_deleteUser,"deletedoc",d_deleteTime,s_operateContent,0);//0表示文件夹
		  
		  //清除此文档的所有DocActionLog
		  docActionLogDao=new DocActionLogDaoImpl();
		  // The delete entry above is stored under the parent path, not under s_path, so this
		  // cleanup leaves it in place.
		  docActionLogDao.deleteDocActionLogByPath(s_path);
		  
		  //清除此文档的所有DocPropLog
		  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl();
		  DocPropLogDao.deleteDocPropLogByPath(s_path);
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果删除空文件夹,之后的操作
	 * 添加文件夹操作日志,清除此文件夹操作日志.
	 * 其它的文档在删除文件夹时已删除并执行 ResponseCheck_deleteDoc() 方法
	 * @param String s_path  删除文件夹的路径
	 */
	public static void ResponseCheck_deleteEmptyDir(String s_path) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_path);
		  //取被删除文件夹名称
		  String s_dirName=Doc.getFullName(s_path);
		  //s_operateUser:爱操作人的登录名
		  String s_deleteUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_deleteTime=Dates.getTime();
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 删除 文件夹:文件夹名
		  
		  String s_operateContent=s_deleteUser+Language.getLng("on")+d_deleteTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("delete")+Language.getLng("directory")+":"+s_dirName;	
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_parentPath,s_deleteUser,"deletedir",d_deleteTime,s_operateContent,0);//0表示文件夹
		  //清除此文件夹的所有DocActionLog
		  docActionLogDao=new DocActionLogDaoImpl();
		  // As in ResponseCheck_deleteDoc, the entry just written sits under the parent path and
		  // survives this cleanup.
		  docActionLogDao.deleteDocActionLogByPath(s_path);
		  
		  //清除此文件夹的所有DocPropLog
		  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl();
		  DocPropLogDao.deleteDocPropLogByPath(s_path);
		 }catch(Exception e){
			 Log.v_error(e);
		 }

		return;
	}

	/**
	 * 如果更换文档名称,之后的操作
	 * 更换源文档和目标文档的路径.
	 * 添加文件操作日志.
	 * @param String s_oldPath  更改文档时的旧名称路径
	 * @param String s_newPath  更改文档时的新名称路径
	 */
	public static void ResponseCheck_renameDoc(String s_oldPath,String s_newPath) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_oldPath);
		  //取old文档的名称
		  String s_oldDocName=Doc.getFullName(s_oldPath);
		  //取new文档的名称
		  String s_newDocName=Doc.getFullName(s_newPath);
		  //s_operateUser:爱操作人的登录名
		  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_operateTime=Dates.getTime();
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 更改 文档:旧名称	为 	新名称
		  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("with")+Language.getLng("document")+s_oldDocName+Language.getLng("v0000245")+":"+s_newDocName;	

		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  //更改源文档的操作记录
		  docActionLogDao.addDocActionLog(s_parentPath,s_operateUser,"renamedoc",d_operateTime,s_operateContent,0);//0表示文件夹
		  //更改目标文档的操作记录
		  docActionLogDao=new DocActionLogDaoImpl();
		  // A second copy of the same text is written straight to s_newPath as a document entry
		  // (1). It is added before modifyPath moves the old rows, so afterwards the document's
		  // history and this rename entry both sit under s_newPath.
		  docActionLogDao.addDocActionLog(s_newPath,s_operateUser,"renamedoc",d_operateTime,s_operateContent,1);//1表示文档

		  //改变更改文档路径
		  docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.modifyPath(s_oldPath,s_newPath);
		  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl();
		  DocPropLogDao.modifyPropPath(s_oldPath,s_newPath);
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果更换文件夹名称,之后的操作
	 * 更换源文件夹和目标文件夹的路径.
	 * 更改源文件夹内的文档路径
	 * 添加文件夹操作日志.
	 * @param String s_oldPath  更改文件夹时的旧名称路径
	 * @param String s_newPath  更改文件夹时的新名称路径
	 */
	public static void ResponseCheck_renameDir(String s_oldPath,String s_newPath) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_oldPath);
		  //取old文件夹的名称
		  String s_oldDirName=Doc.getFullName(s_oldPath);
		  //取new文件夹的名称
		  String s_newDirName=Doc.getFullName(s_newPath);
		  //s_operateUser:爱操作人的登录名
		  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_operateTime=Dates.getTime();
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 更改 文件夹:旧名称	为 	新名称
		  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("with")+Language.getLng("directory")+s_oldDirName+Language.getLng("v0000245")+":"+s_newDirName;	

		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  //更改源文档的操作记录
		  docActionLogDao.addDocActionLog(s_parentPath,s_operateUser,DALParameters.RENAMEDIR,d_operateTime,s_operateContent,0);//0表示文件夹
		  //更改目标文档的操作记录
		  docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_newPath,s_operateUser,DALParameters.RENAMEDIR,d_operateTime,s_operateContent,0);//0表示文件夹

		  //改变更改文档路径
		  docActionLogDao=new DocActionLogDaoImpl();
		  // This moves only the rows stored for the folder path itself. Rows for its contents are
		  // rewritten one by one in the loop below.
		  docActionLogDao.modifyPath(s_oldPath,s_newPath);
		  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl(); 
		  DocPropLogDao.modifyPropPath(s_oldPath,s_newPath);

		  //更改源文件夹里所有文档的操作记录路径
		  String likePath=StringUtils.parsePath(s_oldPath+"/%");
		  // The "/%" suffix makes the LIKE pattern match only paths below the folder, so a sibling
		  // such as "/a/bc" is not picked up when the folder is "/a/b". The "= ?" branch also
		  // returns rows stored at the folder's own path.
		  String sql="select s_path from v_docaction_log where s_path like ? or s_path = ?";
		  // Paths found in the action-log table, then those in the property-log table, drive the
		  // rewrite below, and each one is rewritten in both logs. The queries have no DISTINCT, so
		  // a path with several log rows comes back once per row. The same pair can then be passed
		  // to modifyPath more than once.
		  ArrayList<String[]> userlist=(ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{likePath,s_oldPath}});
		  ArrayList<String[]> proplist=(ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{"select s_path from v_docproperties_log where s_path like ? or s_path = ?",new Object[]{likePath,s_oldPath}});
		  if(null != proplist){
			  if(null == userlist) userlist=proplist; else userlist.addAll(proplist);
		  }
		  String[][] datas=(String[][]) null;
		  String[] PathList=null;
		  // When the query returns null or no rows, PathList stays null and the rewrite loop is
		  // skipped.
		  if(null != userlist && userlist.size() > 0){
			  datas=StringUtils.getStringsFromArrayList(userlist,1);
			  PathList=StringUtils.getLevelOf(datas, 0);
		  }
		  if(PathList!=null && PathList.length >0){
		  String newPath="";
			  for(int i=0;i<PathList.length;i++){
				    // An empty entry is shorter than s_oldPath, so the substring below would
				    // throw. The catch would then end the method and skip the remaining rewrites.
				    if(PathList[i]==null || PathList[i].length()==0)continue;
				    if(!PathList[i].equals(s_oldPath) && !PathList[i].startsWith(likePath.substring(0,likePath.length()-1)))continue;
				  	//取目标=源文件夹的新名称路径+其文档路径里原名称后至结束符字符串
				    newPath=s_newPath+PathList[i].substring(s_oldPath.length());
					docActionLogDao=new DocActionLogDaoImpl();
					docActionLogDao.modifyPath(PathList[i],newPath);	
					
					DocPropLogDao=new DocPropLogDaoImpl();
					DocPropLogDao.modifyPropPath(PathList[i], newPath);
			  }
		  }
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果移动文档方法
	 * 更换源文档和目标文档的路径.
	 * 添加文件操作日志.
	 * @param String s_RelationPath  移动文档时的旧名称路径
	 * @param String s_DescPath  移动文档时的新名称路径
	 */
	public static void ResponseCheck_moveDoc(String s_RelationPath,String s_DescPath) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_RelationPath);
		  //取新文档的所属父目录路径
		  String s_newparentPath=Doc.getParentPath(s_DescPath);
		  //取移动的文档的名称
		  String s_DocName=Doc.getFullName(s_RelationPath);
		  //s_operateUser:爱操作人的登录名
		  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_operateTime=Dates.getTime();
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 移动 文档:文档名	到 	目标目录
		  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("with")+Language.getLng("document")+s_DocName+Language.getLng("move")+Language.getLng("to")+":"+s_newparentPath;	
		  				
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  //更改源文档的操作记录
		  docActionLogDao.addDocActionLog(s_parentPath,s_operateUser,"movedoc",d_operateTime,s_operateContent,0);//0表示文件夹
		  //更改目标文档的操作记录
		  docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_newparentPath,s_operateUser,"movedoc",d_operateTime,s_operateContent,0);//0表示文件夹

		  docActionLogDao=new DocActionLogDaoImpl();
		  // Rows stored under the moved document are rewritten to s_DescPath. The two entries just
		  // added sit under parent paths and are not touched.
		  docActionLogDao.modifyPath(s_RelationPath,s_DescPath);

			  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl();
			  DocPropLogDao.modifyPropPath(s_RelationPath,s_DescPath);		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}
	
	/**
	 * 如果移动文件夹方法
	 * 更换源文件夹和目标文件夹的路径.
	 * 添加文件夹操作日志.
	 * @param String s_RelationPath  移动文件夹时的旧名称路径
	 * @param String s_DescPath  移动文件夹时的新名称路径
	 */
	public static void ResponseCheck_moveDir(String s_RelationPath,String s_DescPath) throws Exception
	{

		try{
		  //取所属的父目录路径
		  String s_parentPath=Doc.getParentPath(s_RelationPath);
		  //取新文件夹的所属父目录路径
		  String s_newparentPath=Doc.getParentPath(s_DescPath);
		  //取移动的文件夹的名称
		  String s_DirName=Doc.getFullName(s_RelationPath);
		  //s_operateUser:爱操作人的登录名
		  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
		  //爱操作的时间
		  String d_operateTime=Dates.getTime();
		  //s_operateContent:操作人 在 操作时间 在 父目录 里 移动 文件夹:文件夹名	到 	目标目录
		  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("with")+Language.getLng("directory")+s_DirName+Language.getLng("move")+Language.getLng("to")+":"+s_newparentPath;	
		  				
		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  //更改源文档的操作记录
		  docActionLogDao.addDocActionLog(s_parentPath,s_operateUser,"movedir",d_operateTime,s_operateContent,0);//0表示文件夹
		  //更改目标文档的操作记录
		  docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.addDocActionLog(s_newparentPath,s_operateUser,"movedir",d_operateTime,s_operateContent,0);//0表示文件夹

		  docActionLogDao=new DocActionLogDaoImpl();
		  docActionLogDao.modifyPath(s_RelationPath,s_DescPath);

		  DocPropLogDao DocPropLogDao=new DocPropLogDaoImpl();
		  DocPropLogDao.modifyPropPath(s_RelationPath,s_DescPath);	 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}

	/**
	 * 如果复制文档方法
	 * 添加文件操作日志
	 * @param String s_RelationPath  复制文档时的源路径
	 * @param String s_DescPath  复制文档时的目标路径
	 * @param String s_loginName  操作人的登录名
	 */
	public static void ResponseCheck_copyDoc(String s_RelationPath,String s_DescPath,String s_loginName) throws Exception
	{

		try{
			  //取所属的父目录路径
			  String s_parentPath=Doc.getParentPath(s_RelationPath);
			  //取新文档的所属父目录路径
			  String s_newparentPath=Doc.getParentPath(s_DescPath);
			  //取复制的文档的名称
			  String s_DocName=Doc.getFullName(s_RelationPath);
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=s_loginName;
			  //爱操作的时间
			  String d_operateTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 在 父目录 里 复制 文档:文档名	到 	目标目录
			  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("with")+Language.getLng("document")+s_DocName+Language.getLng("copy")+Language.getLng("to")+":"+s_newparentPath;	
			  				
			  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
			  //更改目标文档的操作记录
			  docActionLogDao.addDocActionLog(s_newparentPath,s_operateUser,"copydoc",d_operateTime,s_operateContent,0);//0表示文件夹
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}
	
	
	/**
	 * 下载指定名称的文档的文件流方法
	 * 添加文件操作日志
	 * @param String s_path  指定下载的文档路径
	 */
	public static void ResponseCheck_getDocInStream(String s_path) throws Exception
	{

		try{
			  //取所属的父目录路径
			  String s_parentPath=Doc.getParentPath(s_path);
			  //取文档的名称
			  String s_docName=Doc.getFullName(s_path);
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String d_operateTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 在 父目录 里 下载 文档文档名
			  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("at")+s_parentPath+Language.getLng("in")+Language.getLng("download")+Language.getLng("document")+s_docName;	
			  			
			  
			  // The download is filed under the document's own path as type 1, not under its
			  // parent folder.
			  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
			  //更改目标文档的操作记录
			  docActionLogDao.addDocActionLog(s_path,s_operateUser,"download",d_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}
	
	
	/**
	 * 创建文档新版本后
	 * 创建文档新版本后添加操作日志
	 * @param String s_path  新建文档时的路径
	 * @param String s_modifyUser  新建文档时的操作者
	 * @param String s_modifyTime  新建文档时的时间
	 */
	public static void ResponseCheck_createDocVersion(String s_path,String s_modifyUser,String s_modifyTime) throws Exception
	{

		try{
		  //取保存的新文档版本的文档的版本编号
		 String  s_verNum=(String)Bridge.Link("VDSModule","getDocVer",new Object[]{s_path});
		  //s_operateContent:操作人 在 操作时间 新 版本 版本号
		  String s_operateContent=s_modifyUser+Language.getLng("on")+s_modifyTime+Language.getLng("new")+Language.getLng("version")+s_verNum;	

		  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
		  //更改源文档的操作记录
		  docActionLogDao.addDocActionLog(s_path,s_modifyUser,"editdoc",s_modifyTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}
	
	/**
	 * 回滚版本方法
	 * 添加文件操作日志
	 * @param String s_path  回滚文档的路径
	 * @param String s_version  回滚文档的版本编号
	 */
	public static void ResponseCheck_rollBackVer(String s_path,String s_version) throws Exception
	{

		try{
			  //s_operateUser:爱操作人的登录名
			  String s_modifyUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_modifyTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 回滚 版本版本号
			  String s_operateContent=s_modifyUser+Language.getLng("on")+s_modifyTime +Language.getLng("rollback")+Language.getLng("version")+s_version;	
			  			
			  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
			  //更改源文档的操作记录
			  docActionLogDao.addDocActionLog(s_path,s_modifyUser,"rollbackver",s_modifyTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	

	/**
	 * 下载指定名称的文档的指定版本的文件流方法
	 * 添加文件操作日志
	 * @param String s_path  指定下载的文档路径
	 * @param String s_version  指定下载的文件版本号
	 */
	public static void ResponseCheck_getDocVerInStream(String s_path,String s_version) throws Exception
	{

		try{
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String d_operateTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 下载 版本 文档:版本号
			  String s_operateContent=s_operateUser+Language.getLng("on")+d_operateTime +Language.getLng("download")+Language.getLng("version")+Language.getLng("document")+":"+s_version;	
			  						  
			  DocActionLogDao docActionLogDao=new DocActionLogDaoImpl();
			  //更改目标文档的操作记录
			  docActionLogDao.addDocActionLog(s_path,s_operateUser,"downloadver",d_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}
	
	
	
	/**
	 * 添加扩展属性方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  文档所在父目录的路径
	 * @param String s_docName  指定扩展属性的文档名称
	 * @param String s_propertyname  扩展属性名称
	 */
	public static void ResponseCheck_addDocProperty(String s_parentPath,String s_docName,String s_propertyname) throws Exception
	{

		try{
		      String s_path="";
		      // A root parent "/" already ends in a slash, so plain joining would give "//a.doc".
		      // Example: "/" with "a.doc" gives "/a.doc", and "/x" with "a.doc" gives "/x/a.doc".
		      // A null s_parentPath throws here, and no entry is written.
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 添加扩展属性:属性名
			  String s_operateContent=s_operateUser+Language.getLng("on")+s_operateTime +Language.getLng("add")+Language.getLng("expandproperty")+":"+s_propertyname;	
			  						  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"adddocprop",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	
	/**
	 * 修改指定名称的文档的对应属性名称的属性值方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  父目录
	 * @param String s_docName  指定扩展属性的文档名称
	 * @param String s_propertyname  修改扩展属性名称
	 * @param String s_oldpropertyvalue  修改扩展属性名称当前的属性值
	 * @param String s_newpropertyvalue  修改扩展属性名称新的属性值
	 */
	public static void ResponseCheck_modifyDocProperty(String s_parentPath,String s_docName,String s_propertyname,String s_oldpropertyvalue,String s_newpropertyvalue) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }
		      String oldname="";
		      // Boolean values arrive as the exact strings "true" and "false" and are shown as the
		      // localized yes and no. The match is case-sensitive, so "TRUE" or any other value is
		      // logged as given. A null old or new value throws, and nothing is written.
		      if(s_oldpropertyvalue.equals("true")==true){
		    	  oldname=Language.getLng("yes");
		      }else if(s_oldpropertyvalue.equals("false")==true){
		    	  oldname=Language.getLng("no");  
		      }else{
		    	  oldname=s_oldpropertyvalue;  
		      }
		      String newName="";
		      if(s_newpropertyvalue.equals("true")==true){
		    	  newName=Language.getLng("yes");    
		      }else if(s_newpropertyvalue.equals("false")==true){
		    	  newName=Language.getLng("no");    
		      }else{
		    	  newName=s_newpropertyvalue;    
		      }  		   
						  
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
	 		  //s_operateContent:操作人 在 操作时间 修改 扩展属性:属性名 , 将 属性值 旧值 更改为 新值
			  String s_operateContent=s_operateUser+Language.getLng("on")+s_operateTime +Language.getLng("modify")+Language.getLng("expandproperty")+":"+s_propertyname+" , "+Language.getLng("with")+Language.getLng("properties")+Language.getLng("value")+"&nbsp;&nbsp;"+oldname+"&nbsp;&nbsp;"+Language.getLng("v0000246")+"&nbsp;&nbsp;"+newName;	
			  						  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"modifydocprop",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	
	

	/**
	 * 删除指定名称的文档的对应属性名称的属性方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  父目录
	 * @param String s_docName  指定扩展属性的文档名称
	 * @param String s_propertyname  扩展属性名称
	 */
	public static void ResponseCheck_deleteDocProperty(String s_parentPath,String s_docName,String s_propertyname) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		  
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 在 操作时间 删除 扩展属性:属性名
			  String s_operateContent=s_operateUser+Language.getLng("on")+s_operateTime +Language.getLng("delete")+Language.getLng("expandproperty")+":"+s_propertyname;	
			  					  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"deletedocprop",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}		
	
	/**
	 * 添加相关文档方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  目标文档父目录的路径
	 * @param String s_docName  目标文档名称
	 * @param String s_fileParentPath  相关目录的路径
	 * @param String s_fileName  相关文档名称
	 */
	public static void ResponseCheck_addRelevanceFile(String s_parentPath,String s_docName,String s_fileParentPath,String s_fileName) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		      
		      //相关文档的路径	      
		      String s_relevancePath=Doc.parsePath(s_fileParentPath+"/"+s_fileName);
		      
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;添加 相关文档 :&nbsp;相关文档路径
			  String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime+"&nbsp;" +Language.getLng("add")+Language.getLng("relevance")+Language.getLng("document")+":&nbsp;"+s_relevancePath;	
			  					  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"addrelevance",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	
	
	/**
	 * 注销相关文档方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  目标文档父目录的路径
	 * @param String s_docName  目标文档名称
	 * @param String s_fileParentPath  相关目录的路径
	 * @param String s_fileName  相关文档名称
	 */
	public static void ResponseCheck_deleteRelevanceFile(String s_parentPath,String s_docName,String s_fileParentPath,String s_fileName) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		      
		      //相关文档的路径	      
		      String s_relevancePath=Doc.parsePath(s_fileParentPath+"/"+s_fileName);
		      
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;删除 相关文档:&nbsp;相关文档路径
			  String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime +"&nbsp;"+Language.getLng("delete")+Language.getLng("relevance")+Language.getLng("document")+":&nbsp;"+s_relevancePath;	
			  					  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"deleterelevance",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}		
	
	/**
	 * 添加附件方法
	 * @param String s_parentPath  目标文档父目录的路径
	 * @param String s_docName  目标文档名称
	 * @param String s_annexName  附件名称
	 *  @param String s_createUser  创建人
	 */
	public static void ResponseCheck_createAnnexDoc(String s_parentPath,String s_docName,String s_annexName,String s_createUser) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		      
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=s_createUser;
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;添加 附件:附件名
			  String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime+"&nbsp;" +Language.getLng("add")+Language.getLng("annex")+":"+s_annexName;	
			  					  
			  // The operator is the passed s_createUser, not the bridge response user.
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"addannex",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	
	

	/**
	 * 注销附件方法
	 * 添加文档属性操作日志
	 * @param String s_parentPath  目标文档父目录的路径
	 * @param String s_docName  目标文档名称
	 * @param String s_annexName  附件名称
	 */
	public static void ResponseCheck_deleteAnnexDoc(String s_parentPath,String s_docName,String s_annexName) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		      
		      
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;删除 附件:附件名
			  String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime +"&nbsp;"+Language.getLng("delete")+Language.getLng("annex")+":"+s_annexName;	
			  					  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"deleteannex",s_operateTime,s_operateContent,1);//1表示文档
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}		
	
	/**
	 * 增加文档或文件夹的授权记录
	 * 添加文件/文件夹操作日志
	 * @param String s_parentPath  文档/文件夹父目录的路径
	 * @param String s_docName  文档/文件夹名称
	 * @param String s_userList  被授权用户字符串的集合
	 * @param String s_PermissionType  授权的权限类型
	 * @param String d_startDate  授权开始日期
	 * @param String d_endDate  授权结束日期
	 */
	public static void ResponseCheck_addPermission(String s_parentPath,String s_docName,String s_userList,String s_PermissionType,String d_startDate,String d_endDate) throws Exception
	{

		try{
		      String s_path="";
		      if(s_parentPath.equals("/")){
		    	  s_path=s_parentPath+s_docName;
		      }else{
		    	  s_path=s_parentPath+"/"+s_docName;
		      }		      
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
			  StringBuffer DisplayName=new StringBuffer();
	          // s_PermissionType is a dash-separated list of numeric codes. "2-4-16" becomes the
	          // localized browse, read and download, each followed by a comma, so the text always
	          // ends with a comma. Empty segments, as in "2--4", are skipped. Codes not listed
	          // below are dropped without notice.
	          String[] PermList=s_PermissionType.split("-");
	          String TmpPerm="";
	          for(int i=0;i<PermList.length;i++){
	        	    TmpPerm=PermList[i];
	        	    if(TmpPerm==null || TmpPerm.length()==0)continue;
			          if(TmpPerm.equals("0")){
			        	  DisplayName.append(Language.getLng("invisible")+",");
			          }else if(TmpPerm.equals("2")){
			        	  DisplayName.append(Language.getLng("browse")+",");
			          }else if(TmpPerm.equals("4")){
			        	  DisplayName.append(Language.getLng("read")+",");
			          }else if(TmpPerm.equals("8")){
			        	  DisplayName.append(Language.getLng("print")+",");
			          }else if(TmpPerm.equals("16")){
			        	  DisplayName.append(Language.getLng("download")+",");
			          }else if(TmpPerm.equals("64")){
			        	  DisplayName.append(Language.getLng("createdoc")+",");
			          }else if(TmpPerm.equals("32")){
			        	  DisplayName.append(Language.getLng("createdir")+",");
			          }else if(TmpPerm.equals("128")){
			        	  DisplayName.append(Language.getLng("modify")+",");
			          }else if(TmpPerm.equals("256")){
			        	  DisplayName.append(Language.getLng("delete")+",");
			          }else if(TmpPerm.equals("512")){
			        	  DisplayName.append(Language.getLng("manage")+",");
			          }  
	          }
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;设置 权限:
			         String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime +"&nbsp;"+Language.getLng("v0000314")+":\r\n"+Language.getLng("member")+":&nbsp;"+s_userList+"\r\n"+Language.getLng("permission")+":&nbsp;"+DisplayName.toString()+"\r\n" +Language.getLng("startdate")+":&nbsp;"+d_startDate+"\r\n" +Language.getLng("enddate")+":&nbsp;"+d_endDate;	
			  					  
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  // The reply is cast to Boolean and unboxed, so a null reply throws and is only
			  // logged by the catch. The path is checked as a document first and then as a folder.
			  // A path that is neither gets no entry at all.
			  boolean isDoc=(Boolean)Bridge.Link("VDSModule","isDoc",new Object[]{s_path});//判断是文档还是目录
			  if(isDoc){
			  			  //添加文档属性操作日志
			  docPropLogDao.addDocPropLog(s_path,s_operateUser,"addpermission",s_operateTime,s_operateContent,1);//1表示文档
			  }else{		  //添加文档属性操作日志
			  boolean isDir=(Boolean)Bridge.Link("VDSModule","isDir",new Object[]{s_path});//判断是文档还是目录
			  if(isDir)docPropLogDao.addDocPropLog(s_path,s_operateUser,"addpermission",s_operateTime,s_operateContent,0);//0表示文件夹
			  }
		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}	
	
	/**
	 * 修改文档或文件夹的授权记录方法
	 * 添加文档属性操作日志
	 * @param String s_PermissionId  授权记录id
	 * @param String s_userList  被授权用户字符串的集合
	 * @param String s_PermissionType  授权的权限类型
	 * @param String d_startDate  授权开始日期
	 * @param String d_endDate  授权结束日期
	 */
	public static void ResponseCheck_modifyPermission(String s_PermissionId,String s_userList,String s_PermissionType,String d_startDate,String d_endDate) throws Exception
	{

		try{
		      // This method gets no path, so the path is looked up from the permission id before
		      // the entry can be filed.
		      String s_path=(String)Bridge.Link("PermissionModule","getPathById",new Object[]{s_PermissionId});
			  //s_operateUser:爱操作人的登录名
			  String s_operateUser=BridgeResponseUser.getBridgeResponseUser();
			  //爱操作的时间
			  String s_operateTime=Dates.getTime();
		        StringBuffer DisplayName=new StringBuffer();
		        // Same code-to-name mapping as in ResponseCheck_addPermission. The two lists must
		        // be kept in step, or the same code would be shown differently for add and modify.
		        String[] PermList=s_PermissionType.split("-");
		        String TmpPerm="";
		        for(int i=0;i<PermList.length;i++){
		      	    TmpPerm=PermList[i];
		      	    if(TmpPerm==null || TmpPerm.length()==0)continue;
			          if(TmpPerm.equals("0")){
			        	  DisplayName.append(Language.getLng("invisible")+",");
			          }else if(TmpPerm.equals("2")){
			        	  DisplayName.append(Language.getLng("browse")+",");
			          }else if(TmpPerm.equals("4")){
			        	  DisplayName.append(Language.getLng("read")+",");
			          }else if(TmpPerm.equals("8")){
			        	  DisplayName.append(Language.getLng("print")+",");
			          }else if(TmpPerm.equals("16")){
			        	  DisplayName.append(Language.getLng("download")+",");
			          }else if(TmpPerm.equals("64")){
			        	  DisplayName.append(Language.getLng("createdoc")+",");
			          }else if(TmpPerm.equals("32")){
			        	  DisplayName.append(Language.getLng("createdir")+",");
			          }else if(TmpPerm.equals("128")){
			        	  DisplayName.append(Language.getLng("modify")+",");
			          }else if(TmpPerm.equals("256")){
			        	  DisplayName.append(Language.getLng("delete")+",");
			          }else if(TmpPerm.equals("512")){
			        	  DisplayName.append(Language.getLng("manage")+",");
			          }  
		        }			  
			  //s_operateContent:操作人 &nbsp;在 操作时间  &nbsp;修改 权限:
		         String s_operateContent=s_operateUser+Language.getLng("on")+"&nbsp;"+s_operateTime +"&nbsp;"+Language.getLng("modify")+Language.getLng("permission")+":\r\n"+Language.getLng("member")+":&nbsp;"+s_userList+"\r\n"+Language.getLng("permission")+":&nbsp;"+DisplayName.toString()+"\r\n" +Language.getLng("startdate")+":&nbsp;"+d_startDate+"\r\n" +Language.getLng("enddate")+":&nbsp;"+d_endDate;	
		       		  
			  // Same document-then-folder check as in ResponseCheck_addPermission. A path that is
			  // neither is not logged.
			  boolean isDoc=(Boolean)Bridge.Link("VDSModule","isDoc",new Object[]{s_path});//判断是文档还是目录
			  DocPropLogDao docPropLogDao=new DocPropLogDaoImpl();
			  if(isDoc){
				  docPropLogDao.addDocPropLog(s_path,s_operateUser,"modifypermission",s_operateTime,s_operateContent,1);//1表示文档
			  }else{		  //添加文档属性操作日志
				  boolean isDir=(Boolean)Bridge.Link("VDSModule","isDir",new Object[]{s_path});//判断是文档还是目录
				  if(isDir)docPropLogDao.addDocPropLog(s_path,s_operateUser,"modifypermission",s_operateTime,s_operateContent,0);//0表示文件夹
			  }

		 }catch(Exception e){
			 Log.v_error(e);
		 }
		return;
	}		
	
}
