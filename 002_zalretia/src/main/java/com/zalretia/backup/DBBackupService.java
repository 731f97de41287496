/*
 * Copies the database data folder into a new folder under BackupLocation named with the date and
 * millisecond time. It then rewrites the comma-separated BackupRecoder list in
 * conf/DBBackupConfig.xml and deletes the oldest recorded folders once their count reaches
 * BackupNumber. BackupService fills the public fields before scheduling it.
 */
package com.zalretia.backup;

import com.zalretia.tools.Dates;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class DBBackupService implements Runnable {

	public String BackupLocation = "";

	/**
	 * The default of 3 is overwritten from the config; values of 1 or less keep only the new
	 * backup.
	 */
	public int BackupNumber = 3;

	public String BackupRecoder = "";

	public String SystemInstall = "";

	@Override
	public void run() {

		try {

			Document doc = null;
			String Recoder = "";
			// The record is reread from the file on each run, so it includes what the previous run
			// wrote.
			String SystenInfoXML = SystemInstall + "/conf/DBBackupConfig.xml";

			try {
				doc = Utils.getDocumentObj(SystenInfoXML);
				Recoder = Utils.getElementValue(doc, "Siang>BackupRecoder");
				if (Recoder == null || Recoder.length() == 0)
					Recoder = "";
			} catch (Exception e) {
				Log.v_error(e);
			}
			// An empty record gives no entries, so the first run takes the else branch below and
			// deletes nothing.
			String[] BackupRecoderList = Recoder.length() == 0 ? new String[0] : Recoder.split(",");
			String NewBackName = BackupParameters.DbStartName
					+ "_"
					+ Dates.getTime("yyyy-MM-dd")
					+ "_"
					+ System.currentTimeMillis();

			// The source is the mysql data folder three parents above SystemInstall, the same
			// level main1 stores as Globals.InstallHome.
			String SrcPath = Utils.getParentPath(Utils
					.getParentPath(Utils.getParentPath(SystemInstall)))
					+ "/mysql5.1.46" + "/data";
			String DescPath = BackupLocation + "/" + NewBackName;
			Utils.CopyDbDir(SrcPath, DescPath);
			// If the copy left no folder, the record and older backups stay as they are.
			if (!Doc.existPath(DescPath))
				return;

			if (BackupRecoderList != null && BackupRecoderList.length > 0) {
				StringBuffer sbstr = new StringBuffer();
				if (BackupRecoderList.length >= BackupNumber) {
					// drop the oldest recorded backups and keep the newest BackupNumber - 1
					for (int i = BackupRecoderList.length - BackupNumber + 1; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0)
							sbstr.append(BackupRecoderList[i]);
						else
							sbstr.append("," + BackupRecoderList[i]);
					}

					if (sbstr == null || sbstr.length() == 0)
						sbstr.append(NewBackName);
					else
						sbstr.append("," + NewBackName);

				} else {
					for (int i = 0; i < BackupRecoderList.length; i++) {
						if (sbstr == null || sbstr.length() == 0)
							sbstr.append(BackupRecoderList[i]);
						else
							sbstr.append("," + BackupRecoderList[i]);
					}
					if (sbstr == null || sbstr.length() == 0)
						sbstr.append(NewBackName);
					else
						sbstr.append("," + NewBackName);
				}
				// The record is written after the copy has run.
				try {
					Utils.setElementValue(doc, SystenInfoXML,
							"Siang>BackupRecoder", sbstr.toString());
				} catch (Exception e) {
					Log.v_error(e);
					// If the record cannot be written, the new copy is removed and the old backups
					// are kept, so the record still lists what is on disk.
					Doc.deleteDir(DescPath);
					return;
				}
				// Deletes the first length - BackupNumber + 1 entries: record a,b,c with
				// BackupNumber 3 deletes a and leaves b,c,new; with fewer than BackupNumber
				// entries the bound is zero or less and nothing is deleted.
				for (int i = 0; i < BackupRecoderList.length - BackupNumber + 1
						&& i < BackupRecoderList.length; i++) {
					Doc.deleteDir(BackupLocation + "/" + BackupRecoderList[i]);
				}
			} else {
				try {
					Utils.setElementValue(doc, SystenInfoXML,
							"Siang>BackupRecoder", NewBackName);
				} catch (Exception e) {
					Log.v_error(e);
					Doc.deleteDir(DescPath);
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
