/*
 * Sets up the shared runtime settings at startup. init takes the working directory as AppHome and
 * derives InstallHome from it. It then reads the HTTP port from Tomcat's server.xml, records the
 * install path in Systeminfo.xml and configures log4j. Finally it starts the language, database,
 * SnParameters and Driver layers in that order. The static fields hold these results for the rest
 * of the program.
 */
package com.zalretia.tools;

import com.zalretia.reg.SnParameters;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Globals {
	public final static String ServerIp = "127.0.0.1";
	public final static String CHARCUT = "\\<\\@\\>";
	public final static String MCHARCUT = ">@<";
	public final static  String DEFAULT_ROLE = "root";
	public final static  String ROOTDEPT = "root";
	public final static  String SYSTEMPARTITION = "SystemPartition";
	public final static String DISABLEDCHARACTERS = "!?/><\\|*:;'\"&%,";
	public static int ServerPort = 8888;
	public static int DBPort = 6006;
	public static int PreviewPort = 16000;
	public static int IndexPort = 17000;
	public static String InstallHome = "";
	public static String AppHome = "";
	
	/**
	 * Name of the system property that init fills with the log directory before log4j is
	 * configured.
	 */
	public static final String SystemPropertiesOfLogName = "SiangLogPath"; 

	/**
	 * InstallHome must be set before getAccessPort and Language.InitLanguage read it. Any
	 * exception is printed and skips all later steps.
	 */
	public static void init(){
		try
		{
			AppHome = System.getProperty("user.dir");

			AppHome = Utils.parsePath(AppHome);

			// Utils.getParentPath is applied three times to AppHome; getAccessPort and
			// Language.InitLanguage both build their file paths from the result.
			InstallHome = Utils.getParentPath(Utils.getParentPath(Utils
					.getParentPath(AppHome)));
			
			ServerPort = getAccessPort();
			
			// A failure to update Systeminfo.xml is swallowed here, so startup carries on without
			// it.
			try
			{
				String ConfigPath = InstallHome+"/tomcat6.0/threepg/tools/conf/Systeminfo.xml";
				Document doc = Utils.getDocumentObj(ConfigPath);
				String SiangSystemInstallPathNodeValuePath = "Siang>SystemInstallPath";
				Utils.setElementValue(doc, ConfigPath, SiangSystemInstallPathNodeValuePath, InstallHome);
			}
			catch (Exception e)
			{

			}
			String SysInstallPath = "";
			
			// The log base is the working directory, or its parent when the parent's full name
			// ends with "preview".
			String AppPath = System.getProperty("user.dir");
			AppPath = Utils.parsePath(AppPath);
			if (Utils.getFullName(Utils.getParentPath(AppPath)).endsWith("preview"))
			{
				AppPath = Utils.getParentPath(AppPath);
			}
			SysInstallPath = AppPath;

			// Set before DOMConfigurator.configure runs, so the property exists when
			// SysInstallPath + /conf/log.xml is read.
			System.setProperty(SystemPropertiesOfLogName, SysInstallPath
					+ Log.LogCreateFold);

			DOMConfigurator.configure(SysInstallPath + Log.LogConfigOfPath);
			
			// An exception in any of these four calls reaches the outer catch, and the calls after
			// it are skipped.
			Language.InitLanguage();
			
			DbCon.InitDbConn();
			
			SnParameters.init();
			
			Driver.init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the port of the first Connector under /Server/Service in server.xml that passes the
	 * protocol test below. Returns 0 if the file cannot be read or parsed, or if the port is
	 * missing or not numeric.
	 */
	public static int getAccessPort()
	{
		String AccessProtocol = "http";
		String AccessPort = "";
		try
		{
			SAXReader saxReader = new SAXReader();
			String TomcatServerXml = InstallHome+"/tomcat6.0/conf/server.xml";
			TomcatServerXml = Utils.parsePath(TomcatServerXml);
			FileInputStream fis = new FileInputStream(TomcatServerXml);
			Document document;
			try
			{
				document = saxReader.read(fis);
			}
			finally
			{
				fis.close();
			}
			List list = document.selectNodes("/Server/Service/Connector");
			for (Iterator iter = list.iterator(); iter.hasNext();)
			{
				Element element = (Element) iter.next();
				String protocol = element.attributeValue("protocol");
				// A connector is skipped only when it has a protocol longer than 4 characters that
				// doesn't start with "HTTP", or one of 4 or fewer characters. So "HTTP/1.1" is
				// used, "AJP/1.3" and "HTTP" are skipped, and a connector with no protocol
				// attribute is used.
				if (protocol != null
						&& (protocol == null
								|| protocol.length() <= 4 || protocol.substring(0, 4)
								.equalsIgnoreCase("HTTP") == false))
				{
					continue;
				}
				AccessPort = element.attributeValue("port");
				String tmpScheme = element.attributeValue("scheme");
				if (tmpScheme != null && tmpScheme.length() > 0
						&& tmpScheme.equalsIgnoreCase("https"))
				{
					AccessProtocol = "https";
				}
				break;
			}
		}
		catch (Exception ex)
		{
			return 0;
		}
		
		if ("80".equals(AccessPort))
		{
			return Integer.valueOf("80");
		}
		try
		{
			// A null or empty AccessPort throws NumberFormatException here, giving 0.
			return Integer.valueOf(AccessPort);
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
		
	}
	
	public static String getLocalIp(){
		String ip = "";
		try {
		ip = InetAddress.getLocalHost().getHostAddress();
		}catch(Exception e)
		{
			ip = ServerIp;
		}
		return ip;
	}
}
