/*
 * Keeps saved versions of documents, each as a file at a version path beside the document and as a
 * row in v_document_version, and keeps per-document access lists in v_version_permission.
 * createDocVersion reads VersionNumber from config/otherconfig.xml, where 0 means no cap, a
 * positive value caps the count and makes the oldest file and row shift down, and a negative value
 * makes the call fail. It then moves the current file into a version slot, writes the new content
 * from the stream, and records both the old state and the new size. rollBackVer moves a chosen
 * version back into place and removes later ones, while description lookups fall back from
 * v_document_version to v_document_info. All database work goes through Bridge.Link to DBModule,
 * and most methods log exceptions with Log.v_error and return false, null, -1 or an empty string
 * instead of throwing.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;
import com.zalretia.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.dom4j.Document;

// 文档版本实现类
class VDSDaoVerImpl implements VDSDaoVer
{
    // 建立文档的版本
    public boolean createDocVersion(String s_path, String s_ModifyUser, String d_ModifyTime, String s_description, InputStream fcin) throws Exception
    {
        // 若文档路径为空
        if (null == s_path || s_path.length() == 0) return false;
        // 若描述为空
        if (null == s_description || s_description.length() == 0 ) s_description = ""; 
        // 取得文档的实际路径
        String publicRealPath = Doc.getEpDocRealPath(s_path);
        // 取得文档原来版本的放置路径
        String s_verPath = Doc.getEpVerDocRealPath(s_path, null);
        // 如果文档的实际路径不存在，返回false
        if (!Doc.existPath(publicRealPath)) return false;
        // 尝试建立文档的版本
        try
        {
            // 取得配置文件
            String ConfigPath = Bridge.getSystemWebPath() +"/config/otherconfig.xml";
            // 获得配置文件对象
            Document doc = Xml.getDocumentObj(ConfigPath);
            // 获得文档要求的版本数
            String s_versionNumber = Xml.getElementValue(doc,"Siang>VersionNumber");
            // 如果版本数为空，则将其设置为0
            if  (s_versionNumber == null || s_versionNumber.length() == 0) s_versionNumber="0";
            // 取得文档要求的版本数
            int i_versionNumb = StringUtils.toInt(s_versionNumber);
            // 如果版本数为0，
            if (i_versionNumb == 0)
            {
                // 取得文档原来的版本集合
                String[] version = getVerList(s_path);
                // 设置文档的要放置的新目标路径，最初为空字符串
                String s_newPath = "";
                // 设置文档的新版本号，最初为空字符串
                String s_ver = "";
                // 如果文档的版本集合为空或者版本个数为0
                if (null == version || version.length == 0)
                {
                    //创建版本存放目录
                    Doc.createDirs(s_verPath);
                    //将新版本号设置为v1
                    s_ver = "v1";
                    // 获得文档的新目标版本路径
                    s_newPath=Doc.getEpVerDocRealPath(s_path,s_ver);
                }else
                {
                    // 否则获得文档的版本号，
                    s_ver = getDocVer(s_path);
                    // 获得文档的新目标版本路径
                    s_newPath=Doc.getEpVerDocRealPath(s_path, s_ver);
                }
                
                //获得文档的信息
                int i_oldSize = 0;
                // 用户名
                String s_CreateUser="";
                // 创建时间
                String d_CreateTime="";
                // 描述
                String s_olddescription="";
                // 获得文档信息
                String[][] s_docInfo = new VDSDaoDocImpl().getDocInfo(s_path); 
                // 将原来的文档移动到新目标路径
                if (Doc.moveDoc(publicRealPath, s_newPath))
                {
                    // 如果文档信息不为空
                    if (null != s_docInfo && s_docInfo.length > 0) 
                    {
                        // Once the old file sits in its version slot, the record from getDocInfo
                        // supplies what the new version row will store; column 1 is parsed as the
                        // size the old file had.
                        i_oldSize = StringUtils.toInt(s_docInfo[0][1]);
                        // When the slot is v1, the user and time come from columns 2 and 3 of the
                        // record; otherwise they come from columns 4 and 5. So the first saved
                        // version and later ones take their user and time from different fields of
                        // the document record.
                        if ("v1".equals(s_ver))
                        {
                            s_CreateUser = s_docInfo[0][2];
                            d_CreateTime = s_docInfo[0][3];
                        }
                        else
                        {
                            s_CreateUser = s_docInfo[0][4];
                            d_CreateTime = s_docInfo[0][5];
                        }
                        // Column 6 is the description and is stored on the version row unchanged.
                        // If the record is null or empty, the size stays 0 and the strings stay
                        // empty, and the row is still written.
                        s_olddescription = s_docInfo[0][6];
                    }
                }
                else
                {
                    // The move is the first change on disk apart from creating the version
                    // directory, and the database has not been touched yet when this returns
                    // false.
                    return false;
                }
                //向文档的实际路径创建文件
                if (Doc.createDoc(publicRealPath,fcin))
                {   
                    //将文件当前最新版本写入数据库
                    addDocVerInfo(s_path,i_oldSize,s_CreateUser,d_CreateTime,s_ver,s_olddescription);
                    //修改数据库中文件信息
                    int i_size=(int)Doc.getDocSize(publicRealPath);
                    // v_document_info is keyed by parent path and file name, so the document path
                    // is split before modifyDocInfo stores the new size, modifying user, time and
                    // description.
                    String s_parentPath=Doc.getParentPath(s_path);
                    String s_docName=Doc.getFullName(s_path);
                    // The version row has already been inserted by this point, whichever way this
                    // update turns out; modifyDocInfo itself gives false only for empty keys or an
                    // exception.
                    if(modifyDocInfo(s_parentPath,s_docName,s_ModifyUser,d_ModifyTime,i_size,s_description))
                    {
                        return true;
                    }else
                    {
                        return false;
                    }
                }else
                {
                    // A failed write here ends the call after the old file has already been moved
                    // into its version slot.
                    return false;
                }
            }
            else if (i_versionNumb > 0)
            {
                // 当版本数大于0
                // 获得文档的版本集合
                String[] version = getVerList(s_path);
                // 设置新目标路径， 初始为空字符串
                String s_newPath = "";
                // 设置版本编号，初始为空字符串
                String s_ver = "";
                // 如果文档的版本集合为空或者版本个数为0
                if (null == version || version.length == 0)
                {
                    // 创建文档的版本存放目录
                    Doc.createDirs(s_verPath);
                    // 设置版本号为v1
                    s_ver = "v1";
                    // 将文档的目标实际存放路径加入版本号
                    s_newPath=Doc.getEpVerDocRealPath(s_path,s_ver);
                }else
                {
                    // 否则获得文档的版本号
                    s_ver = getDocVer(s_path);
                    // 将文档的目标实际存放路径加入版本号
                    s_newPath=Doc.getEpVerDocRealPath(s_path, s_ver);
                }
                // 将版本号转换为整数
                int numb = StringUtils.toInt(s_ver.substring(1,s_ver.length()));
                // 如果版本号大于目标总版本版本数
                if (numb > i_versionNumb)
                {
                    // 获得目标版本存放路径
                    s_newPath = Doc.getEpVerDocRealPath(s_path,"v" + i_versionNumb);
                    // 文档大小
                    int i_oldSize = 0;
                    // 用户名
                    String s_CreateUser="";
                    // 建立时间
                    String d_CreateTime="";
                    // 描述
                    String s_olddescription="";
                    // 获得文档信息
                    String[][] s_docInfo = new VDSDaoDocImpl().getDocInfo(s_path);
                    
                    // 删除第一个版本
                    if (Doc.deleteDoc(Doc.getEpVerDocRealPath(s_path, "v1")))
                    {
                        //向前移动版本
                        for (int i = 2; i < version.length + 1; i++)
                        {
                            // Shifts each remaining file down one number in ascending order, so
                            // the target number is always already free. With a limit of 3, rows v1
                            // to v3 and a computed v4, v1 is gone, v2 becomes v1 and v3 becomes
                            // v2, leaving v3 for the current document. The loop bound is the
                            // number of rows from getVerList, not their names.
                            Doc.renameDoc(Doc.getEpVerDocRealPath(s_path,"v" + i),Doc.getEpVerDocRealPath(s_path,"v" + (i - 1)));
                        }
                        
                        //删除目标版本及更高的版本
                        for (int otherNumb = i_versionNumb; Doc.existPath(Doc.getEpVerDocRealPath(s_path,"v" + otherNumb)); otherNumb ++)
                        {
                            // Removes files numbered at or above the limit, such as those left after
                            // the limit is lowered, so the limit slot is free. The loop stops at the
                            // first missing number, so a file above a gap is kept.
                            Doc.deleteDoc(Doc.getEpVerDocRealPath(s_path,"v" + otherNumb));
                        }
                        
                        //将文件的当前正式版本转换为版本最新版
                        if (Doc.moveDoc(publicRealPath, s_newPath))
                        {
                            //得到document_info中的文件信息
                            if (null != s_docInfo && s_docInfo.length > 0) 
                            {
                                // Same column mapping as in the uncapped branch: column 1 for the
                                // size, columns 2 and 3 or 4 and 5 for user and time, and column 6
                                // for the description.
                                i_oldSize = StringUtils.toInt(s_docInfo[0][1]);
                                // The test is made on the computed version name, not on the slot v
                                // plus the limit that the file was actually moved to.
                                if ("v1".equals(s_ver))
                                {
                                    s_CreateUser = s_docInfo[0][2];
                                    d_CreateTime = s_docInfo[0][3];
                                }
                                else
                                {
                                    s_CreateUser = s_docInfo[0][4];
                                    d_CreateTime = s_docInfo[0][5];
                                }
                                s_olddescription = s_docInfo[0][6];
                            }
                            // 删除第一个版本
                            if(delDocVerInfo(s_path,"v1"))
                            {
                                //数据库中的版本向前移动
                                String sql = "";
                                // The table rows are renumbered the same way as the files,
                                // ascending after the v1 row is deleted, so each update finds its
                                // target number vacant. Running it descending would let an update
                                // also catch the row just renamed into its number.
                                for (int i = 2 ; i < version.length + 1; i ++)
                                {
                                    // Each update moves one number down; with rows v2 and v3 it
                                    // runs v2 to v1, then v3 to v2. The loop stops at the row
                                    // count, so a row numbered above the count stays as it is.
                                    sql = "update v_document_version set s_version = ? where s_path = ? and s_version = ?";
                                    // Parameters bind in the order of the placeholders: new
                                    // version, document path, old version.
                                    Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[] {
                                        "v" + (i - 1), s_path, "v" + i
                                    }});
                                }
                                // 删除新版本及更高的版本
                                for (int otherNumb = i_versionNumb; true; otherNumb ++) {
                                    // The same cleanup for rows: each number at or above the limit is
                                    // looked up and its row deleted. The first number without a
                                    // row ends the loop.
                                    String vernumb = "v" + otherNumb;
                                    sql = "select s_id from v_document_version where s_path = ? and s_version = ?";
                                    // The query only tests whether a row with that number exists;
                                    // the s_id values it returns are not used.
                                    ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[] {
                                        s_path, vernumb
                                    }});
                                    // A hit deletes every row with that path and number at once,
                                    // then the loop moves on to the next number.
                                    if (result != null && result.size() > 0) {
                                        sql = "delete from v_document_version where s_path = ? and s_version = ?";
                                        Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[] {
                                            s_path, vernumb
                                        }});
                                    }
                                    else {
                                        // This mirrors the file loop above. Rows and files are
                                        // each cleared from the limit upward until their own first
                                        // gap.
                                        break;
                                    }
                                }
                                // Only now, with the limit slot empty on disk and in the table, is
                                // the uploaded stream written at the document path. The row added
                                // next records the old state under the number equal to the limit,
                                // for example v3 for a limit of 3, rather than under the computed
                                // version name.
                                if (Doc.createDoc(publicRealPath,fcin))
                                {
                                    // 将文件当前最新版本写入数据库
                                    addDocVerInfo(s_path,i_oldSize,s_CreateUser,d_CreateTime,"v" + i_versionNumb,s_olddescription);
                                    // 修改数据库中文件信息
                                    int i_size=(int)Doc.getDocSize(publicRealPath);
                                    // As in the uncapped branch, the document record is found by
                                    // parent path and name and given the new file's size, the
                                    // modifying user and time, and the new description.
                                    String s_parentPath = Doc.getParentPath(s_path);
                                    String s_docName = Doc.getFullName(s_path);
                                    if (modifyDocInfo(s_parentPath,s_docName,s_ModifyUser,d_ModifyTime,i_size,s_description))
                                    {
                                        return true;
                                    } else 
                                    {
                                        return false;
                                    }
                                }else
                                {
                                    return false;
                                }
                            }else
                            {
                                // delDocVerInfo gives false only for an empty path or an
                                // exception; by then the version files have already been
                                // renumbered on disk.
                                return false;
                            }
                        }else
                        {
                            // A failed move here comes after the version files were renumbered and
                            // the slots at and above the limit were deleted.
                            return false;
                        }
                    }else
                    {
                        // If v1 cannot be deleted, nothing has been renamed, moved or changed in
                        // the table yet.
                        return false;
                    }
                } else
                {
                    //将原来的文档存入最新版文档
                    s_newPath=Doc.getEpVerDocRealPath(s_path,s_ver);
                    //文档大小
                    int i_oldSize=0;
                    //用户名
                    String s_CreateUser="";
                    //建立时间
                    String d_CreateTime="";
                    //描述
                    String s_olddescription="";
                    //Document_Info中的信息取出
                    String[][] s_docInfo = new VDSDaoDocImpl().getDocInfo(s_path);
                    
                    //删除原来的最新版本
                    Doc.deleteDoc(s_newPath);
                    
                    // Within the limit, the current file replaces whatever sat at the computed
                    // version path, which the deleteDoc just above has cleared. For example, a
                    // limit of 5 and a computed v3 put the old file at v3 with no renumbering.
                    if (Doc.moveDoc(publicRealPath, s_newPath))
                    {
                        //取得Document_Info中的文件信息
                        if (null != s_docInfo && s_docInfo.length > 0) 
                        {
                            // Same mapping of record columns to size, user, time and description
                            // as in the other two branches.
                            i_oldSize = StringUtils.toInt(s_docInfo[0][1]);
                            if ("v1".equals(s_ver))
                            {
                                s_CreateUser = s_docInfo[0][2];
                                d_CreateTime = s_docInfo[0][3];
                            }
                            else
                            {
                                s_CreateUser = s_docInfo[0][4];
                                d_CreateTime = s_docInfo[0][5];
                            }
                            s_olddescription = s_docInfo[0][6];
                        }
                    }else
                    {
                        // When the move fails the call ends, but the deleteDoc on the version path
                        // has already run.
                        return false;
                    }
                    //向文档的实际路径写入文档
                    if (Doc.createDoc(publicRealPath,fcin))
                    {   
                        //将文件当前最新版本写入数据库
                        addDocVerInfo(s_path,i_oldSize,s_CreateUser,d_CreateTime,s_ver,s_olddescription);
                        //修改数据库中文件信息
                        int i_size=(int)Doc.getDocSize(publicRealPath);
                        // No renumbering took place in this branch, so the row added just above
                        // carries the computed name s_ver itself.
                        String s_parentPath=Doc.getParentPath(s_path);
                        String s_docName=Doc.getFullName(s_path);
                        if(modifyDocInfo(s_parentPath,s_docName,s_ModifyUser,d_ModifyTime,i_size,s_description))
                        {
                            return true;
                        }else
                        {
                            return false;
                        }
                    }else
                    {
                        return false;
                    }
                }
            }else
            {
                // A negative VersionNumber ends here with false before anything on disk or in the
                // table is changed.
                return false;
            }
        }catch(Exception e)
        {
            // Exceptions, whether from reading otherconfig.xml, from Doc or from DBModule, are
            // logged and turned into false. Anything already moved or written by then stays as it
            // is.
            Log.v_error(e);
            return false;
        }
    }
    
    //将文档复制到其它的版本目录或复制到某个目录的某个版本中去
    public boolean copyVerDoc(String srcVerPath,String descVerPath) throws Exception
    {
        //********** 输入判断(开始) **********/ 
        if(srcVerPath==null||srcVerPath.length()==0) return false;
        // Both arguments are virtual version paths that end in the version name; an empty one
        // fails before any disk work.
        if(descVerPath==null||descVerPath.length()==0) return false;
        //********** 输入判断(完毕) **********/
        try
        {
            //********** 数据初始化(开始) **********/ 
            //srcVerPath是虚拟路径，版本号嵌在文件名中；realSrcVerPath是实际路径，版本号作为最后的目录名
            String verNum=Doc.getFullName(srcVerPath);
            // Both real paths are produced by Doc.getEpVerDocRealPath with an empty version, so
            // the version part comes from the virtual path itself, as the comment above describes.
            String realSrcVerPath=Doc.getEpVerDocRealPath(srcVerPath,"");
            //descVerPath是虚拟路径，版本号嵌在文件名中
            String realDescVerPath=Doc.getEpVerDocRealPath(descVerPath,"");
            //********** 数据初始化(完毕) **********/
            
            //********** 创建desc的版本目录(开始) **********/
            //若目标版本目录不存在
            if(!Doc.existPath(Doc.getParentPath(realDescVerPath)))
            {
                //创建目标版本目录
                boolean isCreate=Doc.createDirs(Doc.getParentPath(realDescVerPath));
                // Only the parent directory of the target is created; a failure there stops the
                // call before anything is copied.
                if(!isCreate) return false;
            }
            //********** 创建desc的版本目录(完毕) **********/
            
            //********** 复制实际文档(开始) **********/
            boolean isCopyRDoc=Doc.CopyDoc(realSrcVerPath,realDescVerPath);
            // The file is copied before any row is written, so a copy failure leaves the table
            // unchanged.
            if(!isCopyRDoc) return false;
            //********** 复制实际文档(完毕) **********/
            
            //********** 增加目标版本信息(开始) **********/
            //给目标添加与原目标目录同样的版本信息
            String[][] verDocInfo=getDocVerInfo(Doc.getParentPath(srcVerPath),verNum);
            //文档大小
            int i_size=0;
            //用户名
            String s_CreateUser="";
            //建立时间
            String d_CreateTime="";
            //版本号
            String s_version=verNum;
            //描述
            String s_description="";
            // The source row is looked up with the parent of srcVerPath as the document path and
            // its last name as the version. If there is no such row, the new row gets size 0 and
            // an empty user, time and description.
            if(null!=verDocInfo&&verDocInfo.length>0) 
            {
                // Columns follow getDocVerInfo's select order: 0 size, 1 user, 2 time, 3 version,
                // 4 description. Column 3 is skipped because the version name taken from the
                // source path is reused.
                i_size = StringUtils.toInt(verDocInfo[0][0]);//文件大小
                s_CreateUser = verDocInfo[0][1];//用户名
                d_CreateTime = verDocInfo[0][2];//建立时间
                s_description = verDocInfo[0][4];//描述    
            }
            // The new row is filed under the parent of descVerPath with the same version name as
            // the source. For example, a source ending in v2 gives the target document a v2 row.
            boolean isAddDocVerInfo=addDocVerInfo(Doc.getParentPath(descVerPath),i_size,s_CreateUser,d_CreateTime,s_version,s_description);
            if(!isAddDocVerInfo) return false;
            //********** 增加目标版本信息(完毕) **********/
            
            return true;
        }catch(Exception e)
        {
            // A failure after the copy leaves the copied file in place, and the exception is only
            // logged.
            Log.v_error(e);
            return false;
        }
    }
    
    // 判断是否存在文档的某个版本
    public boolean existVer(String s_Path, String s_Version)
    {
        // 如果文档路径为空则返回false
        if (s_Path == null || s_Path.length() ==0) return false;
        // 如果版本号为空，则返回false
        if (s_Version == null || s_Version.length() ==0) return false;
        
        // A version counts as existing only when its file is present and a matching row is in
        // v_document_version. isExistVerDoc, by contrast, checks the file alone.
        try
        {
            // 取得文档版本的实际路径
            String SrcPath = Doc.getEpVerDocRealPath(s_Path, s_Version);
            // 如果目录不存在，则返回false
            if (!Doc.existPath(SrcPath)) return false;
            
            // 查询文档的该版本
            String sql = "select s_version from v_document_version where s_path=? and s_version=?";
            // Any returned row is enough; the selected column is not read.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_Path,s_Version}});
            
            // 如果有匹配的版本信息则返回true
            if (result != null && result.size() > 0) return true;
            else return false;
        }
        catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    // 取得文档的最新版本号
    public String getDocVer(String s_Path)
    {
        // 如果文档路径为空，则返回null
        if (s_Path == null || s_Path.length() == 0) return null;
        
        // The current document file must exist; otherwise null comes back even when version rows
        // are present.
        try
        {
            // 取得文档的实际路径
            String SrcPath = Doc.getEpDocRealPath(s_Path);
            // 如果文档的路径不存在，返回null
            if (!Doc.existPath(SrcPath)) return null;
            
            // 查询文档的所有版本
            String sql="select s_version from v_document_version where s_path=? order by d_createtime desc";
            // Rows are ordered by d_createtime descending, so the first row is the most recently
            // created version. Its name is handed to Doc.parseVersion, and createDocVersion uses
            // the result as the slot to file the current document under.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_Path}});
            
            // 将匹配的版本信息置于字符串数组中
            String[][] StrResult = StringUtils.getStringsFromArrayList(result,1);
            // With no rows the answer is v1, which createDocVersion uses as the first slot; an
            // exception yields null.
            String VersionStr="";
            // 如果有版本
            if (StrResult != null && StrResult.length>0)
            {
                // 置于字符串中
                VersionStr=StrResult[0][0];
                // 解析版本号
                return Doc.parseVersion(VersionStr);
            }else
            {
                // 如果文件没有版本号，则返回最新版本号：v1
                return "v1";
            }
        }catch(Exception e)
        {
            Log.v_error(e);
            return null;
        }
    }
    
    // 根据版本号获取文档版本的输入流
    public InputStream getDocVerInStream(String s_path, String s_version)
    {
        // 如果文档路径为空，则返回null
        if (null == s_path || s_path.length() == 0) return null;
        // 如果版本号为空，则返回null
        if (null == s_version || s_version.length() == 0) return null;
        // 取得文档的版本路径，返回输入流
        return Doc.getDocInStream(Doc.getEpVerDocRealPath(s_path,s_version));
    }
    
    // 读取文档的某个版本信息
    //i_size, s_createuser , d_createtime , s_version, s_description
    public String[][] getDocVerInfo(String s_Path, String s_Version)
    {
        // 如果文档路径为空，则返回null
        if (s_Path ==null || s_Path.length()==0) return null;
        // 如果版本号为空，则返回null
        if (s_Version ==null || s_Version.length()==0) return null;
        // Returns rows of five strings in the order size, creating user, creation time, version
        // and description. copyVerDoc and rollBackVer read the values by these positions.
        try
        {
            // 查询v_document_version 中的版本信息
            String sql="select i_size, s_createuser , d_createtime , s_version,s_description from v_document_version where s_path=? and s_version=?";
            // The result of getStringsFromArrayList is returned as it is, with no check for an
            // empty result.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_Path,s_Version}});
            
            // 将匹配的版本信息置于字符串数组中
            return StringUtils.getStringsFromArrayList(result,5);
        }catch(Exception e)
        {
            Log.v_error(e);
            return null;
        }
    }
    
    //读取文档的版本信息集合
    // i_size, s_createuser , d_createtime , s_version,s_description
    public String[][] getVerInfoList(String s_path, String s_OrderName, String s_OrderType, int offset, int limit)
    {
        //********** 输入判断(开始) **********/ 
        if(s_path==null||s_path.length()==0) return null;
        //********** 输入判断(完毕) **********/ 
        try
        {
            //********** 判断当前文件是否存在(开始) **********/
            //取得文档的实际路径
            String SrcPath = Doc.getEpDocRealPath(s_path);
            //若路径不存在，返回null
            if(!Doc.existPath(SrcPath)) return null;    
            //********** 判断当前文件是否存在(完毕) **********/
            
            //按照某一字段排序
            String sql="select i_size,s_createuser,d_createtime,s_version,s_description from v_document_version where s_path =?";
            // Ordering is added only when a column name is given; a null direction is treated as
            // empty.
            if(null!=s_OrderName&&s_OrderName.length()>0)
            {
                // 排序字段和排序方式只接受合法的写法，防止SQL注入
                String orderType = s_OrderType == null ? "" : s_OrderType.trim();
                // The column must consist of letters, digits or underscores, and the direction
                // must be empty, asc or desc in any case. For example, d_createtime with DESC
                // appends " order by d_createtime DESC", while a name containing a space or
                // punctuation drops the ordering without any error.
                if(s_OrderName.matches("[A-Za-z0-9_]+") && orderType.matches("(?i)(asc|desc)?"))
                {
                    sql+=" order by "+s_OrderName+" "+orderType;
                }
            }
            // 文档的所有版本信息
            ArrayList<String[]> result =null;
            // An offset and limit that are both 0 mean all rows, which is how getVersionDesc and
            // modifyVersionDesc call it. Any other pair, even with only one of them non-zero, goes
            // to getQueryLimitResult.
            if(offset==0&&limit==0)
            {
                //********** 获取版本信息 **********/
                result= (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_path}});
            }else
            {
                //********** 分页获取版本信息 **********/
                result= (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryLimitResult",new Object[]{sql,new Object[]{s_path},offset,limit});
            }
            
            // 将匹配的版本信息置于字符串数组中
            if(result!=null&&result.size()>0) return (String[][])StringUtils.getStringsFromArrayList(result,5);
            else return null;
        }catch(Exception e)
        {
            // Errors and empty results both give null, so callers cannot tell them apart.
            Log.v_error(e);
            return null;
        }
    }
    
    // 取得版本的集合
    public String[] getVerList(String s_Path)
    {
        // 如果文档路径为空，则返回null
        if (s_Path == null || s_Path.length() == 0) return null;
        // Unlike getDocVer and getVerInfoList, this does not check whether the document file
        // exists.
        try
        {
            // 查询文档的所有版本，并按照升序排序
            String sql="select s_version from v_document_version where s_path=? order by s_version";
            // The single column is flattened into a String[] through StringUtils.getLevelOf.
            // createDocVersion uses only the length of this array, and rollBackVer uses the names
            // it contains.
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_Path}});
            
            // 将匹配的版本信息置于字符串数组中
            if(result!=null&&result.size()>0) return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result,1),0);
            else return null;
        }catch(Exception e)
        {
            Log.v_error(e);
            return null;
        }
    }
    
    // 获得版本大小
    public int getVerSize(String s_Path, String s_Version)
    {
        // 如果文档路径为空，则返回-1
        if (s_Path ==null || s_Path.length()==0) return -1;
        // 如果版本号为空，则返回-1
        if (s_Version ==null || s_Version.length()==0) return -1;
        // -1 covers every failure: a missing argument, a missing version file, no row, or an
        // exception. The size comes from the i_size column, not from the file on disk.
        try
        {
            // 取得版本文件的实际路径
            String SrcPath = Doc.getEpVerDocRealPath(s_Path, s_Version);
            // 如果实际路径不存在，则返回-1
            if (!Doc.existPath(SrcPath))  return -1;
            
            // 查询文档的某一版本信息
            String sql="select i_size from v_document_version where s_path=? and s_version=?";
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",new Object[]{sql,new Object[]{s_Path,s_Version}});
            
            // 将匹配的版本信息置于字符串数组中
            String[][] StrResult = StringUtils.getStringsFromArrayList(result,1);
            // 返回文档的大小（v_document_version中的版本信息）
            if(StrResult!=null && StrResult.length>0) return StringUtils.toInt(StrResult[0][0]);
            else return -1;
        }catch(Exception e)
        {
            Log.v_error(e);
            return -1;
        }
    }
    
    // 判断某版本的实际存在与否
    public boolean isExistVerDoc( String s_path, String ver )
    {
        // 如果文档的路径为空，则返回false
        if ( s_path==null || s_path.length()==0 ) return false;
        // 如果版本号为空，则返回false
        if ( ver==null || ver.length()==0 ) return false;
        try
        {
            // 文档实际路径
            String s_realPath = Doc.getEpVerDocRealPath( s_path, ver );
            // Only the disk is consulted, through Doc.isDoc rather than existPath; the version
            // table is not read.
            if ( !Doc.isDoc( s_realPath ) ) return false;
            return true;
        }catch( Exception e )
        {
            Log.v_error(e);
            return false;
        }
    }
    
    // 回滚文件到某个版本
    public boolean rollBackVer(String s_Path,String s_Version) throws Exception
    {
        // 如果文档的路径为空或者版本号为空，则返回false
        if (s_Path ==null || s_Path.length()==0) return false;
        // Both arguments are required. The loop below also drops the first character of each
        // version name before comparing the numbers, so names are expected in the v-and-number
        // form that createDocVersion writes.
        if (s_Version ==null || s_Version.length()==0) return false;
        
        // 获得文档的实际路径，如果文件不存在，则返回false
        String docRealPath = Doc.getEpDocRealPath(s_Path);
        // The current document must be present as a file, because it is moved to a temporary
        // location while the version file takes its place.
        if(!Doc.isDoc(docRealPath)) return false;
        
        // 取得文件的版本集合
        String[] version = getVerList(s_Path);
        // 如果版本集合为空，或者文件没有版本，则返回false
        if(null==version || version.length==0) return false;
        
        // 判断该版本是否存在
        boolean isexistVer = existVer(s_Path,s_Version);
        
        // 如果没有要回滚的版本，则返回false
        if(!isexistVer) return false;
        
        // 获得文档的目标版本信息
        String[][] s_verInfo = getDocVerInfo(s_Path,s_Version);
        
        // 将文档的版本进行还原
        for(int i=0;i<version.length;i++)
        {
            // 如果文档版本与要回滚的版本号相同
            if(version[i].equals(s_Version))
            {
                // 取得文档的临时路径
                String TempRealPath = Doc.getEpTempRealPath(s_Path);
                // The temporary paths for the document and for its parent come from
                // Doc.getEpTempRealPath. The parent directory is created when it is missing, so
                // the move has a target.
                String TempParentPath = Doc.getEpTempRealPath(Doc.getParentPath(s_Path));
                // 如果该目录不存在
                if(!Doc.isDir(TempParentPath))
                {
                    // 创建该目录结构
                    boolean CreateTemp = Doc.createDirs(TempParentPath);
                    // 如果不成功，则返回false
                    if(!CreateTemp) return false;
                }
                
                // The swap moves the current file to the temporary path and then moves the version
                // file to the document path. The finally block deletes the temporary path in every
                // outcome, so the content that was current before the rollback is not kept as a
                // version.
                try
                {
                    // 将文件移至临时目录
                    boolean MoveToTempRealPath = Doc.moveDoc(docRealPath,TempRealPath);
                    // 如果不成功，则返回false
                    if(!MoveToTempRealPath) return false;
                    
                    // 将版本文档移回文档的实际路径
                    String verPath = Doc.getEpVerDocRealPath(s_Path,s_Version);
                    // Doc.moveDoc moves rather than copies, so after success the chosen version's
                    // file no longer exists under its version path, and its row is deleted next.
                    boolean result = Doc.moveDoc(verPath,docRealPath);
                    // Example: with rows v1 to v4 and a rollback to v2, the v2 file becomes the
                    // document and the v2 row is removed. v3 and v4 are then deleted both as files
                    // and as rows, and only v1 remains.
                    if(result)
                    {
                        // 若成功，则删除数据表中的文档版本信息
                        delDocVerInfo(s_Path,version[i]);
                            
                        // 将文档当前版本之后的版本删除，并且在数据库中删除相应信息 
                        for(int j=0;j<version.length;j++)
                        {
                            // Every version numbered above the target is removed, both file and row.
                            // Numbers are compared as integers, because getVerList sorts s_version
                            // as text, so v10 comes before v2.
                            if(StringUtils.toInt(version[j].substring(1)) <= StringUtils.toInt(s_Version.substring(1))) continue;
                            // 删除文档的该版本
                            String s_hisVer=Doc.getEpVerDocRealPath(s_Path,version[j]);
                            // Versions numbered up to the target are kept; the target itself was
                            // already moved and its row removed above.
                            Doc.deleteDoc(s_hisVer);
                            delDocVerInfo(s_Path,version[j]);
                        }
                        
                        // 如果存在目标版本的详细信息，更新到document_info中
                        if(null!=s_verInfo && s_verInfo.length>0) 
                        {
                            // i_size, s_createuser , d_createtime , s_version,s_description
                            int i_size =Integer.parseInt(s_verInfo[0][0]);//文件大小
                            // The version row's size, user, time and description become the
                            // document record's size, modifying user, modifying time and
                            // description, read by the positions of getDocVerInfo. If there was no
                            // row, the record is left unchanged.
                            String s_createuser =s_verInfo[0][1];//用户名
                            String d_createtime = s_verInfo[0][2];//建立时间
                            String s_DocName = Doc.getFullName(s_Path);
                            String s_ParentPath=Doc.getParentPath(s_Path);
                            String s_description = s_verInfo[0][4];//描述
                            // The return value is ignored, so the rollback still reports true when
                            // this update gives false.
                            modifyDocInfo( s_ParentPath,s_DocName,s_createuser,d_createtime,i_size,s_description);
                        }
                    }
                    else
                    {
                        // When the version file cannot be moved, the parked file is moved back
                        // with overwrite, so the document path holds its old content before false
                        // is returned.
                        Doc.moveDocOverWrite(TempRealPath,docRealPath);
                        return false;
                    }
                }
                catch(Exception e)
                {
                    // An exception during the swap is logged and gives false, and the finally
                    // block still deletes the temporary path.
                    Log.v_error(e);
                    return false;
                }
                finally
                {
                    // 删除临时文件
                    Doc.deleteDoc(TempRealPath);
                }
            }
        }
        
        return true;
    }
    
    // 为文档增加一个版本
    public boolean addDocVerInfo(String s_Path, int i_size, String s_CreateUser, String d_CreateTime, String s_version, String s_description) throws Exception
    {
        // 如果路径为空，则返回false
        if (s_Path == null || s_Path.length()==0) return false;
        // 如果描述为空，则为空字符串
        if (null == s_description || s_description.length()==0) s_description = "";
        
        // Each call inserts a new row with a fresh id from StringUtils.getRandomId. Callers choose
        // the version name, so numbering is kept only by how createDocVersion and copyVerDoc pass
        // it.
        try
        {
            // 建立编号s_id
            String sql = "insert into v_document_version(s_id , s_path , i_size , s_createuser , d_createtime , s_version , s_description) values(? , ? , ? , ? , ? , ? , ?)";
            String s_Id = StringUtils.getRandomId();
            // i_size is bound as an int and the time as the string that was passed in. A true
            // result means only that doExecute returned without throwing.
            Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Id, s_Path, i_size, s_CreateUser, d_CreateTime, s_version, s_description}});
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    // 修改文档的基本信息
    public boolean modifyDocInfo(String s_ParentPath,String s_DocName,String s_ModifyUser, String s_ModifyTime, int docSize, String s_description) throws Exception
    {
        // 如果给文档的路径为空，则返回false
        if(s_ParentPath ==null || s_ParentPath.length()==0) return false;
        // 文档的名字为空，返回false
        if (s_DocName ==null || s_DocName.length()==0) return false;
                
        try
        {
            // The row is matched by parent path and document name. True is returned even when no
            // row matched, since the affected count is not read.
            String sql="update v_document_info set s_modifyuser=?,d_modifytime=?,i_size=?,s_description=? where s_parentpath=? and s_docname=?";
            Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_ModifyUser, s_ModifyTime, docSize, s_description, s_ParentPath, s_DocName}});
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    // 删除文档的某个版本信息
    public boolean delDocVerInfo(String s_Path,String s_version) throws Exception
    {
        // 如果文档路径为空，则返回false
        if (s_Path ==null || s_Path.length()==0) return false;
        // Only the path is validated; s_version goes to the query as it was given.
        try
        {
            // 删除文档的某个版本
            String sql="delete from v_document_version where s_path=? and s_version=?";
            Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_Path, s_version}});
            // True means only that no exception was thrown, whether or not a row was deleted.
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    
    // 获得文件版本的描述信息
    public String getVersionDesc(String s_Path, String s_version) 
    {
        //********** 变量初始化(开始) **********/
        if (s_Path == null || s_Path.length() ==0) return "";
        //********** 变量初始化(完毕) **********/ 
        try
        {
            //********** 判断文档是否有版本信息(开始) **********/
            String[][] VersionList = getVerInfoList(s_Path, "", "", 0, 0);
            //若文件没有版本
            if(VersionList==null||VersionList.length==0)
            {
                //********** 获得文档信息(开始) **********/
                //取得数据表中的置于不同的变量中
                String sql = "";
                // This branch is taken when getVerInfoList finds no rows, or when the current file
                // is missing, which it reports the same way. The description is then read from
                // v_document_info.
                ArrayList<String[]> result = null;
                String[][] StrResult = null;
                
                // An empty parent path is replaced with "/" before the lookup, and an empty name
                // is passed as an empty string.
                String sParentPath = Doc.getParentPath(s_Path);
                if (sParentPath == null || sParentPath.length() == 0) sParentPath = "/";
                
                String sFullName = Doc.getFullName(s_Path);
                if (sFullName == null || sFullName.length() == 0) sFullName = "";
                
                sql="select s_description from v_document_info where s_parentpath = ? and s_docname = ?";
                result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{sParentPath,sFullName}});
                StrResult = StringUtils.getStringsFromArrayList(result,1);
                // A document with no matching record yields an empty string.
                if (StrResult != null && StrResult.length > 0) return StrResult[0][0];
                else return "";
                //********** 获得文档信息(完毕) **********/
            }
            //********** 判断文档是否有版本信息(完毕) **********/ 
            
            //********** 判断数据表中有没有版本信息(开始) **********/
            String sql = "";
            ArrayList<String[]> result = null;
            String[][] StrResult = null;
            // When versions exist, the row for the requested version is tried first. A version
            // name with no row falls through to the document record below.
            sql="select s_description from v_document_version where s_path = ? and s_version = ?";
            result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_Path,s_version}});
            StrResult = StringUtils.getStringsFromArrayList(result,1);
            if (StrResult != null && StrResult.length > 0) return StrResult[0][0];
            //********** 判断数据表中有没有版本信息(完毕) **********/
            
            //********** 获得文档信息(开始) **********/
            String sParentPath = Doc.getParentPath(s_Path);
            if (sParentPath == null || sParentPath.length() == 0) sParentPath = "/";
                
            String sFullName = Doc.getFullName(s_Path);
            if (sFullName == null || sFullName.length() == 0) sFullName = "";
                
            sql = "select s_description from v_document_info where s_parentpath = ? and s_docname = ?";
            result =(ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{sParentPath,sFullName}});
            StrResult = StringUtils.getStringsFromArrayList(result,1);
            if (StrResult != null && StrResult.length > 0) return StrResult[0][0];
            //********** 获得文档信息(完毕) **********/    
            
            return "";
        }catch(Exception e)
        {
            // Errors give an empty string, the same as a missing description.
            Log.v_error(e);
            return "";
        }
    }
    
    // 修改文件版本的描述信息
    public boolean modifyVersionDesc(String s_Path, String s_version, String desc)
    {
        //********** 变量初始化(开始) **********/
        if (s_Path == null || s_Path.length() ==0) return false;
        if (s_version == null || s_version.length() ==0) return false;
        // An empty description is stored as an empty string rather than rejected, so this call can
        // clear a description.
        if (desc == null || desc.length() == 0) desc = "";
        //********** 变量初始化(完毕) **********/ 
        try
        {    
            //********** 判断文档是否有版本信息(开始) **********/
            String[][] VersionList = getVerInfoList(s_Path, "", "", 0, 0);
            //若文件没有版本
            if(VersionList==null||VersionList.length==0)
            {
                //********** 更新文档信息(开始) **********/
                //取得数据表中的置于不同的变量中
                String sql = "";
                
                // Without any versions, the description goes to v_document_info, with the same "/"
                // rule for an empty parent path.
                String sParentPath = Doc.getParentPath(s_Path);
                if (sParentPath == null || sParentPath.length() == 0) sParentPath = "/";
                
                String sFullName = Doc.getFullName(s_Path);
                if (sFullName == null || sFullName.length() == 0) sFullName = "";

                sql = "update v_document_info set s_description = ? where s_parentpath = ? and s_docname = ?";
                Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{desc,sParentPath,sFullName}});
                //********** 更新文档信息(完毕) **********/
            }
            else
            {
                //********** 判断文档版本数据表有没有版本信息(开始) **********/
                String sql = "";
                ArrayList<String[]> result = null;
                String[][] StrResult = null;
                sql = "select s_description from v_document_version where s_path = ? and s_version = ?";
                result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_Path,s_version}});
                StrResult = StringUtils.getStringsFromArrayList(result,1);
                // If the version row exists it is updated. Otherwise the document record is
                // updated instead, so a version name with no row changes the document's own
                // description.
                if (StrResult != null && StrResult.length > 0) 
                {
                    //********** 判断文档版本数据表有版本信息(完毕) **********/
                    //********** 更新文档版本信息(开始) **********/
                    sql = "update v_document_version set s_description = ? where s_path = ? and s_version = ?";
                    Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{desc,s_Path,s_version}});
                    //********** 更新文档版本信息(完毕) **********/
                }
                //********** 判断文档版本数据表没有版本信息(开始) **********/
                //********** 更新文档信息(开始) **********/
                else
                {    
                    //取得数据表中的置于不同的变量中
                    String sParentPath = Doc.getParentPath(s_Path);
                    if (sParentPath == null || sParentPath.length() == 0) sParentPath = "/";
                        
                    String sFullName = Doc.getFullName(s_Path);
                    if (sFullName == null || sFullName.length() == 0) sFullName = "";
                        
                    sql = "update v_document_info set s_description = ? where s_parentpath = ? and s_docname = ?";
                    Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{desc,sParentPath,sFullName}});
                }
                //********** 更新文档信息(完毕) **********/
                //********** 判断文档版本数据表没有版本信息(完毕) **********/
            }
            //********** 判断文档是否有版本信息(完毕) **********/ 
            
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    // 增加版本权限
    public boolean addVersionPermission(String s_parentPath, String s_docName,String s_userName) throws Exception
    {
        // All three keys must be non-empty; the name may be a user, a department or a role, as
        // isExistPermission resolves it.
        if (s_parentPath == null || s_parentPath.length() == 0) return false;
        if (s_docName == null || s_docName.length() == 0) return false;
        if (s_userName == null || s_userName.length() == 0) return false;

        try
        {
            // Each call inserts a new row; isExistUser is the method that reports whether a name
            // is already listed.
            String s_id = StringUtils.getRandomId();
            String sql = "insert into v_version_permission(s_id , s_parentpath , s_docname , s_username) values(? , ? , ? , ?)";
            Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_id, s_parentPath, s_docName, s_userName}});
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }

    // 用户是否已经存在筛选列表
    public boolean isExistUser(String s_parentPath, String s_docName,String s_userName) throws Exception
    {
        if (s_parentPath == null || s_parentPath.length() == 0) return false;
        if (s_docName == null || s_docName.length() == 0) return false;
        if (s_userName == null || s_userName.length() == 0) return false;
        
        try
        {
            // This is an exact match on all three keys. The name is compared as stored, with no
            // department or role lookup, unlike isExistPermission.
            String sql = "select s_username from v_version_permission where s_parentpath = ? and s_docname = ? and s_username = ?";
            ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_parentPath, s_docName, s_userName}});
            if (result != null && result.size() > 0) return true;
            else return false;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }

    // 获取文档的版本用户列表
    public String[][] getVersionPermUser(String s_parentPath, String s_docName, int offset, int limit) throws Exception
    {
        if (s_parentPath == null || s_parentPath.length() == 0) return null;
        if (s_docName == null || s_docName.length() == 0) return null;

        try
        {
            String sql = "select s_username from v_version_permission where s_parentpath =? and s_docname = ?";
            ArrayList<String[]> result = null;
            
            // Same paging rule as getVerInfoList: 0 and 0 read every entry, and any other pair
            // goes to getQueryLimitResult.
            if(offset==0&&limit==0)
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql ,new Object[]{s_parentPath, s_docName}});
            }
            else
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryLimitResult",new Object[]{sql,new Object[]{s_parentPath, s_docName}, offset, limit});
            }
            
            // 如果查询结果不为空
            if (result != null && result.size() > 0) return StringUtils.getStringsFromArrayList(result,1);
            else return null;
        }catch(Exception e)
        {
            Log.v_error(e);
            return null;
        }
    }
    
    // 删除版本权限,在筛选中删除用户
    public boolean deleteVersionPermission(String s_parentPath,String s_docName,String s_userName) throws Exception
    {
        if (s_parentPath == null || s_parentPath.length() == 0) return false;
        if (s_docName == null || s_docName.length() == 0) return false;
        if (s_userName == null || s_userName.length() == 0) return false;
        
        try
        {
            // Removes every row with these three keys; true is returned even when none matched.
            String sql = "delete from v_version_permission where s_parentpath = ? and s_docname = ? and s_username = ?";
            Bridge.Link("DBModule","doExecute",new Object[]{sql,new Object[]{s_parentPath, s_docName, s_userName}});
            return true;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }
    
    //判断筛选器中的成员角色里面包含指定的用户
    public boolean isExistPermission(String s_parentPath,String s_docName,String s_userName) throws Exception
    {
        //变量初始化
        if (s_parentPath == null || s_parentPath.length() == 0) return false;
        if (s_docName == null || s_docName.length() == 0) return false;
        if (s_userName == null || s_userName.length() == 0) return false;
        
        // admin不需要判断，默认可以访问
        if ( s_userName.equals( "admin" ) ) return true;
        
        // The name admin has already returned true above without a query; every other user needs a
        // matching entry.
        try
        {
            // The whole list for the document is read, and each entry is resolved through
            // UserModule as a user, a department or a role.
            String sql = "select s_username from v_version_permission where s_parentpath = ? and s_docname = ?";
            ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule","getQueryResult",new Object[]{sql,new Object[]{s_parentPath, s_docName}});
            
            String[][] userList = null;
            // 如果查询结果不为空
            if (result != null && result.size() > 0) 
            {
                userList=StringUtils.getStringsFromArrayList(result,1);
                // 如果有返回用户列表
                if(null!=userList && userList.length>0)
                {
                    // Entries are tested in list order, and the first match returns true. An entry
                    // that UserModule reports as a user is only compared by name and never tried
                    // as a department or role, because the checks are chained with else-if.
                    String[] tempUserList = null;
                    // 查看指定用户和用户列表的关系
                    for(int i=0;i<userList.length;i++)
                    {
                        // 如果被指定的是用户
                        if((Boolean)Bridge.Link("UserModule","isExistUser",new Object[]{userList[i][0]}))
                        {
                            // 筛选中的用户已经是指定的用户
                            if(userList[i][0].equals(s_userName))
                            {
                                return true;
                            }
                        }
                        // 如果被指定的是部门
                        else if((Boolean)Bridge.Link("UserModule","isExistDept",new Object[]{userList[i][0]}))
                        {
                            // 获得该部门下的所有用户
                            tempUserList = (String[])Bridge.Link("UserModule","getDeptAllChildUser",new Object[]{userList[i][0]});
                            //  筛选中的用户在某一个部门中
                            if(tempUserList!=null&&tempUserList.length>0)
                            {
                                // A department covers every user that getDeptAllChildUser returns
                                // for it. Names are compared with equals, so case matters.
                                for(int j=0;j<tempUserList.length;j++)
                                {
                                    if(tempUserList[j].equals(s_userName))
                                    {
                                        // 指定的用户属于该部门
                                        return true;
                                    }
                                }
                            }
                        }
                        // 如果被指定的是角色
                        else if((Boolean)Bridge.Link("UserModule","isExistRole",new Object[]{userList[i][0]}))
                        {
                            // 获得该角色下的所有用户
                            tempUserList = (String[])Bridge.Link("UserModule","getRoleAllChildUser",new Object[]{userList[i][0]});
                            //  筛选中的用户在某一个角色中
                            if(tempUserList!=null&&tempUserList.length>0)
                            {
                                // Roles work the same way through getRoleAllChildUser; an empty or
                                // null member list skips the entry.
                                for(int j=0;j<tempUserList.length;j++)
                                {
                                    if(tempUserList[j].equals(s_userName))
                                    {
                                        // 指定的用户属于该角色
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // False means the list is empty or no entry covers the user; an exception also gives
            // false.
            return false;
        }catch(Exception e)
        {
            Log.v_error(e);
            return false;
        }
    }

}
