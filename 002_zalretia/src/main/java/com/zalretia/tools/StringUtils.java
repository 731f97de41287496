package com.zalretia.tools;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
	//获取字符串二维数组中某一列
	public static String[] getLevelOf(String[][] srcString, int level) throws Exception
	{
		if (srcString == null)
			return null;
		if (srcString[0].length <= level)
			return null;
		
		String[] result = (String[])null;
		try {
			result = new String[srcString.length];
			for (int i = 0; i < srcString.length; i++)
			{
				result[i] = srcString[i][level];
			}
			return result;
		}catch(Exception e){
			throw e;
		}
	}
	
	//字符串数组添加或删除操作
	public static String[] ListToString(ArrayList arrayList)
	{
		// toArray with an array of exactly the list's size fills that array in place; every
		// element must be a String or an ArrayStoreException is thrown.
		String[] record = new String[arrayList.size()];
		arrayList.toArray(record);
		return record;
	}
	public static ArrayList StringToList(String[] src)
	{
		// Copying into a new ArrayList gives a growable list, unlike the fixed-size view that
		// Arrays.asList returns.
		ArrayList list = new ArrayList(Arrays.asList(src));
		return list;
	}
	
	public static String[] stringsAdd(String[] s1, String[] s2)
	{
		// When one side is null the other comes back as a shallow clone, so the caller never
		// receives the array it passed in. Otherwise s1's entries come first, then s2's: {a,b}+{c}
		// gives {a,b,c}.
		if (s1 == null  && s2 == null)
			return null;
		if (s1 == null)
			return (String[])s2.clone();
		if (s2 == null)
			return (String[])s1.clone();
		int		len1 = s1.length;
		int		len2 = s2.length;
		int		len = len1 + len2;
		String[] s = new String[len];
		int i;
		for (i = 0; i < len1; i++)
		{
			s[i] = s1[i]; 
		}
		for (i = 0; i < len2; i++)
		{
			s[i + len1] = s2[i];
		}
		return s;
	}
	public static String[][] stringsAdd(String[][] s1, String[][] s2)
	{
		if (s1 == null  && s2 == null)
			return null;
		if (s1 == null)
			return (String[][])s2.clone();
		if (s2 == null)
			return (String[][])s1.clone();
		int		len1 = s1.length;
		int		len2 = s2.length;
		int		len = len1 + len2;
		// Width comes from row 0 of each input and the result is rectangular at the larger width.
		// Example: widths 2 and 3 give rows of width 3, and rows copied from s1 end in null.
		// Longer rows are truncated.
		int		level1 = s1[0].length;
		int		level2 = s2[0].length;
		int		level = level1 > level2 ? level1 : level2;
		String[][] s = new String[len][level];
		int i, j;
		for (i = 0; i < len1; i++)
		{
			for (j = 0; j < s1[i].length && j < level; j++)
				s[i][j] = s1[i][j];
		}
		for (i = 0; i < len2; i++)
		{
			for (j = 0; j < s2[i].length && j < level; j++)
				s[i + len1][j] = s2[i][j];
		}
		return s;
	}
	
	//清除字符串数组中空字符串
	public static String[] stringsClear(String[] src)
	{
	  // Drops null and empty entries. Returns null rather than an empty array when nothing
	  // remains, and a clone when nothing was removed. Example: {"a","",null,"b"} gives {"a","b"}.
	  if (src == null)
		return null;
	  int dataCount = 0;
	  for (int i = 0; i < src.length; i++)
	  {
		if (src[i] != null && src[i].length() > 0)
			dataCount++;
	  }
	 
	  if (dataCount == 0)
		  return null;
	  if (dataCount == src.length)
		  return (String[])src.clone();
	  String[] result = new String[dataCount];
	  int count = 0;
	  for (int i = 0; i < src.length; i++)
	  {
		if (src[i] != null && src[i].length() > 0)
		{
		  result[count] = src[i];
		  count++;
		}
	  }
	  return result;
	}
	
	//清除字符串数组中重复字符串
	public static String[] stringsClearRepeat(String[] old)
	{
		  if (old == null)
			  return null;
		  if (old.length < 2)
			  return stringsClear(old);
		  // Works on a copy so the caller's array is unchanged. Each later duplicate is blanked to
		  // "" and then removed by stringsClear, keeping first occurrences in order:
		  // {"x","y","x",""} gives {"x","y"}.
		  String[] result = new String[old.length];
		  for (int i = 0; i < old.length; i++)
		  {
			  result[i] = old[i];
		  }
		  boolean HasSame;
		  for (int i = 1; i < result.length; i++)
		  {
			  if (result[i] == null || result[i].length() == 0)
			  	continue;
			  
			  HasSame = false;
			  for (int j = 0; j < i; j++)
			  {
				if (result[i].equals(result[j]))
				{
					HasSame = true;
					break;
				}
			  }
			  if (HasSame)
			  {
				result[i] = "";
			  }
		  }
		  return stringsClear(result);
	  }
	
	//从下标startIndex开始到stopIndex结束 截取字符串数组
	  public static String[] stringsSub(String[] src, int startIndex, int stopIndex) throws Exception
	  {
		if (src == null) return null;
		// Both indexes are inclusive: (src of length 5, 1, 3) gives 3 entries. Requesting the
		// whole range returns a clone instead.
		if (startIndex < 0 || startIndex > src.length - 1)
		  throw new Exception("index out of bound: " + startIndex);
		if (stopIndex < startIndex || stopIndex > src.length - 1)
		  throw new Exception("index out of bound: " + stopIndex);
		if (startIndex == 0 && stopIndex == src.length - 1)
		  return (String[])src.clone();
		String[] SubString;
		SubString = new String[stopIndex - startIndex + 1];
		for (int i = startIndex; i <= stopIndex; i++)
			SubString[i - startIndex] = src[i];
		return SubString;
	  }
	  public static String[][] stringsSub(String[][] src, int startIndex, int stopIndex) throws Exception
	  {
		if (src == null) return null;
		if (startIndex < 0 || startIndex > src.length - 1)
		  throw new Exception("index out of bound: " + startIndex);
		if (stopIndex < startIndex || stopIndex > src.length - 1)
		  throw new Exception("index out of bound: " + stopIndex);
		if (startIndex == 0 && stopIndex == src.length - 1)
		  return (String[][])src.clone();
		// Rows are copied at row 0's width. Shorter rows leave null cells and longer rows are cut.
		int colNumber = src[0].length;
		String[][] SubString;
		SubString = new String[stopIndex - startIndex + 1][colNumber];
		for (int i = startIndex; i <= stopIndex; i++)
			for (int j = 0; j < src[i].length && j < colNumber; j++)
				SubString[i - startIndex][j] = src[i][j];
		return SubString;
	  }

	//随机字符串可用字符
	private static char[] takeArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
	//名字中不允许出现的字符
	private static final String LimitNameString = "':*?<>|/\\";

	//生成指定长度的随机字符串
	private static String getRandomString(int len)
	{
		char[] result = new char[len];
		int iTotalChars = takeArr.length;
		for (int i = 0; i < len; i++)
		{
			// Math.random() is below 1.0, so take always lies in 0..35.
			int take = (int)(Math.random() * iTotalChars);
			result[i] = takeArr[take];
		}
		return new String(result);
	}

	//生成32位随机ID
	public static String getRandomId()
	{
		// 32 characters drawn from takeArr.
		return getRandomString(32);
	}

	//字符串转换成int
	public static int toInt(String str)
	{
		return toInt(str, 0);
	}

	public static int toInt(String str, int defaultValue)
	{
		if (str == null || str.length() == 0)
			return defaultValue;
		int result = defaultValue;
		try {
			result = Integer.parseInt(str.trim());
		} catch (Exception e) {
			double d = toDouble(str, defaultValue);
			result = (int)d;
		}
		return result;
	}

	//字符串转换成long
	public static long toLong(String str)
	{
		return toLong(str, 0L);
	}

	public static long toLong(String str, long defaultValue)
	{
		// Same path as toInt but for long: "7.8" gives 7, and unparseable text gives defaultValue.
		if (str == null || str.length() == 0)
			return defaultValue;
		long result = defaultValue;
		try {
			result = Long.parseLong(str.trim());
		} catch (Exception e) {
			double d = toDouble(str, defaultValue);
			result = (long)d;
		}
		return result;
	}

	//字符串转换成double
	public static double toDouble(String str)
	{
		return toDouble(str, 0L);
	}

	public static double toDouble(String str, long defaultValue)
	{
		// A parse failure keeps defaultValue. Forms such as "1e3" or "NaN" are accepted.
		if (str == null || str.length() == 0)
			return defaultValue;
		double result = defaultValue;
		try {
			result = Double.parseDouble(str.trim());
		} catch (Exception e) {
		}
		return result;
	}

	//合并重复的"/"，并把"\"替换成"/"
	public static String parsePath(String path)
	{
		int index = 0;
		// Backslashes are converted first so that the slash-collapsing loop also catches runs they
		// create. Each pass removes one slash, so "a\\b//c" ends as "a/b/c". A null path throws
		// NullPointerException.
		while ((index = path.indexOf("\\")) >= 0)
			path = path.substring(0, index) + "/" + path.substring(index + 1);
		while ((index = path.indexOf("//")) >= 0)
			path = path.substring(0, index) + path.substring(index + 1);
		return path;
	}

	//判断是否是合法的名字
	public static boolean isNameString(String sName)
	{
		// Rejects any character from LimitNameString and any leading or trailing dot: "file.txt"
		// passes, ".hidden" fails. An empty string passes.
		for (int i = 0; i < LimitNameString.length(); i++)
		{
			char c = LimitNameString.charAt(i);
			if (sName.indexOf(c) >= 0)
				return false;
		}
		if (!sName.startsWith(".") && !sName.endsWith("."))
			return true;
		return false;
	}

	//按字节读取输入流，每个字节作为一个字符
	public static String InputStreamToString(InputStream is) throws Exception
	{
		// Each byte becomes one char in 0..255, so multi-byte encodings are not decoded. Reading
		// continues until read() returns -1, and the stream is left open.
		StringBuffer contents = new StringBuffer();
		try {
			int i = 0;
			while ((i = is.read()) != -1)
			{
				char c = (char)i;
				contents.append(c);
			}
		} catch (Exception e) {
			throw e;
		}
		return contents.toString();
	}

	public static String[] SortName(String[] Src)
	{
		// A single-element array comes back as the same instance. Other inputs are sorted on a
		// copy.
		if (Src == null)
			return null;
		if (Src.length == 1)
			return Src;
		
		String[] result = new String[Src.length];
		for (int i = 0; i < Src.length; i++)
		{
			result[i] = Src[i];
		}
		String tmpData = "";
		// A bubble sort that moves smaller entries leftward. It swaps only when CompareName
		// reports strictly less, so equal entries keep their order.
		for (int i = 0; i < result.length; i++) {
			for (int j = result.length - 1; j > i; j--) {
				if (CompareName(result[j], result[j - 1]) < 0) {
					tmpData = result[j];
					result[j] = result[j - 1];
					result[j - 1] = tmpData;
				}
			}
		}
		return result;
	}
	/**
	 * Returns the leading run of digits: "12abc" gives "12" and "abc" gives "".
	 */
	private static String SortName_getStartNum(String str)
	{
		String snum = "";
		char c;
		boolean donext = true;
		for (int i = 0; i < str.length(); i++)
		{
			if (donext) 
			{
				c = str.charAt(i);
				if (c >= '0' && c <= '9')
					snum += c;
				else
					donext = false;
			}
			else
			{
				return snum;
			}
		}
		return snum;
	}
   //名字排序
	private static java.text.Collator collator = java.text.Collator.getInstance();
	private static SiangHashMap	collator_key = new SiangHashMap();
	/**
	 * Sort order is: nulls last, empty strings after non-empty ones, and names with a leading
	 * number before names without one. Differing leading numbers compare by value, so "9a"
	 * precedes "10a". Equal values with different text, such as "01" and "1", put the longer digit
	 * run first. Equal or absent prefixes fall through to a case-insensitive collation of the
	 * whole string.
	 */
	public static int CompareName(String str1, String str2)
	{
		int result = 0;
		if (str1 == null && str2 == null)
		{
			return 0;
		}
		else if (str1 == null && str2 != null)
		{
			return 1;
		}
		else if (str1 != null && str2 == null)
		{
			return -1;
		}
		else if (str1.length() == 0 && str2.length() == 0)
		{
			return 0;
		}
		else if (str1.length() == 0 && str2.length() != 0)
		{
			return 1;
		}
		else if (str1.length() != 0 && str2.length() == 0)
		{
			return -1;
		}
		else if (str1.equals(str2))
		{
			return 0;
		}
		else
		{
			String snum1 = SortName_getStartNum(str1);
			String snum2 = SortName_getStartNum(str2);
			if (snum1.length() == 0 && snum2.length() > 0)
			{
				result = 1;
			}
			else if (snum2.length() == 0 && snum1.length() > 0)
			{
				result = -1;
			}
			else if (snum1.length() > 0 && snum2.length() > 0 
					&& !snum1.equals(snum2))
			{
				if (toLong(snum1) > toLong(snum2))
				{
					result = 1;
				}
				else if (toLong(snum1) < toLong(snum2))
				{
					result = -1;
				}
				else
				{
					if (snum1.length() > snum2.length())
						return -1;
					else
						return 1;
				}
			}
			else
			{
				// Keys are built from the lowercased text but stored under the original string, so
				// later comparisons reuse them.
				java.text.CollationKey key1 = (java.text.CollationKey)collator_key.get(str1);
				if (key1 == null) {
					key1 = collator.getCollationKey(str1.toLowerCase());
					collator_key.put(str1, key1);
				}
				
				java.text.CollationKey key2 = (java.text.CollationKey)collator_key.get(str2);
				if (key2 == null) {
					key2 = collator.getCollationKey(str2.toLowerCase());
					collator_key.put(str2, key2);
				}
				result = key1.compareTo(key2);
			}
		}
		return result;
	}
	
	//把字符串转换成utf8编码的字符串
	public static String ToUtf8String(String s)
	{
	    StringBuffer sb = new StringBuffer();
	    for (int i=0;i<s.length();i++) {
	      char c = s.charAt(i);
	      // ASCII passes through unchanged. Every other char is written as its UTF-8 bytes in
	      // uppercase %XX form, so 'é' becomes "%C3%A9".
	      if (c >= 0 && c <= 127) {sb.append(c);}
	      else {
	        byte[] b;
	        try { b = Character.toString(c).getBytes("utf-8");}
	        catch (Exception ex) {b=new byte[0];}
	        for (int j = 0; j < b.length; j++) {
	          int k = b[j];
	          // Java bytes are signed; adding 256 maps -61 back to 195 (C3).
	          if (k < 0) k += 256;
	          sb.append(("%" + Integer.toHexString(k)).toUpperCase());
	        }
	      }
	    }
	    return sb.toString();
	}
	
	//数字前补0
	public static String FormatInt(int Number, int flag)
	{
		// Pads with leading zeros up to flag digits: (7,3) gives "007", and (12345,3) gives
		// "12345" because grouping is off. A flag of zero or less returns plain text.
		if (flag <= 0) {
			return String.valueOf(Number);
		}
		java.text.NumberFormat format = java.text.NumberFormat.getIntegerInstance();
		format.setMinimumIntegerDigits(flag);
		format.setGroupingUsed(false);
		return format.format(Number);
	}
	
	//判断字符串是否是int
	public static boolean isInt(String str)
	{
		try
		{
			// Only strings Integer.parseInt accepts count. There is no trimming, so " 5" and null
			// both give false.
			Integer.parseInt(str);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	//int转换成整数数组
	public static int[] intToArray(int TotalValue)
	{
		if (TotalValue <= 0)
			return null;
		List<Integer> list = new ArrayList<Integer>();
		int		tmpValue = 1;
		// Collects the powers of two set in TotalValue: 13 gives {1,4,8}. The tmpValue > 0 check
		// ends the loop once doubling past 2^30 overflows to a negative value.
		while (tmpValue > 0 && TotalValue >= tmpValue) {
			if ((TotalValue & tmpValue) == tmpValue) 
				list.add(tmpValue);
			tmpValue *= 2;
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}
	
	//整数数组合并成Int
	public static int arrayToInt(int[] s)
	{
		if (s == null)
			return 0;
		// Sums the entries, which reverses intToArray when they are distinct powers of two:
		// {1,4,8} gives 13.
		int sum = 0;
		
		for (int i = 0; i < s.length; i++) {
			sum += s[i];
		}
		return sum;
	}
	
	//arrayList转回String二维数组
	public static String[][] getStringsFromArrayList(ArrayList<String[]> arrayList, int ColumnCount)
	{
		if (arrayList == null || arrayList.size() == 0) {
			return null;
		}
		
		try {
			// toArray copies the list's own row arrays into Result, so the returned rows are
			// shared with the caller's list.
			String[][] Result = new String[arrayList.size()][ColumnCount];
			arrayList.toArray(Result);
			if (Result == null || Result.length <= 0) {
				return null;
			} else {
				return Result;
			}
		} catch(Exception e) {
			return null;
		}
	}
	
	//格式化大小
	public static String ParseSize(int size)
	{
		int SizeKb = 0;
		// Sizes are in bytes, and anything from 1 to 1023 rounds up to "1 KB". Larger sizes
		// truncate: 1536 gives "1 KB". Negative sizes reach the final null.
		if (size == 0)
			return "0 KB";
		if (size > 0 && size < 1024)
			return "1 KB";
		
		SizeKb = (int)Math.floor(size / 1024);
		if (SizeKb >= 1 && SizeKb < 1024)
			return SizeKb + " KB";
		
		if (SizeKb >= 1024)
		{
			String strSize = SizeKb + "";
			int index = strSize.lastIndexOf(".");
			if (index < 0)
				index = strSize.length();
			// Inserts thousands commas from the right: 1953125 becomes "1953,125" and then
			// "1,953,125".
			for (int i = index; i > 3; i -= 3)
			{
				strSize = strSize.substring(0, i - 3) + "," + strSize.substring(i - 3, strSize.length());
			}
			return strSize + " KB";
		}
		return null;
	}
	
	//密码加密
	public static String EncryptCode(String s_Password)
	{
		// A null password is hashed as "". The MD5 digest of the platform-default bytes becomes 32
		// lowercase hex characters, with each byte zero-padded to two digits. Any failure returns
		// null.
		if (s_Password == null || s_Password.length() == 0)
			s_Password = "";
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(s_Password.getBytes());
			byte[] b = md.digest();
			
			StringBuffer EncryptCode = new StringBuffer("");
			int location;
			for (int i = 0; i < b.length; i++)
			{
				location = b[i];
				if (location < 0)
					location += 256;
				if(location < 16)
					EncryptCode.append("0");
				
				EncryptCode.append(Integer.toHexString(location));
			}
			return EncryptCode.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	//解析搜索
	public static String getParaFromSearch(String Limit, String Key)
	{
		// Limit holds entries joined by ">@<", each written as key<@>value. Example:
		// "a<@>1>@<b<@>2" with Key "b" gives "2", and the first matching key wins. An entry with
		// an empty value, such as "a<@>", splits to one element because split drops trailing empty
		// strings, so it never matches.
		if (Limit == null || Limit.length() == 0)
			return null;
		try {
			if (Limit.indexOf(">@<") >= 0) {
				String[] Args = Limit.split(">@<");
				if (Args == null || Args.length <= 0) {
					return null;
				} else {
					String key = "";
					String value = "";
					String[] tmp;
					for (int i = 0; i < Args.length; i++)
					{
						tmp = Args[i].split("\\<\\@\\>"); 	//splite要求第一个必须是正则表达式
						// An entry without "<@>" has no key and is skipped. Text after a second
						// "<@>" is not part of the value.
						key = tmp.length > 1 ? tmp[0] : null;
						if (key != null && key.equals(Key))
						{
							value = tmp.length > 1 ? tmp[1] : null;
							return value;
						}
					}
					return null;
				}
			} else {//仅单个匹配
				String key = "";
				String value = "";
				String[] tmp;
				tmp = Limit.split("\\<\\@\\>");
				key = tmp.length > 1 ? tmp[0] : null;
				if (key != null && key.equals(Key))
				{
					value = tmp.length > 1 ? tmp[1] : null;
					return value;
				}
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	//把string转换成基本大小描述
	public static long getParseSize(String s_Size)
	{
		// Only all-lowercase or all-uppercase suffixes are recognized, and text without a suffix
		// gives 0. The number goes through toInt, so "1.5MB" is truncated to 1 MB. Multiplying as
		// long keeps "10GB" at 10737418240 without overflow.
		if (s_Size == null || s_Size.length() == 0)
			return 0;
		try {
			long tmpSize;
			if (s_Size.endsWith("kb") || s_Size.endsWith("KB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));
				return tmpSize * 1024;
			}
			else if (s_Size.endsWith("mb") || s_Size.endsWith("MB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));
				return tmpSize * 1024 * 1024;
			}
			else if (s_Size.endsWith("gb") || s_Size.endsWith("GB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));
				return tmpSize * 1024 * 1024 * 1024;
			}
			return 0;
		} catch (Exception e) {
			Log.v_error(e);
			return 0;
		}
	}

	public static void main(String[] s) throws Exception
	{
		// Prints 10737418240.
		System.out.println(getParseSize("10GB"));
	}
}
