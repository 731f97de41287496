package com.zalretia.extend.property;

/**
 * 和数据库进行交互的接口类，此处给出了接口可供参考
 *
 */
public interface  ExpandPropertyDao {

    /**
     * 获得具体文件的属性个数
     *
     * @param s_parentPath 与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName    文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @return 属性个数
     * @throws Exception (异常)
     * @批量数据接口
     */
    public int getDocPropertyNum(String s_parentPath, String s_docName) throws Exception;


    /**
     * 获取文件属性列表
     *
     * @param s_parentPath 与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName    文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_OrderName  排序字段
     * @param s_OrderType  排序方法：asc,desc
     * @return 属性列表
     * {{propertyname,propertyvalue,propertytype},{propertyname,propertyvalue,propertytype}......}
     * @format s_OrderName like "s_propertyname" asc, "s_propertyvalue desc"
     * @throws Exception (异常)
     * @批量数据接口
     */
    public String[][] getDocProperty(String s_parentPath, String s_docName, String s_OrderName, String s_OrderType) throws Exception;

    /**
     * 获得所有属性名称
     *
     * @return 属性列表
     * {{propertyname,propertytype},{propertyname,propertytype}......}
     * @throws Exception (异常)
     * @批量数据接口
     */
    public String[][] getAllPropertyName() throws Exception;

    /**
     * 根据属性名称获得属性类型
     *
     * @return 属性列表
     * {{propertytype},{propertytype}......}
     * @throws Exception (异常)
     * @批量数据接口
     */
    public String[][] getTypeByName(String s_propertyName) throws Exception;

    /**
     * 根据属性名称，属性类型获得属性值列表
     *
     * @return 属性列表
     * {{value},{value}......}
     * @throws Exception (异常)
     * @批量数据接口
     */
    public String[][] getValue(String s_propertyName, String s_propertyType) throws Exception;

    /**
     * 修改文件的某项属性的属性值
     *
     * @param s_parentPath   与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName      文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname 修改的文件属性名称
     * @param s_propertytype 修改的文件属性类型
     * @param s_oldpropertyvalue   修改的文件的原属性值
     * @param s_newpropertyvalue   修改的文件的新属性值
     * @return 操作结果：true 成功
     * false 失败
     * @throws Exception (异常)
     */
    public boolean modifyDocProperty(String s_parentPath, String s_docName, String s_propertyname, String s_propertytype, String s_oldpropertyvalue, String s_newpropertyvalue) throws Exception;


    /**
     * 删除文件的某项属性
     *
     * @param s_parentPath   与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName      文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname 删除的文件属性名称
     * @return 操作结果：true 成功
     * false 失败
     * @throws Exception (异常)
     */
    public boolean deleteDocProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception;


    /**
     * 元数据插件向文件增加数据
     *
     * @param s_parentPath   与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName      文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname 文件属性名称
     * @param s_propertytype 文件属性类型
     * @param s_propertyvalue   文件属性值
     * @return 操作结果：true 成功
     * false 失败
     * @throws Exception (异常)
     */
    public boolean addDocProperty(String s_parentPath, String s_docName, String s_propertyname, String s_propertytype, String s_propertyvalue) throws Exception;


    /**
     * 判断属性名称是否存在
     *
     * @param s_parentPath   与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName      文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname 文件属性名称
     * @return 操作结果：true 存在
     * false 不存在
     * @throws Exception (异常)
     */
    public boolean isExistProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception;

    /**
     * 获取某项文件属性
     *
     * @param s_parentPath   与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName      文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname 文件属性名称
     * @return 属性列表
     * {{propertyvalue,propertytype}}
     * @throws Exception (异常)
     * @批量数据接口
     */
    public String[][] getOneDocProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception;


}
