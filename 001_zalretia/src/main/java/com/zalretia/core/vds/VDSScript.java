/*
 * Creates, when missing, the MySQL InnoDB tables of the document store: directories, documents,
 * document versions, attributes, locks, recycled documents and versions, version permissions and
 * summaries. doSetup runs one check-then-create step per table through Bridge.Link calls to
 * DBModule. It asks isExistTable first and calls createTable only when that returns false, so it
 * can run again on a database that already has the tables. The tables declare no foreign keys;
 * rows refer to one another only through path and name strings such as s_parentpath, s_docname and
 * s_path. Only the directory table gets a seeded row, its root.
 */
package com.zalretia.core.vds;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

class VDSScript implements BaseScript
{
	public void doSetup()
	{
		// Directory table: s_parentpath plus s_dirname locate a directory, i_type is required and
		// the creator fields may be null; parent path, name and creation time are indexed.
		String s_dirInfoScript = "CREATE TABLE v_directory_info (" + " s_id  varchar(32) NOT NULL , " + "s_parentpath  varchar(255) NOT NULL , " + "s_dirname  varchar(255) NOT NULL , " + "s_createuser  varchar(64) DEFAULT NULL , " + "d_createtime  datetime DEFAULT NULL , " + "i_type  int NOT NULL , " + "PRIMARY KEY (s_id), " + "INDEX v_directory_info_s_parentpath (s_parentpath) , " + "INDEX v_directory_info_s_dirname (s_dirname) , " + "INDEX v_directory_info_d_createtime (d_createtime) " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// Document table keyed by a 32-character id; a document is found by s_parentpath and
		// s_docname, and its size, type, description and creator and modifier columns are all
		// optional.
		String s_docInfoScript = "CREATE TABLE v_document_info (" + " s_id  varchar(32) NOT NULL , " + "s_parentpath  varchar(255) NOT NULL , " + "s_docname  varchar(255) NOT NULL , " + "s_type  varchar(32) DEFAULT NULL , " + "i_size  int DEFAULT NULL , " + "s_createuser  varchar(64) DEFAULT NULL , " + "d_createtime  datetime DEFAULT NULL , " + "s_modifyuser  varchar(64) DEFAULT NULL , " + "d_modifytime  datetime DEFAULT NULL , " + "s_description  varchar(255) DEFAULT NULL , " + "i_type  int NOT NULL , " + "PRIMARY KEY (s_id), " + "INDEX v_document_info_s_parentpath (s_parentpath) , " + "INDEX v_document_info_s_docname (s_docname) , " + "INDEX v_document_info_d_createtime (d_createtime) , " + "INDEX v_document_info_d_modifytime (d_modifytime)  " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// One row per stored version of the document at s_path; s_version is required and held as
		// text, not a number, and only s_path is indexed.
		String s_docVerScript = "CREATE TABLE v_document_version (" + " s_id  varchar(32) NOT NULL , " + "s_path  varchar(255) NOT NULL , " + "i_size  int DEFAULT NULL , " + "s_createuser  varchar(64) DEFAULT NULL , " + "d_createtime  datetime DEFAULT NULL , " + "s_version  varchar(32) NOT NULL , " + "s_description  varchar(255) DEFAULT NULL , " + "PRIMARY KEY (s_id), " + "INDEX v_document_version_s_path (s_path)  " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// Name-value attributes attached to a path; several rows may share one s_path since only
		// s_id is unique.
		String s_docAttrScript = "CREATE TABLE v_document_attr (" + " s_id  varchar(32) NOT NULL , " + "s_path  varchar(255) NOT NULL , " + "s_attrname  varchar(128) NOT NULL , " + "s_attrvalue  varchar(255) DEFAULT NULL , " + "PRIMARY KEY (s_id) , " + "INDEX v_document_attr_s_path (s_path)  " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// Lock records by path with the locking user and time; the schema does not stop two rows
		// from having the same s_path.
		String s_docLockScript = "CREATE TABLE v_document_lock (" + " s_id  varchar(32) NOT NULL , " + "s_path  varchar(255) NOT NULL , " + "s_lockuser  varchar(64) DEFAULT NULL , " + "d_locktime  datetime DEFAULT NULL , " + "PRIMARY KEY (s_id) , " + "INDEX v_document_lock_s_path (s_path)  " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// Holds every column of v_document_info plus a required s_deleteid and the optional
		// s_relationpath and s_deleteuser.
		String s_recycledScript = "CREATE TABLE v_recycled (" + " s_id  varchar(32) NOT NULL , " + "s_deleteid  varchar(32) NOT NULL , " + "s_parentpath  varchar(255) NOT NULL , " + "s_docname  varchar(255) NOT NULL , " + "s_type  varchar(32) DEFAULT NULL , " + "i_size  int DEFAULT NULL , " + "s_createuser  varchar(64) DEFAULT NULL , " + "d_createtime  datetime DEFAULT NULL , " + "s_modifyuser  varchar(64) DEFAULT NULL , " + "d_modifytime  datetime DEFAULT NULL , " + "s_description  varchar(255) DEFAULT NULL , " + "i_type  int NOT NULL , " + "s_relationpath  varchar(255) DEFAULT NULL , " + "s_deleteuser  varchar(64) DEFAULT NULL , " + "PRIMARY KEY (s_id), " + "INDEX v_recycled_s_parentpath (s_parentpath) , " + "INDEX v_recycled_s_docname (s_docname) " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";

		// Mirrors v_document_version with an added required s_deleteid.
		String s_docVerRecyScript = "CREATE TABLE v_version_recycled (" + " s_id  varchar(32) NOT NULL , " + "s_deleteid  varchar(32) NOT NULL , " + "s_path  varchar(255) NOT NULL , " + "i_size  int DEFAULT NULL , " + "s_createuser  varchar(64) DEFAULT NULL , " + "d_createtime  datetime DEFAULT NULL , " + "s_version  varchar(32) NOT NULL , " + "s_description  varchar(255) DEFAULT NULL , " + "PRIMARY KEY (s_id), " + "INDEX v_version_recycled_s_path (s_path)  " + ") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
		
		// Per-document row whose s_username is 1000 characters wide, far wider than the
		// 64-character user columns elsewhere; only s_docname is indexed, not the parent path.
		String s_docVerpermissionScript = "" +
		"CREATE TABLE v_version_permission ( " +
		"s_id  varchar(32) NOT NULL , " +
		"s_parentpath  varchar(255) NOT NULL , " +
		"s_docname  varchar(255) NOT NULL , " +
		"s_username  varchar(1000) DEFAULT NULL , " +
		"PRIMARY KEY (s_id), " +
		"INDEX v_version_permission_docname (s_docname)  " +
		") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
		
		// Summary metadata per document (title, theme, author, category, key, remarks), located
		// like documents by parent path and name, with only s_docname indexed.
		String s_docSummarypermissionScript = "" +
		"CREATE TABLE v_summary ( " +
		"s_id  varchar(32) NOT NULL , " +
		"s_parentpath  varchar(255) NOT NULL , " +
		"s_docname  varchar(255) NOT NULL , " +
		"s_title  varchar(255) DEFAULT NULL , " +
		"s_theme  varchar(255) DEFAULT NULL , " +
		"s_author  varchar(64) DEFAULT NULL , " +
		"s_category  varchar(255) DEFAULT NULL , " +
		"s_key  varchar(100) DEFAULT NULL , " +
		"s_remarks  varchar(255) DEFAULT NULL , " +
		"PRIMARY KEY (s_id), " +
		"INDEX v_summary_docname (s_docname)  " +
		") ENGINE=InnoDB DEFAULT CHARACTER SET=utf8 ;";
		
		
		String insertRoot;
		try
		{
			// Unboxing the Boolean returned by Bridge.Link throws NullPointerException if DBModule
			// returns null, which lands in the catch below.
			boolean isdirExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_directory_info"});
			if (!isdirExist)
			{
				// The createTable result is reused as a success flag that gates the root insert.
				isdirExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_dirInfoScript});
				if (isdirExist)
				{
					// Root row with id 'root', an empty parent path and name '/'. It is inserted
					// only right after this call created the table, so a second run never inserts
					// a second 'root' key, and a table that already exists without it is left as
					// is.
					insertRoot = "insert into v_directory_info(s_id,s_parentpath,s_dirname,s_createuser,d_createtime,i_type) values('root','','/','admin','2009-01-01 08:00:00',0)";
					// The values are literals, so an empty parameter array is passed.
					Bridge.Link("DBModule", "doExecute", new Object[] {insertRoot, new Object[] {}});
				}
			}
			// Each remaining table gets the same independent check-then-create step in this fixed
			// order; none of them reads another's result.
			boolean isdocinfoExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_document_info"});
			if (!isdocinfoExist)
			{
				isdocinfoExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docInfoScript});
			}
			boolean isdocverExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_document_version"});
			if (!isdocverExist)
			{
				isdocverExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docVerScript});
			}
			boolean isdocattrExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_document_attr"});
			if (!isdocattrExist)
			{
				isdocattrExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docAttrScript});
			}
			boolean isdoclockExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_document_lock"});
			if (!isdoclockExist)
			{
				isdoclockExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docLockScript});
			}
			boolean isrecycledExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_recycled"});
			if (!isrecycledExist)
			{
				isrecycledExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_recycledScript});
			}
			boolean isrecyverExist = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_version_recycled"});
			if (!isrecyverExist)
			{
				isrecyverExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docVerRecyScript});
			}
			boolean isverpermissionExist =  (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_version_permission"});
			if(!isverpermissionExist){
				isverpermissionExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docVerpermissionScript});
			}
			boolean isdocSummaryExist =  (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] {"v_summary"});
			if(!isdocSummaryExist){
				isdocSummaryExist = (Boolean) Bridge.Link("DBModule", "createTable", new Object[] {s_docSummarypermissionScript});
			}
			
		}
		catch (Exception e)
		{
			// All steps share one try. The first failure stops the remaining creations, is logged
			// and is rethrown so that setup does not return normally.
			Log.v_error(e);
			throw new RuntimeException(e);
		}
	}
}
