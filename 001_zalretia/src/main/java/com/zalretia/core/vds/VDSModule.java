package com.zalretia.core.vds;

import com.zalretia.util.Log;
import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.BridgeBgThread;
import com.zalretia.system.SystemParameters;
import com.zalretia.util.Doc;
import com.zalretia.util.Xml;

import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;

/*******************************************************************************
 * 介面类，实现文档管理所有相关功能
 *******************************************************************************/
public class VDSModule extends BaseModule {

    private static final String ModuleId = "VDSModule";
    /**
     * Resolved against Bridge.getSystemWebPath() in init. When no file exists there, PartitionList
     * and LogicSmbList keep their current values and only the storage directories are created.
     */
    private static final String PartitionConfig = "/config/partition.xml";

    /**
     * These implementation classes are created by reflection in the static block below, so each
     * must keep an accessible no-argument constructor.
     */
    private static String VDSDAODOCIMPLCLASSNAME = VDSDaoDocImpl.class.getName();

    private static String VDSDAODIRIMPLCLASSNAME = VDSDaoDirImpl.class.getName();

    private static String VDSDAOVERIMPLCLASSNAME = VDSDaoVerImpl.class.getName();

    private static String VDSDAORECYCLEDIMPLCLASSNAME = VDSDaoRecycledImpl.class.getName();

    private static String VDSDAOSUMMARYIMPLCLASSNAME = VDSDaoSummaryImpl.class.getName();

    /**
     * Shared by every instance and by every wrapper method below. If its implementation could not
     * be created at class load, it is null and calls through it throw NullPointerException.
     */
    public static VDSDaoDoc daoDoc = null;

    public static VDSDaoDir daoDir = null;

    public static VDSDaoVer daoVer = null;

    public static VDSDaoRecycled daoRecycled = null;

    public static VDSDaoSummary daoSummary = null;

    static {
        // Fields are assigned in declaration order. An exception on one class leaves that field
        // and all later ones null, and the exception is not passed on.
        try {
            daoDoc = (VDSDaoDoc) Class.forName(VDSDAODOCIMPLCLASSNAME).newInstance();
            daoDir = (VDSDaoDir) Class.forName(VDSDAODIRIMPLCLASSNAME).newInstance();
            daoVer = (VDSDaoVer) Class.forName(VDSDAOVERIMPLCLASSNAME).newInstance();
            daoRecycled = (VDSDaoRecycled) Class
                    .forName(VDSDAORECYCLEDIMPLCLASSNAME).newInstance();
            daoSummary = (VDSDaoSummary) Class.forName(VDSDAOSUMMARYIMPLCLASSNAME)
                    .newInstance();
        } catch (Exception ex) {
        	Log.v_error(ex);
        }
    }

    public VDSModule() {

    }

    /**
     * 取得ModuleId
     * 
     * @return String ModuleId
     */
    public String getModuleId() {
        return VDSModule.ModuleId;
    }

    /**
     * 取得ModuleSetup類名
     * 
     * @return String ModuleSetup類名
     */
    public String getModuleSetupClass() {
        // init runs doSetup on a new instance of this same class, so the setup script runs before
        // any partition or directory work.
        return VDSScript.class.getName();
    }

    /**
     * 執行相關必要的初始動作
     */

    public void init() throws Exception {
        // Setup runs first. An exception from it or from any later step leaves init, so the
        // partition check below is then never scheduled.
        try {
            (new VDSScript()).doSetup();
            String ConfigPath = Bridge.getSystemWebPath() + PartitionConfig;
            // The partition file is optional. Without it no partition is read, but the directories
            // below are still created.
            if ((new File(ConfigPath)).isFile()) {
                /**
                 * 初始化VDSParameters.PartitionList集合
                 */
                Document doc = Xml.getDocumentObj(ConfigPath);
                // Names of the Partition children in document order. The first one is treated as
                // the system partition in the next step.
                String[] ChildNodes = Xml.getChildElements(doc, "Partition");
                String[] TmpChildNodes = null;
                if (ChildNodes != null) {
                    // Sets the first partition's PhysicLocation to the root partition's document
                    // path. For example, an install path of /opt/app gives
                    // /opt/app/doc/document/ep.
                    Xml.setElementValue(doc, ConfigPath, "Siang>Partition>"
                            + ChildNodes[0] + ">PhysicLocation",
                            VDSParameters.RootPartition[0][1] + VDSParameters.DOCUMENTPATH);
                }
                // With a single child there is nothing besides the system partition, and the lists
                // are not rebuilt.
                if (ChildNodes != null && ChildNodes.length > 1) {
                    // One slot fewer than the children because the entry named SystemPartition is
                    // dropped. This relies on exactly one child having that name.
                    TmpChildNodes = new String[ChildNodes.length - 1];
                    int count = 0;
                    for (int i = 0; i < ChildNodes.length; i++) { // 去除SystemPartition余下的重组是数组传给TmpChildNodes
                        if (!ChildNodes[i].equals("SystemPartition")) {
                            TmpChildNodes[count] = ChildNodes[i];
                            count++;
                        }
                    }
                    // Rows are indexed like TmpChildNodes, and each row holds {Location,
                    // PhysicLocation, Type}.
                    VDSParameters.PartitionList = new String[TmpChildNodes.length][3];
                    // Same length as PartitionList, so index i refers to the same partition in
                    // both. Rows for partitions that are not SMB stay null.
                    VDSParameters.LogicSmbList = new String[TmpChildNodes.length][3];
                    String SysLocation = "";
                    String PhyLocation = "";
                    String Type = "";
                    for (int i = 0; i < TmpChildNodes.length; i++) {
                        SysLocation = Xml.getElementValue(doc, "Siang>Partition>"
                                + TmpChildNodes[i] + ">Location");
                        PhyLocation = Xml.getElementValue(doc, "Siang>Partition>"
                                + TmpChildNodes[i] + ">PhysicLocation");
                        Type = Xml.getElementValue(doc, "Siang>Partition>"
                                + TmpChildNodes[i] + ">Type");
                        // A partition missing any of the three values is skipped. Its rows stay
                        // null instead of later partitions moving up, so indexes still match
                        // TmpChildNodes.
                        if (SysLocation == null || SysLocation.length() == 0) {
                            continue;
                        }
                        if (PhyLocation == null || PhyLocation.length() == 0) {
                            continue;
                        }
                        if (Type == null || Type.length() == 0) {
                            continue;
                        }
                        VDSParameters.PartitionList[i][0] = SysLocation;
                        VDSParameters.PartitionList[i][1] = PhyLocation;
                        VDSParameters.PartitionList[i][2] = Type;
                        // 初始化网络磁盘
                        if (Type.equals(VDSParameters.LogicTypeSmb)) {
                            VDSParameters.LogicSmbList[i][0] = SysLocation;
                            // Reachability is checked once here and stored as the string "true" or
                            // "false". isSmbConnection reads it back with equalsIgnoreCase.
                            boolean isConnection = Doc.isConnectionSmb(PhyLocation);
                            if (isConnection)
                                VDSParameters.LogicSmbList[i][1] = "true";
                            else
                                VDSParameters.LogicSmbList[i][1] = "false";
                            VDSParameters.LogicSmbList[i][2] = PhyLocation;
                        }

                    }
                }
            }
            // Created under the root partition on every start, whether or not the partition file
            // exists.
            Doc.createDirs(VDSParameters.RootPartition[0][1] + VDSParameters.DOCUMENTPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1] + VDSParameters.DOCUMENTVERSIONPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1] + VDSParameters.DOCUMENTTEMPPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1]
                    + VDSParameters.DOCUMENTRECYCLEDPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1]
                    + VDSParameters.DOCUMENTVERSIONRECYCLEDPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1] + VDSParameters.INDEXPATH);
            Doc.createDirs(VDSParameters.RootPartition[0][1] + VDSParameters.DOCUMENTANNEXPATH);

            // Templates live under the system install path, not under the root partition.
            String DocTemplate = SystemParameters.getSysInstallPath()
                    + VDSParameters.DOCTEMPLATEPATH;
            String FormTemplate = SystemParameters.getSysInstallPath()
                    + VDSParameters.DOCFORMPATH;
            Doc.createDirs(DocTemplate);
            Doc.createDirs(FormTemplate);
            // 启动检查分区状态的后台任务，每隔一分钟检查一次
            VDSCheckPartitionStatus vps = new VDSCheckPartitionStatus();
            // Period is 1000L * 60 = 60,000 ms. This is scheduled last, so it only starts once
            // every directory above has been created.
            BridgeBgThread.runCycleTask(vps, 0L, 1000L * 60);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * <p>
     * 本方法的用途是检查path所在的磁盘是否可用.
     * <p>
     * 
     * @param s_Path用途: 指定的物件位置.
     * @return boolean 若传入的path所在的磁盘可用，则返回ture否则返回false，若磁盘不是网络磁盘，则直接返回true
     */
    public boolean isSmbConnection(String s_Path) {
        // LogicSmbList stays null until init has read a partition file with more than one
        // partition. Until then every path counts as reachable.
        if (VDSParameters.LogicSmbList != null && VDSParameters.LogicSmbList.length > 0) {
            String SysLocation = "";
            String Status = "";
            String PhyLocation = "";
            for (int i = 0; i < VDSParameters.LogicSmbList.length; i++) {
                // Rows for skipped partitions, and for partitions that are not SMB, are null and
                // are passed over.
                if (VDSParameters.LogicSmbList[i] == null)
                    continue;
                SysLocation = VDSParameters.LogicSmbList[i][0];
                Status = VDSParameters.LogicSmbList[i][1];
                PhyLocation = VDSParameters.LogicSmbList[i][2];
                if (SysLocation == null || SysLocation.length() == 0)
                    continue;
                if (PhyLocation == null || PhyLocation.length() == 0)
                    continue;
                // The first row whose Location is a prefix of s_Path decides the result, and
                // s_Path must not be null. Example: with a row {"/share", "false", ...},
                // "/share/a.txt" gives false and "/other" falls through to true.
                if (s_Path.startsWith(SysLocation)
                        || s_Path.startsWith(SysLocation + "/")) {
                    return Status.equalsIgnoreCase("true");
                }
            }
        }
        // Paths under no SMB partition are treated as reachable.
        return true;
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定指定的path是否是文档.
     * <p>
     * 
     * @param s_Path用途: 指定的物件位置.
     * @return boolean 若传入的path是文档，则返回ture否则返回false
     */
    private boolean isDoc(String s_Path) {
        // Like every wrapper in this class, this passes its arguments to the DAO unchanged and
        // adds no check of its own.
        return daoDoc.isDoc(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定指定的路徑是否存在文档.
     * <p>
     * 
     * @param s_path路径不包含物理路徑
     * @return boolean 若文档存在，则返回ture否则false
     */
    private boolean isExistDoc(String s_path) {
        return daoDoc.isExistDoc(s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是新建一个文档.
     * <p>
     * 
     * @param s_ParentPath指定文档的目录（路径）
     * @param s_DocName文档名
     * @param s_Type文档的类型
     * @param s_CreateUser创建人的id
     * @param d_CreateTime文档创建的时间
     * @param s_Description文档的描述
     * @param in文档来源
     * @return boolean 若创建文档成功，则返回ture否则false
     */
    private boolean createDoc(String s_ParentPath, String s_DocName, String s_Type,
            String s_CreateUser, String d_CreateTime, String s_Description, InputStream in)
            throws Exception {
        return daoDoc.createDoc(s_ParentPath, s_DocName, s_Type, s_CreateUser,
                d_CreateTime, s_Description, in);
    }

    /**
     * 
     * <p>
     * 本方法的用途是新建一个文档针对断点续传.
     * <p>
     * 
     * @param s_ParentPath指定文档的目录（路径）
     * @param s_DocName文档名
     * @param s_Type文档的类型
     * @param s_CreateUser创建人的id
     * @param d_CreateTime文档创建的时间
     * @param s_Description文档的描述
     * @param in文档来源
     * @return boolean 若创建文档成功，则返回ture否则false
     */
    public boolean duandianCreateDoc(String s_ParentPath, String s_DocName, String s_Type,
            String s_CreateUser, String d_CreateTime, String s_Description, InputStream in)
            throws Exception {
        // One of the few public operations here. The other document calls are private, though the
        // public static daoDoc exposes the same DAO directly.
        return daoDoc.duandianCreateDoc(s_ParentPath, s_DocName, s_Type, s_CreateUser,
                d_CreateTime, s_Description, in);
    }

    /**
     * 
     * <p>
     * 本方法的用途是删除文档（移动操作执行）.
     * <p>
     * 
     * @param s_deleteId删除人的id
     * @param s_path文档的路径
     * @param s_dirName目录名
     * @return boolean 成功返回true失败false
     */
    private boolean deleteDoc(String s_deleteId, String s_path,String s_dirName) throws Exception {
        return daoDoc.deleteDoc(s_deleteId, s_path,s_dirName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是主要提取文档详细信息.
     * <p>
     * 
     * @param s_Path文档相对路徑
     * @return String[][] 详细的信息二维数组
     */
    private String[][] getDocInfo(String s_Path) {
        return daoDoc.getDocInfo(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是取得文档的输入流.
     * <p>
     * 
     * @param s_path文档的文件路径
     * @return InputStream文档的输入流
     */
    private InputStream getDocInStream(String s_path) {
        return daoDoc.getDocInStream(s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定指定路徑是否存在.
     * <p>
     * 
     * @param s_Path路徑为相对路徑
     * @return boolean 若存在true，不存在则false
     */
    private boolean isExistPath(String s_Path) {
        return daoDoc.isExistPath(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是支持对文档的重命名.
     * <p>
     * 
     * @param s_oldPath相对路径
     * @param s_newPath新相对路径
     * @return boolean 成功true失败false
     */
    private boolean renameDoc(String s_oldPath, String s_newPath) throws Exception {
        return daoDoc.renameDoc(s_oldPath, s_newPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是支持对于文档的复制.
     * <p>
     * 
     * @param s_RelationPath文档源路径
     * @param s_DescPath文档目标路径
     * @param s_LoginName登录名
     * @return boolean成功true失败false
     */
    private boolean copyDoc(String s_RelationPath, String s_DescPath, String s_LoginName)
            throws Exception {
        return daoDoc.copyDoc(s_RelationPath, s_DescPath, s_LoginName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是支持文档的移动.
     * <p>
     * 
     * @param s_RelationPath文档源路径
     * @param s_DescPath文档目标路径
     * @return boolean成功true失败false
     */
    private boolean moveDoc(String s_RelationPath, String s_DescPath) throws Exception {
        return daoDoc.moveDoc(s_RelationPath, s_DescPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是统计搜索表达式匹配的记录条数
     * <p>
     * 
     * @param SearchLimit搜索表达式
     * @return int总条数
     */
    private int SearchDocNumber(String SearchLimit) {
        // Counts with the same expression that SearchDoc pages through, so both need the same
        // SearchLimit for the total to match the pages.
        return daoDoc.SearchDocNumber(SearchLimit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是执行一个搜索记录的请求.
     * <p>
     * 
     * @param SearchLimit要搜索的表达式
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][] 结果二维数组
     */
    private String[][] SearchDoc(String SearchLimit, String s_OrderName,
            String s_OrderType, int offset, int limit) {
        // offset is a page index counted from 0, not a row index. Per the parameter comment,
        // offset 2 with limit 20 is the third page.
        return daoDoc.SearchDoc(SearchLimit, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是执行从模板创建一个文档.
     * <p>
     * 
     * @param s_parentpath指定文档的父路徑
     * @param s_docname文档的名称
     * @param s_type文档的类型
     * @param s_templatePath当前模板文档存储路徑
     * @return boolean创建成功true, 失败false
     */
    private boolean isCreateDocByTemplate(String s_parentpath, String s_docname,
            String s_type, String s_templatePath) throws Exception {
        return daoDoc.isCreateDocByTemplate(s_parentpath, s_docname, s_type, s_templatePath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是当相同命名文档要进行覆盖时的操作.
     * <p>
     * 
     * @param s_ParentPath指定文档的目录（路径）
     * @param s_DocName文档名
     * @param s_Type文档的类型
     * @param s_CreateUser创建人的id
     * @param d_CreateTime文档创建的时间
     * @param s_Description文档的描述
     * @param in文档来源
     * @return boolean 若创建文档成功，则返回ture否则false
     */
    public boolean coverDoc(String s_ParentPath, String s_DocName, String s_Type,
            String s_CreateUser, String d_CreateTime, String s_Description, InputStream in)
            throws Exception {
        // Takes the same seven arguments in the same order as createDoc and duandianCreateDoc, so
        // callers can switch between them when a name already exists.
        return daoDoc.coverDoc(s_ParentPath, s_DocName, s_Type, s_CreateUser,
                d_CreateTime, s_Description, in);
    }

    /**
     * 
     * <p>
     * 本方法的用途是当前该路徑是否为目录.
     * <p>
     * 
     * @param s_Path相对路径（不包含物理路径）
     * @return boolean返回ture是目录,false不是目录
     */
    private boolean isDir(String s_Path) {
        return daoDir.isDir(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是用于创建文件夹目录.
     * <p>
     * 
     * @param s_path（相对路徑，包含文档根目录）比如说要创建一个根目录 s_path则为/mydir
     * @param s_createUser创建人
     * @return boolean创建目录成功true失败false
     */
    private boolean createDir(String s_path, String s_createUser) throws Exception {
        return daoDir.createDir(s_path, s_createUser);
    }

    /**
     * 
     * <p>
     * 本方法的用途是执行修改目录名方法.
     * <p>
     * 
     * @param s_oldPath原目录的相对路徑（包含文档根目录）
     * @param s_newPath新目录的相对路徑（包含文档根目录）
     * @return boolean修改成功true失败false
     */
    private boolean renameDir(String s_oldPath, String s_newPath) throws Exception {
        return daoDir.renameDir(s_oldPath, s_newPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定一个相对目录是否存在.
     * <p>
     * 
     * @param s_path（相对路徑，包含文档根目录）比如说原名为mydir，则s_path则为/myDir
     * @return boolean存在true不存在false
     */
    private boolean isExistDir(String s_path) {
        return daoDir.isExistDir(s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是提取目录的详细信息.
     * <p>
     * 
     * @param s_Path目录名
     * @return String[][] 详细的二维信息数组
     */
    private String[][] getDirInfo(String s_Path) {
        return daoDir.getDirInfo(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是用于获取当前列出的选择目录内的所有目录文档信息.
     * <p>
     * 
     * @param s_Path父目录路径
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][] 结果二维数组
     */
    private String[][] getDirList(String s_Path, String s_OrderName, String s_OrderType,
            int offset, int limit) {
        return daoDir.getDirList(s_Path, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取选择的目录总的记录条数.
     * <p>
     * 
     * @param s_Path父目录相对路径
     * @return int总条数
     */
    private int getDirListNumber(String s_Path) {
        return daoDir.getDirListNumber(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是用于获取当前列出的选择目录内的所有目录信息.
     * <p>
     * 
     * @param s_Path父目录路径
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][] 结果二维数组
     */
    private String[][] getFolderList(String s_Path, String s_OrderName, String s_OrderType,
            int offset, int limit) {
        return daoDir.getFolderList(s_Path, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取选择的子目录总的记录条数.
     * <p>
     * 
     * @param s_Path父目录相对路径
     * @return int总条数
     */
    private int getFolderListNumber(String s_Path) {
        return daoDir.getFolderListNumber(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取搜索路径下的文件夹的数量.
     * <p>
     * 
     * @param s_Path父目录相对路径
     * @param s_SearchName关键字
     * @return int总条数
     */
    private int getSearchFolderListNum(String s_Path, String s_SearchName) {
        return daoDir.getSearchFolderListNum(s_Path, s_SearchName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是用于获取当前路径下符合搜索条件的子目录信息.
     * <p>
     * 
     * @param s_Path 　父目录的相对路径
     * @param s_Name搜索名
     * @param s_OrderName　返回结果的字段名
     * @param s_OrderType (desc/asc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][]返回二维数组
     */
    private String[][] getSearchFolderList(String s_Path, String s_Name,
            String s_OrderName, String s_OrderType, int offset, int limit) {
        return daoDir.getSearchFolderList(s_Path, s_Name, s_OrderName, s_OrderType,
                offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是新建目录时的操作信息添加.
     * <p>
     * 
     * @param s_ParentPath父路径（相对路径）,如：/lucy/text
     * @param s_DirName　目录名,比如为：aaa,则新建后为：/lucy/text/aaa
     * @param s_createUser创建者
     * @param d_createTime创建时间
     * @return boolean执行新建后的结果成功true失败false
     */
    private boolean addDirInfo(String s_ParentPath, String s_DirName, String s_createUser,
            String d_createTime) throws Exception {
        return daoDir.addDirInfo(s_ParentPath, s_DirName, s_createUser, d_createTime);
    }

    /**
     * 
     * <p>
     * 本方法的用途是删除目录信息.
     * <p>
     * 
     * @param s_ParentPath父路径（相对路径）,如：/lucy/text
     * @param s_DirName目录名
     * @return boolean成功为true失败为false
     */
    private boolean delDirInfo(String s_ParentPath, String s_DirName) throws Exception {
        return daoDir.delDirInfo(s_ParentPath, s_DirName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是提取某一特定目录下（以及其下所包含的所有子目录）.
     * <p>
     * 
     * @param s_path父路径（相对路径）,如：/lucy/text
     * @return string[]
     */
    private String[] getAllDir(String s_path) {
        return daoDir.getAllDir(s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是统计搜索表达式匹配的记录条数,搜索该目录及其子目录.
     * <p>
     * 
     * @param s_ParentPath父目录相对路径
     * @param s_Name搜索关键字
     * @return int总条数
     */
    private int getSearchListNumber(String s_ParentPath, String s_Name) {
        return daoDir.getSearchListNumber(s_ParentPath, s_Name);
    }

    /**
     * 
     * <p>
     * 本方法的用途是执行一个搜索记录的请求,搜索该目录及其子目录
     * <p>
     * 
     * @param s_ParentPath父目录相对路径
     * @param s_Name搜索关键字
     * @param s_OrderName返回结果的字段名
     * @param s_OrderType (desc/asc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][]返回二维数组
     */
    private String[][] getSearchList(String s_ParentPath, String s_Name,
            String s_OrderName, String s_OrderType, int offset, int limit) {
        return daoDir.getSearchList(s_ParentPath, s_Name, s_OrderName, s_OrderType,
                offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是删除空目录.
     * <p>
     * 
     * @param s_deleteId删除者的id
     * @param s_path需要删除的目录的相对路徑，/lucy
     * @param s_dirName需要删除的目录，则为lucy
     * @return boolean成功true,失败false
     */
    private boolean deleteEmptyDir(String s_deleteId, String s_path,String s_dirName) throws Exception {
        return daoDir.deleteEmptyDir(s_deleteId, s_path,s_dirName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是取一个目录的大小.
     * <p>
     * 
     * @param s_Path为相对路徑（不包含物理路徑）
     * @return String目录大小字符串表示
     */
    private String getDirSize(String s_Path) {
        return daoDir.getDirSize(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是删除分区前的记录操作.
     * <p>
     * 
     * @param s_Path
     *            :指定的物件位置.
     */
    private void delPartitionBeforeRecord(String s_Path) {
        daoDir.delPartitionBeforeRecord(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是提取目录信息从相册.
     * <p>
     * 
     * @param s_ParentPath父路径（相对路径）,如：/lucy/text
     * @return String[][]
     */
    private String[][] getAlbumFromDir(String s_ParentPath) {
        return daoDir.getAlbumFromDir(s_ParentPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是支持目录的移动.
     * <p>
     * 
     * @param s_RelationPath源路径（包含源目录根的路径名称）
     * @param s_DescPath目标路径（包含最后的目标目录名）
     * @return boolean移动成功为true失败false.
     */
    private boolean moveDir(String s_RelationPath, String s_DescPath) throws Exception {
        return daoDir.moveDir(s_RelationPath, s_DescPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定某一版本是否存在.
     * <p>
     * 
     * @param s_Path　相对路徑，如：/lucy/aaa.txt
     * @param s_Version：如v1
     * @return boolean :存在true,不存在false
     */
    private boolean existVer(String s_Path, String s_Version) {
        return daoVer.existVer(s_Path, s_Version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定文档版本是否存在.
     * <p>
     * 
     * @param s_path相对路径
     * @param ver版本如:v1
     * @return boolean存在true不存在false
     */
    private boolean isExistVerDoc(String s_path, String ver) {
        return daoVer.isExistVerDoc(s_path, ver);
    }

    /**
     * 
     * <p>
     * 本方法的用途是列出指定的路徑下,文档的版本列表.
     * <p>
     * 
     * @param s_path指定的路径
     * @param s_OrderName排序列
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][] 版本信息列表
     */
    private String[][] getVerInfoList(String s_path, String s_OrderName,
            String s_OrderType, int offset, int limit) {
        return daoVer.getVerInfoList(s_path, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是取得一个指定版本文档的大小.
     * <p>
     * 
     * @param s_Path文档相对路徑
     * @param s_Version版本
     * @return int某版本的大小
     */
    private int getVerSize(String s_Path, String s_Version) {
        return daoVer.getVerSize(s_Path, s_Version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是提取文档的版本号.
     * <p>
     * 
     * @param s_Path相对路径
     * @return String版本号
     */
    private String getDocVer(String s_Path) {
        return daoVer.getDocVer(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是取文档的某一个版本的详细信息.
     * <p>
     * 
     * @param s_Path文档相对路徑
     * @param s_Version版本(V1,V2...)
     * @return String[][] 版本详细信息
     */
    private String[][] getDocVerInfo(String s_Path, String s_Version) {
        return daoVer.getDocVerInfo(s_Path, s_Version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是取文档的版本集合.
     * <p>
     * 
     * @param s_Path文档相对路徑
     * @return String[] 文档版本集合
     */
    private String[] getVerList(String s_Path) {
        return daoVer.getVerList(s_Path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是执行将文档回滚到指定的某一版本.
     * <p>
     * 
     * @param s_Path文档所在路徑
     * @param s_Version回滚的版本(V1,V2...)
     * @return boolean 回滚成功true,失败false
     */
    private boolean rollBackVer(String s_Path, String s_Version) throws Exception {
        return daoVer.rollBackVer(s_Path, s_Version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是文档更新后创建新版本信息.
     * <p>
     * 
     * @param s_path文档的相对路徑
     * @param s_ModifyUser文档修改人的id
     * @param d_ModifyTime文档修改时间
     * @param s_description版本描述
     * @param fcin流
     * @return boolean成功为true失败false
     */
    private boolean createDocVersion(String s_path, String s_ModifyUser,
            String d_ModifyTime, String s_description, InputStream fcin) throws Exception {
        return daoVer.createDocVersion(s_path, s_ModifyUser, d_ModifyTime, s_description,
                fcin);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取历史某一个版本文档的输入流.
     * <p>
     * 
     * @param s_path文档所在路徑
     * @param s_version指定版本(V1,V2...)
     * @return InputStream文档的输入流
     */
    private InputStream getDocVerInStream(String s_path, String s_version) {
        return daoVer.getDocVerInStream(s_path, s_version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是某版本文档的复制.
     * <p>
     * 
     * @param srcVerPath源文档路径
     * @param descVerPath目的文档路徑
     * @return boolean成功true 失败false
     */
    private boolean copyVerDoc(String srcVerPath, String descVerPath) throws Exception {
        return daoVer.copyVerDoc(srcVerPath, descVerPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是根据文档相对路徑以及版本号更新版本描述.
     * <p>
     * 
     * @param s_Path文档路徑
     * @param s_version版本号(V1,V2....)
     * @param desc版本描述（修改）
     * @return boolean修改成功true失败false
     */
    private boolean modifyVersionDesc(String s_Path, String s_version, String desc) {
        return daoVer.modifyVersionDesc(s_Path, s_version, desc);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取某一版本的描述.
     * <p>
     * 
     * @param s_Path文档路徑
     * @param s_version版本号
     * @return String 版本描述
     */
    private String getVersionDesc(String s_Path, String s_version) {
        return daoVer.getVersionDesc(s_Path, s_version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是针对某一用户增加一个版本的权限.
     * <p>
     * 
     * @param s_parentPath文档相对路径
     * @param s_docName文档名
     * @param s_userName用户
     * @return boolean成功true失败false
     */
    private boolean addVersionPermission(String s_parentPath, String s_docName,
            String s_userName) throws Exception {
        return daoVer.addVersionPermission(s_parentPath, s_docName, s_userName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定用户是否在某一版本中已经存在.
     * <p>
     * 
     * @param s_parentPath文档相对路径
     * @param s_docName文档名
     * @param s_userName用户名
     * @return boolean存在true，不存在false
     */
    private boolean isExistUser(String s_parentPath, String s_docName, String s_userName)
            throws Exception {
        return daoVer.isExistUser(s_parentPath, s_docName, s_userName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是根据相对路徑,文档名,获取版本用户.
     * <p>
     * 
     * @param s_parentPath文档父路径,如/lucy
     * @param s_docName文档名字，如a.txt
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][] 版本用户列表
     */
    private String[][] getVersionPermUser(String s_parentPath, String s_docName,
            int offset, int limit) throws Exception {
        return daoVer.getVersionPermUser(s_parentPath, s_docName, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是根据相对路徑,文档名以及用户,删除某一版本用户.
     * <p>
     * 
     * @param s_parentPath文档父路径
     * @param s_docName文档名
     * @param s_userName用户名
     * @return boolean成功true,失败false
     */
    private boolean deleteVersionPermission(String s_parentPath, String s_docName,
            String s_userName) throws Exception {
        return daoVer.deleteVersionPermission(s_parentPath, s_docName, s_userName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定用户是否在某一版本中已经存在权限.
     * <p>
     * 
     * @param s_parentPath文档相对路径
     * @param s_docName文档名
     * @param s_userName用户
     * @return boolean存在true,不存在false
     */
    private boolean isExistPermission(String s_parentPath, String s_docName,
            String s_userName) throws Exception {
        return daoVer.isExistPermission(s_parentPath, s_docName, s_userName);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判定指定文档是否在回收站.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path相对路徑
     * @return boolean存在true,不存在false
     */
    private boolean isDocInRecycled(String s_deleteId, String s_path) {
        return daoRecycled.isDocInRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是判断删除的目录是否在回收站中存在.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path指定的物件位置
     * @return boolean存在true,不存在false
     */
    private boolean isDirInRecycled(String s_deleteId, String s_path) {
        return daoRecycled.isDirInRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是列出回收站中的文档.
     * <p>
     * 
     * @param s_deleteId用户的id
     * @param s_Path相对路徑
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][]
     */
    private String[][] getDirListFromRecycled(String s_deleteId, String s_Path,
            String s_OrderName, String s_OrderType, int offset, int limit) {
        // Unlike the two recycled-bin listings after it, this one is scoped by s_deleteId.
        return daoRecycled.getDirListFromRecycled(s_deleteId, s_Path, s_OrderName,
                s_OrderType, offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是统计回收站中的回收文档.
     * <p>
     * 
     * @param s_Path相对路徑
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][]
     */
    private String[][] getDirCountFromRecycledbyUser(String s_Path, String s_OrderName,
            String s_OrderType, int offset, int limit) {
        return daoRecycled.getDirCountFromRecycledbyUser(s_Path, s_OrderName, s_OrderType,
                offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取回收站中回收的文档信息.
     * <p>
     * 
     * @param s_Path相对路徑
     * @param s_OrderName排序的列名id
     * @param s_OrderType排序的类型(asc,desc)
     * @param offset页索引 从0开始
     * @param limit每页的行数
     * @return String[][]
     */
    private String[][] getDocFromRecycledbyUser(String s_Path, String s_OrderName,
            String s_OrderType, int offset, int limit) throws Exception {
        return daoRecycled.getDocFromRecycledbyUser(s_Path, s_OrderName, s_OrderType,
                offset, limit);
    }

    /**
     * 
     * <p>
     * 本方法的用途是将文档移动到回收站中.
     * <p>
     * 
     * @param s_deleteId删除人的id
     * @param s_ParentPath父路徑
     * @param s_DocName文档名
     * @param s_Type文档的类型
     * @param i_size文档大小
     * @param s_CreateUser创建人
     * @param d_CreateTime创建时间
     * @param s_ModifyUser最新修改人
     * @param d_ModifyTime修改时间
     * @param s_Description文档描述
     * @param i_type文档类型
     * @param s_relationPath文档父路徑+文档名字
     * @return boolean成功true,失败false
     */
    private boolean removeToRecycled(String s_deleteId, String s_ParentPath,
            String s_DocName, String s_Type, int i_size, String s_CreateUser,
            String d_CreateTime, String s_ModifyUser, String d_ModifyTime,
            String s_Description, int i_type, String s_relationPath) throws Exception {
        // Twelve arguments are forwarded in declaration order. Only i_size and i_type are numeric,
        // so two swapped string arguments would still compile.
        return daoRecycled.removeToRecycled(s_deleteId, s_ParentPath, s_DocName, s_Type,
                i_size, s_CreateUser, d_CreateTime, s_ModifyUser, d_ModifyTime,
                s_Description, i_type, s_relationPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是将文档的历史版本文档移动进回收站中.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_Path所删除的文档路徑
     * @param s_version需要移到回收站的版本
     * @return boolean成功true,失败false
     */
    private boolean deleteVerRecycled(String s_deleteId, String s_Path, String s_version)
            throws Exception {
        return daoRecycled.deleteVerRecycled(s_deleteId, s_Path, s_version);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取回收站中文档的历史版本.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path文档相对路徑
     * @return String[]回收站中文档的历史版本
     */
    private String[] getVerListFromRecycled(String s_deleteId, String s_path) {
        return daoRecycled.getVerListFromRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是从回收站中删除文档.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path文档路徑
     * @return boolean 成功true,失败false
     */
    private boolean deleteFromRecycled(String s_deleteId, String s_path) throws Exception {
        return daoRecycled.deleteFromRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是将回收站中的文档还原到正常区内.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_RelationPath文档相对路徑
     * @param s_DescPath移动后,文档的目标位置
     * @return boolean 成功true,失败false
     */
    private boolean reduceDoc(String s_deleteId, String s_RelationPath, String s_DescPath)
            throws Exception {
        return daoRecycled.reduceDoc(s_deleteId, s_RelationPath, s_DescPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取回收站目录信息.
     * <p>
     * 
     * @param s_deleteId用户的id
     * @param s_path相对路徑
     * @return String[][]
     */
    private String[][] getDirInfoFromRecycled(String s_deleteId, String s_path) {
        return daoRecycled.getDirInfoFromRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是获取回收站中的文档信息.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path文档路径
     * @return String[][]
     */
    private String[][] getDocInfoFromRecycled(String s_deleteId, String s_path)
            throws Exception {
        return daoRecycled.getDocInfoFromRecycled(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是从回收站还原空目录.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path相对路徑
     * @param s_temPath目标路径
     * @return boolean 成功true,失败false
     */
    private boolean reduceEmptyDir(String s_deleteId, String s_path, String s_temPath)
            throws Exception {
        return daoRecycled.reduceEmptyDir(s_deleteId, s_path, s_temPath);
    }

    /**
     * 
     * <p>
     * 本方法的用途是删除文档从回收站.
     * <p>
     * 
     * @param s_deleteId用户id
     * @param s_path相对路徑
     * @return boolean删除成功true,失败false
     */
    private boolean fullDeleteDoc(String s_deleteId, String s_path) throws Exception {
        return daoRecycled.fullDeleteDoc(s_deleteId, s_path);
    }

    /**
     * 
     * <p>
     * 本方法的用途是为文档添加文档摘要.
     * <p>
     * 
     * @param s_parentPath文档父路徑
     * @param s_docName文档名
     * @param s_title文档标题
     * @param s_theme文档主题
     * @param s_author文档作者
     * @param s_catetory文档类别
     * @param s_key文档关键词
     * @param s_remarks文档备注
     * @return boolean成功true,失败false
     */
    private boolean addSummary(String s_parentPath, String s_docName, String s_title,
            String s_theme, String s_author, String s_catetory, String s_key,
            String s_remarks) throws Exception {
        // Title, theme, author, category, key and remarks must stay in this order. All are
        // strings, so a swap still compiles.
        return daoSummary.addSummary(s_parentPath, s_docName, s_title, s_theme, s_author,
                s_catetory, s_key, s_remarks);
    }

    /**
     * 
     * <p>
     * 本方法的用途是更新文档摘要.
     * <p>
     * 
     * @param s_parentPath文档父路徑
     * @param s_docName文档名
     * @param s_title文档标题
     * @param s_theme文档主题
     * @param s_author文档作者
     * @param s_catetory文档类别
     * @param s_key文档关键词
     * @param s_remarks文档备注
     * @return boolean成功true,失败false
     */
    private boolean updateSummary(String s_parentPath, String s_docName, String s_title,
            String s_theme, String s_author, String s_catetory, String s_key,
            String s_remarks) throws Exception {
        // Same argument order as addSummary, so the two calls store fields in the same positions.
        return daoSummary.updateSummary(s_parentPath, s_docName, s_title, s_theme,
                s_author, s_catetory, s_key, s_remarks);
    }

    /**
     * 
     * <p>
     * 本方法的用途是查询文档摘要.
     * <p>
     * 
     * @param s_parentPath文档父路徑
     * @param s_docName文档名
     * @return String[][]文档摘要信息
     */
    private String[][] getSummary(String s_parentPath, String s_docName) throws Exception {
        return daoSummary.getSummary(s_parentPath, s_docName);
    }

}
