package com.zalretia.core.permission;

/**
 * <pre>
 * Program Name：整个权限部分使用到的所有参数
 * </pre>
 */
public class PermissionParameters {

    /**
     * 不可见
     *
     */
    public final static String INVISIBLE = "0";
    /**
     * 浏览
     *
     */
    public final static String BROWSE = "2";
    /**
     * 阅读
     *
     */
    public final static String READ = "4";
    /**
     * 打印
     *
     */
    public final static String PRINT = "8";
    /**
     * 下载
     *
     */
    public final static String DOWNLOAD = "16";
    /**
     * 建立文件夹
     *
     */
    public final static String CREATEDIR = "32";
    /**
     * 建立文档
     *
     */
    public final static String CREATEDOC = "64";
    /**
     * 修改
     *
     */
    public final static String MODIFY = "128";
    /**
     * 删除
     *
     */
    public final static String DELETE = "256";
    /**
     * 管理权限
     *
     */
    public final static String MANAGE = "512";

    /**
     * 不可见
     *
     */
    public final static String INVISIBLE_RELATION = "-0-";
    /**
     * 浏览
     *
     */
    public final static String BROWSE_RELATION = "-2-";
    /**
     * 阅读
     *
     */
    public final static String READ_RELATION = "-2-4-";
    /**
     * 打印
     *
     */
    public final static String PRINT_RELATION = "-2-4-8-";
    /**
     * 下载
     *
     */
    public final static String DOWNLOAD_RELATION = "-2-4-8-16-";
    /**
     * 建立文件夹
     *
     */
    public final static String CREATEDIR_RELATION = "-2-32-";
    /**
     * 建立文档
     *
     */
    public final static String CREATEDOC_RELATION = "-2-64-";
    /**
     * 修改
     *
     */
    public final static String MODIFY_RELATION = "-2-4-8-16-32-64-128-";
    /**
     * 删除
     *
     */
    public final static String DELETE_RELATION = "-2-4-8-16-256-";
    /**
     * 管理权限
     *
     */
    public final static String MANAGE_RELATION = "-2-4-8-16-32-64-128-256-512-";
    /**
     * 记录所有的权限缓存的LibId
     *
     */
    public final static String CACHEOFPERMISSIONLIBID = "PermissionCache";

    /**
     * 记录所有的权限过期的LibId
     *
     */
    public final static String CACHEOFPERMISSIONEXPIRED = "PermissionCacheExpired";

    /**
     * 无权限标志
     *
     */
    public final static String CACHEOFPERMISSIONNULL = "NoPermission";

    /**
     * 权限过期
     *
     */
    public final static String PERMISSIONISEXPIRED = "PermissionIsExpired";

    /**
     * 权限重新组装时的标志符
     *
     */
    public final static String PERMISSIONFLAG = "-";

    /**
     * 记录所有的权限继承缓存的LibId
     *
     */
    public final static String PERMISSIONINHERITLIBID = "PermissionInherit";

    /**
     * 权限范围
     *
     */
    public final static String[] PERMISSIONRANGE = {"0,1,2", "0,1", "0,2", "0", "1,2", "1", "2"};

    /**
     * 权限等级 向上
     *
     */
    public final static int[] PERMISSIONLEVEL = {3, 2, 1};

}
