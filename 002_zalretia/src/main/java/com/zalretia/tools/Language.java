/*
 * Loads a UTF-8 key=value file from under InstallHome into a shared map and into an array that
 * keeps file order. getLng looks keys up in that map and falls back to the key itself. setLanguage
 * picks a file from a language code and reloads, changing the static path for every caller.
 */
package com.zalretia.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Language {
	public static String Language_Path = "/language/SimplifiedChinese.properties";

	public static SiangHashMap Language_HashMap = new SiangHashMap();

	//语言种类
	public static String[] LanguageCategory = { "zh-cn", "zh-tw", "zh-en"};
	
	public static String LanguageFileEncode = "utf-8";

	public static String[][] LanguageList = null;
	
	
	public static void InitLanguage()
	{
		// Both are reset first, so a reload keeps nothing from the previous file. If the file
		// can't be opened, the map stays empty and LanguageList stays null.
		Language_HashMap = new SiangHashMap();
		LanguageList = null;

		String LanguagePath = Globals.InstallHome+"/tomcat6.0/threepg/tools";
		if (LanguagePath != null && LanguagePath.length() > 0)
		{
			String FilePath = LanguagePath + Language_Path;

			// Any read error is swallowed, which leaves whatever entries were loaded before it.
			try
			{
				InputStreamReader read = null;
				FileInputStream inputfile = new FileInputStream(FilePath);
				read = new InputStreamReader(inputfile, LanguageFileEncode);

				if (read != null)
				{
					BufferedReader ins = new BufferedReader(read);
					String dataLine = "";
					String[][] TmpResult = null;
					ArrayList al = new ArrayList();
					while ((dataLine = ins.readLine()) != null)
					{
						dataLine = dataLine.trim();
						// Skips blank lines and lines with no '=' or with '=' first. For "a = b=c"
						// the key is "a" and the value is "b=c", since the split is at the first
						// '='.
						if (dataLine.length() == 0 || dataLine.indexOf("=") <= 0)
						{
							continue;
						}
						String key = dataLine.substring(0, dataLine.indexOf("="));
						key = key.trim();
						String value = "";
						if (dataLine.length() > dataLine.indexOf("="))
						{
							value = dataLine.substring(dataLine.indexOf("=") + 1);
						}
						value = value.trim();
						// For duplicate keys the first non-empty value is kept. An empty earlier
						// value is replaced by a later one.
						if (Language_HashMap.containsKey(key) == false)
						{
							Language_HashMap.put(key, value);
						}
						else
						{
							String oldValue = (String) Language_HashMap.get(key);
							if (oldValue == null || oldValue.length() == 0)
							{
								Language_HashMap.put(key, value);
							}
						}
						// Every accepted line, duplicates included, is kept as a one-row pair and
						// then copied into a row of LanguageList in file order.
						TmpResult = new String[1][2];
						TmpResult[0][0] = key;
						TmpResult[0][1] = value;
						al.add(TmpResult);
					}
					if (al != null && al.size() > 0)
					{
						Object[] object = al.toArray();
						if (object != null && object.length > 0)
						{
							LanguageList = new String[object.length][2];
							for (int i = 0; i < object.length; i++)
							{
								LanguageList[i][0] = ((String[][]) object[i])[0][0];
								LanguageList[i][1] = ((String[][]) object[i])[0][1];
							}
						}
					}
					ins.close();
					read.close();
				}
			
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * "zh-cn" selects Simplified Chinese and "zh-tw" Traditional. Any other non-empty code,
	 * "zh-en" included, selects English. A null or empty code changes nothing.
	 */
	public void setLanguage(String s_Language)
	{
		if (s_Language == null || s_Language.length() == 0)
		{
			return;
		}
		try
		{
			if (s_Language.equals(LanguageCategory[0]))
			{
				Language_Path = "/language/SimplifiedChinese.properties";
			}
			else if (s_Language.equals(LanguageCategory[1]))
			{
				Language_Path = "/language/ChineseTraditional.properties";
			}
			else
			{
				Language_Path = "/language/InternationalEnglish.properties";
			}

			InitLanguage();
			
		}
		catch (Exception e)
		{
	
		}

	}
	
	/**
	 * Returns "" for a null or empty key, and the key itself when it hasn't been loaded. Otherwise
	 * it returns the stored text.
	 */
	public static String getLng(String key)
	{
		if (key == null || key.length() == 0)
		{
			return "";
		}
		try
		{
			if (!Language_HashMap.containsKey(key))
			{
				return key;
			}
			else
			{
				return (String) Language_HashMap.get(key);
			}
		}
		catch (Exception e)
		{
		}
		return "";
	}
}
