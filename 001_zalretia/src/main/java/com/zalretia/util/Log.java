/*
 * Static logging helpers built on a single log4j Logger. v_error writes a throwable's text, its
 * stack frames and labelled parameters at error level, v_info writes the caller's location and
 * labelled values at info level, and trace writes stack frames. The parameter methods skip null
 * parameters and end with an empty log line that separates one entry from the next. The shorter
 * overloads fill the missing parameters with null and end in the six-argument forms.
 */
package com.zalretia.util;

import org.apache.log4j.Logger;

public class Log {
	public static Logger log=Logger.getLogger(Log.class.getName());//定义log对象
	public static final String LogConfigOfPath="/config/log.xml";
	public static final String LogCreateFold="/log";
	
	//异常处理
	public static void v_error(Throwable e, Object param1, Object param2, Object param3, Object param4, Object param5)
	{
		// Frames are written one per log call with a "\tat " prefix, in the layout of
		// printStackTrace. A null e writes only the parameters and the closing blank line.
		if(e != null)
		{
			String errstr = e.toString();
			v_error(errstr);
			
			StackTraceElement[] st = e.getStackTrace();
			for(int i = 0; i < st.length; i++)
			{
				v_error("\tat " + st[i]);
			}
		}
		// Catching Throwable means an exception from a parameter's toString stops only the
		// remaining parameters, and the trailing blank line is still written.
		try{
			if(param1 != null)
			{
				if(param1 instanceof String)
					v_error("Parameter_1:  " + param1);
				else
					v_error("Parameter_1:  " + String.valueOf(param1));
			}
				
			if(param2 != null)
			{
				if(param2 instanceof String)
					v_error("Parameter_2:  " + param2);
				else
					v_error("Parameter_2:  " + String.valueOf(param2));
			}
			
			if(param3 != null)
			{
				if(param3 instanceof String)
					v_error("Parameter_3:  " + param3);
				else
					v_error("Parameter_3:  " + String.valueOf(param3));
			}
			
			if(param4 != null)
			{
				if(param4 instanceof String)
					v_error("Parameter_4:  " + param4);
				else
					v_error("Parameter_4:  " + String.valueOf(param4));
			}
			
			if(param5 != null)
			{
				if(param5 instanceof String)
					v_error("Parameter_5:  " + param5);
				else
					v_error("Parameter_5:  " + String.valueOf(param5));
			}
		}catch(Throwable e2)
		{
		}
		v_error("");
	}
	
	public static void v_error(Throwable e, Object param1, Object param2, Object param3, Object param4)
	{
		v_error(e, param1, param2, param3, param4, null);
	}
	public static void v_error(Throwable e, Object param1, Object param2, Object param3)
	{
		v_error(e, param1, param2, param3, null);
	}
	public static void v_error(Throwable e, Object param1, Object param2)
	{
		v_error(e, param1, param2, null);
	}
	public static void v_error(Throwable e, Object param1)
	{
		v_error(e, param1, null);
	}
	public static void v_error(Throwable e)
	{
		v_error(e, null);
	}
	
	//输出错误日志
	@SuppressWarnings({ "static-access", "unused" })
	public static void v_error(Object Ob)
	{
		log.error(Ob);
	}
	
	//信息提示
	@SuppressWarnings({ "rawtypes", "static-access" })
	public static void v_info(Object param0, Object param1, Object param2, Object param3, Object param4, Object param5)
	{
		try{
			// Frame 0 is this method itself. The loop takes the first frame whose class is not
			// Log, which is the code that called into Log, and writes its location before the
			// values.
			StackTraceElement[] stack = (new Throwable()).getStackTrace();
			for(int i = 0; i < stack.length; i++)
			{
				StackTraceElement frame = stack[i];
				Class cls = Log.class;
				String cname = frame.getClassName();
				if(!cname.equals(cls.getName()))
				{
					infoObject(frame.toString());
					break;
				}
			}
			if(param0 != null)
			{
				if(param0 instanceof String)
					infoObject("Info_0:  " + param0);
				else
					infoObject("Info_0:  " +String.valueOf(param0));
			}
			if(param1 != null)
			{
				if(param1 instanceof String)
					infoObject("Info_1:  " + param1);
				else
					infoObject("Info_1:  " +String.valueOf(param1));
			}
			
			if(param2 != null)
			{
				if(param2 instanceof String)
					infoObject("Info_2:  " + param2);
				else
					infoObject("Info_2:  " +String.valueOf(param2));
			}
			
			if(param3 != null)
			{
				if(param3 instanceof String)
					infoObject("Info_3:  " + param3);
				else
					infoObject("Info_3:  " +String.valueOf(param3));
			}
			
			if(param4 != null)
			{
				if(param4 instanceof String)
					infoObject("Info_4:  " + param4);
				else
					infoObject("Info_4:  " +String.valueOf(param4));
			}
			
			if(param5 != null)
			{
				if(param5 instanceof String)
					infoObject("Info_5:  " + param5);
				else
					infoObject("Info_5:  " +String.valueOf(param5));
			}
		}catch(Exception e)
		{
		}
		infoObject("");
	}
	
	public static void v_info(Object param0, Object param1, Object param2, Object param3, Object param4)
	{
		v_info(param0, param1, param2, param3, param4, null);
	}
	public static void v_info(Object param0, Object param1, Object param2, Object param3)
	{
		v_info(param0, param1, param2, param3, null);
	}
	public static void v_info(Object param0, Object param1, Object param2)
	{
		v_info(param0, param1, param2, null);
	}
	public static void v_info(Object param0, Object param1)
	{
		v_info(param0, param1, null);
	}
	public static void v_info(Object param0)
	{
		v_info(param0, null);
	}
	
	//显示信息提示
	@SuppressWarnings({ "static-access", "unused" })
	private static void infoObject(Object Ob)
	{
		log.info(Ob);
	}	
	
	//输出调用堆栈
	@SuppressWarnings({ "rawtypes"})
	public static void trace(String ClassName, int Depth){
		// If ClassName is not on the current stack, ix ends at stack.length and no frame is
		// printed.
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		int ix;
		for (ix = 0; ix < stack.length; ++ix) {
			StackTraceElement frame = stack[ix];
			String cname = frame.getClassName();
			if (cname.equals(ClassName))
				break;
		}
		
		infoObject("trace begin...");
		if (ix < stack.length)
			infoObject("\t" + stack[ix]);
		// The matched frame is written once above without "at", and later frames of ClassName are
		// skipped and do not count toward Depth. Depth 0 or less writes every remaining frame;
		// Depth 2 writes the matched frame plus the next two frames from other classes.
		int depthNumber=0;
		for (; ix < stack.length&&(depthNumber<Depth||Depth<=0); ++ix) {
			StackTraceElement frame = stack[ix];
			String cname = frame.getClassName();
			if (!cname.equals(ClassName)){
				infoObject("\tat " + frame);
				depthNumber++;
			}
		}
		infoObject("trace end");
		
		infoObject("");
	}
	
	public static void trace(Object o,int Depth){
		// Uses o's runtime class, so frames of an inherited method, which carry the parent class
		// name, do not match.
		String ClassName = o.getClass().getName();
		trace(ClassName,Depth);
	}
	
	public static void trace(Object o) {
		// A Depth of 0 means no limit.
		trace(o,0);
	}
	
	public static void trace() {
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		
		infoObject("trace begin...");
		// Frame 0 is this trace method itself, written without "at"; every deeper frame follows
		// with a "\tat " prefix.
		infoObject("\t" + stack[0]);
		for (int ix = 1; ix < stack.length; ++ix) {
			StackTraceElement frame = stack[ix];
			String cname = frame.getClassName();
			infoObject("\tat " + frame);
		}
		infoObject("trace end");
		
		infoObject("");
	}
}
