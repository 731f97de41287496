package com.zalretia.bridge;

import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.Net;

import java.io.File;
import java.io.InputStream;

/**
 * Starts the preview server from bin/preview-start.bat, unless something already listens on local
 * port 16000.
 */
class OtherRun implements Runnable {
	 
	@Override
	public void run() {
		try {
			//如果服务端的端口已经打开，那么就不执行
			if (Net.isHostOpen("127.0.0.1", 16000)){
				return;
			}
			
			//用系统命令，启动服务端指定文件
     		String BatFilePath = Bridge.getSystemInstall() + "/bin/preview-start.bat";//批处理文件路径
     		BatFilePath = Doc.parsePath(BatFilePath);
     		String BatParentPath = Doc.getParentPath(BatFilePath);
     		// cmd needs backslashes in the command; the batch file's folder is used as the working
     		// directory, which Java takes with forward slashes on every system.
     		BatFilePath = BatFilePath.replaceAll("/", "\\\\");//windows下，替换成反斜杠
    		
     		//调用系统命令
          	try { 
          		Process process = Runtime.getRuntime().exec(new String[]{"cmd", "/c", BatFilePath}, null, new File(BatParentPath) );
         		
         		//读取进程的输出，直到流结束
         		InputStream in = process.getInputStream();//输入流
         		if (in != null){
         			String tmp = "tmp";
         			while ((tmp != null) && (tmp.length() > 0)){
         				int c = in.read();
         				tmp = (c == -1) ? null : String.valueOf(c);	
         			}
         			
         			in.close();//关闭流
         		}
         		
         		if (process != null){
         			process.waitFor();
         		}
          	} catch (Exception e){
          		Log.v_error(e);
          	} 
		} catch (Exception e){
			Log.v_error(e);
		} 
	}

}
