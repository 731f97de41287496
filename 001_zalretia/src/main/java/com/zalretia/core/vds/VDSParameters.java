/*
 * Holds the shared constants and mutable tables of the document store. The path constants are
 * relative suffixes that VDSModule.init appends to RootPartition[0][1], or to the system install
 * path for the two template folders, to create its working directories. PartitionList and
 * LogicSmbList stay null until init fills them from partition.xml, and isSmbConnection then reads
 * LogicSmbList.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.Bridge;

public class VDSParameters {

    public final static String DOCUMENTPATH = "/doc/document/ep"; // 新建文档放置的路径

    public final static String DOCUMENTVERSIONPATH = "/doc/document/epver"; // 版本文档放置的路径

    public final static String DOCUMENTTEMPPATH = "/doc/document/eptemp";

    public final static String DOCUMENTRECYCLEDPATH = "/doc/document/eprecycled"; // 回收站文档放置的路径

    public final static String DOCUMENTVERSIONRECYCLEDPATH = "/doc/document/epverrecycled"; // 回收站版本路径

    public final static String DOCUMENTANNEXPATH = "/doc/document/epannex";

    public final static String DOCTEMPLATEPATH = "/doc/template/doctemplate";

    public final static String DOCFORMPATH = "/doc/template/formtemplate";

    public final static String INDEXPATH = "/doc/index";

    public final static String VERSION = "v";

    public final static String DEFAULTVERSION = "v1";

    public final static int ACTIVED = 1;

    public final static int DELETED = 0;

    public final static int DOCUMENT = 1;

    public final static int DIRECTORY = 0;

    public final static int DEFAULT_SIZE = 0;

    public final static String ROOTDIR = "/";

    /**
     * Each row is {Location, PhysicLocation, Type}; a row whose config entry lacks any of the
     * three keeps null cells rather than being dropped.
     */
    public static String[][] PartitionList = null;

    /**
     * Evaluated once at class load, so the root's physical path is whatever
     * Bridge.getSystemInstall() returns at that moment.
     */
    public static String[][] RootPartition = {{ROOTDIR, Bridge.getSystemInstall()}}; // 根目录"/"对应的物理路径

    public static final String SEARCH_PARENTPATH = "s_ParentPath";

    public static final String SEARCH_DOCNAME = "s_DocName";

    public static final String SEARCH_SIZE = "i_Size";

    public static final String SEARCH_TYPE = "s_Type";

    public static final String SEARCH_CREATEUSER = "s_CreateUser";

    public static final String SEARCH_CREATETIME = "d_CreateTime";

    public static final String SEARCH_MODIFYUSER = "s_ModifyUser";

    public static final String SEARCH_MODIFYTIME = "d_ModifyTime";

    public static final String SEARCH_ALLKEYWORD = "s_AllKeyWord";

    public static final String SEARCH_FULLKEYWORD = "s_FullKeyWord";

    public static final String SEARCH_ANYKEYWORD = "s_AnyKeyWord";

    public static final String SEARCH_NOTKEYWORD = "s_NotKeyWord";

    public static String LogicTypeLocal = "LocalLogic";

    public static String LogicTypeSmb = "SmbLogic";

    /**
     * Indexed in step with PartitionList; only SmbLogic rows get {Location, "true" or "false"
     * reachability, PhysicLocation}, and the other rows keep null cells.
     */
    public static String[][] LogicSmbList = null;

    public VDSParameters() {
    }
}
