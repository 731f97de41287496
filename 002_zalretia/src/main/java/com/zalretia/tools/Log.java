/*
 * Wraps one log4j logger named after this class. The v_error overloads end in the six-argument
 * form. It logs the throwable's text and each stack frame at error level, then each non-null
 * argument labelled Parameter_1 to Parameter_5, then a blank line. The v_info overloads end in the
 * six-argument v_info, which logs the caller's frame first and then Info_0 to Info_5. The trace
 * methods log stack frames at info level.
 */
package com.zalretia.tools;

import org.apache.log4j.Logger;

public class Log {
	public static Logger log = Logger.getLogger(Log.class.getName()); 
	public static final String LogConfigOfPath = "/conf/log.xml";//日志的配置文件
	public static final String LogCreateFold = "/log";  //日志生成的文件夹
	
	/**
	 * 此方法是打印错误信息
	 * @param e 异常信息
	 * @param message0 参数
	 * @param message1 参数
	 * @param message2 参数
	 * @param message3 参数
	 * @param message4 参数
	 */
	public static void v_error(Throwable e, Object message0,
			Object message1, Object message2,
			Object message3, Object message4)
	{
		// A null throwable skips the stack dump, so only the labelled arguments and the blank line
		// are logged.
		if (e != null)
		{
			String errstr = e.toString();
			v_error(errstr);

			StackTraceElement[] astacktraceelement = e.getStackTrace();
			for (int i = 0; i < astacktraceelement.length; i++)
			{
				v_error("\tat " + astacktraceelement[i]);
			}

		}

		try
		{
			if (message0 != null)
			{
				// Both branches produce the same text, because string concatenation already
				// applies String.valueOf.
				if (message0 instanceof String)
				{
					v_error("Parameter_1:  " + message0);
				}
				else
				{
					v_error("Parameter_1:  " + String.valueOf(message0));
				}
			}

			if (message1 != null)
			{
				if (message1 instanceof String)
				{
					v_error("Parameter_2:  " + message1);
				}
				else
				{
					v_error("Parameter_2:  " + String.valueOf(message1));
				}
			}

			if (message2 != null)
			{
				if (message2 instanceof String)
				{
					v_error("Parameter_3:  " + message2);
				}
				else
				{
					v_error("Parameter_3:  " + String.valueOf(message2));
				}
			}

			if (message3 != null)
			{
				if (message3 instanceof String)
				{
					v_error("Parameter_4:  " + message3);
				}
				else
				{
					v_error("Parameter_4:  " + String.valueOf(message3));
				}
			}
			
			if (message4 != null)
			{
				if (message4 instanceof String)
				{
					v_error("Parameter_5:  " + message4);
				}
				else
				{
					v_error("Parameter_5:  " + String.valueOf(message4));
				}
			}
		}
		catch (Throwable e1)
		{
		}
		// The trailing blank line separates entries and is written even if formatting an argument
		// threw.
		v_error("");
	}
	
	public static void v_error(Throwable e, Object message0,
			Object message1, Object message2,
			Object message3)
	{
		v_error(e, message0, message1, message2, message3, null);
	}

	public static void v_error(Throwable e, Object message0,
			Object message1, Object message2)
	{
		v_error(e, message0, message1, message2, null, null);
	}

	public static void v_error(Throwable e, Object message0,
			Object message1)
	{
		v_error(e, message0, message1, null, null, null);
	}
	public static void v_error(Throwable e, Object message0)
	{
		v_error(e, message0, null, null, null, null);
	}
	public static void v_error(Throwable e)
	{
		v_error(e, null, null, null, null, null);
	}

	/**
	 * A plain message such as v_error("x") resolves to this overload, because a String doesn't
	 * match Throwable. It is logged as-is, with no label or blank line.
	 */
	public static void v_error(Object Ob)
	{
		errorObject(Ob);
	}

	public static void v_info(Object message0,
			Object message1, Object message2,
			Object message3, Object message4)
	{
		v_info(message0, message1, message2, message3, message4, null);
	}
	public static void v_info(Object message0,
			Object message1, Object message2,
			Object message3)
	{
		v_info(message0, message1, message2, message3, null, null);
	}
	public static void v_info(Object message0,
			Object message1, Object message2)
	{
		// The three- and two-argument forms go through the five-argument form, which adds the
		// sixth null.
		v_info(message0, message1, message2, null, null);
	}
	public static void v_info(Object message0,
			Object message1)
	{
		v_info(message0, message1, null, null, null);
	}
	public static void v_info(Object message0)
	{
		v_info(message0, null, null, null, null);
	}

	public static void v_info(Object message0,
			Object message1, Object message2,
			Object message3, Object message4,
			Object message5) 
	{
		try
		{
			// The stack begins with the Log methods themselves, including the overload chain. The
			// loop skips them and logs only the first frame from another class, which is the
			// original caller.
			StackTraceElement[] stack = new Throwable().getStackTrace();

			// 输出调用者所在的位置
			for (int i = 0; i < stack.length; i++)
			{
				StackTraceElement frame = stack[i];
				if (!frame.getClassName().equals(Log.class.getName()))
				{
					infoObject(frame.toString());
					break;
				}
			}

			if (message0 != null)
			{
				if (message0 instanceof String)
				{
					infoObject("Info_0:  " + message0);
				}
				else
				{
					infoObject("Info_0:  " + String.valueOf(message0));
				}
			}

			if (message1 != null)
			{
				if (message1 instanceof String)
				{
					infoObject("Info_1:  " + message1);
				}
				else
				{
					infoObject("Info_1:  " + String.valueOf(message1));
				}
			}

			if (message2 != null)
			{
				if (message2 instanceof String)
				{
					infoObject("Info_2:  " + message2);
				}
				else
				{
					infoObject("Info_2:  " + String.valueOf(message2));
				}
			}

			if (message3 != null)
			{
				if (message3 instanceof String)
				{
					infoObject("Info_3:  " + message3);
				}
				else
				{
					infoObject("Info_3:  " + String.valueOf(message3));
				}
			}
			if (message4 != null)
			{
				if (message4 instanceof String)
				{
					infoObject("Info_4:  " + message4);
				}
				else
				{
					infoObject("Info_4:  " + String.valueOf(message4));
				}
			}
			if (message5 != null)
			{
				if (message5 instanceof String)
				{
					infoObject("Info_5:  " + message5);
				}
				else
				{
					infoObject("Info_5:  " + String.valueOf(message5));
				}
			}
		}
		catch (Exception localThrowable)
		{
		}
	
			// Written after the catch, so a blank separator follows every info entry.
			infoObject("");
		
		
	}
	
	private static void infoObject(Object Ob)
	{
		log.info(Ob);
	}
	private static void errorObject(Object Ob)
	{
		log.error(Ob);
	}

	/**
	 * 输出类的调用路径
	 * @param ClassName 类的全路径
	 * @param Depth	向上追溯的深度， 如果小于等于 0则无限
	 */
	@SuppressWarnings("unused")
	public static void trace(String ClassName, int Depth)
	{
		// Finds the first frame belonging to ClassName and logs it as a header. It then walks on
		// from there, logging frames of other classes until Depth of them have been logged. With
		// Depth 2 the header is followed by two outside frames. Frames of ClassName, the header
		// frame included, are not counted.
		StackTraceElement[] stack = new Throwable().getStackTrace();

		int ix = 0;
		StackTraceElement frame = null;
		String cname = "";
		for (ix = 0; ix < stack.length; ix++)
		{

			frame = stack[ix];
			cname = frame.getClassName();
			if (cname.equals(ClassName))
			{
				break;
			}
		}
		int depthNumber = 0;
		infoObject("trace begin...");
		infoObject("\t" + stack[ix]);
		while (ix < stack.length && (depthNumber < Depth || Depth <= 0))
		{
			frame = stack[ix];
			cname = frame.getClassName();
			if (cname.equals(ClassName) == false)
			{
				infoObject("\tat " + frame);
				depthNumber = depthNumber + 1;
			}
			ix++;
		}
		infoObject("trace end");
		infoObject("");
	}

	public static void trace(Object o, int Depth)
	{
		// Uses the runtime class of o, so o must be non-null.
		String ClassName = o.getClass().getName();
		trace(ClassName, Depth);
	}
	public static void trace(Object o)
	{
		// A depth of 0 logs every remaining frame.
		trace(o, 0);
	}

	/**
	 * 从当前类输出所有
	 */
	@SuppressWarnings("unused")
	public static void trace()
	{
		StackTraceElement[] stack = new Throwable().getStackTrace();

		int ix = 0;
		StackTraceElement frame = null;
		String cname = "";
		infoObject("trace begin...");
		// stack[0] is this trace method itself; it is logged as the header, and every frame above
		// it follows.
		infoObject("\t" + stack[0]);
		for (ix = 1; ix < stack.length; ix++)
		{

			frame = stack[ix];
			cname = frame.getClassName();
			infoObject("\tat " + frame);
		}
		infoObject("trace end");
		infoObject("");

	}
}
