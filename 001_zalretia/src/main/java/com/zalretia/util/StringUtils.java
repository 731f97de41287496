package com.zalretia.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.CollationKey;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils
{

	/**
	 * Pulls column level out of every row, e.g. {{"a","b"},{"c","d"}} with level 1 gives
	 * {"b","d"}. Only the first row's width is checked (width <= level returns null), so a shorter
	 * later row throws ArrayIndexOutOfBoundsException, which is rethrown unchanged.
	 */
	public static String[] getLevelOf(String[][] srcString, int level)
			throws Exception
	{
		if (srcString == null)
		{
			return null;
		}

		if (srcString[0].length <= level)
		{
			return null;
		}

		String[] result = null;

		try
		{

			result = new String[srcString.length];

			for (int i = 0; i < srcString.length; i++)
			{
				result[i] = srcString[i][level];
			}

			return result;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public static String[] ListToString(
			ArrayList arrayList)
	{
		// toArray fills this presized array, so every list element must be a String or an
		// ArrayStoreException is thrown.
		String[] record = new String[arrayList.size()];
		arrayList.toArray(record);
		return record;
	}

	/**
	 * 将String[]	转化为ArrayList<String>
	 * 
	 */
	public static ArrayList StringToList(String[] src)
	{
		// Wrapping in a new ArrayList gives a growable list, unlike the fixed-size view
		// Arrays.asList returns.
		ArrayList list = new ArrayList<String>(Arrays.asList(src));
		return list;
	}

	/**
	 * Concatenates s1 then s2, e.g. {"a"} and {"b","c"} give {"a","b","c"}. When one side is null
	 * the result is a shallow clone of the other, so the caller never gets an input array back
	 * itself.
	 */
	public static String[] stringsAdd(String[] s1, String[] s2)
	{
		if (s1 == null && s2 == null)
		{
			return null;
		}

		if (s1 == null)
		{
			return (String[]) s2.clone();
		}

		if (s2 == null)
		{
			return (String[]) s1.clone();
		}

		int len1 = s1.length;
		int len2 = s2.length;
		int len = len1 + len2;

		String[] s = new String[len];

		for (int i = 0; i < len1; i++)
		{
			s[i] = s1[i];
		}

		for (int i = 0; i < len2; i++)
		{
			s[i + len1] = s2[i];
		}

		return s;
	}

	/**
	 * The result width is the wider of the two first rows. Narrower rows are padded with null and
	 * wider rows are cut to that width; e.g. 2-column s1 rows and 3-column s2 rows give 3 columns,
	 * with null in the third cell of each s1 row. The null-input clones are shallow and share
	 * their row arrays.
	 */
	public static String[][] stringsAdd(String[][] s1, String[][] s2)
	{
		if (s1 == null && s2 == null)
		{
			return (String[][]) null;
		}

		if (s1 == null)
		{
			return (String[][]) s2.clone();
		}

		if (s2 == null)
		{
			return (String[][]) s1.clone();
		}

		int len1 = s1.length;
		int len2 = s2.length;
		int len = len1 + len2;

		int level1 = s1[0].length;
		int level2 = s2[0].length;

		int level = (level1 > level2) ? level1 : level2;

		String[][] s = new String[len][level];

		for (int i = 0; i < len1; i++)
		{
			for (int j = 0; j < s1[i].length && j < level; j++)
			{
				s[i][j] = s1[i][j];
			}
		}

		for (int i = 0; i < len2; i++)
		{
			for (int j = 0; j < s2[i].length && j < level; j++)
			{
				s[i + len1][j] = s2[i][j];
			}
		}

		return s;
	}

	/**
	 * 剔除值为NULL或空的字符串,构成一个新的字符串数组
	 * 
	 * @param src
	 * @return
	 */
	public static String[] stringsClear(String[] src)
	{
		if (src == null)
		{
			return null;
		}

		// Two passes: count the non-empty entries, then copy them. The result is null rather than
		// an empty array when nothing is left, and a clone when nothing was dropped; e.g.
		// {"a",null,"","b"} gives {"a","b"}.
		int dataCount = 0;

		for (int i = 0; i < src.length; i++)
		{
			if (src[i] != null && src[i].length() > 0)
			{
				dataCount++;
			}
		}

		if (dataCount == 0)
		{
			return null;
		}

		if (dataCount == src.length)
		{
			return (String[]) src.clone();
		}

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

	/**
	 * Keeps the first occurrence of each non-empty string, in order, and drops later duplicates
	 * along with null and empty entries; e.g. {"a","b","a",""} gives {"a","b"}. The cost is
	 * quadratic in the array length.
	 */
	public static String[] stringsClearRepeat(String[] old)
	{
		if (old == null)
		{
			return null;
		}

		// With fewer than two entries there can be no duplicates, but null and empty entries are
		// still removed.
		if (old.length < 2)
		{
			return StringUtils.stringsClear(old);
		}

		// Working on a copy keeps the blanking below from changing the caller's array.
		String[] result = new String[old.length];

		for (int i = 0; i < old.length; i++)
		{
			result[i] = old[i];
		}

		boolean HasSame = false;

		for (int i = 1; i < result.length; i++)
		{
			if (result[i] != null && result[i].length() != 0)
			{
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
					// Blanked entries become "", which never equals a non-empty string, so they
					// cannot match later entries. stringsClear then drops them.
					result[i] = "";
				}
			}
		}

		return StringUtils.stringsClear(result);
	}

	/**
	 * Copies the inclusive range startIndex..stopIndex, e.g. start 1 and stop 3 on five entries
	 * gives three. A bad index throws a plain Exception, and the full range returns a clone.
	 */
	public static String[] stringsSub(String[] src, int startIndex,
			int stopIndex) throws Exception
	{
		if (src == null)
		{
			return null;
		}

		if (startIndex < 0 || startIndex > (src.length - 1))
		{
			throw new Exception("index out of bound: " + startIndex);
		}

		if (stopIndex < startIndex || stopIndex > (src.length - 1))
		{
			throw new Exception("index out of bound: " + stopIndex);
		}

		if (startIndex == 0 && stopIndex == (src.length - 1))
		{
			return (String[]) src.clone();
		}

		String[] SubString = new String[stopIndex - startIndex + 1];

		for (int i = startIndex; i <= stopIndex; i++)
		{
			SubString[i - startIndex] = src[i];
		}

		return SubString;
	}

	public static String[][] stringsSub(String[][] src, int startIndex,
			int stopIndex) throws Exception
	{
		if (src == null)
		{
			return (String[][]) null;
		}

		if (startIndex < 0 || startIndex > (src.length - 1))
		{
			throw new Exception("index out of bound: " + startIndex);
		}

		if (stopIndex < startIndex || stopIndex > (src.length - 1))
		{
			throw new Exception("index out of bound: " + stopIndex);
		}

		if (startIndex == 0 && stopIndex == (src.length - 1))
		{
			return (String[][]) src.clone();
		}

		// Width comes from the first row. Longer rows are cut and shorter ones leave nulls. Only
		// the full-range case returns a shallow clone that shares the row arrays.
		int colNumber = src[0].length;

		String[][] SubString = new String[stopIndex - startIndex + 1][colNumber];

		for (int i = startIndex; i <= stopIndex; i++)
		{
			for (int j = 0; j < src[i].length && j < colNumber; j++)
			{
				SubString[i - startIndex][j] = src[i][j];
			}
		}

		return SubString;
	}

	/**
	 * The 36 symbols random ids are drawn from: digits, then lowercase letters.
	 */
	private static char[] takeArr =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	private static String getRandomString(int len)
	{
		char[] result = new char[len];

		int iTotalChars = takeArr.length;
		for (int i = 0; i < len; i++)
		{
			// Math.random() is in [0,1), so multiplying by 36 and truncating gives an index from 0
			// to 35.
			int take = (int) (Math.random() * iTotalChars);
			result[i] = takeArr[take];
		}
		return new String(result);
	}

	/**
	 * 得到32位随机字符串.
	 * 
	 */
	public static String getRandomId()
	{
		return getRandomString(32);
	}

	public static int toInt(String str)
	{
		return toInt(str, 0);// 返回默认数字
	}

	public static int toInt(String str, int defaultValue)
	{
		if (str == null || str.length() == 0)
		{
			return defaultValue;
		}
		int result = defaultValue;
		try
		{
			result = Integer.parseInt(str.trim());
		}
		catch (Exception e)
		{
			double d = toDouble(str, defaultValue);
			result = (int) d;
		}
		return result;
	}

	/**
	 * 提供一个字符转到长整数的方法
	 * @param str
	 * @return
	 */
	public static long toLong(String str)
	{
		return toLong(str, 0);
	}

	/**
	 * 提供一个字符转到长整数的方法
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static long toLong(String str, long defaultValue)
	{
		if (str == null || str.length() == 0)
		{
			return defaultValue;
		}
		long result = defaultValue;
		try
		{
			result = Long.parseLong(str.trim());
		}
		catch (Exception e)
		{
			double d = toDouble(str, defaultValue);
			result = (long) d;
		}
		return result;
	}

	/**
	 * 提供一个字符转到双精度的方法
	 * @param str
	 * @return
	 */
	public static double toDouble(String str)
	{
		return toDouble(str, 0);
	}
	/**
	 * 提供一个字符转到双精度的方法
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static double toDouble(String str, long defaultValue)
	{
		if (str == null || str.length() == 0)
		{
			return defaultValue;
		}

		double result = defaultValue;

		try
		{
			result = Double.parseDouble(str.trim());
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * Turns every backslash into '/', then collapses each run of slashes to one. For example,
	 * C:\dir\\file becomes C:/dir//file and then C:/dir/file.
	 */
	public static String parsePath(String path)
	{
		int index = 0;

		while ((index = path.indexOf("\\")) >= 0)
		{
			path = path.substring(0, index) + "/" + path.substring(index + 1);
		}

		while ((index = path.indexOf("//")) >= 0)
		{
			path = path.substring(0, index) + path.substring(index + 1);

		}

		return path;
	}

	/**
	 * isNameString rejects any name that contains one of these characters.
	 */
	private final static String LimitNameString = "':*?<>|/\\";

	/**
	 * False if the name has any LimitNameString character or starts or ends with '.'; e.g. "a.txt"
	 * passes and ".cfg" fails. An empty name passes.
	 */
	public static boolean isNameString(String sName)
	{
		char c;

		for (int i = 0; i < LimitNameString.length(); i++)
		{
			c = LimitNameString.charAt(i);

			if ((sName.indexOf(c)) >= 0)
			{
				return false;
			}
		}

		if (sName.startsWith(".") || sName.endsWith("."))
		{
			return false;
		}
		return true;
	}

	/**
	 * 输入流转字符串
	 * 
	 */
	public static String InputStreamToString(InputStream is) throws Exception
	{
		StringBuffer contents = new StringBuffer();

		try
		{
			int i = 0;

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Reads one byte at a time until -1 and decodes the whole buffer as UTF-8 only at the
			// end, so multi-byte characters are never split. The stream is not closed here.
			while ((i = (is.read())) != -1)
			{
				bytes.write(i);
			}

			contents.append(bytes.toString("UTF-8"));
		}
		catch (Exception e)
		{
			throw e;
		}
		return contents.toString();
	}

	/**
	 * 排序方法
	 * 
	 */
	public static String[] SortName(String[] Src)
	{
		if (Src == null)
		{
			return null;
		}

		if (Src.length == 1)
		{
			return Src;
		}

		String[] result = new String[Src.length];
		for (int i = 0; i < Src.length; i++)
		{
			result[i] = Src[i];
		}

		String tmpData = "";

		for (int i = 0; i < result.length; i++)
		{
			for (int j = result.length - 1; j > i; j--)
			{
				if (CompareName(result[j], result[j - 1]) < 0)
				{
					tmpData = result[j];
					result[j] = result[j - 1];
					result[j - 1] = tmpData;
				}
			}
		}

		return result;
	}

	/**
	 * 得到字符串数值字符串最前面的整数
	 * 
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
				{
					snum += c;
				}
				else
				{
					donext = false;
				}
			}
		}
		return snum;
	}

	/**
	 * Collator for the default locale, shared by all CompareName calls.
	 */
	private static Collator collator = Collator.getInstance();

	/**
	 * Maps each original string to its collation key. Entries are added on the collation path of
	 * CompareName and never removed here.
	 */
	private static SiangHashMap collator_key = new SiangHashMap();

	/**
	 * 名字比较方法
	 * 
	 */
	public static int CompareName(String str1, String str2)
	{
		int result = 0;

		if (str1 == null && str2 == null)
		{
			return 0;
		}

		if (str1 == null && str2 != null)
		{
			return 1;
		}

		if ((str1 != null && str2 == null))
		{
			return -1;
		}

		if (str1.length() == 0 && str2.length() == 0)
		{
			return 0;
		}

		if (str1.length() == 0 && str2.length() != 0)
		{
			return 1;
		}

		if ((str1.length() != 0 && str2.length() == 0))
		{
			return -1;
		}

		if (str1.equals(str2))
		{
			return 0;
		}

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
				// Equal values written differently, e.g. "07x" and "7y", put the one with more
				// digits first. Because no text comparison follows, swapping the arguments also
				// returns 1.
				if (snum1.length() > snum2.length())
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		}
		else
		{
			// Also covers equal leading numbers ("1a" vs "1b") and names without any. Keys are
			// cached under the original string but built from its lowercase form, so case does not
			// affect the order.
			CollationKey key1 = (CollationKey) (collator_key.get(str1));

			if (key1 == null)
			{
				key1 = collator.getCollationKey(str1.toLowerCase());
				
				collator_key.put(str1, key1);
			}

			CollationKey key2 = (CollationKey) (collator_key.get(str2));

			if (key2 == null)
			{
				key2 = collator.getCollationKey(str2.toLowerCase());
				
				collator_key.put(str2, key2);
			}

			result = key1.compareTo(key2);
		}

		return result;
	}

	/**
	 * Keeps ASCII characters as they are and percent-encodes the UTF-8 bytes of every other char
	 * in uppercase hex, e.g. 'é' becomes "%C3%A9". ASCII spaces and reserved characters are not
	 * escaped.
	 */
	public static String ToUtf8String(String s)
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);

			if (c >= 0 && c <= 127)
			{
				sb.append(c);
			}
			else
			{
				byte[] b;

				try
				{
					b = Character.toString(c).getBytes("utf-8");
				}
				catch (Exception ex)
				{
					b = new byte[0];
				}

				for (int j = 0; j < b.length; j++)
				{
					int k = b[j];

					if (k < 0)
					{
						// Java bytes are signed, so adding 256 maps negatives to 128..255. Those
						// values always give two hex digits, so no zero padding is needed.
						k += 256;
					}

					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 格式化整数
	 * 
	 * @param Number
	 * @param flag
	 * @return
	 */
	public static String FormatInt(int Number, int flag)
	{
		if (flag <= 0)
		{
			return String.valueOf(Number);
		}

		NumberFormat format = NumberFormat.getIntegerInstance();

		format.setMinimumIntegerDigits(flag);

		format.setGroupingUsed(false);

		return format.format(Number);
	}

	public static boolean isInt(String str)
	{
		boolean result = true;
		try
		{
			// No trimming here, unlike toInt: " 5" is false. A null string makes parseInt throw,
			// which gives false.
			Integer.parseInt(str);
		}
		catch (Exception e)
		{
			return false;
		}
		return result;
	}

	/**
	 * Splits a positive value into its set bits as powers of two, smallest first: 13 gives
	 * {1,4,8}. Non-positive values give null.
	 */
	public static int[] intToArray(int TotalValue)
	{
		if (TotalValue <= 0)
		{
			return null;
		}

		List<Integer> list = new ArrayList<Integer>();

		int tmpValue = 1;
		// tmpValue > 0 stops the loop after 2^30, when doubling wraps to a negative.
		while (tmpValue > 0 && TotalValue >= tmpValue)
		{
			if ((TotalValue & tmpValue) == tmpValue)
			{
				list.add(tmpValue);
			}
			tmpValue *= 2;
		}

		int[] result = new int[list.size()];

		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.get(i);
		}

		return result;
	}

	/**
	 * Sums the parts. For distinct powers of two this reverses intToArray, e.g. {1,4,8} gives 13.
	 * A null array gives 0.
	 */
	public static int arrayToInt(int[] s)
	{
		if (s == null)
		{
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < s.length; i++)
		{
			sum += s[i];
		}
		return sum;
	}

	/**
	 * Stacks the rows of every table in the list into one table of width index, skipping null or
	 * empty tables. The first pass counts rows and the second copies the first index cells of each
	 * row. A row shorter than index throws inside the try, so the error goes to Log.v_error and
	 * null is returned.
	 */
	public static String[][] ArrayListToStrings(
			ArrayList<String[][]> as, int index)
	{
		if (as == null || as.size() == 0)
		{
			return (String[][]) null;
		}
		try
		{
			String[][] TMP;
			String[][] Result = (String[][]) null;
			int line = 0;
			int i;
			int j;
			int k;
			int current = 0;
			if (as != null && as.size() > 0)
			{
				for (i = 0; i < as.size(); i++)
				{
					TMP = as.get(i);
					if (TMP != null && TMP.length > 0)
					{
						line += TMP.length;
					}
				}
				Result = new String[line][index];
				for (i = 0; i < as.size(); i++)
				{
					TMP = as.get(i);
					if (TMP != null && TMP.length > 0)
					{
						for (j = 0; j < TMP.length; j++)
						{
							if (current <= (line - 1))
							{
								for (k = 0; k < index; k++)
								{
									Result[current][k] = TMP[j][k];
								}
								current++;
							}
						}
					}
				}

			}
			return Result;
		}
		catch (Exception e)
		{
			Log.v_error(e);
			return (String[][]) null;
		}
	}

	public static String[][] getStringsFromArrayList(
			ArrayList<String[]> arrayList, int ColumnCount)
	{
		if (arrayList == null || arrayList.size() == 0)
		{
			return (String[][]) null;
		}
		try
		{

			// Because the array is presized, toArray replaces the preallocated rows with the
			// list's own row arrays. ColumnCount therefore neither pads nor trims the rows.
			String[][] Result = new String[arrayList.size()][ColumnCount];
			arrayList.toArray(Result);
			if (null != Result && Result.length > 0)
			{
				return Result;
			}
			return (String[][]) null;
		}
		catch (Exception e)
		{
			return (String[][]) null;
		}
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String ParseSize(int size)
	{
		if (size == 0)
		{
			return "0 KB";
		}

		if (size > 0 && size < 1024)
		{
			return "1 KB";
		}

		int SizeKb = (int) Math.floor(size / 1024);

		if (SizeKb >= 1 && SizeKb < 1024)
		{

			return SizeKb + " KB";

		}
		else if (SizeKb >= 1024)
		{

			String strSize = SizeKb + "";

			int index = (strSize.lastIndexOf("."));

			if (index < 0)
			{
				index = strSize.length();
			}

			// Inserts a comma every three digits from the right. For 1234567 KB, index 7 gives
			// "1234,567", then index 4 gives "1,234,567".
			for (int i = index; i > 3; i -= 3)
			{

				strSize = strSize.substring(0, i - 3) + ","
						+ strSize.substring(i - 3, strSize.length());
			}

			return strSize + " KB";
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex characters. The digest is computed over the
	 * platform default charset bytes. Null and empty input both hash the empty string, and null
	 * comes back only if MD5 is unavailable.
	 */
	public static String EncryptCode(String s_Password)
	{
		if (s_Password == null || s_Password.length() == 0)
		{
			s_Password = "";
		}

		try
		{

			MessageDigest md;
			byte[] b;
			StringBuffer EncryptCode;

			int location;

			md = MessageDigest.getInstance("MD5");

			md.update(s_Password.getBytes());

			b = md.digest();

			EncryptCode = new StringBuffer("");

			for (int i = 0; i < b.length; i++)
			{
				location = b[i];
				if (location < 0)
				{
					location += 256;
				}

				// toHexString drops leading zeros, so values below 16 get a '0' prefix to keep two
				// digits per byte.
				if (location < 16)
				{
					EncryptCode.append("0");
				}

				EncryptCode.append(Integer.toHexString(location));
			}

			return EncryptCode.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Limit holds entries joined by ">@<", each written key, "<@>", value. The value of the first
	 * entry whose key matches is returned, e.g. "a<@>1>@<b<@>2" with Key "b" gives "2".
	 */
	public static String getParaFromSearch(String Limit, String Key)
	{
		if (Limit == null || Limit.length() == 0)
		{
			return null;
		}

		try
		{
			if (Limit.indexOf(">@<") >= 0)
			{
				String[] Args = Limit.split(">@<");

				if (Args == null || Args.length <= 0)
				{
					return null;
				}
				else
				{
					String key = "";
					String value = "";
					String[] tmp;

					for (int i = 0; i < Args.length; i++)
					{
						tmp = Args[i].split("\\<\\@\\>");

						// split drops trailing empty strings, so "a<@>" yields one part and is
						// treated as having no key.
						key = (tmp.length > 1) ? tmp[0] : null;

						if (null != key && key.equals(Key))
						{
							value = (tmp.length > 1) ? tmp[1] : null;

							return value;
						}
					}

				}
				return null;
			}
			else
			{
				String key = "";
				String value = "";
				String[] tmp;

				tmp = Limit.split("\\<\\@\\>");

				key = (tmp.length > 1) ? tmp[0] : null;

				if (null != key && key.equals(Key))
				{
					value = (tmp.length > 1) ? tmp[1] : null;

					return value;
				}
				else
				{
					return null;
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 解析用户使用GB/MB/KB 划单位 的大小 
	 */
	public static long getParseSize(String s_Size)
	{
		if (s_Size == null || s_Size.length() == 0)
		{
			return 0;
		}

		long tmpSize;

		try
		{
			if (s_Size.endsWith("kb") || s_Size.endsWith("KB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));

				tmpSize = tmpSize * 1024;

				return tmpSize;
			}
			else if (s_Size.endsWith("mb") || s_Size.endsWith("MB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));

				tmpSize = tmpSize * 1024 * 1024;

				return tmpSize;
			}
			else if (s_Size.endsWith("gb") || s_Size.endsWith("GB"))
			{
				tmpSize = toInt(s_Size.substring(0, s_Size.length() - 2));

				// tmpSize is a long, so "2GB" becomes 2147483648 without int overflow.
				tmpSize = tmpSize * 1024 * 1024 * 1024;

				return tmpSize;
			}
			else
			{
				return 0;
			}
		}
		catch (Exception e)
		{
			Log.v_error(e);
			return 0;
		}
	}

	/**
	 * Stacks three copies of a 2x3 table into one 6x3 table and prints each row as "135" or "246".
	 */
	public static void main(String[] s) throws Exception
	{
		String[][] ARGS =
		{
		{ "1", "3", "5" },
		{ "2", "4", "6", } };

		ArrayList<String[][]> Result = new ArrayList<String[][]>();

		Result.add(ARGS);
		Result.add(ARGS);
		Result.add(ARGS);
		
		String[][] TMP = StringUtils.ArrayListToStrings(Result, 3);
		
		if(TMP!=null && TMP.length>0){
			for(int i=0;i<TMP.length;i++){
				System.out.print(TMP[i][0]);
				System.out.print(TMP[i][1]);
				System.out.println(TMP[i][2]);
			}
		}
	}
}
