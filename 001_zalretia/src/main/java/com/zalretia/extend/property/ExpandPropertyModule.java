package com.zalretia.extend.property;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

/**
 * @TITLE：扩展属性服务
 * DESCRIPTION：提供签入/在签文档属性信息的管理服务 
 * 数据库中存储该插件扩展的用户表
 *
 */
public class ExpandPropertyModule extends BaseModule{

    // Module的ID，不允许与既存的Module重复
    private static final String ModuleId = "ExpandPropertyModule";
    // 默认实现类
    private static String VDSPROPERTYCLASSNAME = "com.zalretia.extend.property.ExpandPropertyDaoImpl";
    // 数据接口层
    public static ExpandPropertyDao pdao = null;

    /*
     *初始化数据层接口
     */
    static{
        try{
            // The implementation is chosen by class name, so another ExpandPropertyDao can be put
            // in by changing the constant. Any failure here is logged and leaves pdao null.
            // After that, every delegate below throws NullPointerException.
            pdao = (ExpandPropertyDao)Class.forName(VDSPROPERTYCLASSNAME).newInstance();
        }catch(Exception e){
        	Log.v_error(e);
        }
    }

    /**
     * 【必须实现】模块ID获取函数
     * @return    模块ID
     */
    public String getModuleId() {
        return ModuleId;
    }

    /**
     * 【必须实现】初始化函数脚本(检验模块所需资源、Module注册等初始化操作)
     * @return    加载的脚本类名
     */
    public String getModuleSetupClass() {
        return "com.zalretia.extend.property.ExpandPropertyScript";
    }

    /**
     * 【必须实现】模块初始化函数
     * @throws Exception 模块加载异常
     */
    public void init() throws Exception {
        try {

            // Setup runs on every load. The script skips table creation when the table already
            // exists.
            BaseScript settingScript = new ExpandPropertyScript();
            settingScript.doSetup();
        } catch (Exception e) {
            // Rethrown so that a failed setup stops init. The script logs its own database errors,
            // so only errors outside it reach this point.
            throw e;
        }
    }

    /**
     * <P>DESCRIPTION: 获得具体文件的属性个数
     *
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @return 属性个数
     */
    private int getDocPropertyNum(String s_parentPath,String s_docName) throws Exception{
        // The private wrappers pass straight through to pdao. Argument checks and null or false on
        // error come from the implementation.
        return pdao.getDocPropertyNum(s_parentPath, s_docName);
    }


    /**
     * 获取文件属性列表
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_OrderName  排序字段     如"s_propertyname","propertyvalue desc","propertyvalue asc"
     * @param s_OrderType  排序方法 ： asc,desc
     *
     * @return                  [{item-value}]
     */
    private String[][] getDocProperty(String s_parentPath,String s_docName, String s_OrderName, String s_OrderType) throws Exception {
        return pdao.getDocProperty(s_parentPath, s_docName,s_OrderName,s_OrderType);
    }

    /**
     * 获得所有属性名称列表
     * @return                  [{item-value}]
     */
    private String[][] getAllPropertyName() throws Exception {
        return pdao.getAllPropertyName();
    }

    /**
     * 根据名称获得属性类型
     * @return                  [{item-value}]
     */
    private String[][] getTypeByName(String s_propertyName) throws Exception {
        return pdao.getTypeByName(s_propertyName);
    }

    /**
     * 根据属性名称和属性类型获得属性值列表
     * @return                  [{item-value}]
     */
    private String[][] getValue(String s_propertyName, String s_propertyType) throws Exception {
        return pdao.getValue(s_propertyName,s_propertyType);
    }

    /**
     * 修改元数据某项属性的属性值
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname  修改的文件属性名
     * @param s_propertytype  修改的文件属性类型
     * @param s_oldpropertyvalue  修改的文件属性值
     * @param s_newpropertyvalue  新值
     *
     * @return                  true  修改成功  false 修改失败
     */
    private boolean modifyDocProperty(String s_parentPath,String s_docName, String s_propertyname, String s_propertytype, String s_oldpropertyvalue, String s_newpropertyvalue) throws Exception {
        return pdao.modifyDocProperty(s_parentPath,s_docName,s_propertyname,s_propertytype,s_oldpropertyvalue,s_newpropertyvalue);
    }

    /**
     * 删除元数据某项属性
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname  删除的文件属性名
     *
     * @return                  true  删除成功  false 删除失败
     */
    private boolean deleteDocProperty(String s_parentPath,String s_docName, String s_propertyname) throws Exception {
        return pdao.deleteDocProperty(s_parentPath,s_docName,s_propertyname);
    }

    /**
     * 向元数据插件向文件增加数据
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname  增加属性名称
     * @param s_propertytype 增加属性类型
     * @param s_propertyvalue 增加属性值
     * @return                  true  增加成功  false 增加失败
     */
    private boolean addDocProperty(String s_parentPath,String s_docName, String s_propertyname, String s_propertytype, String s_propertyvalue) throws Exception {
        return pdao.addDocProperty(s_parentPath,s_docName,s_propertyname,s_propertytype,s_propertyvalue);
    }

    /**
     * 判断元数据插件中是否存在某项文件属性名称
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname  判断属性名称
     *
     * @return                  true  存在  false 不存在
     */
    private boolean isExistProperty(String s_parentPath,String s_docName, String s_propertyname) throws Exception {
        return pdao.isExistProperty(s_parentPath,s_docName,s_propertyname);
    }

    /**
     * 获取元数据插件中某项属性名称对应的属性值
     * @param s_parentPath  与文件相关联的系统父文件夹路径  (系统的绝对路径不包含文件名)(必须保证系统的绝对路径的唯一性)
     * @param s_docName  文件名                         (系统的绝对路径不包含路径)(必须保证系统的绝对路径的唯一性)
     * @param s_propertyname  属性名称
     * @return                  [{item-value}]
     */
    public String[][] getOneDocProperty(String s_parentPath,String s_docName, String s_propertyname) throws Exception {
        // This is the only public delegate, so other code can read one property of a file
        // directly.
        return pdao.getOneDocProperty(s_parentPath,s_docName,s_propertyname);
    }




    /*
     *这一段以下是提供引擎调度接口函数*
    */

    /**
     * 删除文档事件触发后方法
     * @param request
     * @param response
     * @return void
     */
    public void ResponseCheck_deleteDoc(BridgeRequest request, BridgeResponse response) throws Exception{

        if(null!=request&&null!=response){

            // Index 1 carries the path for this event. The rename and move handlers read the old
            // and new paths from indexes 0 and 1.
            try{

                //获取参数列表
                String s_path = (String)request.getParameter(1);
                // Properties are removed only when the delete reported true. A null or non-Boolean
                // return fails on the cast or unboxing. That error is logged and the rows stay in
                // place.
                boolean success = (Boolean)response.getReturnValue();
                if(true == success){
                    ExpandPropertyResponseCheck.ResponseCheck_deleteDoc(s_path);
                }
            }catch(Exception e){
                Log.v_error(e);
            }

        }


    }


    /**
     * Runs after every rename, because no success flag is read. Errors are logged and not
     * rethrown.
     */
    public void ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response) throws Exception{

        if(null!=request&&null!=response){

            try{
                //获取参数列表
                String s_oldPath = (String)request.getParameter(0);
                String s_newPath = (String)request.getParameter(1);

                ExpandPropertyResponseCheck.ResponseCheck_renameDoc(s_oldPath,s_newPath);

            }catch(Exception e){
                Log.v_error(e);
            }

        }

    }

    /**
     * Same shape as rename: index 0 is the old path, index 1 is the new path, and the return value
     * is not checked.
     */
    public void ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response) throws Exception{

        if(null!=request&&null!=response){

            try{

                //获取参数列表
                String s_oldPath = (String)request.getParameter(0);
                String s_newPath = (String)request.getParameter(1);

                ExpandPropertyResponseCheck.ResponseCheck_moveDoc(s_oldPath,s_newPath);

            }catch(Exception e){
                Log.v_error(e);
            }

        }

    }


    /**
     * The subtree update for a folder rename happens in
     * ExpandPropertyResponseCheck.ResponseCheck_renameDir.
     */
    public void ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response) throws Exception{

        if(null!=request&&null!=response){

            try{

                //获取参数列表
                String s_oldPath = (String)request.getParameter(0);
                String s_newPath = (String)request.getParameter(1);
                ExpandPropertyResponseCheck.ResponseCheck_renameDir(s_oldPath,s_newPath);

            }catch(Exception e){
                Log.v_error(e);
            }

        }

    }




}
