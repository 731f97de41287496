/*
 * Sets up storage for favorites: doSetup builds CREATE TABLE statements for a folder table and an
 * entry table, asks DBModule through Bridge.Link whether each exists, and creates only the missing
 * ones. The folder table gets a root row with id '0' only when it is first created. Any failure is
 * logged, not thrown, so callers of doSetup do not see setup errors.
 */
package com.zalretia.extend.myfavorites;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

/**
 *  name : MyFavoritesScript
 *  function : MyFavoritesModule模块安装脚本
 */
public class MyFavoritesScript implements BaseScript {
	public MyFavoritesScript() {
		
	}
	
	@Override
	public void doSetup() throws Exception {
		// create v_myFavorites_class table
		String s_myFavoritesClass = "CREATE TABLE v_myFavorites_class " +
				"( s_id  varchar(32) NOT NULL , " +
				"s_parentname  varchar(255) NOT NULL , " + 
				"s_favoritesname  varchar(255) NOT NULL , " + 
				"s_loginname  varchar(255) null , " + 
				"PRIMARY KEY (s_id), " +
				"INDEX v_myFavorites_class_s_favoritesname (s_favoritesname) , " +
				"INDEX v_myFavorites_class_s_parentname (s_parentname) " +
				") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
		
		// create v_myFavorites table
		String s_myFavorites = "CREATE TABLE v_myFavorites " +
				"( s_id  varchar(32) NOT NULL , " +
				"s_docName  varchar(255) NOT NULL , " + 
				"s_loginname  varchar(255) NOT NULL , " + 
				"s_myfavoritesclass varchar(255) NOT NULL, " +
				"s_type  varchar(1) NOT NULL , " +
				"s_path varchar(255) NOT NULL, " +
				"s_myfavoritesdate varchar(255) NOT NULL, " +
				"PRIMARY KEY (s_id), " +
				"INDEX v_myFavorites_s_docName (s_docName)  " +
				") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
		
		// Both tables share one try block, so if the folder table's check, creation or root insert
		// fails, the entry table is not checked or created in this run.
		try {
			// judge table exist
			if((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] { "v_myFavorites_class" })) {
				// exist
			} else {
				// create table
				Bridge.Link("DBModule", "createTable", new Object[] { s_myFavoritesClass });
				
				// 插入默认根收藏夹
				String insertRoot = "insert into v_myFavorites_class(s_id,s_parentname,s_favoritesname,s_loginname) values('0','','我的收藏夹','')";
                
				// Runs only in the branch that just created the table, so rerunning setup does not
				// try to add a second root row. The empty array means the statement has no
				// placeholders.
				Bridge.Link("DBModule", "doExecute", new Object[] { insertRoot , new Object[] {} });
			}
			
			// judge table exist
			if((Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] { "v_myFavorites" })) {
				// exist
			} else {
				// create table
				Bridge.Link("DBModule", "createTable", new Object[] { s_myFavorites });
			}
		} catch (Exception e) {
			Log.v_error(e);
		}

		
	}
}
