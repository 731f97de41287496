/*
 * Reads request parameters and re-decodes text that the container read as ISO-8859-1 by turning it
 * back into bytes and decoding them as UTF-8. GET values can instead be parsed by hand with
 * getValue, which URL-decodes keys and values twice. When a request has no query string, the text
 * last stored through putLongUrl is parsed instead. That text lives under the single ONLYKEY entry
 * of a static map shared by every caller.
 */
package com.zalretia.util;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 *  接收数据请求,其中默认采用的是UTF-8编码
 * 
 */
public class VRequest
{
	/**
	 * Regex-escaped separators that String.split uses to break a query into pairs and a pair into
	 * key and value.
	 */
	public final static String URLFLAG = "\\&";

	public final static String URLKEYVALUEFLAG = "\\=";

	public final static String DEFAULTENCODE = "UTF-8";

	public final static String GDECODE = "ISO-8859-1";

	public static SiangHashMap TOOLONGURL = new SiangHashMap();

	public final static String ONLYKEY = "SiangMaxUrl";

	/**
	 * A query string containing this text goes through getValue, where two decoding passes turn it
	 * into a literal '+'.
	 */
	public final static String JIAHAO = "%252B";
	
	public final static String FIREFOX="Firefox";
	
	public final static String MSIE="MSIE";

	/**
	 * Each call replaces the one stored value.
	 */
	public static void putLongUrl(String Value)
	{
		TOOLONGURL.put(ONLYKEY, Value);
	}

	public static String getLongUrl(String Value)
	{
		// Returns the text stored under ONLYKEY, or null when nothing or an empty string is
		// stored.
		String Url = (String) TOOLONGURL.get(ONLYKEY);
		
		if (Url != null && Url.length() > 0)
		{
			return Url;
		}
		return null;
	}

	/**
	 * 用于得到Post提交的数据
	 * 
	 */
	public static Object getAjaxPostParameter(HttpServletRequest request, String ParaName)
	{
		if (request == null)
		{
			return null;
		}
		if (ParaName == null || ParaName.length() == 0)
		{
			return null;
		}
		
		try
		{
			// A missing user-agent header becomes "", which takes the final re-decoding branch.
			String UserBrowser = request.getHeader("user-agent") != null ? request.getHeader("user-agent") : "";
			
			if (UserBrowser.indexOf(MSIE) >= 0)
			{
				// ISO-8859-1 maps each char 0-255 to one byte, so this recovers the raw request
				// bytes before they are decoded as UTF-8. A missing parameter throws
				// NullPointerException, which returns null.
				String Value = new String(request.getParameter(ParaName).getBytes("ISO-8859-1"), "UTF-8");
				return Value;
			}
			else if (UserBrowser.indexOf(FIREFOX) >= 0)
			{			
				String Value = request.getParameter(ParaName);
				return Value;
			}
			else
			{
				String Value = new String(request.getParameter(ParaName).getBytes("ISO-8859-1"), "UTF-8");
				return Value;
			}
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * 用于得到Post提交的数据
	 * 
	 */
	public static Object getPostParameter(HttpServletRequest request, String ParaName)
	{
		if (request == null)
		{
			return null;
		}
		if (ParaName == null || ParaName.length() == 0)
		{
			return null;
		}
		try
		{
			// Re-decodes for every browser. A missing parameter ends in the catch and returns
			// null.
			String Value = new String(request.getParameter(ParaName).getBytes("ISO-8859-1"), "UTF-8");
			return Value;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 用于得到Get提交的数据
	 * 
	 */
	public static Object getGetParameter(HttpServletRequest requset, String ParaName)
	{
		if (requset == null)
		{
			return null;
		}
		if (ParaName == null || ParaName.length() == 0)
		{
			return null;
		}
		try
		{
			String URLAddress = requset.getQueryString();
			if (URLAddress == null)
			{
				// If nothing is stored, getValue gets null, fails inside its own try and returns
				// null.
				URLAddress = getLongUrl(ONLYKEY);

				return getValue(URLAddress, ParaName);
			}
			else if (URLAddress != null && URLAddress.length() > 0 && URLAddress.indexOf(JIAHAO) >= 0)
			{
				return getValue(URLAddress, ParaName);
			}
			else
			{
				// The container has already decoded once, so URLDecoder here removes a second
				// layer of encoding and also turns any '+' into a space. A missing parameter
				// throws and returns null.
				String Value = requset.getParameter(ParaName);
				Value = URLDecoder.decode(Value, DEFAULTENCODE);
				return Value;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Splits on '&' and then '='. Pairs without '=' are skipped, and text after a second '=' is
	 * lost. Returns the first matching value after two decoding passes, or null: "a=1&b=x%252By"
	 * with "b" gives "x+y".
	 */
	public static String getValue(String URLAddress, String ParaName)
	{
		try
		{
			String[] Paras = URLAddress.split(URLFLAG);
			if (Paras != null && Paras.length > 0)
			{
				String key = null;
				String value = null;
				String[] tmp;
				for (int i = 0; i < Paras.length; i++)
				{
					tmp = Paras[i].split(URLKEYVALUEFLAG);

					key = (tmp.length > 1) ? URLDecoder.decode(URLDecoder.decode(tmp[0], DEFAULTENCODE), DEFAULTENCODE) : null;

					if (null != key && key.equals(ParaName))
					{
						value = (tmp.length > 1) ? URLDecoder.decode(URLDecoder.decode(tmp[1], DEFAULTENCODE), DEFAULTENCODE) : null;
						break;
					}
				}
				return value;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
