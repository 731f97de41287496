/*
 * Rotates copies of the search index: run reads a comma-separated, oldest-first list of backup
 * folder names from conf/IndexBackupConfig.xml under SystemInstall, appends a new name and trims
 * the oldest entry once the list has reached BackupNumber. It then writes the list back and copies
 * the index into BackupLocation under the new name. BackupLocation, BackupNumber and SystemInstall
 * must be set before run is called.
 */
package com.zalretia.backup;

import com.zalretia.tools.Dates;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class IndexBackupService implements Runnable {

	public String BackupLocation = "";// 備份目錄
	public int BackupNumber = 3;// 備份的總數量
	public String BackupRecoder = "";// 各備份目錄的檔名(最舊的放第一筆)
	public String SystemInstall = "";

	@Override
	public void run() {
		try {
			// 取得備份目錄相關資訊
			Document doc = null;
			String SystenInfoXML = SystemInstall + "/conf/IndexBackupConfig.xml";
			String Recoder = "";
			try {
				doc = Utils.getDocumentObj(SystenInfoXML);
				Recoder = Utils.getElementValue(doc, "Siang>BackupRecoder");
				if (Recoder == null || Recoder.length() == 0) {
					Recoder = "";
				}
			} catch (Exception e) {
				Log.v_error(e);
			}

			// 與Recoder內容比對，決定覆蓋目錄與要刪掉的舊備份目錄
			String[] BackupRecoderList = Recoder.length() == 0 ? new String[0] : Recoder.split(",");
			// The millisecond clock after the date keeps the names from several runs on one day
			// apart.
			String NewBackName = "BackupOfIndex_" + Dates.getTime("yyyy-MM-dd") + "_" + System.currentTimeMillis();// 新的備份目錄名稱
			// An empty Recoder gives no entries (the first run), as does one of nothing but
			// commas; both reach the else branch.
			if (BackupRecoderList != null && BackupRecoderList.length > 0) {
				StringBuffer sbstr = new StringBuffer();
				String deletePath = null;
				// Only one entry is dropped per run: with BackupNumber 3, "a,b,c" becomes
				// "b,c,New" and folder a is deleted, while "a,b" becomes "a,b,New"; a list that
				// already holds five entries stays at five.
				if (BackupRecoderList.length >= BackupNumber) {// 超過備份紀錄總數量
					// 把第一筆的資料移除
					for (int i = 1; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0) {
							sbstr.append(BackupRecoderList[i]);
						} else {
							sbstr.append("," + BackupRecoderList[i]);
						}
					}
					// 加上新的紀錄(已有內容時以逗號分隔)
					if (sbstr == null || sbstr.length() == 0) {
						sbstr.append(NewBackName);
					} else {
						sbstr.append("," + NewBackName);
					}
					// 把最舊的備份目錄刪除
					deletePath = BackupLocation + "/" + BackupRecoderList[0];
				} else {// 備份紀錄數量尚未超過備份紀錄數量
					// 保留所有既有紀錄
					for (int i = 0; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0) {
							sbstr.append(BackupRecoderList[i]);
						} else {
							sbstr.append("," + BackupRecoderList[i]);
						}
					}
					// 加上新的紀錄(已有內容時以逗號分隔)
					if (sbstr == null || sbstr.length() == 0) {
						sbstr.append(NewBackName);
					} else {
						sbstr.append("," + NewBackName);
					}
				}
				// 覆蓋資訊儲存檔案的備份目錄資訊(更新成新的備份目錄資訊)
				try {
					// The list is saved before the old folder is deleted; a failure in either step
					// returns early, so no new copy is made.
					Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupRecoder", sbstr.toString());
					if (deletePath != null) {
						Doc.deleteDir(deletePath);// 將最舊的索引備份目錄刪除
					}
				} catch (Exception e) {
					Log.v_error(e);
					return;
				}
			} else {
				// 覆蓋資訊儲存檔案的備份目錄資訊(更新成新的備份目錄資訊)
				Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupRecoder", NewBackName);
			}

			// 新增備份目錄，並將當前索引複製到該目錄下
			String SrcPath = Utils.getParentPath(Utils.getParentPath(Utils.getParentPath(SystemInstall))) + "/doc/index";
			String DescPath = BackupLocation + "/" + NewBackName;
			Utils.CopyIndexDir(SrcPath, DescPath);

		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
