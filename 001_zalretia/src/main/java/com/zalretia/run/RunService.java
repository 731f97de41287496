/*
 * Runs the web application's startup sequence when the servlet container initializes the context,
 * in a fixed order: log4j setup, system parameters, language table, bridge background thread,
 * modules, indexer, printer and preview status. It then builds the access URL from the local IP
 * and the first HTTP connector in Tomcat's server.xml. It also asks UserModule through Bridge.Link
 * for the user count and stops the JVM above 50 users. Any exception skips all remaining steps and
 * is only logged, and shutdown does nothing.
 */
package com.zalretia.run;

import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.ClearPreviewStatus;
import com.zalretia.bridge.InitIndexer;
import com.zalretia.bridge.InitPrinter;
import com.zalretia.bridge.ModuleControl;
import com.zalretia.system.Language;
import com.zalretia.system.SystemParameters;
import com.zalretia.util.Dates;
import com.zalretia.util.Doc;
import com.zalretia.util.Log;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public  class RunService  implements ServletContextListener {
	
	/**
	 * Name of the system property that holds the log directory, which is the install path plus
	 * /log.
	 */
	public static final String SystemPropertiesOfLogName="SiangLogPath";
	
	/**
	 * 系统初始化
	 */
	public void contextInitialized(ServletContextEvent ServletEvent)
	{	
		try{
			System.out.println("");
			System.out.println(Dates.getTime() + " INFO - "+"系统初始化开始...");
			System.out.println("");
			
			ServletContext sContext=ServletEvent.getServletContext(); 
			 
			String SysInstallPath="";
		    if(sContext!=null)
		    {
		    	// getRealPath returns null when the container cannot map the path, which leaves
		    	// SysInstallPath empty so the later paths start at the root, such as /log.
		    	SysInstallPath=sContext.getRealPath(""); 
		 
		    	if(SysInstallPath!=null && SysInstallPath.length()>0)
		    	{
				    // Backslashes become forward slashes so the joined paths use one separator,
				    // e.g. C:\tomcat\webapps\app becomes C:/tomcat/webapps/app.
				    char[]  CharStr=SysInstallPath.toCharArray();
					for(int i=0;i<CharStr.length;i++)
				    {
					   if(CharStr[i]=='\\')
					   {
						   CharStr[i]='/';
					   }
				    }
				    SysInstallPath=new String(CharStr); 
		    	}
					
		    }
		    System.out.println(Dates.getTime() + " INFO - "+"第一步：初始化系统日志文件...");
		    System.out.println(""); 
		    // Set before configure, because log4j fills ${SiangLogPath} references in log.xml from
		    // system properties while it parses the file.
		    System.setProperty(SystemPropertiesOfLogName,SysInstallPath+"/log");
			DOMConfigurator.configure(SysInstallPath+"/config/log.xml");
			
			System.out.println(Dates.getTime() + " INFO - "+"第二步：初始化系统各变量..."); 
			System.out.println(""); 
			// Runs before the language step, whose InitLanguage takes its base directory from
			// SystemParameters.getSystemWebPath().
			new SystemParameters(SysInstallPath).init();
			
			System.out.println(Dates.getTime() + " INFO - "+"第三步：初始化语言系统..."); 
			System.out.println(""); 
			new Language().InitLanguage();
			
			System.out.println(Dates.getTime() + " INFO - "+"第四步：初始化系统框架..."); 
			System.out.println(""); 			
			Bridge.InitBridgeBgThread(); 
			
			System.out.println(Dates.getTime() + " INFO - "+"第五步：初始化系统各模块..."); 
			System.out.println(""); 
			new ModuleControl().init();
			
			new InitIndexer().init();
			
			new InitPrinter().init();
			
			new ClearPreviewStatus().Init();
			
			String Url=getAccessAddress(ServletEvent);
			System.out.println(Dates.getTime() + " INFO - "+"第六步：系统访问的路径为："+Url); 
			System.out.println(""); 
			
			// The result is unboxed from Integer; a null or non-Integer return throws, and the
			// outer catch logs it and skips setSystemStatus.
			int i_DbUserNumber=(Integer) Bridge.Link("UserModule", "getAllUserNumber", new Object[0]);
			
			// With 51 or more users the process pauses three seconds and then System.exit ends the
			// whole JVM, not only this application.
			if(i_DbUserNumber>50)
			{
				System.out.println(Dates.getTime() + " INFO - "+"第七步：用户数量超出免费限制,请联系供应商。三秒后退出系统..."); 
		 
				Thread.sleep(3000);
				System.exit(0);
			}else
			{
				System.out.println(Dates.getTime() + " INFO - "+"第七步：系统授权版本，免费版..."); 
			}
 
			System.out.println(""); 
			SystemParameters.setSystemStatus();
			  
			System.out.println(Dates.getTime() + " INFO - "+"第八步：系统初始化完成..."); 
			System.out.println(""); 
	}catch(Exception e)
	{
			System.out.println(Dates.getTime() + " INFO - "+"系统初始化出错..."); 
			System.out.println(Dates.getTime() + " INFO - "+"系统初始化出错..."); 
		    Log.v_error(e);  
	}
	}
	
	public void contextDestroyed(ServletContextEvent ServletEvent)
	{
 
	}
	
	//读取系统访问地址（本机IP加Tomcat的HTTP连接器端口）
	public String getAccessAddress(ServletContextEvent ServletEvent)
	{
		String IpAddress=null;
		
		try{
		// A failure to resolve the local host, or an empty address, yields an empty string instead
		// of a URL.
		InetAddress  InetA = InetAddress.getLocalHost(); 
		 
		IpAddress=InetA .getHostAddress();
		}catch(Exception e)
		{
		 return "";
		}
		
		if(IpAddress==null || IpAddress.length()==0)
		{
			return "";
		}
		
		String AccessProtocol="http";
		String AccessPort="";
		
		try{
			
			SAXReader  saxReader = new SAXReader(); 
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// server.xml is looked up two directories above the application root, e.g.
			// <tomcat>/webapps/app/ leads to <tomcat>/conf/server.xml; a missing or unreadable
			// file returns an empty string.
			String TomcatServerXml=	Doc.parsePath(ServletEvent.getServletContext().getRealPath("/")+"../../conf/server.xml"); 
			Document  document = saxReader.read(new FileInputStream(TomcatServerXml)); 
			List list = document.selectNodes("/Server/Service/Connector");
			Iterator  iter = list.iterator();
			while (iter.hasNext()) 
			{ 
				Element element = (Element)iter.next(); 
				// The protocol must be longer than four characters and begin with HTTP in any
				// case, so HTTP/1.1 matches but a bare HTTP does not.
				String protocol=element.attributeValue("protocol");	
				//未指定协议或以HTTP开头的连接器
				if(protocol==null || (protocol.length()>4 && protocol.substring(0,4).equalsIgnoreCase("HTTP")))
				{
					AccessPort=element.attributeValue("port");	
					String tmpScheme=element.attributeValue("scheme");	
					if(tmpScheme!=null && tmpScheme.length()>0 && tmpScheme.equalsIgnoreCase("https"))
					{
						AccessProtocol="https";
					}
					break;
				}
			} 
		}catch(Exception e)
		{
			return ""; 
		}

		String AccessAdress="";
		if(AccessPort.equals("80"))
		{
			return  AccessProtocol+"://"+IpAddress ;
		}else
		{
			return  AccessProtocol+"://"+IpAddress+":"+AccessPort;
		}
 
	}
	 
}
