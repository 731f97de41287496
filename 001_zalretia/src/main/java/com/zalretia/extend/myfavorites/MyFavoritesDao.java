/*
 * Declares the data operations behind a per-user favorites store. It covers favorites classes,
 * which form a tree by naming a parent class, and the favorite documents filed under them. Each
 * document is matched by document name, type, path, class and login name. Boolean methods report
 * success or existence, and array methods return query rows as string arrays.
 */
package com.zalretia.extend.myfavorites;

public interface MyFavoritesDao {
    /**
     * @function 我的收藏夹添加收藏分类
     * @purpose  向table v_myfavorites_class中添加不同的分类
     * @param s_parentname 上级分类
     * @param s_favoritesname 分类名称
     * @return 插入成功，返回true，否则返回false
     * @throws Exception
     */
    public boolean isInsertClass(String s_parentname,String s_favoritesname,String loginName)throws Exception;
    
    public  boolean isDeleteClass(String s_favoritesname,String s_loginName)throws Exception;
    
    public  boolean isUpdateClass(String s_oldfavoritesname,
    								String s_newfavoritesname, String loginname)throws Exception;
    
    /**
     * @function 添加档案到我的收藏
     * @return 插入成功，返回true,否则返回false
     * @throws Exception
     */
    public  boolean isInsertData(String s_docName,String s_loginName,String s_myFavoritesclass,String s_type, String path)throws Exception;
    /**
     * Takes the same five values as isInsertData, so a caller can look for a duplicate before
     * inserting.
     */
    public boolean isExistData(String s_docName,String s_loginName,String s_FavoritesClass,String s_type, String path)throws Exception;
    public  boolean isExistFavoritesClass(String s_FavoritesClass,String s_loginName)throws Exception;
    
    public  boolean isDeleteData(String s_path,String s_docName,String s_loginName,String s_type,String s_myfavoritesclass)throws Exception;
    public String[][] getFavorites(String s_loginName)throws Exception;
    public String[][] getChildFavorites(String s_favoritesName,String s_LoginName)throws Exception;
    public int getChildFavoritesNum(String s_favoritesClassName,String s_loginName)throws Exception;
    /**
     * offset and limit page the rows; the implementation treats both being zero as "no paging".
     */
    public String[][] getChileFavoritesList(String s_favoritesClassName,String s_loginName,int offset, int limit, String s_OrderName, String s_OrderType)throws Exception;
    public boolean isNullFavoritesClass(String s_FavoritesClass,String s_loginname)throws Exception;
    public String[][] getFiveFavorites()throws Exception;
    
}
