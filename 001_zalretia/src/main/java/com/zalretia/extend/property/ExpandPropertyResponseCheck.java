/*
 * Keeps v_expand_property in step after a document is deleted, renamed or moved, or a folder is
 * renamed. ExpandPropertyModule's ResponseCheck_ hooks call these static methods with the paths
 * taken from the request. Each method splits a full path with Doc.getParentPath and
 * Doc.getFullName to rebuild the (s_parentpath, s_docname) key the DAO uses. A null or empty path
 * makes a method do nothing, and database errors are logged rather than thrown. Only the folder
 * rename reads rows before writing.
 */
package com.zalretia.extend.property;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 文档变更后同步扩展属性表
 * 功能描述：此处只能用于响应服务的相应中
 *
 */
class ExpandPropertyResponseCheck {

    /**
     * 删除文档响应后方法，完成删除跟删除文档相关的元数据表数据
     * @param s_path
     * @return void
     */
    public static void ResponseCheck_deleteDoc(String s_path) throws Exception {

        if(null == s_path || s_path.length() == 0){

            return;
        }

        // Removes all of the document's properties in one statement, whatever their names.
        String s_parentPath = Doc.getParentPath(s_path);
        String s_docName = Doc.getFullName(s_path);

        try {

            //删除元数据表的文档
            String sql = " delete from v_expand_property where s_parentpath = ? and s_docname = ?";

            Bridge.Link("DBModule", "doExecute",new Object[]{sql,
                                                new Object[]{s_parentPath,s_docName}});

        }catch (Exception e) {
            Log.v_error(e);
        }
    }


    /**
     * 重命名文档服务后，完成重命名的文档属性表关联数据
     * @param s_oldPath
     * @param s_newPath
     * @return  void
     */
    public static void ResponseCheck_renameDoc(String s_oldPath,String s_newPath) throws Exception{

        if(null == s_oldPath || s_oldPath.length() == 0){

            return;
        }
        if(null == s_newPath || s_newPath.length() == 0){

            return;
        }

        // The parent is taken from the old path and the new path's parent is never read. Only
        // s_docname changes, so this assumes the rename keeps the document in the same folder.
        String s_parentPath = Doc.getParentPath(s_oldPath);
        String s_olddocName = Doc.getFullName(s_oldPath);
        String s_newdocName = Doc.getFullName(s_newPath);

        try {
            //更新元数据中文档
            String sql = " update  v_expand_property set s_docname = ?  where s_parentpath = ? and s_docname = ?";
            Bridge.Link("DBModule", "doExecute",new Object[]{sql, new Object[]{s_newdocName,s_parentPath,s_olddocName}});
        }
        catch (Exception e) {

            Log.v_error(e);
        }

    }


    /**
     * 移动文档服务后，完成移动的文档属性表关联数据
     * @param s_oldPath
     * @param s_newPath
     * @return
     */
    public static void ResponseCheck_moveDoc(String s_oldPath,String s_newPath) throws Exception{

        if(null == s_oldPath || s_oldPath.length() == 0){

            return;
        }

        if(null == s_newPath || s_newPath.length() == 0){

            return;
        }

        try {

            // The name is taken from the old path, so only s_parentpath changes. A move that also
            // renames would leave the old name on the rows.
            String s_oldParent = Doc.getParentPath(s_oldPath);
            String s_newParent = Doc.getParentPath(s_newPath);
            String s_docName = Doc.getFullName(s_oldPath);
            String sql = " update v_expand_property set s_parentpath = ? where s_parentpath = ? and s_docname = ?";
            Bridge.Link("DBModule", "doExecute",new Object[]{sql, new Object[]{s_newParent,s_oldParent,s_docName}});

        }
        catch (Exception e) {

            Log.v_error(e);
        }

    }

    /**
     * 重命名文件夹后，将该文件夹及其子文件夹下的属性记录改到新路径
     * @param s_oldPath
     * @param s_newPath
     */
    public static void ResponseCheck_renameDir(String s_oldPath,String s_newPath) throws Exception {

        if(null == s_oldPath || s_oldPath.length() == 0){

            return;
        }

        if(null == s_newPath || s_newPath.length() == 0){

            return;
        }
        try {

            // For old path /a/b the pattern is /a/b/%, which matches every folder below it. The
            // second condition, equality, catches rows directly in /a/b.
            String likePath = StringUtils.parsePath(s_oldPath + "/" + "%");
            String sql = "select s_parentpath from v_expand_property where s_parentpath like ? or s_parentpath = ?";
            ArrayList<String[]> userlist = (ArrayList<String[]>)Bridge.Link("DBModule",
                    "getQueryResult",new Object[]{sql,
                            new Object[]{likePath,s_oldPath}});
            String[][] datas = (String[][]) null;
            String[] PathList = null;
            // The select returns one row per property record, so the same parent path can appear
            // many times.
            if(null != userlist && userlist.size() > 0)
            {
                datas = StringUtils.getStringsFromArrayList(userlist, 1);
                PathList = StringUtils.getLevelOf(datas, 0);
            }
            if(PathList != null && PathList.length > 0){
                String newPath = "";
                for(int i = 0; i < PathList.length; i++){
                    // LIKE treats '_' and '%' inside the old path as wildcards, so this Java check
                    // keeps only paths that really equal the old path or lie below it. If a path
                    // repeats, later modifyPath calls find nothing left to move, because the first
                    // call moved every row with that parent.
                    if(PathList[i] != null && PathList[i].length() != 0
                            && (PathList[i].equals(s_oldPath) || PathList[i].startsWith(s_oldPath + "/"))){
                        // Example: old path /a/b, new path /a/c, stored parent /a/b/x becomes
                        // /a/c/x. This works because every path kept here begins with the old path,
                        // so cutting off its length leaves only the part below it.
                        newPath = s_newPath + PathList[i].substring(s_oldPath.length());
                        (new ExpandPropertyDaoImpl()).modifyPath(PathList[i],newPath);
                    }
                }
            }


        } catch (Exception e) {
            Log.v_error(e);
        }

    }

}
