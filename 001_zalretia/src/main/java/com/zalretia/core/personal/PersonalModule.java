package com.zalretia.core.personal;

import com.zalretia.bridge.BaseModule;
import com.zalretia.util.Doc;

import java.io.InputStream;

/**
 * Module entry for personal documents. init creates the tables and the storage folders, and every
 * other method forwards unchanged to the shared dao.
 */
public class PersonalModule extends BaseModule {

    private final static String ModuleId = "PersonalModule";
    /**
     * This field is read once, in the static block below, so changing it later never swaps the
     * loaded implementation.
     */
    private static String PERSONALCLASSNAME = PersonalDaoImpl.class.getName();
    /**
     * Static and shared by all instances; the this.dao calls below all read this one field.
     */
    public static PersonalDao dao = null;

    static {
        // Any failure to load or construct the class is printed here and leaves dao null. Every
        // forwarding method then throws NullPointerException on first use.
        try {
            // newInstance needs an accessible no-argument constructor on the implementation class.
            dao = (PersonalDao) Class.forName(PERSONALCLASSNAME).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PersonalModule() {
    }

    @Override
    public String getModuleId() {
        return ModuleId;
    }

    @Override
    public String getModuleSetupClass() {
        // No separate setup class is named; init runs PersonalScript itself.
        return null;
    }

    /**
     * 初始化个人文档模块
     *
     * @throws Exception
     */
    @Override
    public void init() throws Exception {
        // Tables are created first, then folders. PersonalScript logs and swallows its own
        // database errors, so a table failure still lets the folders be created. With an install
        // root of /srv/app the folders are /srv/app/doc/personal/ and
        // /srv/app/doc/personal/eprecycled. The literal "/doc/personal/" repeats
        // PersonalParameters.PERSONALDOCPATH and must change with it.
        try {
            PersonalScript pCriptl = new PersonalScript();
            // Each table is checked before it is created, so calling init again leaves existing
            // tables alone.
            pCriptl.doSetup();
            //个人文档实际地址
            String PERSONALDOCUMENTPATH = PersonalParameters.RootPartition[0][1] + "/doc/personal/";
            //创建个人文档存放地址
            Doc.createDirs(PERSONALDOCUMENTPATH);
            //创建个人文档回收站地址
            Doc.createDirs(PERSONALDOCUMENTPATH + "eprecycled");
        } catch (Exception e) {
            // Rethrown unchanged, so the caller sees the original exception.
            throw e;
        }
    }

    /**
     * 查询目录下目录的个数
     *
     * @param s_Path 上级目录
     * @return 返回值大于零则查询成功，否则查询失败
     */
    private int getDirListNumber(String s_Path) {
        // Ask for the count with the same path as getDirList, or the page total will not match the
        // rows.
        return this.dao.getDirListNumber(s_Path);
    }

    /**
     * 映射查询目录中文件夹
     *
     * @return 指定上级目录下的目录
     */
    private String[][] getDirList(String s_Path, String s_OrderName, String s_OrderType, int offset, int limit) {
        // offset and limit pass through untouched; no bounds are checked at this level.
        return this.dao.getDirList(s_Path, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 查询目录的个数
     *
     * @param s_ParentPath 上级目录
     * @return 大于零的数则查询成功，否则查询失败
     */
    private int getSearchListNumber(String s_ParentPath, String s_Name) {
        return this.dao.getSearchListNumber(s_ParentPath, s_Name);
    }

    /**
     * 查询指定条件目录下的文件目录
     *
     * @return 根据查询出来的个数确定数组的大小
     */
    private String[][] getSearchList(String s_ParentPath, String s_Name, String s_OrderName, String s_OrderType, int offset, int limit) {
        return this.dao.getSearchList(s_ParentPath, s_Name, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 判断文件目录是否存在
     *
     * @param s_Path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    private boolean isExistPath(String s_Path) {
        return this.dao.isExistPath(s_Path);
    }

    /**
     * 创建文件目录
     *
     * @param s_path 目录地址
     * @return 为真则创建文件目录成功，否则创建文件目录失败
     */
    private boolean createDir(String s_path, String s_createUser) throws Exception {
        return this.dao.createDir(s_path, s_createUser);
    }

    /**
     * 判断地址是否是文件
     *
     * @param s_Path 文件地址
     * @return 为真则是文件，否则不是文件
     */
    private boolean isDoc(String s_Path) {
        return this.dao.isDoc(s_Path);
    }

    /**
     * 创建文件
     *
     * @param s_ParentPath 文件所在目录
     * @param s_DocName 文件名称
     * @param s_CreateUser 文件创作者
     * @param d_CreateTime 创建时间
     * @param in 文件输入流
     * @return 为真则创建文件成功，否则创建文件失败
     * @throws Exception
     */
    private boolean createDoc(String s_LoginName, String s_ParentPath, String s_DocName, String s_Type, String s_CreateUser, String d_CreateTime, InputStream in) throws Exception {
        // The stream is handed to the dao as is, and this method does not close it.
        return this.dao.createDoc(s_LoginName, s_ParentPath, s_DocName, s_Type, s_CreateUser, d_CreateTime, in);
    }

    /**
     * 判断地址是否是目录
     *
     * @param s_Path 目录地址
     * @return 为真则是目录地址，否则不是目录地址
     */
    private boolean isDir(String s_Path) {
        return this.dao.isDir(s_Path);
    }

    /**
     * 获得文件输入流
     *
     * @param s_path 文件地址
     * @return 文件输入流
     */
    private InputStream getDocInStream(String s_path) {
        // The stream comes straight from the dao and is not kept here, so the caller owns it and
        // must close it.
        return this.dao.getDocInStream(s_path);
    }

    /**
     * 获得路径下所有的文件目录
     *
     * @param s_path 文件目录路径
     * @return 返回一个数组
     */
    private String[] getAllDir(String s_path) {
        return this.dao.getAllDir(s_path);
    }

    /**
     * 移动文件
     *
     * @param s_RelationPath 移动的文件
     * @param s_DescPath 移动到的地方
     * @return 返回true则移动成功，否则移动失败
     * @throws Exception
     */
    private boolean moveDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception {
        return this.dao.moveDoc(s_RelationPath, s_DescPath, s_LoginName);
    }

    /**
     * 重命名文件
     *
     * @param s_oldPath 被重命名的文件地址
     * @param s_newPath 新的文件地址
     * @return 为真则重命名成功，否则重命名失败
     * @throws Exception
     */
    private boolean renameDoc(String s_oldPath, String s_newPath, String s_LoginName) throws Exception {
        return this.dao.renameDoc(s_oldPath, s_newPath, s_LoginName);
    }

    /**
     * 判断文件目录地址是否存在
     *
     * @param s_path 文件地址
     * @return 为真则文件目录存在，否则文件目录不存在
     */
    private boolean isExistDir(String s_path) {
        return this.dao.isExistDir(s_path);
    }

    /**
     * 判断文件地址是否存在
     *
     * @param s_path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    private boolean isExistDoc(String s_path) {
        return this.dao.isExistDoc(s_path);
    }

    /**
     * 重命名文件目录
     *
     * @param s_oldPath 被重命名的文件目录
     * @param s_newPath 新的文件目录名
     * @return 为真则重命名文件目录成功，否则重命名文件目录失败
     * @throws Exception
     */
    private boolean renameDir(String s_oldPath, String s_newPath, String s_LoginName) throws Exception {
        return this.dao.renameDir(s_oldPath, s_newPath, s_LoginName);
    }

    /**
     * 删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 文件地址
     * @return 为真则删除文件成功，否则删除文件失败
     */
    private boolean deleteDoc(String s_deleteId, String s_path, String s_dirName, String s_LoginName) throws Exception {
        return this.dao.deleteDoc(s_deleteId, s_path, s_dirName, s_LoginName);
    }

    /**
     * 获取文件信息
     *
     * @param s_Path 文件
     * @return 文件信息
     */
    private String[][] getDocInfo(String s_Path) {
        return this.dao.getDocInfo(s_Path);
    }

    /**
     * 共享文件
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_fromuser 共享文件的人
     * @param s_touserList 被共享的人
     * @param d_startdate 共享开始时间
     * @param d_enddate 共享结束时间
     * @param s_permission 共享权限
     * @return 返回为真是则共享文件成功，否则共享文件失败
     * @throws Exception
     */
    private boolean insertShareFile(String s_parentpath, String s_name, String s_fromuser, String s_touserList, String d_startdate, String d_enddate, String s_permission) throws Exception {
        // Receivers arrive as one list string, while update, delete and isExistShare each take a
        // single receiver.
        return this.dao.insertShareFile(s_parentpath, s_name, s_fromuser, s_touserList, d_startdate, d_enddate, s_permission);
    }

    /**
     * 修改文件共享信息
     *
     * @param s_fileParentpath 文件父目录
     * @param s_docname 文件名称
     * @param s_fromuser 共享文件的人
     * @param s_touser 被共享的人
     * @param d_startdate 共享开始时间
     * @param d_enddate 共享结束时间
     * @param s_permission 共享权限
     * @return 返回为真则修改成功，否则修改失败
     * @throws Exception
     */
    private boolean updateShareFile(String s_fileParentpath, String s_docname, String s_fromuser, String s_touser, String d_startdate, String d_enddate, String s_permission) throws Exception {
        return this.dao.updateShareFile(s_fileParentpath, s_docname, s_fromuser, s_touser, d_startdate, d_enddate, s_permission);
    }

    /**
     * 获取文件进行修改
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_fromuser 共享文件的人
     * @param s_touser 被共享的人
     * @return 返回该文件的共享信息
     * @throws Exception
     */
    private String[][] getShareFileToModify(String s_parentpath, String s_name, String s_fromuser, String s_touser) throws Exception {
        return this.dao.getShareFileToModify(s_parentpath, s_name, s_fromuser, s_touser);
    }

    /**
     * 获取文件的共享信息
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    private String[][] getShareFile(String s_parentpath, String s_name, String s_LoginName) throws Exception {
        return this.dao.getShareFile(s_parentpath, s_name, s_LoginName);
    }

    /**
     * 删除共享
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_touser 被共享的人
     * @return 是否删除成功
     * @throws Exception
     */
    private boolean deleteShareFile(String s_parentpath, String s_name, String s_touser) throws Exception {
        return this.dao.deleteShareFile(s_parentpath, s_name, s_touser);
    }

    /**
     * 判断共享是否存在
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_touser 被共享的人
     * @throws Exception
     */
    private boolean isExistShare(String s_parentpath, String s_name, String s_touser) throws Exception {
        return this.dao.isExistShare(s_parentpath, s_name, s_touser);
    }

    /**
     * 查询我共享的文件目录集合
     *
     * @param s_LoginName 登陆名
     * @return 我共享的文件目录集合
     * @throws Exception
     */
    private String[][] getShareFromMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception {
        return this.dao.getShareFromMe(s_LoginName, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 查询我共享的文件目录数
     *
     * @param s_LoginName 登陆名
     * @return 我共享的文件目录数
     * @throws Exception
     */
    private int getShareFormMeSum(String s_LoginName) throws Exception {
        return this.dao.getShareFormMeSum(s_LoginName);
    }

    /**
     * 获取文件目录信息
     *
     * @param s_Path 目录
     * @return 目录信息
     */
    private String[][] getDirInfo(String s_Path) {
        return this.dao.getDirInfo(s_Path);
    }

    /**
     * 查询被共享的文件目录集合
     *
     * @param s_LoginName 登陆名
     * @return 共享给我的文件目录集合
     * @throws Exception
     */
    private String[][] getShareToMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception {
        return this.dao.getShareToMe(s_LoginName, s_OrderName, s_OrderType, offset, limit);
    }

    /**
     * 查询被共享的文件目录数
     *
     * @param s_LoginName 登陆名
     * @return 共享给我的文件目录数
     * @throws Exception
     */
    private int getShareToMeSum(String s_LoginName) throws Exception {
        return this.dao.getShareToMeSum(s_LoginName);
    }

    /**
     * 判断路径是否是共享路径
     *
     * @param s_path 文件目录路径
     * @return 为真则是共享路径，否则不是共享路径
     * @throws Exception
     */
    private boolean isExitShare(String s_path) throws Exception {
        return this.dao.isExitShare(s_path);
    }

    /**
     * 映射查询目录中文件夹
     *
     * @return 指定上级目录下的目录
     */
    private String[][] getDirListFromRecycled(String s_deleteId, String s_Path, String s_OrderName, String s_OrderType, int offset, int limit, String creatUser) {
        // Unlike getDirList, this also filters by s_deleteId and creatUser, and it has no matching
        // count method.
        return this.dao.getDirListFromRecycled(s_deleteId, s_Path, s_OrderName, s_OrderType, offset, limit, creatUser);
    }

    /**
     * 判断回收站文件是否存在
     *
     * @param s_deleteId 删除的ID
     * @param s_path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    private boolean isDocInRecycled(String s_deleteId, String s_path) {
        return this.dao.isDocInRecycled(s_deleteId, s_path);
    }

    /**
     * 判断回收站中文件目录是否存在
     *
     * @param s_deleteId 删除ID
     * @param s_path 文件目录地址
     * @return 为真则目录存在，否则目录不存在
     */
    private boolean isDirInRecycled(String s_deleteId, String s_path) {
        return this.dao.isDirInRecycled(s_deleteId, s_path);
    }

    /**
     * 还原文件
     *
     * @param s_deleteId 删除ID
     * @param s_RelationPath 路径
     * @param s_DescPath 还原后的路径
     * @return 为真则还原成功，否则还原失败
     * @throws Exception
     */
    private boolean reduceDoc(String s_deleteId, String s_RelationPath, String s_DescPath) throws Exception {
        return this.dao.reduceDoc(s_deleteId, s_RelationPath, s_DescPath);
    }

    /**
     * 删除空的文件目录
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @param s_dirName 目录名称
     * @throws Exception
     */
    private boolean deleteEmptyDir(String s_deleteId, String s_path, String s_dirName) throws Exception {
        return this.dao.deleteEmptyDir(s_deleteId, s_path, s_dirName);
    }

    /**
     * 还原空目录
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    private boolean reduceEmptyDir(String s_deleteId, String s_path, String s_temPath) throws Exception {
        return this.dao.reduceEmptyDir(s_deleteId, s_path, s_temPath);
    }

    /**
     * 彻底删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    private boolean fullDeleteDoc(String s_deleteId, String s_path) throws Exception {
        return this.dao.fullDeleteDoc(s_deleteId, s_path);
    }

    /**
     * 从回收站中删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @throws Exception
     */
    private boolean deleteFromRecycled(String s_deleteId, String s_path) throws Exception {
        return this.dao.deleteFromRecycled(s_deleteId, s_path);
    }

    /**
     * 获取文件信息
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @throws Exception
     */
    private String[][] getDocInfoFromRecycled(String s_deleteId, String s_path) throws Exception {
        return this.dao.getDocInfoFromRecycled(s_deleteId, s_path);
    }

    /**
     * 获取回收站中文件目录信息
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    private String[][] getDirInfoFromRecycled(String s_deleteId, String s_path) {
        return this.dao.getDirInfoFromRecycled(s_deleteId, s_path);
    }

    /**
     * 判断是否存在我共享的该文件
     *
     * @param s_Parent 文件父目录
     * @param s_docName 文件名称
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    private boolean isExistShareFromMe(String s_Parent, String s_docName, String s_LoginName) throws Exception {
        return this.dao.isExistShareFromMe(s_Parent, s_docName, s_LoginName);
    }

    /**
     * 获取用户空间的大小
     *
     * @param s_UserId 用户ID
     * @throws Exception
     */
    private long getUserSpace(String s_UserId) throws Exception {
        // Keyed by user id, while getPersonalSpace below is keyed by login name; do not pass one
        // for the other.
        return this.dao.getUserSpace(s_UserId);
    }

    /**
     * 获取个人文档的总大小
     *
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    private long getPersonalSpace(String s_LoginName) throws Exception {
        return this.dao.getPersonalSpace(s_LoginName);
    }

    /**
     * 复制文档
     *
     * @param s_RelationPath 源文档
     * @param s_DescPath 新文档
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    private boolean copyDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception {
        return this.dao.copyDoc(s_RelationPath, s_DescPath, s_LoginName);
    }

    /**
     * 获取文件共享信息
     *
     * @throws Exception
     */
    private String[][] getFiveShareFileByUser() throws Exception {
        // Takes no user or paging arguments, so any filtering is left to the dao.
        return this.dao.getFiveShareFileByUser();
    }
}
