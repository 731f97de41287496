/*
 * Performs one document backup run into a new folder under BackupLocation and keeps a rolling list
 * of past backup folders. run reads the comma-separated record from conf/DocBackupConfig.xml under
 * SystemInstall, drops and deletes the oldest folder once the list reaches BackupNumber, writes
 * the updated list, and only then copies files with the strategy chosen by BackType. Each of the
 * three static methods reads parent-path and name rows from a database view, resolves each row to
 * a real file through Doc.getEpDocRealPath, and copies it to the same relative path under the
 * target folder; the incremental and differential ones then empty their view. The public fields
 * must be set before run is called.
 */
package com.zalretia.backup;

import com.zalretia.tools.Dates;
import com.zalretia.tools.DbCon;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class DocBackupService implements Runnable {

	public String BackupLocation = "";// 备份位置
	public int BackupNumber = 3;// 备份数量
	public String BackupRecoder = "";// 备份记录

	public String SystemInstall = "";// 系统安装路径
	
	public String BackType = "";

	@Override
	public void run() {

		try {

			Document doc = null;
			String Recoder = "";

			String SystenInfoXML = SystemInstall + "/conf/DocBackupConfig.xml";

			try {
				doc = Utils.getDocumentObj(SystenInfoXML);
				Recoder = Utils.getElementValue(doc, "Siang>BackupRecoder");
				if (Recoder == null || Recoder.length() == 0) {
					Recoder = "";
				}				
			} catch (Exception e) {
				Log.v_error(e);
			}

			// An empty record gives no entries, so the first run takes the else branch below and
			// deletes nothing.
			String[] BackupRecoderList = Recoder.length() == 0 ? new String[0] : Recoder.split(",");
			// The name joins the date with the current milliseconds, so two runs on the same day
			// still get distinct folders.
			String NewBackName = "BackupOfDoc_" + Dates.getTime("yyyy-MM-dd")
					+ "_" + System.currentTimeMillis();

			if (BackupRecoderList != null && BackupRecoderList.length > 0) {

				StringBuffer sbstr = new StringBuffer();
				// Oldest entries come first. With BackupNumber 3, "A,B,C" becomes "B,C,New" and
				// folder A is deleted, while "A,B" becomes "A,B,New"; only one entry is dropped
				// per run, so "A,B,C,D" becomes "B,C,D,New".
				if (BackupRecoderList.length >= BackupNumber) {

					for (int i = 1; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0) {
							sbstr.append( BackupRecoderList[i] );
						} else {
							sbstr.append( "," + BackupRecoderList[i] );
						}
					}
					if (sbstr == null || sbstr.length() == 0) {						
						sbstr.append( NewBackName );
					} else {
						sbstr.append( "," + NewBackName );
					}
					// 删除文件
					String deletePath = BackupLocation + "/"
							+ BackupRecoderList[0];
					Doc.deleteDir(deletePath);//删除第一个元素
				} else {

					for (int i = 0; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0) {
							sbstr.append( BackupRecoderList[i] );
						} else {
							sbstr.append( "," + BackupRecoderList[i] );
						}
					}
					if (sbstr == null || sbstr.length() == 0) {						
						sbstr.append( NewBackName );
					} else {
						sbstr.append( "," + NewBackName );
					}
				}

				// A failed write is logged, and the copy still proceeds.
				try {
					Utils.setElementValue(doc, SystenInfoXML,
							"Siang>BackupRecoder", sbstr.toString());
				} catch (Exception e) {
					Log.v_error( e );
				}

			} else {
				//第一次备份
				Utils.setElementValue(doc, SystenInfoXML,
						"Siang>BackupRecoder", NewBackName);
			}// else end

			String DescPath = BackupLocation + "/" + NewBackName;

			// "0" copies every row of v_document_info, "1" the incremental view and "2" the
			// difference view; any other value copies nothing, though the record already holds the
			// new name.
			if (BackType.equals("0")) {						
			
				BackupOfWQ( DescPath );			
			
			}else if (BackType.equals("1")){
			
				BackupOfZL( DescPath );
			
			}else if(BackType.equals("2")){
			
				BackupOfCY( DescPath );
			
			}

		} catch (Exception e) {
			Log.v_error(e);
		}

	}
	
	public static void BackupOfZL( String DescPath ){
		try{
			
			String Sql = "select s_parentpath , s_name from v_backup_incremental";
			
			String[][] Result = null;
			
			try{
				Result = DbCon.executeQuery( Sql, new Object[0] );						
			}catch(Exception e){ Log.v_error(e); return; }
			// executeQuery gives null for no rows and for a failed query alike.
			if( Result == null ) return;
			
			if( Result != null && Result.length > 0 ){
				
				String s_ParentPath = "";
				String s_Name = "";
				String s_Path = "";	
				
				for(int i = 0; i < Result.length; i++){
					
					// Null columns become empty strings, so a row with a null parent still yields
					// a path built from "/" plus the name.
					s_ParentPath = (Result[i][0] == null) ? "" : Result[i][0];
					s_Name = (Result[i][1] == null) ? "" : Result[i][1];
					
					s_Path = Doc.parsePath( s_ParentPath + "/" + s_Name );
					
					String sRealPath = Doc.getEpDocRealPath( s_Path );						
					
					// The logical path is appended directly to DescPath, so the backup folder
					// mirrors the document tree.
					Doc.CopyDoc( sRealPath, 
							DescPath + s_Path );
					
				}	
			
			}
			
			// This delete runs only after the rows were read.
			Sql = "delete from v_backup_incremental";
			// The view is cleared even when it held no rows; an exception from the copy loop skips
			// this delete.
			DbCon.execute(Sql, new Object[0]);
			
		}catch(Exception e){
			Log.v_error(e);
		}
	}
	
	public static void BackupOfCY( String DescPath ){
		try{
			
			String Sql = "select s_parentpath , s_name from v_backup_difference";
			
			String[][] Result = null;
			
			try{
				Result = DbCon.executeQuery( Sql, new Object[0] );						
			}catch(Exception e){ Log.v_error(e); return; }
			// executeQuery gives null for no rows and for a failed query alike.
			if( Result == null ) return;
			
			if( Result != null && Result.length > 0 ){
				
				String s_ParentPath = "";
				String s_Name = "";
				String s_Path = "";	
				
				for(int i = 0; i < Result.length; i++){
					
					s_ParentPath = (Result[i][0] == null) ? "" : Result[i][0];
					s_Name = (Result[i][1] == null) ? "" : Result[i][1];
					
					s_Path = Doc.parsePath( s_ParentPath + "/" + s_Name );
					
					String sRealPath = Doc.getEpDocRealPath( s_Path );						
					
					Doc.CopyDoc( sRealPath, 
							DescPath + s_Path );
					
				}	
			
			}		
			
			Sql = "delete from v_backup_difference";
			DbCon.execute(Sql, new Object[0]);
		
		}catch(Exception e){
			Log.v_error(e);
		}
	}
	
	public static void BackupOfWQ( String DescPath ){
		
		try{
			
			String Sql = "select s_parentpath , s_docname from v_document_info";
			
			String[][] Result = null;
			
			try{
				// Here a query failure is swallowed without logging and leaves Result null, so
				// nothing is copied; no view is cleared afterwards.
				Result = DbCon.executeQuery( Sql, new Object[0] );						
			}catch(Exception e){}			
	
			if( Result != null && Result.length > 0 ){
				
				String s_ParentPath = "";
				String s_Name = "";
				String s_Path = "";	
				
				for(int i = 0; i < Result.length; i++){
					
					s_ParentPath = (Result[i][0] == null) ? "" : Result[i][0];
					s_Name = (Result[i][1] == null) ? "" : Result[i][1];
					
					s_Path = Doc.parsePath( s_ParentPath + "/" + s_Name );
					
					String sRealPath = Doc.getEpDocRealPath( s_Path );						
					
					Doc.CopyDoc( sRealPath, 
							DescPath + s_Path );
					
				}			
			
			}
		
		}catch(Exception e){
			Log.v_error(e);
		}	
		
	}
}
