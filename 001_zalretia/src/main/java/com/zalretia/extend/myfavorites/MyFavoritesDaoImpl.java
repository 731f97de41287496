/*
 * Implements the favorites DAO with parameterized SQL against two tables: v_myFavorites_class
 * holds classes linked to a parent by name, and v_myFavorites holds favorite documents. Each
 * statement goes through Bridge.Link to DBModule: doExecute for writes, getQueryResult or
 * getQueryLimitResult for reads. Every statement filters on login name, and classes and documents
 * are tied together only by the class name stored as text, which is why a class rename rewrites
 * three places. Rejected arguments and any exception become false, null or 0 after logging, so
 * callers can't tell a failed query from an empty result.
 */
package com.zalretia.extend.myfavorites;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Dates;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

public class MyFavoritesDaoImpl implements MyFavoritesDao {
    
    /** 向table v_myfavorites_class中添加不同的分类 */
    public boolean isInsertClass(String s_parentname, String s_favoritesname, String s_LoginName) throws Exception {
    	// All three values must be non-null and non-empty; an empty string is rejected the same as
    	// null, and nothing is written.
    	if(s_parentname == null || s_parentname.length() ==0)
    		return false;
    	if(s_favoritesname == null || s_favoritesname.length() ==0)
    		return false;
    	if(null == s_LoginName || s_LoginName.length() ==0)
    		return false;
    	
        try {
        	/* 将s_favoritesname值insert到v_myfavorites_class中*/
        	String s_Id = StringUtils.getRandomId();	
            String sql = "insert into v_myFavorites_class(s_id,s_parentname,s_favoritesname,s_loginname) values(?,?,?,?)";
            
            // 调用数据库连接
            Bridge.Link("DBModule", 
            			"doExecute",
            			new Object[]{sql,new Object[]{s_Id,s_parentname,s_favoritesname,s_LoginName}});    
            // Success means only that doExecute returned without throwing; its return value is not
            // examined.
            return true;
        } catch(Exception e) {
        	Log.v_error(e);
            return false;
        }
    }
    
    /**
     * @function 删除收藏夹的分类
     * @return 删除成功返回true，否则false
     */
    public  boolean isDeleteClass(String s_favoritesname, String s_loginName)throws Exception{
    	// Only the class name is checked; the login name is bound into the where clause as given.
    	if(s_favoritesname == null || s_favoritesname.length() ==0)
    					return false;
    	
    	 try {
    		 //v_myFavorites_class中删除s_favoritesname的分类目录
    			 String sql = "delete from  v_myFavorites_class where s_favoritesname = ? and s_loginname = ?";
    			    // Only the class row itself is deleted; child classes that name it as parent
    			    // and favorites filed under it are left as they are.
    			    Bridge.Link("DBModule", 
	        			"doExecute",
	        			new Object[]{sql,new Object[]{s_favoritesname,s_loginName}});
    	        return true;
    	    } catch(Exception e) {
    	    	Log.v_error(e);
    	        return false;
    	    }
    }
    
  //修改分类目录名
    public  boolean isUpdateClass(String s_oldfavoritesname, String s_newfavoritesname, String loginname)throws Exception{
    	if(s_oldfavoritesname == null || s_oldfavoritesname.length() ==0)
			return false;
    	if(s_newfavoritesname == null || s_newfavoritesname.length() ==0)
    		return false;
    	if(null == loginname || loginname.length() ==0)
    		return false;
    	
        // The three updates run in this order as separate doExecute calls: first the class row,
        // then child classes whose parent is the old name, then favorites filed under the old
        // name. Without the second and third, children and documents would still point at a name
        // that no longer exists, and getChildFavorites and getChildFavoritesNum would no longer
        // find them.
        try {
        	/* 将s_favoritesname值update到v_myfavorites_class中,同时更新档案目录*/
       		String sql = "update v_myFavorites_class set s_favoritesname = ? where s_favoritesname = ? and s_loginname = ?";
                        
            // 调用数据库连接
            Bridge.Link("DBModule", 
                        "doExecute",
                        new Object[]{sql,new Object[]{s_newfavoritesname,s_oldfavoritesname,loginname}});    
         // 更新v_myFavorites_class分类目录
        	String sql2 = "update v_myFavorites_class set s_parentname = ? where s_parentname = ? and s_loginname = ?";
                    
        // 调用数据库连接
            Bridge.Link("DBModule", 
                    "doExecute",
                    new Object[]{sql2,new Object[]{s_newfavoritesname,s_oldfavoritesname,loginname}});
        // 更新v_myFavorites中档案所属的分类
        	String sql3 = "update v_myFavorites set s_myfavoritesclass = ? where s_myfavoritesclass = ? and s_loginname = ?";
                    
        // 调用数据库连接
            Bridge.Link("DBModule", 
                    "doExecute",
                    new Object[]{sql3,new Object[]{s_newfavoritesname,s_oldfavoritesname,loginname}});
        	
            return true;
        } catch(Exception e) {
        	Log.v_error(e);
            return false;
        }
    }
    
    /** 添加档案到我的收藏 */
    public  boolean isInsertData(String s_docName,String s_loginName,String s_myFavoritesclass,String s_type, String s_path)throws Exception{
    	// All five fields are required, matching isExistData, which also rejects any empty value.
    	if(null == s_docName || s_docName.length()==0)
    		return false;
    	if(null == s_loginName || s_loginName.length()==0)
    		return false;
    	if(null == s_myFavoritesclass || s_myFavoritesclass.length()==0)
    		return false;
    	if(null == s_type || s_type.length()==0)
    		return false;
    	if(null == s_path || s_path.length()==0)
    		return false;
    	
    	
    	// The time from Dates.getTime is stored with the row and is what getFavorites and
    	// getFiveFavorites sort on, newest first.
    	try {
        	//获取收藏时间
        	String s_myfavoritesdate = Dates.getTime();
        	
        	//获取Id
        	String s_Id = StringUtils.getRandomId();
            // No duplicate check is made here; isExistData is the lookup over the same five
            // columns.
            String sql = "insert into v_myFavorites(s_id,s_docName,s_loginname,s_myFavoritesclass,s_type,s_path,s_myfavoritesdate) values(?,?,?,?,?,?,?)";
                        
            // 调用数据库连接
            Bridge.Link("DBModule", 
            			"doExecute",
            			new Object[]{sql,new Object[]{s_Id,s_docName,s_loginName,s_myFavoritesclass,s_type,s_path,s_myfavoritesdate}});
            return true;
         } catch(Exception e) {
        	Log.v_error(e);
            return false;
         }
    }
    
    /**判断收藏的档案是否已经添加*/
    public boolean isExistData(String s_docName,String s_loginName,String s_FavoritesClass,String s_type, String path)throws Exception{
    	
    	// Any empty argument returns false, so false covers bad input, no match and a failed query
    	// alike.
    	if(null == s_docName || s_docName.length()==0)
    		return false;
    	if(null == s_FavoritesClass || s_FavoritesClass.length()==0)
    		return false;
    	if(null == s_type || s_type.length()==0)
    		return false;
    	if(null == path || path.length()==0)
    		return false;
    	if(null == s_loginName || s_loginName.length()==0)
    		return false;
    	
        try {
        	/* 统计此档案的收藏记录数 */
        	String sql = " select count(s_id) from v_myFavorites where s_docName = ? and s_loginname = ? and s_myFavoritesclass = ? and s_type = ? and s_path = ?";
            	                
            // 调用数据库连接 
        	ArrayList<String[]> result=null;
        	// Counts rows matching all five columns; the count comes back as text in the first
        	// cell of the first row.
        	result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql,new Object[]{s_docName,s_loginName,s_FavoritesClass,s_type,path}});
        	// The count query has one column, hence width 1. Any count other than "0" means the
        	// document is already filed; for example "2" gives true. If the first cell can't be
        	// read, the exception is caught below and false is returned.
        	String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);
        	
            //判断是否存在
            if (!resultArray[0][0].equals("0")){
            	return true;
            } else {
            	return false;
            }
            
        } catch(Exception e) {
        	Log.v_error(e);
            return false;
        }
    	
    }
    
    /**判断是否已经存在FavoritesClass*/
    public  boolean isExistFavoritesClass(String s_FavoritesClass, String s_loginName)throws Exception{
    	if(null == s_FavoritesClass || s_FavoritesClass.length()==0)
    		return false;
    	if(null == s_loginName || s_loginName.length()==0)
    		return false;
    	
        try {
        	/*统计此分类的记录数*/
        	String sql = " select count(s_id) from v_myFavorites_class where s_favoritesname = ? and s_loginname = ?";
                
       	                
            // 调用数据库连接 
        	ArrayList<String[]> result=null;
        	// Counts class rows with this name for this user whatever their parent, so one name
        	// used under two parents still counts as existing.
        	result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql,new Object[]{s_FavoritesClass,s_loginName}});
        	String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);
        	
            //判断是否存在
            if (!resultArray[0][0].equals("0")){
            	return true;
            } else {
            	return false;
            }
           
        } catch(Exception e) {
        	Log.v_error(e);
            return false;
        }
    }
    
    /*判断收藏夹是否为空*/
    public  boolean isNullFavoritesClass(String s_FavoritesClass, String s_loginname)throws Exception{
    	// Bad input returns false, the same answer as an empty class.
    	if(null == s_FavoritesClass || s_FavoritesClass.length()==0)
    		return false;
    	if(null == s_loginname || s_loginname.length()==0)
    		return false;
    	
        // Two counts decide the answer: child classes whose parent is this class, and documents
        // filed under it.
        try {
        	/*统计子分类数和档案数*/
        	String sql = "select count(s_id) from v_myFavorites_class where s_parentname = ? and s_loginname = ?";
        	String docsql = "select count(s_id) from v_myfavorites where s_myfavoritesclass = ? and s_loginname = ?";
                	                
            // 调用数据库连接 
        	ArrayList<String[]> result=null;
        	ArrayList<String[]> Docresult=null;
        	result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql,new Object[]{s_FavoritesClass,s_loginname}});
        	Docresult=(ArrayList<String[]>)Bridge.Link("DBModule",
        			"getQueryResult",
    		  		new Object[]{docsql, new Object[]{s_FavoritesClass,s_loginname}});
        	
        	// True means the class is not empty: false needs both counts to be "0". For example, 0
        	// child classes and 2 documents gives "0" and "2", so the else branch returns true.
        	String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);
        	String[][] docresultArray = StringUtils.getStringsFromArrayList(Docresult, 1);
        	
            //判断是否存在
            if (resultArray[0][0].equals("0") && docresultArray[0][0].equals("0")){
            	return false;
            } else {
            	return true;
            }
                                 
        } catch(Exception e) {
        	Log.v_error(e);
            return false;
        }
    	
    }
    
    /**
     * @function 删除已经收藏的档案
     * @return 删除成功返回true，否则false
     * @throws Exception
     */
    public  boolean isDeleteData(String path,
    							String doc_name, 
    							String s_loginName,
    							String s_type, 
    							String s_myfavoritesclass)throws Exception{
    	// Only the path is validated; the other four values are bound as given, and a null one
    	// matches no row in an SQL equality test.
    	if(null == path || path.length()==0)
    		return false;
    	
    	 try {
    		 //删除v_myFavorites中收藏的path路径的文档
    			 String sql = "delete from  v_myFavorites where s_docName = ? and s_loginname = ? and s_myfavoritesclass = ? and s_type = ? and  s_path = ? ";
    			    // All five columns must match, so the same document filed under another class
    			    // or type stays in favorites.
    			    Bridge.Link("DBModule", 
	        			"doExecute",
	        			new Object[]{sql, new Object[]{doc_name, s_loginName, s_myfavoritesclass, s_type, path}});
    	            return true;
    	    } catch(Exception e) {
    	    	Log.v_error(e);
    	        return false;
    	    }
    }
  //获取我的收藏前5个档案
    public String[][] getFavorites(String s_loginName)throws Exception{

        // The limit 0,5 clause skips no rows and keeps five, newest s_myfavoritesdate first. The
        // login name is not checked, so null or empty reaches the query unchanged.
        try {
        	//需要对收藏时间最新的5个档案
            String sql = "select  s_docName,s_myfavoritesdate from v_myFavorites " +
            		"where s_loginname=? order by s_myfavoritesdate desc " +
            		"limit 0,5";
            ArrayList<String[]> result=null;
      	                
             result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql ,new Object[]{s_loginName}});
             // Two columns per row, document name then date; an empty result and any failure both
             // end in null rather than an empty array.
             if(result != null && result.size() > 0){
            	 return StringUtils.getStringsFromArrayList(result,2);
             }
        }  catch(Exception e) {
        	Log.v_error(e);
        }
        return null;
    }
    
    
    /**
     * @Function  通过目录查找到目录中所有的子目录
     */
    public  String[][] getChildFavorites(String s_favoritesName, String s_LoginName)throws Exception{
    	    	
    	if(null == s_favoritesName || s_favoritesName.length() == 0)
    		return null;
    	if(null == s_LoginName  || s_LoginName.length() ==0)
    		return null;
    	
        // Only direct children are returned; deeper levels need one further call per child name.
        try {
        	//查询以s_favoritesName为上级分类的子分类
            String sql = "select s_favoritesname from v_myfavorites_class " +
            				"where s_parentname = ? and s_loginname = ?";
            			
            ArrayList<String[]> result=null;
      	                
             result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql ,new Object[]{s_favoritesName, s_LoginName}});
             
             if(result != null && result.size() > 0){
            	 // Each row is flattened to one column, the child class name.
            	 return StringUtils.getStringsFromArrayList(result,1);
             }             
        }  catch(Exception e) {
        	Log.v_error(e);
        }
        return null;
    	
    }
    
    /**
     * @function 对于分类目录下的总档案数
     */
    public int getChildFavoritesNum(String s_favoritesClassName, String s_loginName)throws Exception{
    	
    	// Only the class name is checked here; an empty result, a non-positive count and any
    	// failure all give 0.
    	if(null == s_favoritesClassName || s_favoritesClassName.length() == 0)
    		return 0;
    	
        try {
        	
        	// 查询语句
            String sql = "select count(s_id) from v_myfavorites " +
            		" where s_myFavoritesclass = ? and s_loginname = ?";            			
            
            ArrayList<String[]> result=null;
      	                
             result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            		 "getQueryResult", 
            		  new Object[]{sql ,new Object[]{s_favoritesClassName, s_loginName}});
             
             if(result == null || result.size() <= 0)
            	 return 0;
            
             String[][] resultArray = StringUtils.getStringsFromArrayList(result, 1);
             
             // A count that isn't a number makes parseInt throw NumberFormatException, which the
             // catch below turns into 0.
             if(Integer.parseInt(resultArray[0][0]) <= 0 )
            	 return 0;
             
            return Integer.parseInt(resultArray[0][0]);
        }  catch(Exception e) {
        	Log.v_error(e);
        }
        return 0;
    }
     
    /**
     * 查询分类下的档案列表，offset与limit同为0时不分页
     */
    public String[][] getChileFavoritesList(String s_favoritesClassName,
    										String s_loginName,
    										int offset,
    										int limit,
    										String s_OrderName,
    										String s_OrderType) throws Exception{
    	// The login name is not checked and is bound as given.
    	if(null == s_favoritesClassName || s_favoritesClassName.length() == 0)
    		return null;
    	
        try {
        	// 查询语句
        	StringBuffer sql = new StringBuffer(" select s_docName,s_type,s_path " +
        			"from v_myfavorites where s_myFavoritesclass = ? and s_loginname = ?");
        
        	
        	// 添加排序语句，仅接受列名与asc/desc
        	if(null != s_OrderName && s_OrderName.matches("[A-Za-z0-9_.]+")){
        		// The column name is concatenated into the SQL rather than bound, so it is
        		// appended only after matching letters, digits, underscores and dots; anything
        		// else adds no order by clause.
        		sql.append(" order by " +s_OrderName) ;
        		// Direction is added only when it is asc or desc in any case; "DESC" is kept but
        		// "down" is dropped, leaving the database default.
        		if("asc".equalsIgnoreCase(s_OrderType) || "desc".equalsIgnoreCase(s_OrderType)){
        			sql.append(" " + s_OrderType);
        		}
        	}
        	
        	ArrayList<String[]> result=null;
        	
        	// Paging is skipped only when both are 0. Offset 20 with limit 0 still goes to
        	// getQueryLimitResult, and offset 0 with limit 10 is passed there as 0 and 10.
        	if(offset == 0 && limit == 0){
        		result = (ArrayList<String[]>)Bridge.Link("DBModule", 
        				"getQueryResult", 
        				new Object[]{sql.toString(), 
        							new Object[]{s_favoritesClassName, s_loginName}});
        	}else{
        		result = (ArrayList<String[]>)Bridge.Link("DBModule", 
        			  	"getQueryLimitResult", 
        			  	new Object[]{sql.toString(), 
        			  				new Object[]{s_favoritesClassName, s_loginName},
        			  				offset,
        			  				limit});
        	}
 
            if(null != result && result.size() > 0){
            	// Three columns per row, in select order: document name, type, path.
            	return StringUtils.getStringsFromArrayList(result,3);
            }      
        }  catch(Exception e) {
        	Log.v_error(e);
        }
        return null;
	
    }
    
    public String[][] getFiveFavorites() throws Exception{
            try {
            	// The login name comes from Bridge.getBridgeUser instead of a parameter.
            	String s_loginname = Bridge.getBridgeUser();
              //查询s_loginname收藏的前5个档案
            	String sql =" select s_docName,s_path,s_myfavoritesdate from v_myfavorites" +
            		" where s_loginname=? and s_type=? order by s_myfavoritesdate desc";
            	ArrayList<String[]> result=null;
            	// The SQL has no limit clause; the five-row cap comes from passing offset 0 and
            	// limit 5 to getQueryLimitResult. s_type is bound to the integer 1, so only
            	// favorites of that type are listed.
            	result = (ArrayList<String[]>)Bridge.Link("DBModule", 
            			"getQueryLimitResult", 
		  				new Object[]{sql, 
			    		new Object[]{s_loginname,1},
			    		0,
			    		5});
           if(null != result && result.size() > 0){
            	// Three columns per row: document name, path, favorite date.
            	return StringUtils.getStringsFromArrayList(result,3);
            }  
           }catch(Exception e) {
        	Log.v_error(e);
        }
        return null;
       }
       }
