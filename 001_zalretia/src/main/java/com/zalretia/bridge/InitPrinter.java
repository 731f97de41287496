package com.zalretia.bridge;

import com.zalretia.util.Doc;
import com.zalretia.util.Log;

import java.io.File;
import java.io.InputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;

/**
 * <p>Title: InitPrinter.java</p>
 * <p>Description: 启动Flash打印</p>
 */
public class InitPrinter {

	
	public static final String PreivewPath = "/bin/preview-start.bat";
	
	public static final String PrinterPath = "/tomcat6.0/threepg/flashpaper/Init/init_siang.bat";
	
	public static final String PrinterName = "Macromedia FlashPaper";
	
	public void init() {
		
		// The install script runs only when no print service with exactly this name is found.
		if(!IsInstallPrinter(PrinterName)) {
			
			String BatFilePath = Doc.parsePath(Bridge.getSystemInstall()+PrinterPath);
			
			String BatParentPath = Doc.getParentPath(BatFilePath);
			
			// Changes slashes to backslashes for cmd, e.g. "/a/b.bat" to "\a\b.bat". The doubled
			// escaping yields one literal backslash. The working directory keeps forward slashes,
			// which Java takes on every system.
			
			BatFilePath = BatFilePath.replaceAll("/","\\\\");
			
			try {
				
				Process process = Runtime.getRuntime().exec(new String[]{"cmd", "/c", BatFilePath},null,new File(BatParentPath));
				
				// Stdout and stderr are drained so the child cannot block on a full pipe before waitFor.
				final InputStream err=process.getErrorStream();
				new Thread() {
					public void run() {
						try {
							while (err.read()!=-1) {}
							err.close();
						} catch (Exception e) {
							Log.v_error(e);
						}
					}
				}.start();
				InputStream in=process.getInputStream();
				if (in!=null) {
				    while (in.read()!=-1) {}
				    in.close();
				  }
				  if (process!=null)
				   process.waitFor();
				
				Thread.sleep(10000);
			} catch (Exception e) {
				Log.v_error(e);
			}

		}
		
		// 启动预览服务，同 InitIndexer 一样在自己的线程里
		new Thread(new OtherRun()).start();
	}
	
	
	/**
	 * isInstallPrinter 判断打印机是否安装
	 * @param printerName 打印机名
	 */
	public static boolean IsInstallPrinter(String printerName) {
		try {
			HashAttributeSet hash = new HashAttributeSet();

			hash.add(new PrinterName(printerName, null));

			// Any lookup error counts as not installed.
			PrintService[] pss = PrintServiceLookup.lookupPrintServices(null,hash);
			if (pss.length != 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
	
}
