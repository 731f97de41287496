/*
 * Registers the favorites feature as a bridge module with ID MyFavoritesModule and runs
 * MyFavoritesScript's doSetup in init. It holds one shared DAO that its wrappers call unchanged.
 * The ResponseCheck_ handlers take a request and its response for a document or folder delete,
 * rename or move. Only when the response's return value is true do they pass the request's paths
 * to the matching MyFavoritesResponseCheck method. Each handler logs and swallows its own errors.
 */
package com.zalretia.extend.myfavorites;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;

public class MyFavoritesModule extends BaseModule {
    
    /**
     * 模块ID
     */
    public static final String MODULEID = "MyFavoritesModule";
    
    /**
     * MyFavoritesDaoImpl 类的定义
     */
    public static final String MYFAVORITESDAOIMPLCLASS = MyFavoritesDaoImpl.class.getName();
    
    /**
     * MyFavoritesDao 接口实例
     */
    public static MyFavoritesDao dao = null;
    static {
        // dao is static, so every module instance shares the one object built here once when the
        // class loads.
        try {
            // The class is looked up by name and built with its no-argument constructor; if that
            // fails the error is only logged and dao stays null.
            dao = (MyFavoritesDao)Class.forName(MYFAVORITESDAOIMPLCLASS).newInstance();
        } catch(Exception e) {
        	Log.v_error(e);
        }
    }
    
    public String getModuleId(){
        return MODULEID;
    }
    
    public String getModuleSetupClass(){
        return MyFavoritesScript.class.getName();
    }
        
    /**
     * Each call builds a fresh MyFavoritesScript, the same class getModuleSetupClass names, and
     * runs its doSetup.
     */
    public void init() throws Exception{
        MyFavoritesScript script = new MyFavoritesScript();
        script.doSetup();
    }
    
    /**
     * @param       s_parentname 上级分类
     * @param   	s_favoritesname 分类名称
     * @param  		s_LoginName 用户名称
     * @return  	插入成功返回true，否则false
     * @throws java.lang.Exception
     */
    private  boolean isInsertClass(String s_parentname, String s_favoritesname, String s_LoginName)throws Exception{
    
        // Delegates unchanged, as all wrappers here do; validation, logging and the
        // false/null/0-on-error handling all live in the DAO.
        return dao.isInsertClass(s_parentname,s_favoritesname,s_LoginName);
        
    }
    
    private  boolean isDeleteClass(String s_favoritesname,String s_loginname)throws Exception{
    	        
    	return dao.isDeleteClass(s_favoritesname,s_loginname);
       
    }
    
    private  boolean isUpdateClass(String s_oldfavoritesname, String s_newfavoritesname, String loginname)throws Exception {
    	
    	return dao.isUpdateClass(s_oldfavoritesname,s_newfavoritesname,loginname);
    }
    
    private  boolean isInsertData(String s_docName,String s_loginName,String s_myFavoritesclass,String s_type, String s_path)throws Exception{
    	
    	return dao.isInsertData(s_docName,s_loginName,s_myFavoritesclass,s_type, s_path);

    }
    
    private  boolean isExistData(String s_docName,String s_loginName,String s_FavoritesClass,String s_type, String s_path)throws Exception {
    	
    	return dao.isExistData(s_docName,s_loginName,s_FavoritesClass,s_type,s_path);
    }
    
    private  boolean isExistFavoritesClass(String s_FavoritesClass, String s_loginName)throws Exception {
    	                    
        return dao.isExistFavoritesClass(s_FavoritesClass,s_loginName);
    }
    
    private  boolean isDeleteData(String s_path, String doc_name, String s_loginName,String s_type, String s_myfavoritesclass)throws Exception {
    	    	
    	return dao.isDeleteData(s_path,doc_name,s_loginName,s_type, s_myfavoritesclass);
    }
    
    private  String[][] getFavorites(String s_loginName)throws Exception {
    	
    	return dao.getFavorites(s_loginName);
    }
    
    private String[][] getChildFavorites(String s_favoritesName, String s_LoginName)throws Exception{
    	
    	return dao.getChildFavorites(s_favoritesName,s_LoginName);
    }
    
    private int getChildFavoritesNum(String s_favoritesClassName, String s_loginName)throws Exception{
    	
    	return dao.getChildFavoritesNum(s_favoritesClassName,s_loginName);
    }
    
    private String[][] getChileFavoritesList(String s_favoritesClassName,  String s_loginName,
			int offset, int limit, String s_OrderName, String s_OrderType)throws Exception {
    	
    	return dao.getChileFavoritesList(s_favoritesClassName,s_loginName,offset,limit,s_OrderName,s_OrderType);
    }
    
    /*判断收藏夹是否为空*/
    public  boolean isNullFavoritesClass(String s_FavoritesClass, String s_loginname)throws Exception{
    	
    	// Unlike the other wrappers this one is public; it returns true when the class still has
    	// child classes or documents.
    	return dao.isNullFavoritesClass(s_FavoritesClass,s_loginname);
    	
    }
    
    private String[][] getFiveFavorites()throws Exception{
    	return dao.getFiveFavorites();
    			
    }
         
    public void ResponseCheck_deleteDoc (BridgeRequest request, BridgeResponse response)throws Exception {
    	
        // The cast below unboxes the return value, so a null or non-Boolean value throws; that
        // exception is caught and logged at the end.
        try {
            // A missing request or response ends the handler with nothing done.
            if(null == request || null == response){
            	return;
            }
        	// The deleted path is read from parameter 1, not 0 as in the other handlers.
        	String s_path = (String)request.getParameter(1);
            
            // 判断是否删除成功
            if((Boolean)response.getReturnValue()){
            	// 删除档案档名和路径
            		MyFavoritesResponseCheck.ResponseCheck_deleteDoc(s_path);
            }
        } catch(Exception e) {
            Log.v_error(e);
        }
       
    }
    
    /**
     * Func:响应重命名档案
     * 这个方法主要用于对档名进行修改
     */
    public void ResponseCheck_renameDoc(BridgeRequest request, BridgeResponse response)throws Exception{
    	
    	try {
            if(null == request || null == response){
            	return;
            }
            // Parameter 0 is the old path and parameter 1 the new one; both are passed on without
            // checks.
            String s_oldPath = (String)request.getParameter(0);
            String s_newPath = (String)request.getParameter(1);
            
            // 判断是否重命名文件档名成功
            if((Boolean)response.getReturnValue()){
            		// Reached only when the rename reported true.
            		MyFavoritesResponseCheck.ResponseCheck_renameDoc(s_oldPath, s_newPath);
            	}
        } catch(Exception e) {
        	Log.v_error(e);
        }
       
    	
    }
    
    /**
     * Func:响应重命名文件夹
     * 这个方法主要用于对文件夹档名进行修改
     */
    public void ResponseCheck_renameDir(BridgeRequest request, BridgeResponse response)throws Exception{
        try {
        	if(null == request || null == response){
            	return;
            }
        	// Old path at parameter 0 and new path at parameter 1, the same layout as the document
        	// rename.
        	String s_oldPath = (String)request.getParameter(0);
            String s_newPath = (String)request.getParameter(1);
            
            // 判断是否重命名文件夹成功
            if((Boolean)response.getReturnValue()){
            	
            		// Reached only when the folder rename reported true.
            		MyFavoritesResponseCheck.ResponseCheck_renameDir(s_oldPath, s_newPath);
            	}
        } catch(Exception e) {
        	Log.v_error(e);
        }
       
    	
    }
    
    /**
     * Func:响应移动文件夹
     * 这个方法主要用于对文件夹移动后的路径进行更改
     */
    public void ResponseCheck_moveDir(BridgeRequest request, BridgeResponse response)throws Exception{
    	
    	try {
    		if(null == request || null == response){
    			return;
    		}
            // Old and new folder paths, read from parameters 0 and 1.
            String s_oldPath = (String)request.getParameter(0);
            String s_newPath = (String)request.getParameter(1);
            
            // 判断是否移动文件夹成功
            if((Boolean)response.getReturnValue()){
            	
            		// Reached only when the folder move reported true.
            		MyFavoritesResponseCheck.ResponseCheck_moveDir(s_oldPath, s_newPath);
            	}
        } catch(Exception e) {
        	Log.v_error(e);
        }
      	
    	
    }
    
    /**
     * Func:响应移动档案
     * 这个方法主要用于对档案移动后的路径进行更改
     */
    public void ResponseCheck_moveDoc(BridgeRequest request, BridgeResponse response)throws Exception{
    
    	try {
    		if(null == request || null == response){
    			return;
    		}
            // Old and new document paths, read from parameters 0 and 1.
            String s_oldPath = (String)request.getParameter(0);
            String s_newPath = (String)request.getParameter(1);
            
            // 判断是否移动档案成功
            if((Boolean)response.getReturnValue()){
            	
            		// Reached only when the document move reported true.
            		MyFavoritesResponseCheck.ResponseCheck_moveDoc(s_oldPath, s_newPath);
            	}
        } catch(Exception e) {
        	Log.v_error(e);
        }
      	
    
    }
 
}
