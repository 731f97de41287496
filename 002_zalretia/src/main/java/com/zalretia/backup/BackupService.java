/*
 * Schedules recurring database, index and document backups. main1 finds the install path, sets up
 * logging, the driver and the thread pool, then calls the three run methods in turn. Each run
 * method reads its own XML config under conf and gives up silently when the feature is off, a
 * required value is empty or the backup location is missing. Otherwise it fills a Runnable with
 * the settings and hands it to ServiceExecutor.runCycleTask with a first delay and a period. The
 * run methods read the static InstallPath, so main1 must set it before they are called.
 */
package com.zalretia.backup;

import com.zalretia.service.ServiceExecutor;
import com.zalretia.tools.Dates;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Driver;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Document;

public class BackupService {

	/**
	 * Shared by all methods here and copied into each task as SystemInstall; until main1 sets it,
	 * run methods build config paths that start at /conf.
	 */
	public static String InstallPath = "";

	/**
	 * The install path is the parent of the working directory. Any startup failure is printed to
	 * the error stream, and a bad path stops all scheduling.
	 */
	public static void main1(String[] args) {
		try {
			InstallPath = Utils.parsePath(System.getProperty("user.dir"));
			InstallPath = Utils.getParentPath(InstallPath);
			// log4j resolves system properties in its XML configuration when it loads it, so this
			// property has to be set before the configure call below.
			System.setProperty("SiangLogPath", InstallPath + "/log");
			DOMConfigurator.configure(InstallPath + "/conf/log.xml");
			// Takes getParentPath three more times from InstallPath; DBBackupService builds its
			// database source path from the same three steps.
			Globals.InstallHome = Utils.getParentPath(Utils
					.getParentPath(Utils.getParentPath(InstallPath)));
			// The driver and the thread pool are set up before any run method, since each run
			// method hands its task to ServiceExecutor.
			Driver.init();
			ServiceExecutor.InitThreadPool();
			// Each run method catches and logs its own exceptions, so a bad config for one backup
			// kind does not stop the other two from being scheduled.
			runDbBackService();
			runIndexBackService();
			runDocBackService();
		} catch (Exception e) {
			// Reached only for failures in the setup steps above; any run method after the failing
			// step is then never called.
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the database backup from conf/DBBackupConfig.xml; every early return here is
	 * silent, with nothing logged.
	 */
	public static void runDbBackService() {
		try {
			String SystenInfoXML = InstallPath + "/conf/DBBackupConfig.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);
			// A missing Open value becomes "false", so the method still reads the other values but
			// returns at the Open check further down.
			String Open = Utils.getElementValue(doc, "Siang>Open");
			if (Open == null || Open.length() == 0)
				Open = "false";

			String BackupLocation = Utils.getElementValue(doc,
					"Siang>BackupLocation");
			// BackupLocation, BackupNumber, BackupTime and BackupTerm are all required; an empty
			// or missing one ends the method with nothing scheduled.
			if (BackupLocation == null || BackupLocation.length() == 0)
				return;

			String BackupNumber = Utils.getElementValue(doc,
					"Siang>BackupNumber");
			if (BackupNumber == null || BackupNumber.length() == 0)
				return;

			String BackupTime = Utils.getElementValue(doc, "Siang>BackupTime");
			if (BackupTime == null || BackupTime.length() == 0)
				return;

			String BackupTerm = Utils.getElementValue(doc, "Siang>BackupTerm");
			if (BackupTerm == null || BackupTerm.length() == 0)
				return;

			String BackupRecoder = Utils.getElementValue(doc,
					"Siang>BackupRecoder");
			// The record is copied into the task, whose run rereads it from the config file each
			// time.
			if (BackupRecoder == null || BackupRecoder.length() == 0)
				BackupRecoder = "";

			// Only the exact lowercase string "true" turns the backup on.
			if (!Open.equals("true")) {
				return;
			}

			// The backup location must already exist; it is not created here.
			if (!Doc.existPath(BackupLocation))
				return;

			DBBackupService dbb = new DBBackupService();
			dbb.BackupLocation = BackupLocation;
			dbb.BackupNumber = Utils.toInt(BackupNumber);
			dbb.BackupRecoder = BackupRecoder;
			dbb.SystemInstall = InstallPath;

			// BackupTerm is expected as UNIT,N. T2 is split out before the unit is checked, so a
			// term with no comma throws ArrayIndexOutOfBoundsException for every unit, which is
			// logged below and leaves nothing scheduled.
			String T1 = BackupTerm.split(",")[0];
			String T2 = BackupTerm.split(",")[1];

			// A unit other than DAY, WEEK or MONTH matches no branch and schedules nothing,
			// without a log entry.
			if (T1.equals("DAY")) {
				// 每天的什么时间作备份
				long CurrentTime = System.currentTimeMillis();
				// ConfigTime is BackupTime on today's date; the pattern needs BackupTime in
				// HH:mm:ss form.
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				// When now equals ConfigTime exactly, neither test below holds and the first run
				// starts with no delay.
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				// Once today's time has passed, the first run moves T2 days past it: with
				// BackupTime 02:00:00, now 10:00 and T2 = 1, cha = 02:00 + 24h - 10:00 = 16 hours;
				// with T2 = 3 it is 64 hours.
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + Integer.valueOf(T2).intValue() * 24L * 60
							* 60 * 1000 - CurrentTime;
				// The period is always one day; T2 only shifts the first run.
				ServiceExecutor.runCycleTask(dbb, cha, 24 * 1 * 3600 * 1000L);

			} else if (T1.equals("WEEK")) {
				// 每周什么时间作备份

				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 7 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(dbb, cha, 7 * 24 * 3600 * 1000L);

			} else if (T1.equals("MONTH")) {
				// 每月什么时间作备份

				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 30 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(dbb, cha, 30 * 24 * 3600 * 1000L);
			}

		} catch (Exception e) {
			// Any failure, such as a BackupTerm without a comma or a non-numeric DAY count, is
			// logged and leaves this backup unscheduled.
			Log.v_error(e);
		}
	}

	/**
	 * Same steps and timing as runDbBackService, but for conf/IndexBackupConfig.xml and an
	 * IndexBackupService task.
	 */
	public static void runIndexBackService() {
		try {
			String SystenInfoXML = InstallPath + "/conf/IndexBackupConfig.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);
			String Open = Utils.getElementValue(doc, "Siang>Open");
			if (Open == null || Open.length() == 0)
				Open = "false";

			String BackupLocation = Utils.getElementValue(doc,
					"Siang>BackupLocation");
			if (BackupLocation == null || BackupLocation.length() == 0)
				return;

			String BackupNumber = Utils.getElementValue(doc,
					"Siang>BackupNumber");
			if (BackupNumber == null || BackupNumber.length() == 0)
				return;

			String BackupTime = Utils.getElementValue(doc, "Siang>BackupTime");
			if (BackupTime == null || BackupTime.length() == 0)
				return;

			String BackupTerm = Utils.getElementValue(doc, "Siang>BackupTerm");
			if (BackupTerm == null || BackupTerm.length() == 0)
				return;

			String BackupRecoder = Utils.getElementValue(doc,
					"Siang>BackupRecoder");
			if (BackupRecoder == null || BackupRecoder.length() == 0)
				BackupRecoder = "";

			if (!Open.equals("true")) {
				return;
			}

			if (!Doc.existPath(BackupLocation))
				return;

			IndexBackupService ibs = new IndexBackupService();
			ibs.BackupLocation = BackupLocation;
			ibs.BackupNumber = Utils.toInt(BackupNumber);
			ibs.BackupRecoder = BackupRecoder;
			ibs.SystemInstall = InstallPath;

			String T1 = BackupTerm.split(",")[0];
			String T2 = BackupTerm.split(",")[1];

			if (T1.equals("DAY")) {
				// 每天的什么时间作备份
				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + Integer.valueOf(T2).intValue() * 24L * 60
							* 60 * 1000 - CurrentTime;
				// Index backups also repeat every day whatever T2 is.
				ServiceExecutor.runCycleTask(ibs, cha, 24 * 1 * 3600 * 1000L);

			} else if (T1.equals("WEEK")) {
				// 每周什么时间作备份

				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 7 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(ibs, cha, 7 * 24 * 3600 * 1000L);

			} else if (T1.equals("MONTH")) {
				// 每月什么时间作备份

				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 30 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(ibs, cha, 30 * 24 * 3600 * 1000L);
			}

		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * Same steps as runDbBackService for conf/DocBackupConfig.xml, with one more required value,
	 * BackupType.
	 */
	public static void runDocBackService() {
		try {
			String SystenInfoXML = InstallPath + "/conf/DocBackupConfig.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);

			String Open = Utils.getElementValue(doc, "Siang>Open");
			if (Open == null || Open.length() == 0)
				Open = "false";

			String BackupLocation = Utils.getElementValue(doc,
					"Siang>BackupLocation");
			if (BackupLocation == null || BackupLocation.length() == 0)
				return;

			// BackupType is required for document backups only and is passed to the task as
			// BackType.
			String BackupType = Utils.getElementValue(doc, "Siang>BackupType");
			if (BackupType == null || BackupType.length() == 0)
				return;

			String BackupNumber = Utils.getElementValue(doc,
					"Siang>BackupNumber");
			if (BackupNumber == null || BackupNumber.length() == 0)
				return;

			String BackupTime = Utils.getElementValue(doc, "Siang>BackupTime");
			if (BackupTime == null || BackupTime.length() == 0)
				return;

			String BackupTerm = Utils.getElementValue(doc, "Siang>BackupTerm");
			if (BackupTerm == null || BackupTerm.length() == 0)
				return;

			String BackupRecoder = Utils.getElementValue(doc,
					"Siang>BackupRecoder");
			if (BackupRecoder == null || BackupRecoder.length() == 0)
				BackupRecoder = "";

			if (!Open.equals("true")) {
				return;
			}

			if (!Doc.existPath(BackupLocation))
				return;

			DocBackupService dbs = new DocBackupService();
			dbs.BackupLocation = BackupLocation;
			dbs.BackupNumber = Utils.toInt(BackupNumber);
			dbs.BackupRecoder = BackupRecoder;
			dbs.SystemInstall = InstallPath;
			dbs.BackType = BackupType;

			String T1 = BackupTerm.split(",")[0];
			String T2 = BackupTerm.split(",")[1];

			if (T1.equals("DAY")) {
				// 每天的什么时间作备份
				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + Integer.valueOf(T2).intValue() * 24L * 60
							* 60 * 1000 - CurrentTime;
				ServiceExecutor.runCycleTask(dbs, cha, 24 * 1 * 3600 * 1000L);

			} else if (T1.equals("WEEK")) {
				// 每周什么时间作备份
				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 7 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(dbs, cha, 7 * 24 * 3600 * 1000L);

			} else if (T1.equals("MONTH")) {
				// 每月什么时间作备份
				long CurrentTime = System.currentTimeMillis();
				long ConfigTime = Dates.ConvertTimeLong(Dates
						.getTime("yyyy-MM-dd")
						+ " " + BackupTime, "yyyy-MM-dd HH:mm:ss");
				long cha = 0;
				if (CurrentTime < ConfigTime)
					cha = ConfigTime - CurrentTime;
				if (CurrentTime > ConfigTime)
					cha = ConfigTime + 30 * 24 * 3600 * 1000L - CurrentTime;
				ServiceExecutor.runCycleTask(dbs, cha, 30 * 24 * 3600
						* 1000L);
			}
		} catch (Exception e) {
			// Failures here affect only document backups; main1 has already scheduled the other
			// two before calling this method.
			Log.v_error(e);
		}
	}
}
