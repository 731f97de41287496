package com.zalretia.core.personal;

import java.io.InputStream;

interface PersonalDao {

    /**
     * 查询目录下目录的个数
     *
     * @param s_Path 上级目录
     * @return 返回值大于零则查询成功，否则查询失败
     */
    public int getDirListNumber(String s_Path);

    /**
     * 映射查询目录中文件夹
     *
     * @return 指定上级目录下的目录
     */
    public String[][] getDirList(String s_Path, String s_OrderName, String s_OrderType, int offset, int limit);

    /**
     * 查询目录的个数
     *
     * @param s_ParentPath 上级目录
     * @return 大于零的数则查询成功，否则查询失败
     */
    public int getSearchListNumber(String s_ParentPath, String s_Name);

    /**
     * 查询指定条件目录下的文件目录
     *
     * @return 根据查询出来的个数确定数组的大小
     */
    public String[][] getSearchList(String s_ParentPath, String s_Name, String s_OrderName, String s_OrderType, int offset, int limit);

    /**
     * 判断文件目录是否存在
     *
     * @param s_Path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    public boolean isExistPath(String s_Path);

    /**
     * 创建文件目录
     *
     * @param s_path 目录地址
     * @return 为真则创建文件目录成功，否则创建文件目录失败
     */
    public boolean createDir(String s_path, String s_createUser) throws Exception;

    /**
     * 判断地址是否是文件
     *
     * @param s_Path 文件地址
     * @return 为真则是文件，否则不是文件
     */
    public boolean isDoc(String s_Path);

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
    public boolean createDoc(String s_LoginName, String s_ParentPath, String s_DocName, String s_Type, String s_CreateUser, String d_CreateTime, InputStream in) throws Exception;

    /**
     * 判断地址是否是目录
     *
     * @param s_Path 目录地址
     * @return 为真则是目录地址，否则不是目录地址
     */
    public boolean isDir(String s_Path);

    /**
     * 获得文件输入流
     *
     * @param s_path 文件地址
     * @return 文件输入流
     */
    public InputStream getDocInStream(String s_path);

    /**
     * 获得路径下所有的文件目录
     *
     * @param s_path 文件目录路径
     * @return 返回一个数组
     */
    public String[] getAllDir(String s_path);

    /**
     * 移动文件
     *
     * @param s_RelationPath 移动的文件
     * @param s_DescPath 移动到的地方
     * @return 返回true则移动成功，否则移动失败
     * @throws Exception
     */
    public boolean moveDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception;

    /**
     * 重命名文件
     *
     * @param s_oldPath 被重命名的文件地址
     * @param s_newPath 新的文件地址
     * @return 为真则重命名成功，否则重命名失败
     * @throws Exception
     */
    public boolean renameDoc(String s_oldPath, String s_newPath, String s_LoginName) throws Exception;

    /**
     * 判断文件目录地址是否存在
     *
     * @param s_path 文件地址
     * @return 为真则文件目录存在，否则文件目录不存在
     */
    public boolean isExistDir(String s_path);

    /**
     * 判断文件地址是否存在
     *
     * @param s_path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    public boolean isExistDoc(String s_path);

    /**
     * 重命名文件目录
     *
     * @param s_oldPath 被重命名的文件目录
     * @param s_newPath 新的文件目录名
     * @return 为真则重命名文件目录成功，否则重命名文件目录失败
     * @throws Exception
     */
    public boolean renameDir(String s_oldPath, String s_newPath, String s_LoginName) throws Exception;

    /**
     * 删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 文件地址
     * @return 为真则删除文件成功，否则删除文件失败
     */
    public boolean deleteDoc(String s_deleteId, String s_path, String s_dirName, String s_LoginName) throws Exception;

    /**
     * 获取文件信息
     *
     * @param s_Path 文件
     * @return 文件信息
     */
    public String[][] getDocInfo(String s_Path);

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
    public boolean insertShareFile(String s_parentpath, String s_name, String s_fromuser, String s_touserList, String d_startdate, String d_enddate, String s_permission) throws Exception;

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
    public String[][] getShareFileToModify(String s_parentpath, String s_name, String s_fromuser, String s_touser) throws Exception;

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
    public boolean updateShareFile(String s_fileParentpath, String s_docname, String s_fromuser, String s_touser, String d_startdate, String d_enddate, String s_permission) throws Exception;

    /**
     * 获取文件的共享信息
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    public String[][] getShareFile(String s_parentpath, String s_name, String s_LoginName) throws Exception;

    /**
     * 删除共享
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_touser 被共享的人
     * @return 是否删除成功
     * @throws Exception
     */
    public boolean deleteShareFile(String s_parentpath, String s_name, String s_touser) throws Exception;

    /**
     * 判断共享是否存在
     *
     * @param s_parentpath 文件父目录
     * @param s_name 文件名称
     * @param s_touser 被共享的人
     * @throws Exception
     */
    public boolean isExistShare(String s_parentpath, String s_name, String s_touser) throws Exception;

    /**
     * 查询我共享的文件目录集合
     *
     * @param s_LoginName 登陆名
     * @return 我共享的文件目录集合
     * @throws Exception
     */
    public String[][] getShareFromMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception;

    /**
     * 查询我共享的文件目录数
     *
     * @param s_LoginName 登陆名
     * @return 我共享的文件目录数
     * @throws Exception
     */
    public int getShareFormMeSum(String s_LoginName) throws Exception;

    /**
     * 获取文件目录信息
     *
     * @param s_Path 目录
     * @return 目录信息
     */
    public String[][] getDirInfo(String s_Path);

    /**
     * 查询被共享的文件目录集合
     *
     * @param s_LoginName 登陆名
     * @return 共享给我的文件目录集合
     * @throws Exception
     */
    public String[][] getShareToMe(String s_LoginName, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception;

    /**
     * 查询被共享的文件目录数
     *
     * @param s_LoginName 登陆名
     * @return 共享给我的文件目录数
     * @throws Exception
     */
    public int getShareToMeSum(String s_LoginName) throws Exception;

    /**
     * 判断路径是否是共享路径
     *
     * @param s_path 文件目录路径
     * @return 为真则是共享路径，否则不是共享路径
     * @throws Exception
     */
    public boolean isExitShare(String s_path) throws Exception;

    /**
     * 映射查询目录中文件夹
     *
     * @return 指定上级目录下的目录
     */
    public String[][] getDirListFromRecycled(String s_deleteId, String s_Path, String s_OrderName, String s_OrderType, int offset, int limit, String creatUser);

    /**
     * 判断回收站文件是否存在
     *
     * @param s_deleteId 删除的ID
     * @param s_path 文件地址
     * @return 为真则文件存在，否则文件不存在
     */
    public boolean isDocInRecycled(String s_deleteId, String s_path);

    /**
     * 判断回收站中文件目录是否存在
     *
     * @param s_deleteId 删除ID
     * @param s_path 文件目录地址
     * @return 为真则目录存在，否则目录不存在
     */
    public boolean isDirInRecycled(String s_deleteId, String s_path);

    /**
     * 还原文件
     *
     * @param s_deleteId 删除ID
     * @param s_RelationPath 路径
     * @param s_DescPath 还原后的路径
     * @return 为真则还原成功，否则还原失败
     * @throws Exception
     */
    public boolean reduceDoc(String s_deleteId, String s_RelationPath, String s_DescPath) throws Exception;

    /**
     * 删除空的文件目录
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @param s_dirName 目录名称
     * @throws Exception
     */
    public boolean deleteEmptyDir(String s_deleteId, String s_path, String s_dirName) throws Exception;

    /**
     * 还原空目录
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    public boolean reduceEmptyDir(String s_deleteId, String s_path, String s_temPath) throws Exception;

    /**
     * 彻底删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    public boolean fullDeleteDoc(String s_deleteId, String s_path) throws Exception;

    /**
     * 从回收站中删除文件
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @throws Exception
     */
    public boolean deleteFromRecycled(String s_deleteId, String s_path) throws Exception;

    /**
     * 获取文件信息
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     * @throws Exception
     */
    public String[][] getDocInfoFromRecycled(String s_deleteId, String s_path) throws Exception;

    /**
     * 获取回收站中文件目录信息
     *
     * @param s_deleteId 删除ID
     * @param s_path 路径
     */
    public String[][] getDirInfoFromRecycled(String s_deleteId, String s_path);

    /**
     * 判断是否存在我共享的该文件
     *
     * @param s_Parent 文件父目录
     * @param s_docName 文件名称
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    public boolean isExistShareFromMe(String s_Parent, String s_docName, String s_LoginName) throws Exception;

    /**
     * 获取用户空间的大小
     *
     * @param s_UserId 用户ID
     * @throws Exception
     */
    public long getUserSpace(String s_UserId) throws Exception;

    /**
     * 获取个人文档的总大小
     *
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    public long getPersonalSpace(String s_LoginName) throws Exception;

    /**
     * 复制文档
     *
     * @param s_RelationPath 源文档
     * @param s_DescPath 新文档
     * @param s_LoginName 登陆名
     * @throws Exception
     */
    public boolean copyDoc(String s_RelationPath, String s_DescPath, String s_LoginName) throws Exception;

    /**
     * 获取文件共享信息
     *
     * @throws Exception
     */
    public String[][] getFiveShareFileByUser() throws Exception;
}
