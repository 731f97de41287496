/*
 * Keeps the recycle bin of a document store in step across two tables and the disk. v_recycled
 * holds one row per deleted file (i_type 1) or folder (i_type 0), and v_version_recycled holds one
 * row per saved version of a deleted file. Every database call goes through Bridge.Link to
 * DBModule, and Doc turns relative paths into real ones; a bin entry lives under "/" + deleteId +
 * its relative path. The remove methods only write bin rows. The restore methods move data out of
 * the bin and re-register it through the folder, document and version DAOs, and the full-delete
 * methods erase both disk data and rows.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * Holds no fields, so each call builds its own statements. Methods take a deleteId that groups the
 * items of one delete action. Rows are then told apart by parent path, name and i_type, which most
 * lookups here match together.
 */
class VDSDaoRecycledImpl implements VDSDaoRecycled {


    /**
     * 从回收站恢复空文件夹，并将其信息重新加入文件夹表
     * @param s_deleteId 回收站唯一标识
     * @param s_path 回收站中的相对路径
     * @param s_temPath 恢复后的相对路径
     * @return true-恢复成功，false-恢复失败
     * @throws Exception
     */
    public boolean reduceEmptyDir(String s_deleteId, String s_path, String s_temPath) throws Exception {
        // Both keys are needed because the bin location is built from them; an empty or null value
        // returns false before any disk or table change.
        if ((s_path == null) || (s_path.length() == 0)) {
            return false;
        }
        if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
            return false;
        }
        // Builds the real bin location from the deleteId joined to the bin path, e.g. deleteId
        // "d1" with path "/a/x" asks Doc for "/d1/a/x".
        String realEpPath = Doc.getEpRecyDocRealPath("/" + s_deleteId + s_path);
        try {
            // The bin copy goes first; if Doc.deleteEmptyDir reports failure, nothing else changes
            // and false is returned.
            if (!Doc.deleteEmptyDir(realEpPath)) {
                return false;
            }
            // 在恢复位置重建该文件夹
            if (!Doc.createDirs(Doc.getEpDocRealPath(s_temPath))) {
                // If the folder cannot be created at the restore path, false is returned; by then
                // the bin copy is already gone and the bin row is left in place.
                return false;
            }
            // 给新恢复的文件夹添加到文件夹表中
            String[][] dirInfo = getDirInfoFromRecycled(s_deleteId, s_path);
            String s_parentPath = Doc.getParentPath(s_temPath);
            String s_name = Doc.getFullName(s_temPath);
            String s_createUser = "";
            String d_createTime = "";
            // With no matching row, the folder is still registered, with empty creator and time
            // strings; only the first two of the three returned columns are used.
            if (null != dirInfo && dirInfo.length > 0) {
                s_createUser = dirInfo[0][0];
                d_createTime = dirInfo[0][1];
            }
            // 将文件夹信息添加到文件夹表中
            if (!new VDSDaoDirImpl().addDirInfo(s_parentPath, s_name,
                    s_createUser, d_createTime)) {
                return false;
            }
            // 从回收站中将该记录删除
            if (!deleteFromRecycled(s_deleteId, s_path)) {
                return false;
            }
            // True only after the disk step, the folder table insert and the bin row delete have
            // all succeeded.
            return true;
        } catch (Exception e) {
            // Exceptions from inside the try are logged and turned into false; the path built just
            // before the try is outside this handler.
            Log.v_error(e);
            return false;
        }
    }

    /**
     * 从回收站中将该记录删除
     * @param s_deleteId 回收站唯一标识
     * @param s_path 回收站中的相对路径
     * @return true-删除成功，false-删除失败
     * @throws Exception
     */
    public boolean deleteFromRecycled(String s_deleteId, String s_path) throws Exception {
        // The deleteId is part of every match, so only rows from this delete action are touched.
        if ((s_path == null) || (s_path.length() == 0)) {
            return false;
        }
        if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
            return false;
        }
        try {
            // Rows keep parent path and name in separate columns, so the relative path is split
            // with Doc.getParentPath and Doc.getFullName before matching.
            String s_parePath = Doc.getParentPath(s_path);// 获取父路径
            String s_docName = Doc.getFullName(s_path); // 获取文档名字
            // 判断该回收站是文件还是文件夹
            if (isDocInRecycled(s_deleteId, s_path)) {
                // 从回收站中将该记录删除
                String sqlDeteleDoc = "delete from v_recycled where  s_deleteid = ? and s_parentpath = ? and s_docname =? and i_type = ?";
				// The file check runs first, so if a file row and a folder row share this path,
				// only the file row (i_type 1) is deleted in this call.
				Bridge.Link("DBModule", "doExecute",
						new Object[]{sqlDeteleDoc,
								new Object[]{s_deleteId, s_parePath, s_docName, 1}});
				} else if (isDirInRecycled(s_deleteId, s_path)) {
					// Reached only when no file row exists; the same statement with i_type 0
					// removes the folder row.
					String sqlDeteleDoc = "delete from v_recycled where  s_deleteid = ? and  s_parentpath = ? and s_docname =? and i_type = ?";
					Bridge.Link("DBModule", "doExecute",
							new Object[]{sqlDeteleDoc,
									new Object[]{s_deleteId, s_parePath, s_docName, 0}});
                } else {
                    // Neither kind of row exists for this path, so nothing is deleted and the
                    // caller gets false.
                    return false;
                }
                // True once the delete statement has been issued; the number of rows it removed is
                // not checked.
                return true;
            } catch (Exception e) {
                Log.v_error(e);
                return false;
            }
        }

        /**
         * 删除回收站中的文档版本记录
         * @param s_deleteId  回收站唯一标识
         * @param s_Path  文件相对路径
         * @param s_version  版本号
         * @return true-删除成功，false-删除失败
         * @throws Exception
         */
        public boolean deleteVerRecycled(String s_deleteId, String s_Path, String s_version) throws Exception {
            // All three keys must be non-empty; a version row goes only when deleteId, path and
            // version all match, so other versions of the same file stay in the bin.
            if ((s_Path == null) || (s_Path.length() == 0)) {
                return false;
            }
            if ((s_version == null) || (s_version.length() == 0)) {
                return false;
            }
            if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                return false;
            }
            try {
                String sql = "delete from v_version_recycled where s_deleteid = ? and s_path = ?  and  s_version = ?";
                Bridge.Link("DBModule", "doExecute",
                        new Object[]{sql, new Object[]{s_deleteId, s_Path, s_version}});
                return true;
            } catch (Exception e) {
                Log.v_error(e);
                return false;
            }
        }

        /**
         * 获取回收站中文件夹的信息
         * @param s_deleteId 回收站唯一标识
         * @param s_path    路径
         * @return String[][] 数组，包含创建者、创建时间和相对路径
         */
        public String[][] getDirInfoFromRecycled(String s_deleteId, String s_path) {

            // Returns null, not an empty array, when a key is missing or the query fails, so
            // callers have to test for null.
            if ((s_path == null) || (s_path.length() == 0)) {
                return null;
            }
            if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                return null;
            }
            try {
                String s_ParentPath = Doc.getParentPath(s_path);// 获取父路径
                String s_Name = Doc.getFullName(s_path); // 获取文件夹名字
                // Matches folder rows only (i_type 0) and returns creator, creation time and
                // relation path in that order; reduceEmptyDir reads indexes 0 and 1 from the first
                // row.
                String sql = "select s_createuser , d_createtime ,s_relationpath from v_recycled where s_parentpath=? and s_docname=? and i_type= ? and s_deleteid = ?";

                ArrayList<String[]> result =
                         (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                new Object[]{sql, new Object[]{s_ParentPath, s_Name, 0, s_deleteId}});

                // The count 3 matches the three selected columns.
                return StringUtils.getStringsFromArrayList(result, 3);
            } catch (Exception e) {
                Log.v_error(e);
                return null;
            }
        }

        /**
         * 获取文件夹列表
         * @param s_deleteId     回收站唯一标识
         * @param s_Path        文件路径
         * @param s_OrderName   排序的字段
         * @param s_OrderType    排序类型
         * @param offset        起始行
         * @param limit         返回行数
         * @return 文件夹列表信息
         */
        public String[][] getDirListFromRecycled(String s_deleteId,
                String s_Path, String s_OrderName, String s_OrderType, int offset, int limit) {
            // Only the parent path is checked; s_deleteId is read with length() below, so a null
            // value ends in the catch and gives null.
            if ((s_Path == null) || (s_Path.length() == 0)) {
                return null;
            }
            try {
                StringBuffer sqlScript = new StringBuffer();
                ArrayList<String[]> result = null;
                // 获取所有目录
                if (s_deleteId.length() == 0) {
                    // An empty deleteId lists every bin row under the parent path, across all
                    // delete actions and users.
                    sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_recycled where s_parentpath = ?");
                    // An ORDER BY is added only when appendOrderBy accepts both field and
                    // direction; otherwise the rows come back in the database's own order.
                    appendOrderBy(sqlScript, s_OrderName, s_OrderType);
                    // Offset 0 with limit 0 means no paging and uses getQueryResult; any other
                    // pair goes to getQueryLimitResult, e.g. offset 20 with limit 10 asks for ten
                    // rows starting at row 20.
                    if (offset == 0 && limit == 0) {
                        result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(),
                                    new Object[]{s_Path}});
                    } else {
                         result = (ArrayList) 
                                 Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(),
                                            new Object[]{s_Path}, offset, limit});
                    }
                } else {
                    // With a deleteId, the same listing is narrowed to that one delete action.
                    sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_recycled where s_parentpath = ? and s_deleteid = ?");
                    appendOrderBy(sqlScript, s_OrderName, s_OrderType);
                    if (offset == 0 && limit == 0) {
                        result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(),
                                    new Object[]{s_Path, s_deleteId}});
                    } else {
                         result = (ArrayList) 
                                 Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(),
                                            new Object[]{s_Path, s_deleteId}, offset, limit});
                        }
                    }
                    // An empty result is turned into null, not an empty array.
                    if (result == null || result.size() <= 0) {
                        return null;
                    }
                    // Ten columns are kept per row in select order: deleteid, name, type, size,
                    // creator, creation time, modifier, modification time, i_type and relation
                    // path.
                    return StringUtils.getStringsFromArrayList(result, 10);
                } catch (Exception e) {
                    Log.v_error(e);
                    return null;
                }
            }

            /**
             *获取当前用户删除到回收站的记录列表
             * @param s_Path     文件路径
             * @param s_OrderName   排序的字段
             * @param s_OrderType   排序类型
             * @param offset        起始行
             * @param limit         返回行数
             * @return String[][]    回收站记录列表信息
             */
            public String[][] getDirCountFromRecycledbyUser(String s_Path, String s_OrderName, String s_OrderType, int offset, int limit) {
                // Returns the matching rows themselves, not a number: bin rows under the parent
                // path that the current bridge user deleted.
                if ((s_Path == null) || (s_Path.length() == 0)) {
                    return null;
                }
                try {
                    StringBuffer sqlScript = new StringBuffer("");
                    ArrayList<String[]> result = null;
                    // The filter uses the bridge's current user, the same value removeToRecycled
                    // stores in s_deleteuser, so each user sees only their own deletions here.
                    String s_loginName = Bridge.getBridgeUser();
                    // 获取当前用户删除的记录
                    sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_recycled where s_parentpath = ? and s_deleteuser = ?");
                    appendOrderBy(sqlScript, s_OrderName, s_OrderType);
                    if (offset == 0 && limit == 0) {
                        result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(),
                                    new Object[]{s_Path, s_loginName}});
                    } else {
                         result = (ArrayList)
                                 Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(),
                                            new Object[]{s_Path, s_loginName}, offset, limit});
                        }
                        // As in getDirListFromRecycled, an empty result gives null.
                        if (result == null || result.size() <= 0) {
                            return null;
                        }
                        return StringUtils.getStringsFromArrayList(result, 10);
                    } catch (Exception e) {
                        Log.v_error(e);
                        return null;
                    }
                }

                /**
                 * 获取回收站中文档的版本列表
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_path 要删除的相对路径
                 * @return String[] 版本号
                 */
                public String[] getVerListFromRecycled(String s_deleteId, String s_path) {
                    if ((s_path == null) || (s_path.length() == 0)) {
                        return null;
                    }
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return null;
                    }
                    try {
                        // Rows come back sorted by s_version; fullDeleteDoc deletes the version
                        // rows in this order.
                        String sql = "select s_version from v_version_recycled where s_deleteid = ?  and s_path=? order by s_version";
                        ArrayList<String[]> result =
                                 (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                        new Object[]{sql, new Object[]{s_deleteId, s_path}});
                        // Null here means no versions, which fullDeleteDoc handles the same way as
                        // an empty list.
                        if (result == null || result.size() <= 0) {
                            return null;
                        }
                        // The one-column table is passed with index 0 to StringUtils.getLevelOf to
                        // get the flat String[] of version values.
                        return StringUtils.getLevelOf(StringUtils.getStringsFromArrayList(result, 1), 0);
                    } catch (Exception e) {
                        Log.v_error(e);
                        return null;
                    }
                }

                /**
                 *判断回收站文件夹是否存在
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_path 要判断的文件夹相对路径
                 * @return boolean true-存在，false-不存在
                 */
                public boolean isDirInRecycled(String s_deleteId, String s_path) {

                    if ((s_path == null) || (s_path.length() == 0)) {
                        return false;
                    }
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    String s_ParentPath = Doc.getParentPath(s_path);
                    String s_DocName = Doc.getFullName(s_path);
                    try {
                        // i_type 0 limits the match to folder rows, so a file with the same parent
                        // and name does not count.
                        String sql = "select s_docname from v_recycled where s_deleteid = ? and s_parentpath=? and s_docname=? and i_type = ?";
                        ArrayList<String[]> result =
                                 (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                        new Object[]{sql, new Object[]{s_deleteId, s_ParentPath, s_DocName, 0}});
                        // Any matching row means present; the number of matches is not looked at.
                        if (result == null || result.size() <= 0) {
                            return false;
                        }
                        return true;
                    } catch (Exception e) {
                        // A failed query reads as absent, and unlike isDocInRecycled this path
                        // does not log the exception.
                        return false;
                    }
                }

                /**
                 *判断回收站文件是否存在
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_path 要判断的文件相对路径
                 * @return boolean true-存在，false-不存在
                 */
                public boolean isDocInRecycled(String s_deleteId, String s_path) {

                    if ((s_path == null) || (s_path.length() == 0)) {
                        return false;
                    }
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    String s_ParentPath = Doc.getParentPath(s_path);
                    String s_DocName = Doc.getFullName(s_path);
                    try {
                        // Same query as isDirInRecycled but with i_type 1, so only file rows
                        // count.
                        String sql = "select s_docname from v_recycled where s_deleteid = ? and s_parentpath=? and s_docname=? and i_type = ?";
                        ArrayList<String[]> result =
                                 (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                        new Object[]{sql, new Object[]{s_deleteId, s_ParentPath, s_DocName, 1}});
                        if (result == null || result.size() <= 0) {
                            return false;
                        }
                        return true;
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 * 回收站文档恢复

                 * @param s_deleteId 要恢复的回收站唯一标识
                 * @param s_RelationPath 回收站相对路径
                 * @param s_DescPath    恢复后的文档相对路径
                 * @return boolean    true-恢复成功，false-恢复失败
                 */
                public boolean reduceDoc(String s_deleteId, String s_RelationPath, String s_DescPath) throws Exception {
                    // These early returns happen before the try, so the finally cleanup of the
                    // deleteId folder does not run for them.
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    if ((s_RelationPath == null) || (s_RelationPath.length() == 0)) {
                        return false;
                    }
                    if ((s_DescPath == null) || (s_DescPath.length() == 0)) {
                        return false;
                    }
                    try {
                        // The source is the bin copy under the deleteId folder, and the target is
                        // resolved in the public document area.
                        String RecycledRealRelationPath = Doc.getEpRecyDocRealPath("/" + s_deleteId + s_RelationPath);
                        String PublicRealDescPath = Doc.getEpDocRealPath(s_DescPath);
                        // 判断要移动到的文件名是否存在同名，同名要改名
                        String DocName = Doc.getPureName(PublicRealDescPath);
                        // On a name clash, the first candidate is the base, a space, the localized
                        // "reduce" text, "(1)", a dot and the type.
                        if (Doc.existPath(PublicRealDescPath)) {
                            PublicRealDescPath = Doc.getParentPath(PublicRealDescPath) + "/" + DocName +
                                    " " + Language.getLng("reduce") + "(1)." + Doc.getDocType(PublicRealDescPath);
                            // Each pass reads the number between the last "(" and the last ")" of
                            // the current candidate and adds one. If "(1)" and "(2)" are taken,
                            // the file lands on "(3)"; the base stays fixed, so counters never
                            // pile up in the name.
                            while (Doc.existPath(PublicRealDescPath)) {
                                String Name = Doc.getFullName(PublicRealDescPath);
                                String num = Name.substring(Name.lastIndexOf("(") + 1, Name.lastIndexOf(")"));
                                int nextNum = StringUtils.toInt(num) + 1;
                                PublicRealDescPath = Doc.getParentPath(PublicRealDescPath) + "/" + DocName +
                                        " " + Language.getLng("reduce") + "(" + nextNum + ")." + Doc.getDocType(PublicRealDescPath);
                            }
                        }
                        // 获取路径和名字
                        String ParentPath = Doc.getParentPath(s_RelationPath);
                        // From here NewPath is the real path the file will occupy, and s_newName
                        // is its final name, which may carry the counter added above.
                        String NewPath = PublicRealDescPath;
                        String DescParentPath = Doc.getParentPath(s_DescPath); // 获取恢复后的文档的路径
                        String s_oldName = Doc.getFullName(s_RelationPath); // 获取修改前的名字
                        String s_newName = Doc.getFullName(NewPath); // 获取修改后的名字
                        // 进行移动操作
                        if (Doc.moveDoc(RecycledRealRelationPath, NewPath)) {
                            // 取出文档的具备属性
                            String[][] docInfo = getDocInfoFromRecycled(s_deleteId, s_RelationPath);
                            // 从回收站删除该文档
                            deleteRecycled(s_deleteId, ParentPath, s_oldName);
                            // Defaults used when the bin row is missing: empty strings and size 0.
                            String s_type = "";// 文件类型
                            int i_size = 0; // 文件大小
                            String s_CreateUser = ""; // 文件创建者
                            String d_CreateTime = ""; // 文件创建时间
                            String s_ModifyUser = ""; // 文件修改者
                            String d_ModifyTime = ""; // 最后修改时间
                            String s_Description = ""; // 备注信息
                            // Index 6, the relation path, is not used because addDocInfo takes no
                            // such argument; index 7 is the description, and null text columns
                            // become empty strings.
                            if (null != docInfo && docInfo.length > 0) {
                                s_type = docInfo[0][0];
                                i_size = StringUtils.toInt(docInfo[0][1]);
                                s_CreateUser = (docInfo[0][2] == null) ? "" : docInfo[0][2];
                                d_CreateTime = (docInfo[0][3] == null) ? "" : docInfo[0][3];
                                s_ModifyUser = (docInfo[0][4] == null) ? "" : docInfo[0][4];
                                d_ModifyTime = (docInfo[0][5] == null) ? "" : docInfo[0][5];
                                s_Description = (docInfo[0][7] == null) ? "" : docInfo[0][7];
                            }
                            // 将文档的信息重新放入文件夹中
                            new VDSDaoDocImpl().addDocInfo(DescParentPath, s_newName, s_type,
                                    i_size, s_CreateUser, d_CreateTime, s_ModifyUser, d_ModifyTime,
                                    s_Description);
                            // 恢复文件的历史版本
                            String[][] VerDocInfo = getVerDocInfoFromRecycled(s_deleteId, s_RelationPath);
                            // Versions are restored only when the bin has version rows; a file
                            // without history goes straight on to return true and the finally
                            // cleanup.
                            if (null != VerDocInfo && VerDocInfo.length > 0) {
                                String s_realRecyVerPath; // 历史版本在回收站的存储位置
                                String s_realPublicVerPath; // 历史版本在publish的存储位置
                                int i_verSize = 0;
                                String s_verCreateUser = "";
                                String d_verCreateTime = "";
                                String s_version = "";
                                String s_description = "";
                                // For each version row, the version file is moved, its bin row
                                // removed and a version record added. A failure returns false at
                                // once, leaving the versions already handled restored and the rest
                                // in the bin.
                                for (int i = 0; i < VerDocInfo.length; i++) {
                                    // Indexes follow the select in getVerDocInfoFromRecycled:
                                    // size, creator, creation time, version, description.
                                    i_verSize = StringUtils.toInt(VerDocInfo[i][0]);
                                    s_verCreateUser = (VerDocInfo[i][1] == null) ? "" : VerDocInfo[i][1];
                                    d_verCreateTime = (VerDocInfo[i][2] == null) ? "" : VerDocInfo[i][2];
                                    s_version = (VerDocInfo[i][3] == null) ? "" : VerDocInfo[i][3];
                                    s_description = (VerDocInfo[i][4] == null) ? "" : VerDocInfo[i][4];
                                    s_realRecyVerPath = 
                                            Doc.getEpVerRecyDocRealPath("/" + s_deleteId + s_RelationPath, s_version);
                                    // The target is built from the new name, so after a renamed
                                    // restore the versions sit under the renamed file.
                                    s_realPublicVerPath = 
                                            Doc.getEpVerDocRealPath(Doc.getParentPath(s_DescPath)
                                            + "/" + s_newName, s_version); // 历史版本在publish位置
                                    // The version folder of the restored file may not exist yet,
                                    // so its parent is created before the move.
                                    if (!Doc.existPath(Doc.getParentPath(s_realPublicVerPath))) {
                                        if (!Doc.createDirs(Doc.getParentPath(s_realPublicVerPath))) {
                                            return false;
                                        }
                                    }
                                    // The move comes before the bin row is dropped, so a failed
                                    // move leaves the row in place.
                                    if (!Doc.moveDoc(s_realRecyVerPath, s_realPublicVerPath)) {
                                        return false;
                                    }
                                    // 将回收站的历史版本剔除
                                    if (!deleteVerRecycled(s_deleteId, s_RelationPath, s_version)) {
                                        return false;
                                    }
                                    // The version record is keyed by the path from Doc.parsePath,
                                    // built from the same parent and new name as the disk target.
                                    if (!new VDSDaoVerImpl().addDocVerInfo(
                                            Doc.parsePath(Doc.getParentPath(s_DescPath) + "/" + s_newName), i_verSize,
                                            s_verCreateUser, d_verCreateTime, s_version, s_description)) {
                                        return false;
                                    }
                                }
                                // Runs only after every version has gone through the loop. It
                                // removes this document's version folder only: documents deleted
                                // under the same deleteId keep theirs.
                                Doc.deleteDir(Doc.getEpVerRecyDocRealPath("/" + s_deleteId + s_RelationPath,""));
                            }
                        } else {
                            // If the main file cannot be moved out of the bin, no table changes
                            // are made and false is returned.
                            return false;
                        }
                        return true;
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    } finally {
                        // 删除该回收站唯一标识对应的空目录
                        String path = Doc.getEpRecyDocRealPath("/" + s_deleteId);
                        Doc.deleteEmptyDir(path);
                    }
                }

                /**
                 * 将文件和文件夹 移动到回收站
                 * @param s_deleteId 回收站唯一标识
                 * @param s_ParentPath  父路径
                 * @param s_DocName     文件或者文件夹的名字
                 * @param s_Type    文件或者文件夹的类型
                 * @param i_size    文件或者文件夹的大小
                 * @param s_CreateUser  文件或者文件夹的创建者
                 * @param d_CreateTime  文件或者文件夹的创建时间
                 * @param s_ModifyUser  文件或者文件夹的修改者
                 * @param d_ModifyTime  文件或者文件夹的最后修改时间
                 * @param s_description   文件或者文件夹的备注
                 * @param i_type        文件或者文件夹 0-文件夹，1-文件
                 * @param s_relationPath 回收站存放相对路径
                 * @return  true-移动成功，false-移动失败
                 * @throws Exception
                 */
                public boolean removeToRecycled(String s_deleteId, String s_ParentPath, String s_DocName,
                                    String s_Type, int i_size, String s_CreateUser, String d_CreateTime, String s_ModifyUser, String d_ModifyTime,
                                    String s_description, int i_type, String s_relationPath) throws Exception {
                    // Parent path and name are required because later lookups match on them
                    // together with deleteId and i_type.
                    if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
                        return false;
                    }
                    if ((null == s_DocName) || (s_DocName.length() == 0)) {
                        return false;
                    }
                    // Only 0 (folder) and 1 (file) are stored; any other type is refused before
                    // the insert.
                    if (0 != i_type && 1 != i_type) {
                        return false;
                    }
                    // An empty modification time is passed as null, so the column gets SQL NULL
                    // instead of an empty string.
                    if (null == d_ModifyTime || d_ModifyTime.length() == 0) {
                        d_ModifyTime = null;
                    }
                    // Records who performed the delete; the by-user listings filter on this value.
                    String s_loginName = Bridge.getBridgeUser();
                    // 向回收站表中添加记录
                    try {
                        StringBuffer sqlScript = new StringBuffer();
                        sqlScript.append("insert into v_recycled(s_id , s_deleteid,s_parentpath , s_docname ,");
                        sqlScript.append(" s_type , i_size , s_createuser , d_createtime ,");
                        sqlScript.append(" s_modifyuser , d_modifytime  , s_description," +
                                "i_type , s_relationpath,s_deleteuser) values(? , ? , ? , ? , ? , ?" +
                                " , ? , ? , ?  , ? , ? , ? , ? , ?)");
                        // Each row gets a fresh random s_id from StringUtils.getRandomId as its
                        // own key, separate from the deleteId passed in.
                        String s_Id = StringUtils.getRandomId();
                        // Only the table row is written; this method moves no file on disk.
                        Bridge.Link("DBModule", "doExecute",
                                new Object[]{sqlScript.toString(),
                                        new Object[]{s_Id, s_deleteId, s_ParentPath, s_DocName, s_Type,
                                                i_size, s_CreateUser, d_CreateTime, s_ModifyUser,
                                                d_ModifyTime, s_description, i_type, s_relationPath, s_loginName}});
                        return true;
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 * 获取文件属性信息
                 *
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_path    要删除的相对路径
                 * @return 文档属性信息
                 */
                public String[][] getDocInfoFromRecycled(String s_deleteId, String s_path) throws Exception {

                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return null;
                    }
                    if ((s_path == null) || (s_path.length() == 0)) {
                        return null;
                    }
                    try {
                        String s_ParentPath = Doc.getParentPath(s_path);// 获取父路径
                        String s_Name = Doc.getFullName(s_path); // 获取文件名字
                        // Eight columns for file rows only (i_type 1). reduceDoc reads them by
                        // position, so this order has to stay in step with its indexes.
                        String sql = "select s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , s_relationPath , s_description from v_recycled where s_parentpath=? and s_docname=? and i_type= ? and s_deleteid = ?";

                        ArrayList<String[]> result =
                         (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                        new Object[]{sql, new Object[]{s_ParentPath, s_Name, 1, s_deleteId}});

                        return StringUtils.getStringsFromArrayList(result, 8);
                    } catch (Exception e) {
                        Log.v_error(e);
                        return null;
                    }
                }

                /**
                 *获取当前用户删除到回收站的文档列表
                 * @param s_Path     文件路径
                 * @param s_OrderName   排序的字段
                 * @param s_OrderType   排序类型
                 * @param offset        起始行
                 * @param limit         返回行数
                 * @return String[][]    文件列表信息
                 * @throws Exception
                 */
                public String[][] getDocFromRecycledbyUser(String s_Path, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception {
                    // Unlike the folder listing, there is no path check, and an empty result is
                    // passed straight to StringUtils.getStringsFromArrayList instead of being
                    // turned into null here.
                    try {
                        String s_loginName = Bridge.getBridgeUser();
                        StringBuffer sqlScript = new StringBuffer("");
                        // 获取当前用户删除的文档
                        sqlScript.append("select s_deleteid,s_docname , s_type , i_size , s_createuser , d_createtime , s_modifyuser , d_modifytime , i_type , s_relationpath from v_recycled where s_parentpath = ? and s_deleteuser = ?");
                        appendOrderBy(sqlScript, s_OrderName, s_OrderType);
                        ArrayList<String[]> result = null;
                        // Same paging rule as the other listings: offset 0 with limit 0 fetches
                        // the full list.
                        if (offset == 0 && limit == 0) {
                            result = (ArrayList) Bridge.Link("DBModule", "getQueryResult", new Object[]{sqlScript.toString(),
                                        new Object[]{s_Path, s_loginName}});
                        } else {
                             result = (ArrayList)
                                     Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(),
                                        new Object[]{s_Path, s_loginName}, offset, limit});
                        }
                        return StringUtils.getStringsFromArrayList(result, 10);
                    } catch (Exception e) {
                        Log.v_error(e);
                        return null;
                    }
                }

                /**
                 * 从回收站列表删除的时候的从回收站列表进行删除
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_ParentPath 文件在回收站中的父路径
                 * @param s_docName 文件名
                 * @return true-删除成功，false-删除失败
                 */
                public boolean deleteRecycled(String s_deleteId, String s_ParentPath, String s_docName) throws Exception {
                    if ((null == s_deleteId) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    if ((null == s_ParentPath) || (s_ParentPath.length() == 0)) {
                        return false;
                    }
                    if ((null == s_docName) || (s_docName.length() == 0)) {
                        return false;
                    }
                    try {
                        // There is no i_type filter, so a file row and a folder row with the same
                        // deleteId, parent and name are both removed, whereas deleteFromRecycled
                        // removes only one type.
                        String sql = "delete from v_recycled where s_deleteid = ? and s_parentpath = ?  and  s_docname = ?";
                        Bridge.Link("DBModule", "doExecute",
                                new Object[]{sql, new Object[]{s_deleteId, s_ParentPath, s_docName}});
                        return true;
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 * 获取回收站中文档的历史版本信息列表
                 * @param s_path 所要查询的相对路径
                 * @return 历史版本文档信息
                 */
                public String[][] getVerDocInfoFromRecycled(String s_deleteId, String s_path) throws Exception {
                    // Only the path is checked; the deleteId goes to the query as given.
                    if ((s_path == null) || (s_path.length() == 0)) {
                        return null;
                    }
                    try {
                        // The column order (size, creator, creation time, version, description) is
                        // what the restore loop in reduceDoc reads by index.
                        String sql = "select  i_size , s_createuser , d_createtime , s_version ,s_description from v_version_recycled where s_deleteid=? and s_path=?";
                        ArrayList<String[]> result =
                                 (ArrayList) Bridge.Link("DBModule", "getQueryResult",
                                        new Object[]{sql, new Object[]{s_deleteId, s_path}});
                        return StringUtils.getStringsFromArrayList(result, 5);
                    } catch (Exception e) {
                        Log.v_error(e);
                        return null;
                    }
                }

                /**
                 * 移动文档历史版本信息到回收站

                 * @param s_deleteId 所要删除的回收站唯一标识
                 * @param s_Path    所要删除的相对路径
                 * @param i_size    文档的大小
                 * @param s_CreateUser  创建者的id
                 * @param d_CreateTime  创建时间
                 * @param s_version     获取文档的版本号
                 * @param s_description 文档的备注信息
                 * @return true-移动成功，false-移动失败
                 * @throws Exception
                 */
                public boolean removeVerToRecycled(String s_deleteId, String s_Path, int i_size,
                                    String s_CreateUser, String d_CreateTime, String s_version,
                                    String s_description) throws Exception {
                    // Only the path is checked; deleteId, version and the other values are stored
                    // as given.
                    if (s_Path == null || s_Path.length() == 0) {
                        return false;
                    }
                    // 向回收站版本表中添加记录
                    try {
                        String sql = "insert into v_version_recycled(s_id ,s_deleteid, s_path , i_size , s_createuser , d_createtime , s_version , s_description) values(?,?,?,?,?,?,?,?)";
					// The random s_id keeps rows apart even when several versions share deleteId
					// and path.
					String s_Id = StringUtils.getRandomId();
					Bridge.Link("DBModule", "doExecute",
							new Object[]{sql, new Object[]{s_Id, s_deleteId, s_Path, i_size,
									s_CreateUser, d_CreateTime, s_version, s_description}});
                        return true;
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 * 从回收站彻底删除文件
                 * @param s_deleteId 要删除的回收站唯一标识
                 * @param s_path 要删除的相对路径
                 * @return boolean    true-删除成功，false-删除失败
                 * @throws Exception
                 */
                public boolean fullDeleteDoc(String s_deleteId, String s_path) throws Exception {
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    if ((s_path == null) || (s_path.length() == 0)) {
                        return false;
                    }
                    try {
                        // The real bin path and the version list are taken before anything is
                        // deleted; the list drives the version row deletes further down.
                        String realRecyPath = Doc.getEpRecyDocRealPath("/" + s_deleteId + s_path);
                        // 获取回收站中文档的版本列表
                        String[] verList = getVerListFromRecycled(s_deleteId, s_path);
                        // A file absent on disk is not an error: the else branch still clears the
                        // bin row and the version data.
                        if (Doc.existPath(realRecyPath)) {
                            // If the disk delete fails, the rows stay and false is returned.
                            if (Doc.deleteDoc(realRecyPath)) {
                                // 从回收站列表中删除
                                if (deleteFromRecycled(s_deleteId, s_path)) {
                                    // Once the file row is gone, Doc.deleteEmptyDir is tried on
                                    // the deleteId folder, and its result is ignored.
                                    String deleteIdPath = Doc.getEpRecyDocRealPath("/" + s_deleteId);
                                    Doc.deleteEmptyDir(deleteIdPath);
                                    // 从回收站历史版本列表中删除version
                                    if (null != verList && verList.length > 0) {
                                        // The first failed version delete stops the loop and makes
                                        // the whole call return false, keeping the remaining
                                        // version rows.
                                        boolean flag = true;
                                        for (int i = 0; i < verList.length; i++) {
                                            if (!deleteVerRecycled(s_deleteId, s_path, verList[i])) {
                                                flag = false;
                                                break;
                                            }
                                        }
                                        if (flag) {
                                            // With every version row gone, the file's version
                                            // folder is deleted, then the loop below walks up its
                                            // parents.
                                            String deleteIdVerPath = Doc.getEpVerRecyDocRealPath("/" + s_deleteId + s_path,"");
                                            Doc.deleteDir(deleteIdVerPath);
                                            // Each pass tries to remove one parent. It returns
                                            // true when the parent is named like the deleteId
                                            // (after trying to remove it) or when a parent cannot
                                            // be removed; e.g. with one folder between the version
                                            // folder and one named d1, it tries that folder, then
                                            // d1.
                                            while (true) {
                                                String parentPath = Doc.getParentPath(deleteIdVerPath);
                                                String dirName = Doc.getFullName(parentPath);
                                                if (dirName.equals(s_deleteId)) {
                                                    // 如果和deleteid文件夹同名，则删除该空目录后结束
                                                    Doc.deleteEmptyDir(parentPath);
                                                    return true;
                                                }
                                                if (!Doc.deleteEmptyDir(parentPath)) {
                                                    return true;
                                                }
                                                deleteIdVerPath = parentPath;
                                            }
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        // No version rows: the file and its row are gone, so the
                                        // call succeeds.
                                        return true;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            // 从回收站列表中删除
                            if (deleteFromRecycled(s_deleteId, s_path)) {
                                String deleteIdPath = Doc.getEpRecyDocRealPath("/" + s_deleteId);
                                // In this branch the deleteId folder's existence is checked before
                                // the removal attempt.
                                if (Doc.existPath(deleteIdPath)) {
                                    Doc.deleteEmptyDir(deleteIdPath);
                                }
                                // 从回收站历史版本列表中删除version
                                if (null != verList && verList.length > 0) {
                                    boolean flag = true;
                                    for (int i = 0; i < verList.length; i++) {
                                        if (!deleteVerRecycled(s_deleteId, s_path, verList[i])) {
                                            flag = false;
                                            break;
                                        }
                                    }
                                    if (flag) {
                                        String deleteIdVerPath = Doc.getEpVerRecyDocRealPath("/" + s_deleteId + s_path,"");
                                        Doc.deleteDir(deleteIdVerPath);
                                        // Same upward cleanup as in the branch where the file
                                        // existed on disk.
                                        while (true) {
                                            String parentPath = Doc.getParentPath(deleteIdVerPath);
                                            String dirName = Doc.getFullName(parentPath);
                                            if (dirName.equals(s_deleteId)) {
                                                // 如果和deleteid文件夹同名，则删除该空目录后结束
                                                Doc.deleteEmptyDir(parentPath);
                                                return true;
                                            }
                                            if (!Doc.deleteEmptyDir(parentPath)) {
                                                return true;
                                            }
                                            deleteIdVerPath = parentPath;
                                        }
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return true;
                                }
                            } else {
                                // The bin row could not be removed, so no version data is cleaned
                                // and false is returned.
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 *从回收站彻底删除目录
                 * @param s_deleteId 所要删除的回收站唯一标识
                 * @param s_path 所要删除的相对路径
                 * @return true- 删除成功，false-删除失败
                 * @throws Exception
                 */
                public boolean fullDeleteDir(String s_deleteId, String s_path) throws Exception {
                    if ((s_deleteId == null) || (s_deleteId.length() == 0)) {
                        return false;
                    }
                    if ((s_path == null) || (s_path.length() == 0)) {
                        return false;
                    }
                    try {
                        // The folder is removed only through Doc.deleteEmptyDir; on failure the
                        // row is kept, false is returned, and version data is not touched by this
                        // method.
                        String realRecyPath = Doc.getEpRecyDocRealPath("/" + s_deleteId + s_path);
                        // 删除回收站的目录
                        if (Doc.deleteEmptyDir(realRecyPath)) {
                            // 从回收站列表中删除
                            if (deleteFromRecycled(s_deleteId, s_path)) {
                                // True needs both the folder removal and the row delete, with the
                                // row type chosen by deleteFromRecycled.
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        Log.v_error(e);
                        return false;
                    }
                }

                /**
                 * 追加排序子句，只接受字段名和 asc/desc，防止 SQL 注入
                 */
                private static void appendOrderBy(StringBuffer sqlScript, String s_OrderName, String s_OrderType) {
                    // The field list must be one or more names made of letters, digits,
                    // underscores or dots, separated by commas with optional spaces.
                    // "d_createtime, s_docname" passes, "s_docname; drop" does not, and a rejected
                    // value adds no clause.
                    if (s_OrderName == null || !s_OrderName.matches("[A-Za-z0-9_.]+(\\s*,\\s*[A-Za-z0-9_.]+)*")) {
                        return;
                    }
                    // A null direction counts as empty, which leaves the direction to the database
                    // default.
                    String orderType = s_OrderType == null ? "" : s_OrderType.trim();
                    // Any direction other than empty, asc or desc (in any case) drops the whole
                    // clause, even when the field list is valid.
                    if (orderType.length() > 0 && !orderType.equalsIgnoreCase("asc") && !orderType.equalsIgnoreCase("desc")) {
                        return;
                    }
                    // E.g. "s_docname" with "DESC" appends " order by s_docname DESC"; the field
                    // list goes in untrimmed, and an empty direction leaves a trailing space.
                    sqlScript.append(" order by " + s_OrderName + " " + orderType);
                }
            }
