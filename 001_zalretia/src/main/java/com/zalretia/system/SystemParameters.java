package com.zalretia.system;

import com.zalretia.util.Doc;
import com.zalretia.util.Log;
import com.zalretia.util.Xml;

import org.dom4j.Document;

/**
 * 系统常量配置
*/
public class SystemParameters {

	//系统信息配置文件的路径
	public static final String SysConfigPath="/config/systeminfo.xml";
	
	//系统名称	
	public static String SysName="";
	
	//系统WEB路径
	public static String SysWebPath="";
	
	//系统logo路径
	public static String SysLogoPath="";
	
	//系统WEB logo路径
	public static String SysWebLogoPath="";
    
	public static final String WEBXMLPATH="/config/Web.xml";
	
	public SystemParameters(String SysWebPath)
	{
		// The field is static, so each construction replaces the web path seen by every static
		// getter.
		this.SysWebPath=SysWebPath;
	}
	
	/**
	 * 初始化系统常量
	 */
	public void init()
	{
		 
		// Exceptions are dropped without logging, and fields after the failing read keep their
		// earlier values.
		try{
		    String SystemInfoPath=SysWebPath+"/config/systeminfo.xml";
			
			  Document doc=null;
			  doc = Xml.getDocumentObj(SystemInfoPath);
			  
			  SysName=Xml.getElementValue(doc, "Siang>SystemName");
			  SysLogoPath=Xml.getElementValue(doc, "Siang>SystemLogo");
			  SysWebLogoPath=Xml.getElementValue(doc, "Siang>SystemWebLogo");
			  
			 String tmpSystemInstallPath= Xml.getElementValue(doc, "Siang>SystemInstallPath");
			 
			 // Written back only when the file has no install path, so a configured value is never
			 // overwritten.
			 if(tmpSystemInstallPath==null || tmpSystemInstallPath.length()==0)
			 {
				 Xml.setElementValue(doc, SystemInfoPath, "Siang>SystemInstallPath",getSysInstallPath()); 
			 }
			
		 
			 
			 //读取跳过的页面
			 String WEBXML=SysWebPath+"/config/Web.xml";
			 //读取配置文件
			 Document webdoc=Xml.getDocumentObj(WEBXML);
			 //读取跳过页面
             String SkipPage=Xml.getElementValue(webdoc, "Siang>SkipPage");
             
             //session过期的时候跳转的地址
             String SessionExpired=Xml.getElementValue(webdoc, "Siang>SessionExpired");
             
             // An empty SkipPage keeps the previous list, which is null until first set, while
             // SkipError is replaced either way.
             if(SkipPage!=null && SkipPage.length()>0)
             {
            	 SkipList= SkipPage.split(",");
             }
             
             SkipError=SessionExpired;

		}catch(Exception e)
		{ 
			
		}
	}
	
	/**
	 * 首次安装后将IsFirstInstall标记改为false
	 */
	public static void setSystemStatus()
	{

		try{
		    
			String SystemInfoPath=SysWebPath+"/config/systeminfo.xml";
			Document doc=null;
			doc = Xml.getDocumentObj(SystemInfoPath);
			
			String IsFirstInstall=Xml.getElementValue(doc, "Siang>IsFirstInstall");
			
			// Only the exact lowercase "true" is flipped, and the file is left untouched
			// otherwise.
			if(IsFirstInstall!=null && IsFirstInstall.length()>0 && IsFirstInstall.equals("true"))
			{
			    Xml.setElementValue(doc, SystemInfoPath, "Siang>IsFirstInstall", "false");
			}
			 
		}catch(Exception e)
		{  
			  Log.v_error(e);
		}
		
	}

	/**
	 * 获取系统名称
	 * @return SysName
	 */
	public static String getSysName() {
		return SysName;
	}
	
	/**
	 * 获取系统 web 路径
	 * @return SysWebPath
	 */
	public static String getSystemWebPath() {
		return SysWebPath;
	}
	
	/**
	 * 获取系统安装路径（web路径向上三级目录）
	 */
	public static String getSysInstallPath() {
		// Three parent steps up from the web path give the install directory that init stores in
		// systeminfo.xml.
		return Doc.getParentPath(Doc.getParentPath(Doc.getParentPath(SysWebPath)));
	}

	public static String getSysLogoPath() {
		return SysLogoPath;
	}

	public static String getSysWebLogoPath() {
		return SysWebLogoPath;
	}

	//跳过的页面
    public static  String[] SkipList= null;
    
	//session过期时跳转的地址
    public static  String SkipError="";
 	
	public static String LogicTypeLocal="LocalLogic";
	public static String LogicTypeSmb="SmbLogic";
 
}
