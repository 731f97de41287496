/*
 * Keeps document files on disk in step with their rows in the v_document_info table, and version
 * files in step with the v_document_version table. Each change works on the disk first through
 * Doc, then runs SQL through Bridge.Link to "DBModule". When a later step fails, the method tries
 * to undo the disk step: createDoc deletes the new file, deleteDoc moves it back from the recycle
 * area, renameDoc renames it back and coverDoc restores the saved copy. Logical paths are split by
 * Doc.getParentPath and Doc.getFullName into the parent path and document name that key the table
 * rows, while the Doc.getEp* helpers map them to real disk paths. The search methods build one
 * parameterised query from fields parsed out of a search string, and no state is shared between
 * calls except the constant WhereCon.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds no instance state, so a caller can use one instance for many calls or a new one for each.
 * Version and recycle-bin records are handled by new VDSDaoVerImpl and VDSDaoRecycledImpl objects
 * created inside the methods that need them.
 */
class VDSDaoDocImpl implements VDSDaoDoc {

    /**
     * An always-true condition placed after "where", so every search filter can be appended as "
     * and ..." whether or not it is the first one.
     */
    public static final String WhereCon = "1=1";

    /**
     * 创建文件操作，针对不带有完整表单域的创建。
     * @param s_ParentPath  父路径
     * @param s_DocName     文件名
     * @param s_Type        类型
     * @param s_CreateUser  创建用户 
     * @param d_CreateTime  创建时间 字符串类型
     * @param s_Description 备注信息
     * @param in			文件流
     * @return 成功 true ，失败 false
     * @throws Exception
     */
    public boolean createDoc( String s_ParentPath , String s_DocName , String s_Type, String s_CreateUser , String d_CreateTime , 
                              String s_Description , InputStream in )	throws Exception 
    {
    
        // Both checks run before anything touches the disk, so empty input leaves no file behind.
        if( null==s_ParentPath || 0==s_ParentPath.length() )
            return false;
        
        if( null==s_DocName || 0==s_DocName.length() )
            return false;
        
        // Only the parent path is trimmed. The trimmed value is used both for the disk path and
        // for the row written by addDocInfo, so the two agree.
        s_ParentPath  = s_ParentPath.trim();
        
        // The parent and the name are joined with a slash and normalised by Doc.parsePath. The
        // result is then mapped to the real disk location.
        String NewPath = Doc.parsePath(s_ParentPath+"/"+s_DocName);
        
        String PublicRealPath = Doc.getEpDocRealPath(NewPath);
    
        //同名文档已存在时不创建，也不能在下面的 finally 中删除它
        if( Doc.existPath(PublicRealPath) )
            return false;

        // Drives the cleanup in finally. It ends true only when the file was written and its row
        // was inserted.
        boolean isCreateSucceed = false;
        try{
            // Writes the stream to disk. The stream is not closed here; copyDoc, for example,
            // closes its own stream afterwards.
            isCreateSucceed = Doc.createDoc(PublicRealPath,in);
    
            if (isCreateSucceed) {
                // The size is read back from the written file rather than from the stream, then
                // narrowed to int before it is passed on.
                int i_size = (int)Doc.getDocSize(PublicRealPath);        
                // The creator and the creation time are also passed as the modifier and the modify
                // time, so a new row starts with both pairs equal.
                boolean flag = addDocInfo( s_ParentPath , s_DocName , s_Type , i_size ,               
                                           s_CreateUser , d_CreateTime , s_CreateUser , d_CreateTime ,
                                           s_Description);
                if (flag)
                    return true;
                else {
                    // Reset so that the finally block deletes the file just written, and no file
                    // is left on disk without a matching row.
                    isCreateSucceed = false;
                    return false;
                }
            }else
            	return false;
        }catch(Exception e){
            // Logged and turned into false. The finally block still runs with whatever value
            // isCreateSucceed holds at this point.
            Log.v_error(e);
            return false;
        }finally{
            // Runs on every exit from the try, including the early returns, so every failed
            // attempt removes the file it wrote.
            if ( !isCreateSucceed ){
        	    Doc.deleteDoc(PublicRealPath);
            }
        }
    }

  
    /**
     * 删除文档：将文档及其历史版本移入回收站，并删除数据库中的记录。
     */
    public boolean deleteDoc( String s_deleteId, String s_path , String s_RecycledParentPath ) throws Exception 
    {
    	
        // Only the path is checked here. Empty s_deleteId or s_RecycledParentPath values still
        // flow into the recycle path below.
        if( null==s_path || 0==s_path.length() )
            return false;

        // All disk and recycle paths are worked out before any check, because both the rollback
        // and the version moves need them.
        String publicRealPath = Doc.getEpDocRealPath(s_path);
    
        String docName        = Doc.getFullName(s_path);
        
        String s_parePath     = Doc.getParentPath(s_path);
        
		// The recycled logical path is the recycle parent plus the document's own name.
		String s_RecycledPath = s_RecycledParentPath;
		s_RecycledPath = Doc.parsePath(s_RecycledPath+"/"+docName);
		
		// The delete id becomes the top folder, so separate deletions of the same name do not
		// collide. For example, id "d1" with recycled path "/r/a.txt" gives "/d1/r/a.txt" before
		// parsing.
		String recycledRealPath = Doc.getEpRecyDocRealPath(Doc.parsePath("/"+s_deleteId+s_RecycledPath));
		
		//确定所要删除的为文档
		if( !isDoc(s_path) )
			return false;
    	
        //如果源文件本身就不存在删除基本信息
    	if( !isExistPath(s_path) )
    		return delDocInfo(s_parePath,docName);
		
        //先移动文件，后删除数据库信息

        String recycledRealParentPath = Doc.getParentPath(recycledRealPath);

        // The recycle parent folder is created only when it is missing. If it cannot be created,
        // the method stops before anything has moved.
        if(!Doc.existPath(recycledRealParentPath) && !Doc.createDirs(recycledRealParentPath))
            return false;

        //保存当前关联的信息到回收站;
        String[][] result = getDocInfo(s_path);

        //保存所有支持具体版本信息到回收站
        String[] VerDocList = (new VDSDaoVerImpl()).getVerList(s_path);

        // The row data and the version list were read before this move because the later steps
        // delete them. The move overwrites any file already at the recycle target.
        boolean isMoveDoc = Doc.moveDocOverWrite(publicRealPath, recycledRealPath);

        //具体版本的磁盘路径
        String versionRealPath        = Doc.getEpVerDocRealPath(s_path,null);
        // A null version gives the version directory rather than a single version file, both for
        // the live document and under the delete-id folder in the recycle area.
        String versionRecycledRealPath = Doc.getEpVerRecyDocRealPath("/"+s_deleteId+s_RecycledPath,null);

        // Nothing further happens unless the main file left its place. Every path inside this
        // block either finishes the deletion or moves the file back.
        if( isMoveDoc ){

            try{
                //插入当前版本到回收站的内容
                if( null != result && 0<result.length ) {

                    // The indexes follow the column order of the select in getDocInfo: type, size,
                    // create user, create time, modify user, modify time, description.
                    String s_type        = result[0][0];
                    int      i_size        = StringUtils.toInt(result[0][1]);
                    // Null columns become empty strings before they are handed to the recycle
                    // record.
                    String s_createUser   = (result[0][2]==null)?"":result[0][2];
                    String s_createTime   = (result[0][3]==null)?"":result[0][3];
                    String s_modifyUser   = (result[0][4]==null)?"":result[0][4];
                    String s_modifyTime   = (result[0][5]==null)?"":result[0][5];
                    String s_description  = (result[0][6]==null)?"":result[0][6];
                    
                    // The live row is deleted first. The recycle record is written only when that
                    // delete reports success; otherwise control falls to the move-back after the
                    // try.
                    if ( delDocInfo(s_parePath,docName) ) 
                    {
                        (new VDSDaoRecycledImpl()).removeToRecycled(s_deleteId,  s_RecycledParentPath, docName, s_type, i_size, s_createUser, s_createTime, s_modifyUser, s_modifyTime, s_description, 1, s_path);

                        //如果没有其余版本则直接退出
                        if( null == VerDocList || 0>=VerDocList.length ){
                            // When there are no versions, the main file and row are the whole
                            // deletion.
                            return true;
                        }else{

                            //移动具体版本到回收站
                            boolean flag = true;
                        
                            //保证版本回收站路径的存在性
                            if (!Doc.existPath(versionRecycledRealPath)) {
                                // The result of creating the folder is not checked; a failure
                                // shows up later as a failed version move.
                                Doc.createDirs(versionRecycledRealPath);
                            }
                        
                            //挨个取出版本文档进行移动
                            for( int i = 0 ; i < VerDocList.length ; i++){

                                // Each version file is moved by its listed name from the live
                                // version folder to the recycle version folder, overwriting
                                // anything already there.
                                Doc.moveDocOverWrite(versionRealPath+"/"+VerDocList[i],versionRecycledRealPath+"/"+VerDocList[i]);

                                // A version with no row stops the loop with flag false. Versions
                                // already moved stay in the recycle area.
                                String[][] docVerInfo = getDocVerInfo(s_path,VerDocList[i]);
                                
                                if( null == docVerInfo || 0>=docVerInfo.length ){
                                    flag = false;
                                    break;
                                }else{
                                    
                                    // The indexes follow getDocVerInfo's select: size, create
                                    // user, create time, version, description. Index 3 is skipped
                                    // because the listed name is used as the version instead.
                                    i_size         = StringUtils.toInt(docVerInfo[0][0]);
                                    s_createUser   = (docVerInfo[0][1]==null)?"":docVerInfo[0][1];
                                    s_createTime   = (docVerInfo[0][2]==null)?"":docVerInfo[0][2];
                                    s_description  = (docVerInfo[0][4]==null)?"":docVerInfo[0][4];

                                    // The modify user and modify time still hold the main
                                    // document's values, but they are not passed to the version
                                    // record.
                                    String s_version = VerDocList[i];

                                    // Both the row delete and the recycle insert must succeed. The
                                    // recycle insert is given the full recycled path, while the
                                    // main record was given the recycle parent path.
                                    boolean b1 = (new VDSDaoVerImpl()).delDocVerInfo(s_path,VerDocList[i]);
                                    
                                    // Reuses the delete id, so the version record sits beside the
                                    // main record of the same deletion.
                                    boolean b2 = (new VDSDaoRecycledImpl()).removeVerToRecycled(s_deleteId,  s_RecycledPath, i_size, s_createUser, s_createTime, s_version, s_description);
                                            
                                    if( b1 && b2 ) { }else{
                                        flag = false;
                                        break;
                                    }
                                }
                            }

                            //保存成功后清空原来的目录
                            if(flag)
                                return Doc.deleteEmptyDir(versionRealPath);
                            else 
                                return false;
                        }
                    }
                }
            }catch( Exception e ){

                //回滚整个过程
                Doc.moveDocOverWrite(recycledRealPath,publicRealPath);
                // The whole version folder is moved back, together with any version files already
                // moved. The file move above restores the main document first.
                Doc.moveDir(versionRecycledRealPath,versionRealPath);
                // Logged only after both moves back have been attempted.
                Log.v_error(e);
                return false;
            }
            // Reached when getDocInfo returned no row or the row delete failed. The file goes back
            // to its old place and the method reports failure.
            Doc.moveDocOverWrite(recycledRealPath,publicRealPath);
            return false;
        }

        // The main file could not be moved, so the disk and the table are unchanged.
        return false;
    }


    /**
    * 得到文件的流对象。
    * @param s_path 文件路径
    * @return 如果成功则返回所需要的输入流而失败则返回空 null。
    */
    public InputStream getDocInStream(String s_path) 
    {
    
        // A null or empty path gives null rather than a stream.
        if( null==s_path || 0==s_path.length() )
            return null;
        
        // Maps the logical path to its real disk path before opening it.
        s_path = Doc.getEpDocRealPath(s_path);

        // The caller gets the open stream from Doc; copyDoc closes the stream it gets here.
        return Doc.getDocInStream(s_path);
    }

    /**
    * 获取文件的具体信息。因为在数据库中对路径进行了区分所以需要对传进来的路径进行解析。
    * @param s_Path 文件全路径
    * @return String[][]
    */
    public String[][] getDocInfo( String s_Path )	
    {
        //参数检查
        if( s_Path==null || s_Path.length() == 0 )
            return (String[][])null;
        
        //对路径进行解析
        try{        
            // The table keys documents by parent path and name, so the full path is split first.
            String s_ParentPath = Doc.getParentPath(s_Path);
            String s_Name       = Doc.getFullName(s_Path);           
            // This column order is what deleteDoc relies on when it reads result[0][0] to
            // result[0][6].
            String sql = "select s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime,s_description from v_document_info where s_parentpath=? and s_docname=?";

            // The database module returns a list of String rows, one per matching document.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{s_ParentPath,s_Name}});

            // Converted with a width of 7, matching the seven selected columns.
            return StringUtils.getStringsFromArrayList(result,7);
        }catch(Exception e){
            // Any failure is logged and the method falls through to return null, the same as a
            // null path.
            Log.v_error(e);
        }
        
        return (String[][])null;
    }

    /**
    * 判断指定路径在数据库中是否登记为文档。
    * @param s_Path 文件全路径
    * @return 是文档返回真，否则返回假。
    */
    public boolean isDoc( String s_Path ) 
    {
            //参数检查
            if( s_Path==null || s_Path.length() == 0 )
            	return false;
            
            //对路径进行解析
            String s_ParentPath = Doc.getParentPath(s_Path);
            // The split happens outside the try. The lookup below checks only the table, not
            // whether the file exists on disk.
            String s_DocName    = Doc.getFullName(s_Path);
        try{
            // Only existence matters, so a single column is selected.
            String sql = "select s_docname from v_document_info where s_parentpath=? and s_docname=?";
            
            // Parameters are bound in the same order as the two placeholders: parent first, then
            // name.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{s_ParentPath,s_DocName}});
            
            // Any matching row counts as a document.
            if(result!=null && result.size()>0)
            	return true;
            else
            	return false;
        }catch(Exception e){
           // A failed query is reported as "not a document".
           Log.v_error(e);
           return false;
        }
    }

    /**
    * 根据文件路径判断文件是否存在。
    * @param s_path 为路径。
    * @return 如果存在返回真，如果不存在返回假。
    */
    public boolean isExistDoc( String s_path ){
        
        // Empty input counts as missing.
        if( null==s_path || 0==s_path.length() )
            return false;
        
        // Unlike isDoc, this checks the real disk file and not the table.
        s_path = Doc.getEpDocRealPath(s_path);
    
        try
        {
            // Doc.isDoc separates documents from other disk entries at that path.
            return Doc.isDoc(s_path);
        }
        catch(Exception e)
        {
            Log.v_error(e);
            // A failure while checking is treated as "does not exist".
            return false;
        }
    }

    /**
    * 判断指定路径是否存在。
    * @param path 为路径。
    * @return 如果存在返回真，如果不存在返回假。
    */
    public boolean isExistPath( String path )
    {
    	// There is no null check here, so the argument goes straight to the path mapping.
    	// deleteDoc calls this only after it has checked its path.
    	path = Doc.getEpDocRealPath(path);
        // Any disk entry at the path counts as existing, whether or not it is a document.
        return ( Doc.existPath(path) );
    }

    /**
    * 实现文件的移动操作。
    * @param s_RelationPath 表示关联路径。
    * @param s_DescPath     表示目标路径。
    * @throws Exception 可抛出异常。
    * @return 如果操作成功返回真，如果未成功返回假。
    */
    public boolean moveDoc( String s_RelationPath , String s_DescPath )	throws Exception 
    {
        // 检查参数的有效性
        if( s_RelationPath==null || s_RelationPath.length()==0 || s_DescPath==null || s_DescPath.length()==0 )
            return false;
        
        // Everything, including the path mapping, runs inside the try, so any failure is logged
        // and returned as false.
        try{

            //对路径进行解析
            String PublicRealRelationPath = Doc.getEpDocRealPath(s_RelationPath);
            // Both ends are mapped to real disk paths.
            String PublicRealDescPath     = Doc.getEpDocRealPath(s_DescPath);
            // Only the parent paths change; the name is taken from the source, because the row
            // update below keeps s_docname unchanged.
            String ParentPath              = Doc.getParentPath(s_RelationPath);
            String DescParentPath         = Doc.getParentPath(s_DescPath);
            // The row keeps this source name, so the target path is expected to end in the same
            // name.
            String s_Name                 = Doc.getFullName(s_RelationPath);

            //移动文件 
            boolean b_MoveFile = Doc.moveDoc( PublicRealRelationPath , PublicRealDescPath );
            
            //更新数据库字段
            if( b_MoveFile ){
                // Only the parent column is rewritten. The row is found by its old parent and its
                // name.
                String s_moveDocSql   = " update v_document_info set s_parentpath = ? where s_parentpath = ? and s_docname = ?";
                
                // The result of this update is not read; the method goes on to the versions either
                // way.
                Bridge.Link("DBModule" , "doExecute" ,new Object[]{s_moveDocSql , new Object[]{DescParentPath , ParentPath , s_Name }});
                
                //移动其余版本
                String[] verList = (new VDSDaoVerImpl()).getVerList(s_RelationPath);
                    
                // With no versions, the move is complete and the method returns true below.
                if( null == verList || 0>=verList.length ){ 
                
                }else{
                    
                    // An empty version name gives the target's version folder. The folder is
                    // created only when it is missing, and a failure to create it ends the method
                    // with false.
                    if( !Doc.existPath(Doc.getEpVerDocRealPath(s_DescPath,"")) && !Doc.createDirs(Doc.getEpVerDocRealPath(s_DescPath,"")) )
                        return false;

                    // Cleared only when a version row update fails. A version whose file cannot be
                    // moved is passed over without clearing it.
                    boolean flag = true;

                    //循环移动所有版本信息到.version目录下
                    for( int i = 0 ; i < verList.length ; i++ ) {
                    
                        // Source and target version file paths for the same version name.
                        String realVerRelationPath = Doc.getEpVerDocRealPath(s_RelationPath,verList[i]);
                    
                        String realVerDescPath     = Doc.getEpVerDocRealPath(s_DescPath,verList[i]);
                    
                        //移动文件
                        if ( Doc.moveDoc( realVerRelationPath, realVerDescPath ) ){
                    
                            //更新数据库
                            String moveVerDocSql = "update v_document_version set s_path = ? where s_path = ?";
                            
                            // The statement is the same on every pass and rewrites every version
                            // row of the document from the old path to the new one.
                            boolean backVer = (Boolean) Bridge.Link("DBModule" , "doExecute" ,new Object[]{moveVerDocSql , new Object[]{ s_DescPath , s_RelationPath }});
                            
                            if( backVer ) { }else{
                                flag = false;
                                break;
                            }
                        }
                    }
                    
                    // The old version folder is removed only if it is empty. The result of that
                    // removal does not affect the returned true.
                    if(flag){
                        Doc.deleteEmptyDir(Doc.getEpVerDocRealPath(s_RelationPath,""));
                        return true;
                    }else return false;
                }
                // Reached when there were no versions to move.
                return true;
            }
            // The main file could not be moved, so the table was never touched.
            return false;
        }
        catch(Exception e)
        {
            // Logged failures give false, even though the method also declares Exception.
            Log.v_error(e);
            return false;
        }
    }

    /**
    * 对已有文件名进行重命名操作。
    * @param s_oldPath 原路径
    * @param s_newPath 要改成的文件名
    * @throws Exception
    * @return 操作成功返回 true 否则 false
    */
    public boolean renameDoc(String s_oldPath , String s_newPath) throws Exception 
    {
        // 检查参数的有效性
        if( null==s_oldPath || 0==s_oldPath.length() )
            return false;
        
        // Both paths must be given before any disk work starts.
        if( null==s_newPath || 0==s_newPath.length() )
        	return false;

        // All renames and updates run inside the try; the undo steps in the branches run only when
        // a step reports false, not when it throws.
        try{
        
        	//文件操作
        	
        	String parentPath  = Doc.getParentPath(s_oldPath);
        	// Only the last part of the new path is used for the row. The parent comes from the
        	// old path, so the row stays in the old folder.
        	String oldDocName  = Doc.getFullName(s_oldPath);
        	String newDocName  = Doc.getFullName(s_newPath);

            //重命名物理文件
            
            String s_oldRealPath = Doc.parsePath(Doc.getEpDocRealPath(s_oldPath));

            // Both real paths are normalised with Doc.parsePath before the rename.
            String s_newRealPath = Doc.parsePath(Doc.getEpDocRealPath(s_newPath));
        
            // A "/" is put in front of the path before the version directory is worked out, unlike
            // for the main file path.
            String s_oldVerPath = Doc.parsePath(Doc.getEpVerDocRealPath("/"+s_oldPath,null));
            
            String s_newVerPath = Doc.parsePath(Doc.getEpVerDocRealPath("/"+s_newPath,null));

            //先做物理操作
            if( Doc.renameDoc(s_oldRealPath,s_newRealPath) ){
            
            	//再做历史版本操作
            	if( Doc.isDir(s_oldVerPath) ){
            		
					// The version folder is renamed only when one exists, and this branch undoes
					// the file rename if it fails.
					if( Doc.renameDir(s_oldVerPath,s_newVerPath) ){
						
						// Renames the document row in place by swapping the name under the same
						// parent.
						String sql = "update v_document_info set s_docname=? where s_parentpath=? and s_docname=?";

                        // The result is cast to Boolean; false triggers the undo in the else
                        // branch.
                        boolean b_updateDoc = (Boolean)Bridge.Link( "DBModule" ,"doExecute" , new Object[]{sql,new Object[]{ newDocName , parentPath , oldDocName }} );

						// Version rows are keyed by the full logical path, so they are updated
						// only after the document row has been renamed.
						if( b_updateDoc ){

		                    String sql2 = "update v_document_version set s_path = ?  where s_path = ?";

		                    // Every version row with the old path moves to the new path.
		                    boolean b_updateVer = (Boolean)Bridge.Link( "DBModule" ,"doExecute" ,new Object[]{sql2,new Object[]{ s_newPath , s_oldPath } });
                    
		                    // True only when the file, the version folder and both tables were all
		                    // renamed.
		                    if( b_updateVer )
		                         return true;
		                    // Undo runs in reverse order: row name, then version folder, then
		                    // file.
		                    Bridge.Link( "DBModule" ,"doExecute" , new Object[]{sql,new Object[]{ oldDocName , parentPath , newDocName }} );
		                    Doc.renameDir(s_newVerPath,s_oldVerPath);
		                    Doc.renameDoc(s_newRealPath,s_oldRealPath);
		                    return false;
						}else{
							// The document row was not changed, so only the disk renames are
							// undone.
							Doc.renameDir(s_newVerPath,s_oldVerPath);
							Doc.renameDoc(s_newRealPath,s_oldRealPath);
							return false;
						}
					}else{
						// Only the file had been renamed, so only the file is renamed back.
						Doc.renameDoc(s_newRealPath,s_oldRealPath);
	                	 	return false;
					}
            	}else{
        			
					// Same row updates as the branch above, for a document that has no version
					// folder.
					String sql = "update v_document_info set s_docname=? where s_parentpath=? and s_docname=?";

                    // Renames the document row by swapping the name under the same parent.
                    boolean b_updateDoc = (Boolean)Bridge.Link( "DBModule" ,"doExecute" , new Object[]{sql,new Object[]{ newDocName , parentPath , oldDocName }} );

					if( b_updateDoc ){

	                    String sql2 = "update v_document_version set s_path = ?  where s_path = ?";

	                    // Updates any version rows even though no version folder exists on disk.
	                    boolean b_updateVer = (Boolean)Bridge.Link( "DBModule" ,"doExecute" ,new Object[]{sql2,new Object[]{ s_newPath , s_oldPath } });
                    
	                    if( b_updateVer )
	                         return true;
	                    // Restores the row name and then the file name.
	                    Bridge.Link( "DBModule" ,"doExecute" , new Object[]{sql,new Object[]{ oldDocName , parentPath , newDocName }} );
	                    Doc.renameDoc(s_newRealPath,s_oldRealPath);
	                    return false;
					}else{
						// The row was never changed, so only the file is renamed back.
						Doc.renameDoc(s_newRealPath,s_oldRealPath);
						return false;
					}
        		}
            }else{
            	// The file rename failed, so nothing was changed.
            	return false;
            }
        
        }catch(Exception e){

            Log.v_error(e);
            
            return false;
        }
    }

    /**
    * 复制文档操作。
    * @param s_RelationPath 表示关联路径。
    * @param s_DescPath 表示目标路径。
    * @param s_LoginName 为当前用户。
    * @throws Exception 可抛出异常。
    * @return 如果操作成功返回真，如果未成功返回假。
    */
    public boolean copyDoc(String s_RelationPath , String s_DescPath,String s_LoginName) throws Exception
    {
        // 检查参数的有效性
        if( s_RelationPath==null || s_RelationPath.length()==0 || s_DescPath==null || s_DescPath.length()==0 )
            return false;
        
        
        // The source stream is opened here and closed in the inner finally below.
        try{
            
            // May be null if the source path cannot be opened; it is passed on to createDoc as it
            // is.
            InputStream is = getDocInStream(s_RelationPath);
            
            // The target path is split into the parent and the name that createDoc needs.
            String s_ParentPath = Doc.getParentPath(s_DescPath);
            
            String s_DocName    = Doc.getFullName(s_DescPath);
            
            // The type is worked out from the new file name, not taken from the source row.
            String s_Type       = Doc.getDocType(s_DocName);
            
            // createDoc refuses an existing target, so a copy never overwrites a document.
            try{
                //创建文档
                if( !createDoc(s_ParentPath , s_DocName ,s_Type ,s_LoginName ,
                           Dates.getTime() , "" , is ) )
                    return false;
            }finally{
                // Closes the stream on every exit, including when createDoc throws.
                if( null != is )
                    is.close();
            }
            
            // Reached only when createDoc returned true. The copy gets a fresh row with the
            // current time and an empty description, and version history is not copied.
            return true;
        
        }catch(Exception e){
            Log.v_error(e);
            return false;
        }
    }


    /**
    * 向数据库v_document_info中添加文档信息。
    * @param s_ParentPath 文档所在的上级目录。
    * @param s_DocName 文档名称。
    * @param s_Type 文档类型。
    * @param i_size 文档大小。
    * @param s_CreateUser 创建时的用户登录名。
    * @param d_CreateTime 创建时所在时地信息。
    * @param s_ModifyUser 修改时用户的登陆名称。
    * @param d_ModifyTime 修改时所在时地信息。
    * @param s_Description 文档内容概要或备注信息。
    * @throws Exception 可抛出异常。
    * @return 如果操作成功返回真，如果未成功返回假。
    */
    public boolean addDocInfo( String s_ParentPath , String s_DocName , String s_Type , long i_size , 
                               String s_CreateUser , String d_CreateTime , String s_ModifyUser , 
                               String d_ModifyTime , String s_Description )	throws Exception 
    {
        // 检查参数的有效性
        if( s_ParentPath==null || s_ParentPath.length()==0 )
            return false;
        
        // Both key parts must be present, since rows are looked up by parent path and name.
        if( s_DocName==null || s_DocName.length()==0 )
            return false;
        
        // Building the statement, running it and reading the result all sit in one try.
        try{
            
            // Eleven columns and eleven placeholders. The values array below must keep exactly
            // this order.
            StringBuffer sqlScript = new StringBuffer();
            
            sqlScript.append("insert into v_document_info(s_id , s_parentpath , s_docname ,");
            
            sqlScript.append(" s_type , i_size , s_createuser , d_createtime ,");
            
            sqlScript.append(" s_modifyuser , d_modifytime, s_description , i_type) values(? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? )");
                    
            // The row id is a fresh random id each time, so two rows for the same path would get
            // different ids; createDoc prevents this by checking the disk first.
            String s_Id = StringUtils.getRandomId();
            
            // i_type is always 1 here. The size is boxed as Long, and a false result from
            // doExecute becomes false.
            if( !(Boolean) Bridge.Link(  "DBModule" , "doExecute" , new Object[]{ sqlScript.toString() , new Object[]{ s_Id , s_ParentPath , s_DocName , s_Type , Long.valueOf( i_size ) , s_CreateUser , d_CreateTime , s_ModifyUser , d_ModifyTime , s_Description  , Integer.valueOf(1)}} ) )
                return false;
                    
            // The row was inserted.
            return true;
                        
        }catch(Exception e){
            // Exceptions are logged and reported as false, so callers such as createDoc see a
            // failed insert rather than a thrown error.
            Log.v_error(e);
            return false;
        }
        
    }
    
    /**
    * 修改v_document_info表中文档信息。
    * @param s_ParentPath 文档所在的上级目录。
    * @param s_DocName 文档名称。
    * @param s_ModifyUser 修改用户
    * @param s_ModifyTime 修改时间
    * @param docSize 文档大小
    * @throws Exception 可抛出异常。
    * @return 如果操作成功返回真，如果未成功返回假。
    */
        
    public boolean modifyDocInfo( String s_ParentPath , String s_DocName , String s_ModifyUser , String s_ModifyTime ,int docSize)	throws Exception 
    {
        // 检查参数的有效性
        if( s_ParentPath==null || s_ParentPath.length()==0 )
            return false;
        
        // A name is required, because the update matches on parent path and name.
        if( s_DocName==null || s_DocName.length()==0 )
        	return false;

		//修改数据表
		try{
			// Changes only the modify user, the modify time and the size; the creation fields stay
			// untouched.
			String sql = "update v_document_info set s_modifyuser=?,d_modifytime=?,i_size=? where s_parentpath=? and s_docname=?";

		    // The value returned by doExecute is not read, so success here means only that the
		    // call did not throw.
		    Bridge.Link( "DBModule" , "doExecute" , new Object[]{sql,new Object[]{s_ModifyUser,s_ModifyTime,Integer.valueOf(docSize),s_ParentPath,s_DocName} });

            // Returned even when no row matched.
            return true;
		}catch(Exception e){
            // Logged, then false.
            Log.v_error(e);
            return false;
		}
    }

    /**
    * 删除v_document_info表中数据。
    * @param s_ParentPath 文档所在的上级目录。
    * @param s_DocName 文档名称。
    * @throws Exception 可抛出异常。
    * @return 如果操作成功返回真，如果未成功返回假。
    */
        
    public boolean delDocInfo( String s_ParentPath , String s_DocName )	throws Exception 
    {
        // 检查参数的有效性
        if( s_ParentPath==null || s_ParentPath.length()==0 )
            return false;
        
        // Both key parts are required.
        if( s_DocName==null || s_DocName.length()==0 )
            return false;

        //修改数据表
        try{
            // Deletes the row that matches the parent path and name.
            String sql = "delete from v_document_info where s_parentpath=? and s_docname=?";

            // The Boolean from doExecute is returned as it is. deleteDoc relies on it to decide
            // whether to write the recycle record.
            return (Boolean) Bridge.Link( "DBModule" , "doExecute" , new Object[]{sql,new Object[]{s_ParentPath,s_DocName} });
        }catch(Exception e){
            // A failure is reported as false, which makes deleteDoc move the file back.
            Log.v_error(e);
            return false;
        }
    }

    /**
    * 查询某个具体版本的信息。
    */
    public String[][] getDocVerInfo(String s_Path , String s_Version)
    {
        //参数检查
        if( s_Path==null || s_Path.length() == 0 )
            return (String[][])null;
    
        // Both the document path and the version name are required.
        if( s_Version==null || s_Version.length() == 0 )
            return (String[][])null;
        
        //对路径进行解析
        try{
            // The column order here is what deleteDoc reads as docVerInfo[0][0] to [0][4].
            String sql = "select i_size, s_createuser , d_createtime , s_version , s_description from v_document_version where s_path=? and s_version=?";

            // Rows are keyed by the full logical path plus the version name.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,new Object[]{s_Path,s_Version}});
        
            // Converted with a width of 5 to match the five columns.
            return StringUtils.getStringsFromArrayList(result,5);
        }catch(Exception e){
            // Logged; null tells deleteDoc to stop moving versions.
            Log.v_error(e);
            return (String[][])null;
        }
    }

    /**
    * 搜索文档信息。
    */
    public String[][] SearchDoc( String SearchLimit , String s_OrderName , String s_OrderType ,int offset ,int limit) 
    {
        // A missing search string means there are no criteria, so the result is null.
        if( SearchLimit==null || SearchLimit.length()==0 )
            return (String[][])null;

        // Every step, including splitting and indexing the parameter values, runs in this try.
        try {
        
            // Each field is pulled out of the search string by key. A field that is absent or
            // empty adds no filter.
            String s_ParentPath  = StringUtils.getParaFromSearch(SearchLimit,"s_ParentPath");
            String s_DocName     = StringUtils.getParaFromSearch(SearchLimit,"s_DocName");
            String i_Size        = StringUtils.getParaFromSearch(SearchLimit,"i_Size");
            String s_Type         = StringUtils.getParaFromSearch(SearchLimit,"s_Type");
            String s_CreateUser   = StringUtils.getParaFromSearch(SearchLimit,"s_CreateUser");
            String d_CreateTime  = StringUtils.getParaFromSearch(SearchLimit,"d_CreateTime");
            String s_ModifyUser   = StringUtils.getParaFromSearch(SearchLimit,"s_ModifyUser");
            String d_ModifyTime  = StringUtils.getParaFromSearch(SearchLimit,"d_ModifyTime");
            String s_AllKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_AllKeyWord");
            String s_FullKeyWord  = StringUtils.getParaFromSearch(SearchLimit,"s_FullKeyWord");
            String s_AnyKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_AnyKeyWord");
            String s_NotKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_NotKeyWord");
        
            // WhereCon lets each filter below begin with " and".
            String sql = "select s_parentpath , s_docname from v_document_info where " + WhereCon + " ";
            
            StringBuffer SQLLimit = new StringBuffer();

            // Bind values in placeholder order. Each filter appends its SQL and its values
            // together, so they stay aligned.
            ArrayList<Object> params = new ArrayList<Object>();

            // An exact match on the folder.
            if( s_ParentPath!= null && s_ParentPath.length()>0 ) {
            
                SQLLimit.append(" and s_parentpath = ?");
                params.add(s_ParentPath);
            }
            
            // A substring match; for example "rep" becomes the pattern "%rep%".
            if( s_DocName!= null && s_DocName.length()>0 ) {
            
                SQLLimit.append(" and s_docname like ?");
                params.add("%"+s_DocName+"%");
            }
            
            // The expected form is "min,max". Both bounds are exclusive and go through
            // StringUtils.getParseSize.
            if( i_Size!= null && i_Size.length()>0 ) {
        
                String[] tmp = i_Size.split(",");
                
                String MinSize = "";
                String MaxSize = "";
                
                // A value with only one part adds no size filter.
                if( tmp!= null && tmp != null && tmp.length>1 ) {
                    
                    MinSize = String.valueOf(StringUtils.getParseSize(tmp[0]));
                    MaxSize = String.valueOf(StringUtils.getParseSize(tmp[1]));
                    
                    // The parsed numbers are written into the SQL text instead of being bound as
                    // parameters.
                    SQLLimit.append(" and i_size > "+MinSize+" and i_size < "+MaxSize);
                }
            }
            
            // A comma list of types becomes an OR group.
            if( s_Type!= null && s_Type.length()>0 ) {
        
                String[] tmp = s_Type.split(",");
                
                if( tmp!= null && tmp.length>0 ) {
                
                    String tmpStr = "(";
                    
                    // For example, "doc,xls" builds "( s_type = ? or s_type = ? or" here, then the
                    // trailing "or" is cut and ")" is added, giving "( s_type = ? or s_type = ? )"
                    // with two bound values.
                    for( int i = 0 ; i < tmp.length ; i ++ ) {
                        tmpStr = tmpStr + " s_type = ? or";
                        params.add(tmp[i]);
                    }
                    
                    // Cuts the trailing "or" left by the last pass of the loop.
                    if( tmpStr.length()>1 ) {
                    
                        tmpStr = tmpStr.substring(0,tmpStr.length()-2);
                    }
                        
                    tmpStr = tmpStr+")";
                    
                    // Guards against an empty group, but the group is reached only when the split
                    // gave at least one type.
                    if( tmpStr.length()>2 ) {
                    
                        SQLLimit.append(" and "+tmpStr+" ");
                    }
                        
                }
            }
            
            // An exact match on the creator's login name.
            if( s_CreateUser!= null && s_CreateUser.length()>0 ) {
        
                SQLLimit.append(" and s_createuser = ?");
                params.add(s_CreateUser);
            }
            
            // The expected form is "start,end", with both ends exclusive. A value without a comma
            // makes tmp[1] throw, which the catch below turns into null.
            if( d_CreateTime!= null && d_CreateTime.length()>0 ) {
        
                String[] tmp = d_CreateTime.split(",");
                
                String starttime = tmp[0];
                
                String endtime   = tmp[1];
            
                SQLLimit.append(" and d_createtime > ? and d_createtime < ?");
                params.add(starttime);
                params.add(endtime);
            }
            
            // An exact match on the last modifier.
            if( s_ModifyUser!= null && s_ModifyUser.length()>0 ) {
        
                SQLLimit.append(" and s_modifyuser = ?");
                params.add(s_ModifyUser);
            }
            
            // Same "start,end" form and exclusive bounds as the creation time.
            if( d_ModifyTime!= null && d_ModifyTime.length()>0 ) {
        
                String[] tmp = d_ModifyTime.split(",");
                
                String starttime = tmp[0];
                
                String endtime   = tmp[1];
            
                SQLLimit.append(" and d_modifytime > ? and d_modifytime < ?");
                params.add(starttime);
                params.add(endtime);
            }
        
            //以下代码对全文搜索进行支持
            
            //所有关键字匹配
            if( s_AllKeyWord != null && s_AllKeyWord.length() > 0 ) {
            
                // Split on single spaces. Empty pieces from repeated spaces are skipped, and each
                // word must appear in the name.
                String[] tmp = s_AllKeyWord.split(" ");
                
                StringBuffer sbstr = new StringBuffer();
                
                if( tmp != null && tmp.length > 0 ) {
                    for( int i = 0; i< tmp.length; i++) {
                        if( tmp[i]!=null && tmp[i].length()!=0 ) {
                            sbstr.append(" and s_docname like ?");
                            // Each word becomes its own substring pattern.
                            params.add("%"+tmp[i]+"%");
                        }
                    }
                    
                    SQLLimit.append(sbstr.toString());
                }
            }
            
            //完整关键字匹配
            if( s_FullKeyWord != null && s_FullKeyWord.length() > 0 ) {
            
                // The whole phrase, spaces included, must appear in the name.
                SQLLimit.append(" and s_docname like ?");
                params.add("%"+s_FullKeyWord+"%");
            }
            
            //任意关键字匹配
            if( s_AnyKeyWord != null && s_AnyKeyWord.length() > 0 ) {
        
                // At least one of the space-separated words must appear in the name.
                String[] tmp = s_AnyKeyWord.split(" ");
                
                if( tmp != null && tmp.length > 0 ) {
                     
                    StringBuffer sbstr = new StringBuffer();
            
                    StringBuffer sbstrone = new StringBuffer();

                    for( int i = 0; i< tmp.length; i++) {
                        if( tmp[i]!=null && tmp[i].length()!=0 ) {
                            // The first word opens the group without "or" and the rest are joined
                            // with "or".
                            if( sbstrone.length() == 0 )
                                sbstrone.append(" s_docname like ?");
                            else
                                sbstrone.append(" or s_docname like ?");
                            params.add("%"+tmp[i]+"%");
                        }
                    }
                    
                    // The group is added only if at least one non-empty word was found, which
                    // avoids an empty "( )".
                    if( sbstrone.length()>0 ) {
                    
                        sbstr.append(" and ( ");
                        
                        sbstr.append(sbstrone.toString());
                        
                        sbstr.append(" ) ");
                            
                        SQLLimit.append(sbstr.toString());
                    }
                        
                }
            }
            
            //不包含关键字匹配
            if( s_NotKeyWord != null && s_NotKeyWord.length() > 0 ) {
            
                // Drops names that contain the phrase anywhere.
                SQLLimit.append(" and s_docname not like ?");
                params.add("%"+s_NotKeyWord+"%");
            }
            
            //根据列名称进行排序
            if( s_OrderName != null && s_OrderName.length() > 0 ) {
        
                // An empty or null order type gives the database's default direction.
                String orderType = (s_OrderType == null) ? "" : s_OrderType.trim();
                // The column name must look like an identifier, and the direction must be empty,
                // asc or desc, because both are written into the SQL text. Anything else silently
                // drops the ordering.
                if( s_OrderName.matches("[A-Za-z_][A-Za-z0-9_]*")
                        && ( orderType.length() == 0 || orderType.equalsIgnoreCase("asc") || orderType.equalsIgnoreCase("desc") ) ) {
                    SQLLimit.append(" order by "+s_OrderName+" "+orderType );
                }
            }
            
            //根据返回查询语句进行查询
            if( SQLLimit != null && SQLLimit.length() > 0 ) {
                
                // Runs only when at least one filter or an order clause was added. A search string
                // with no recognised field returns null.
                sql = sql + SQLLimit.toString();
                
                ArrayList<String[]> result = null;

				// An offset and limit of 0 and 0 mean no paging. Any other pair goes to the paged
				// query.
				if( offset == 0 && limit == 0 ){
	            
	                result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,params.toArray()});
				}
				else
					result = (ArrayList<String[]>) Bridge.Link( "DBModule", "getQueryLimitResult", new Object[]{sql,params.toArray(),Integer.valueOf(offset),Integer.valueOf(limit)});
                
                if(result!=null && result.size()>0){
            
                    // Each result row is the parent path and document name, with a width of 2.
                    String[][] ListResult = StringUtils.getStringsFromArrayList(result,2);
                    
                    return ListResult;
                }else{
                    
                    // No matches gives null rather than an empty array.
                    return (String[][])null;
                }
            }else{
                
                return (String[][])null;
            }
        } catch( Exception e ) {
            
            // The search string is logged with the error.
            Log.v_error (e,SearchLimit);
            return (String[][])null;
        }
    }

    /**
     * Builds the same filters as SearchDoc but without ordering or paging, and counts the rows
     * that match. The two filter builders must be changed together, or the counts will disagree
     * with the results.
     */
    public int SearchDocNumber(String SearchLimit)
    {
        // No criteria gives a count of 0.
        if( SearchLimit==null || SearchLimit.length()==0 )
            return 0;

        // Any failure below, including a date range with no comma, ends in the catch and a count
        // of 0.
        try {
        
            String s_ParentPath  = StringUtils.getParaFromSearch(SearchLimit,"s_ParentPath");
            String s_DocName     = StringUtils.getParaFromSearch(SearchLimit,"s_DocName");
            String i_Size        = StringUtils.getParaFromSearch(SearchLimit,"i_Size");
            String s_Type         = StringUtils.getParaFromSearch(SearchLimit,"s_Type");
            String s_CreateUser   = StringUtils.getParaFromSearch(SearchLimit,"s_CreateUser");
            String d_CreateTime  = StringUtils.getParaFromSearch(SearchLimit,"d_CreateTime");
            String s_ModifyUser   = StringUtils.getParaFromSearch(SearchLimit,"s_ModifyUser");
            String d_ModifyTime  = StringUtils.getParaFromSearch(SearchLimit,"d_ModifyTime");
            String s_AllKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_AllKeyWord");
            String s_FullKeyWord  = StringUtils.getParaFromSearch(SearchLimit,"s_FullKeyWord");
            String s_AnyKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_AnyKeyWord");
            String s_NotKeyWord   = StringUtils.getParaFromSearch(SearchLimit,"s_NotKeyWord");
        
            // The same base query as SearchDoc. Both columns are selected even though only the
            // number of rows is used.
            String sql = "select s_parentpath , s_docname from v_document_info where " + WhereCon + " ";
            
            StringBuffer SQLLimit = new StringBuffer();

            // Bind values in placeholder order.
            ArrayList<Object> params = new ArrayList<Object>();

            if( s_ParentPath!= null && s_ParentPath.length()>0 ) {
            
                SQLLimit.append(" and s_parentpath = ?");
                params.add(s_ParentPath);
            }
            
            if( s_DocName!= null && s_DocName.length()>0 ) {
            
                SQLLimit.append(" and s_docname like ?");
                params.add("%"+s_DocName+"%");
            }
            
            // Size range in "min,max" form, with both bounds exclusive and written into the SQL
            // text.
            if( i_Size!= null && i_Size.length()>0 ) {
        
                String[] tmp = i_Size.split(",");
                
                String MinSize = "";
                String MaxSize = "";
                
                if( tmp!= null && tmp != null && tmp.length>1 ) {
                    
                    MinSize = String.valueOf(StringUtils.getParseSize(tmp[0]));
                    MaxSize = String.valueOf(StringUtils.getParseSize(tmp[1]));
                    
                    SQLLimit.append(" and i_size > "+MinSize+" and i_size < "+MaxSize);
                }
            }
            
            // A comma list of types becomes an OR group, as in SearchDoc.
            if( s_Type!= null && s_Type.length()>0 ) {
        
                String[] tmp = s_Type.split(",");
                
                if( tmp!= null && tmp.length>0 ) {
                
                    String tmpStr = "(";
                    
                    for( int i = 0 ; i < tmp.length ; i ++ ) {
                        tmpStr = tmpStr + " s_type = ? or";
                        params.add(tmp[i]);
                    }
                    
                    if( tmpStr.length()>1 ) {
                    
                        // Cuts the trailing "or" before the group is closed.
                        tmpStr = tmpStr.substring(0,tmpStr.length()-2);
                    }
                        
                    tmpStr = tmpStr+")";
                    
                    if( tmpStr.length()>2 ) {
                    
                        SQLLimit.append(" and "+tmpStr+" ");
                    }
                        
                }
            }
            
            if( s_CreateUser!= null && s_CreateUser.length()>0 ) {
        
                SQLLimit.append(" and s_createuser = ?");
                params.add(s_CreateUser);
            }
            
            // The creation-time range needs a comma; without one, tmp[1] throws.
            if( d_CreateTime!= null && d_CreateTime.length()>0 ) {
        
                String[] tmp = d_CreateTime.split(",");
                
                String starttime = tmp[0];
                
                String endtime   = tmp[1];
            
                SQLLimit.append(" and d_createtime > ? and d_createtime < ?");
                params.add(starttime);
                params.add(endtime);
            }
            
            if( s_ModifyUser!= null && s_ModifyUser.length()>0 ) {
        
                SQLLimit.append(" and s_modifyuser = ?");
                params.add(s_ModifyUser);
            }
            
            // The modify-time range has the same form and bounds.
            if( d_ModifyTime!= null && d_ModifyTime.length()>0 ) {
        
                String[] tmp = d_ModifyTime.split(",");
                
                String starttime = tmp[0];
                
                String endtime   = tmp[1];
            
                SQLLimit.append(" and d_modifytime > ? and d_modifytime < ?");
                params.add(starttime);
                params.add(endtime);
            }
        
            //以下代码对全文搜索进行支持
            
            //所有关键字匹配
            if( s_AllKeyWord != null && s_AllKeyWord.length() > 0 ) {
            
                // Every space-separated word must appear in the name.
                String[] tmp = s_AllKeyWord.split(" ");
                
                StringBuffer sbstr = new StringBuffer();
                
                if( tmp != null && tmp.length > 0 ) {
                    for( int i = 0; i< tmp.length; i++) {
                        if( tmp[i]!=null && tmp[i].length()!=0 ) {
                            sbstr.append(" and s_docname like ?");
                            params.add("%"+tmp[i]+"%");
                        }
                    }
                    
                    SQLLimit.append(sbstr.toString());
                }
            }
            
            //完整关键字匹配
            if( s_FullKeyWord != null && s_FullKeyWord.length() > 0 ) {
            
                SQLLimit.append(" and s_docname like ?");
                params.add("%"+s_FullKeyWord+"%");
            }
            
            //任意关键字匹配
            if( s_AnyKeyWord != null && s_AnyKeyWord.length() > 0 ) {
        
                // At least one space-separated word must appear in the name.
                String[] tmp = s_AnyKeyWord.split(" ");
                
                if( tmp != null && tmp.length > 0 ) {
                     
                    StringBuffer sbstr = new StringBuffer();
            
                    StringBuffer sbstrone = new StringBuffer();

                    for( int i = 0; i< tmp.length; i++) {
                        if( tmp[i]!=null && tmp[i].length()!=0 ) {
                            // Only the first kept word opens the group without "or".
                            if( sbstrone.length() == 0 )
                                sbstrone.append(" s_docname like ?");
                            else
                                sbstrone.append(" or s_docname like ?");
                            params.add("%"+tmp[i]+"%");
                        }
                    }
                    
                    if( sbstrone.length()>0 ) {
                    
                        sbstr.append(" and ( ");
                        
                        sbstr.append(sbstrone.toString());
                        
                        sbstr.append(" ) ");
                            
                        SQLLimit.append(sbstr.toString());
                    }
                        
                }
            }
            
            //不包含关键字匹配
            if( s_NotKeyWord != null && s_NotKeyWord.length() > 0 ) {
            
                // Drops names that contain the phrase.
                SQLLimit.append(" and s_docname not like ?");
                params.add("%"+s_NotKeyWord+"%");
            }
            
            //根据返回查询语句进行查询
            if( SQLLimit != null && SQLLimit.length() > 0 ) {
                
                sql = sql + SQLLimit.toString();
                
                // All matching rows are fetched, and the count is taken from their number.
                ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[]{sql,params.toArray()});
	            
                if(result!=null && result.size()>0){
            
                    // A width of 1 is enough, since only the number of rows is used.
                    String[][] ListResult = StringUtils.getStringsFromArrayList(result,1);
                    
                    if( null == ListResult || ListResult.length<=0 )
                        return 0;
                    
                    // The count is the number of rows fetched, not a SQL count.
                    return ListResult.length;
                }else{
                    
                    return 0;
                }
            }else{
                
                return 0;
            }
        } catch( Exception e ) {
            
            // The search string is logged with the error.
            Log.v_error (e,SearchLimit);
            return 0;
        }
    }

    /**
     * 用于根据模板在指定的目标位置创建新的文档。
     * 其中要指定模板类型 ，0 通用模板； 1 表单模板。
     */
    public boolean isCreateDocByTemplate( String s_parentpath , String s_docname , String s_type , String s_templatePath ) throws Exception
    {
        // All four arguments are required before any path is built.
        if( null == s_parentpath || 0 == s_parentpath.length() )
            return false;
            
        if( null == s_docname    || 0 == s_docname.length() )
            return false;
            
        if( null == s_templatePath  || 0 == s_templatePath.length() )
            return false;
        
        if( null == s_type  		|| 0 == s_type.length() )
            return false;
        
        // The path mapping, the copy and the row insert all run in this try.
        try {
        		
        	// Stays empty when s_type is neither "0" nor "1".
        	String s_templateRealPath = "";
        	
            //得到真实存在的磁盘文件
            String s_realPath = Doc.getEpDocRealPath( s_parentpath+"/"+s_docname);
            
            //如果是文档模板则拼此路径
            if ( s_type.equals("0") ){
            		
            	// The install folder plus a fixed template subfolder. s_templatePath is appended
            	// directly, so it needs its own leading separator.
            	s_templateRealPath = Bridge.getSystemInstall();
            	
            	s_templateRealPath = s_templateRealPath + "/doc/template/doctemplate" + s_templatePath ;
            }
            
            //如果是表单模板则拼此路径
            if ( s_type.equals("1") ){
            
            	// Same layout as above, but for the form template folder.
            	s_templateRealPath = Bridge.getSystemInstall();
            	
            	s_templateRealPath = s_templateRealPath + "/doc/template/formtemplate" + s_templatePath ;
            }
        
            //复制文件
            boolean isCopyDoc =  Doc.CopyDoc( s_templateRealPath , s_realPath );

            // When the copy fails, no row is added.
            if( !isCopyDoc )
                return false;
            
            //添加信息使用的变量
            String s_docType    = Doc.getDocType(s_docname);
            // The size is read from the template file, which is the same size as the copy just
            // made; File.length gives 0 for a missing file.
            Long   i_size       = new File(s_templateRealPath).length();
            // The bridge user is recorded as both creator and modifier, with one shared timestamp.
            String s_createuser = Bridge.getBridgeUser();
            String d_createtime = Dates.getTime();
                
            //添加文档信息
            addDocInfo( s_parentpath , s_docname , s_docType , i_size , s_createuser , d_createtime , s_createuser , d_createtime , "" );
            
        }catch(Exception e){
            // Logged; a file that was already copied stays on disk.
            Log.v_error(e);
            return false;
        }

        // Returned once the copy succeeds and nothing throws. The value returned by addDocInfo is
        // not checked.
        return true;
    }

    /**
     * Follows the same steps as createDoc but writes through Doc.duandianCreateDoc. It does not
     * check for an existing document first and does not delete the file when the row insert fails.
     */
    public boolean duandianCreateDoc( String s_ParentPath , String s_DocName , String s_Type, String s_CreateUser , String d_CreateTime ,       String s_Description , InputStream in ) throws Exception
    {
        // Empty input is refused before the disk is touched.
        if( null == s_ParentPath || 0 == s_ParentPath.length() )
            return false;

        if( null == s_DocName || 0 == s_DocName.length() )
            return false;
        
        // Only the parent path is trimmed, as in createDoc.
        s_ParentPath  = s_ParentPath.trim();
        
        String NewPath = Doc.parsePath( s_ParentPath + "/" + s_DocName );
        
        // The target disk path is built the same way as in createDoc.
        String PublicRealPath = Doc.getEpDocRealPath(NewPath);

        boolean isCreateSucceed = false;
        
        try{
        
            // Writes the stream through Doc's duandian variant.
            isCreateSucceed = Doc.duandianCreateDoc(PublicRealPath,in);
            
            if( !isCreateSucceed )
                return false;
            
            // The size is read back from the disk and narrowed to int.
            int i_size = (int)Doc.getDocSize(PublicRealPath);        
            // The creator and time fill both the creation and the modification fields.
            boolean flag = addDocInfo(s_ParentPath   , s_DocName    , s_Type     , i_size ,           
                                   s_CreateUser   , d_CreateTime , s_CreateUser , d_CreateTime ,
                                   s_Description);
            // A failed insert returns false but leaves the written file in place.
            if (!flag)
                return false;
        }catch(Exception e){
            // Logged; any file written stays in place.
            Log.v_error(e);
            return false;
        }
        
        return true; 
    }

    /**
     * Replaces the content of an existing document. The old file is parked at a temp path until
     * the new file is written and its row is updated, then it is thrown away or put back.
     */
    public boolean coverDoc( String s_ParentPath , String s_DocName , String s_Type, String s_CreateUser , String d_CreateTime , 
                              String s_Description , InputStream in )	throws Exception 
    {
        if( null == s_ParentPath || 0 == s_ParentPath.length() )
            return false;

        // Both parts are needed to build the path and to find the row.
        if( null == s_DocName || 0 == s_DocName.length() )
            return false;
    
        // Only the parent path is trimmed, so the row lookup below uses the trimmed value.
        s_ParentPath  = s_ParentPath.trim();
        
        String NewPath = Doc.parsePath( s_ParentPath + "/" + s_DocName );
        
        String PublicRealPath = Doc.getEpDocRealPath(NewPath);

        //先把原来的文件移动到一个临时的地方，如果有必要则把其覆盖回去
        
        boolean isCreateSucceed = false;

        // The temp location is worked out from the same logical path.
        String TempPath = Doc.getEpTempRealPath(NewPath);
        
        // True only after the row update succeeds. Together with isCreateSucceed, it decides what
        // the finally block does.
        boolean flag = false;
        // The early returns inside still pass through the finally block below.
        try{
        	//移动源文件到临时文件
	        if( Doc.moveDocOverWrite(PublicRealPath,TempPath) ){
        
	            // Writes the new content at the original location, which the move has just
	            // emptied.
	            isCreateSucceed = Doc.createDoc(PublicRealPath,in);
                
	            if (isCreateSucceed) {
	                
	                // The size of the new content.
	                int i_size = (int)Doc.getDocSize(PublicRealPath);        
		            
	                // Only the modify fields, the size and the description change; the creation
	                // fields keep their original values.
	                String sql = "update v_document_info set s_modifyuser=?,d_modifytime=?,i_size=?,s_description=? where s_parentpath=? and s_docname=?";
		
		            // The caller's create user and time are stored as the modifier and the modify
		            // time.
		            flag = (Boolean) Bridge.Link( "DBModule" , "doExecute" , new Object[]{sql,new Object[]{ s_CreateUser , d_CreateTime , Integer.valueOf(i_size) , s_Description , s_ParentPath , s_DocName} });
	
		            // Returns the outcome; the finally block then either discards or restores the
		            // old file.
		            if( flag )
		            	return true;
		            else
		                return false;		                	
	            }else
	            	return false;
	        }else{
	        	// The old file could not be parked; the finally block still runs its restore step
	        	// because isCreateSucceed is false.
	        	return false;
	        }
        }catch(Exception e){
            // Logged; the finally block tries to put the old file back.
            Log.v_error(e);
            return false;
        }finally{
        	// Unless both the write and the row update succeeded, the parked copy is moved back
        	// over whatever is at the original path.
        	if( !isCreateSucceed || !flag ){
        		Doc.moveDocOverWrite(TempPath,PublicRealPath);
        	}
        	
        	// The parked copy is deleted only after full success.
        	if( flag )
        		Doc.delete(TempPath);
        }
    }

}
