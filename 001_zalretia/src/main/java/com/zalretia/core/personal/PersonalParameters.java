/*
 * Holds the shared path, permission-code and type-flag constants for personal documents.
 * Permission sets are written as dash-delimited code lists, such as "-2-8-" for browse plus
 * download. The two display names are built from Language lookups of the matching keys.
 */
package com.zalretia.core.personal;

import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;

/**
 * Bridge and Language are called from static initialisers, so both must be ready before this class
 * is first loaded.
 */
public class PersonalParameters {

    //个人文档根目录地址
    public static final String PERSONALDOCPATH = "/doc/personal/";
    //分区地址
    public static String RootPartition[][] = new String[][]{{"/", Bridge.getSystemInstall()}};
    //文档回收站根目录
    public static final String DOCUMENTRECYCLEDPATH = PERSONALDOCPATH + "eprecycled";
    //浏览权限
    public static final String BROWSE = "2";
    //打印权限
    public static final String PRINT = "4";
    //下载权限
    public static final String DOWNLOAD = "8";
    //浏览数字相对常量
    public static final String BROWSE_RELATION = "-" + BROWSE + "-";
    //下载数字相对常量
    public static final String DOWNLOAD_RELATION = BROWSE_RELATION + DOWNLOAD + "-";
    //浏览权限名称
    public static final String BROWSE_NAME = Language.getLng("browse");
    //下载权限名称
    public static final String DOWNLOAD_NAME = Language.getLng("browse") + "," + Language.getLng("download");
    //目录标志
    public static final String DIRECTORY = "0";
    //文件标志
    public static final String DOCECTORY = "1";

    public PersonalParameters() {
    }
}
