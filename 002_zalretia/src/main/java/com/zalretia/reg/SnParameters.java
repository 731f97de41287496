/*
 * Holds the license record's key names and type values, plus the path of the serial file. init
 * turns the relative path into an absolute one under the Windows directory.
 */
package com.zalretia.reg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SnParameters {

    static final String KeyOfSiang = "<KEY_PLACEHOLDER>";
    static final String OfficialUserType = "Official";
    static final String TrialUserType = "Trial" ;
    static       String SerialFilePath	= "\\system32\\vdsw20.dat";
    static final String TypeKey = "Type";
    static final String LicenseKey = "License";
    static final String UserKey = "User";
    static final String StartKey = "Start";
    static final String EndKey = "End";
    
    public static void init(){
    	try{	// 获取 %WINDIR% 的路径
        	Process p = Runtime.getRuntime().exec("cmd /c echo \"%windir%\" ");
        	BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        	String path = in.readLine();
            if(path == null || path.length() == 0)
            	path = "\"C:\\WINDOWS\"" ;
            // echo prints the directory wrapped in quotes, and the fallback is quoted the same
            // way; removing the first and last characters turns "C:\WINDOWS" into C:\WINDOWS,
            // giving C:\WINDOWS\system32\vdsw20.dat. If the command throws, the path stays
            // relative.
            path = path.substring(1, path.length()-1) ;
            SerialFilePath	=	path + SerialFilePath ;
    	}catch(Exception e){}
    }
}
