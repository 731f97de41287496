/*
 * Shared constant values: separators, root role and department codes, a disallowed-character list
 * and an empty-value marker. DEFAULT_DIR and ROOTMETADATA are looked up through Language once,
 * when the class is initialized.
 */
package com.zalretia.util;

import com.zalretia.system.Language;

public class GlobalConstants
{
    public static final String CHARCUT = "\\<\\@\\>"; //字符分隔

    public static final String MCHARCUT = ">@<"; //结果分隔

    public static final String DEFAULT_ROLE = "root"; //默认角色编码

    public static final String ROOTDEPT = "root"; //根机构编码

    public static final String DEFAULT_DIR = Language.getLng("enterprise") +
            Language.getLng("document"); //后台文档默认文件夹名称

    public static final String SYSTEMPARTITION = "SystemPartition";

    public static final String ROOTMETADATA = Language.getLng("s_metadatacalss") ;

    public static final String DISABLEDCHARACTERS = "!?/><\\|*:;'\"&%,"; //字段名称不能使用的特定字符

    public static final String NULLFLAG = "_NULL_"; //空字符串标识
}
