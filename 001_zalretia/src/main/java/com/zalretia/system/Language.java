/*
 * Loads key=value translation pairs from one properties file under the web path into a shared map
 * that getLng reads, and keeps every parsed pair in file order in LanguageList. setLanguage picks
 * the file from a language code and reloads it, so Language_Path and both tables are static state
 * shared by all instances. SystemParameters must already know the web path, or the map is left
 * empty.
 */
package com.zalretia.system;

import com.zalretia.util.Log;
import com.zalretia.util.SiangHashMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Language {

	/**
	 * Relative to the system web path; setLanguage changes it before each reload.
	 */
	public static String Language_Path="/language/SimplifiedChinese.properties";
	/**
	 * Swapped as a whole in InitLanguage, and volatile so other threads see the new map once
	 * assigned.
	 */
	public static volatile SiangHashMap Language_HashMap=new SiangHashMap();
	/**
	 * Index 0 selects Simplified Chinese and index 1 Traditional Chinese; any other code, zh-en
	 * included, loads the English file.
	 */
	public static String[] LanguageCategory=new String[]{"zh-cn","zh-tw","zh-en"};

	public static String LanguageFileEncode="utf-8";
    /**
     * List of Language
     */
    public static  String[][] LanguageList=null;
    
	
	//初始化语言系统
	public void InitLanguage()
	{ 
		// Built in a fresh map that replaces the shared one when loading ends, so a missing web
		// path or a failed read does not keep the previous language.
		SiangHashMap map=new SiangHashMap(); 
		// Cleared first so a failed or empty load keeps no list from an earlier language.
		LanguageList=null;
		String LanguagePath=SystemParameters.getSystemWebPath();
		
		if(LanguagePath==null || LanguagePath.length()<=0)
		{
			Language_HashMap=map;
			return;
		}
		
		String FilePath=LanguagePath+Language_Path;

		FileInputStream   inputfile=null;
		try
		{
		InputStreamReader  read = null; 

		inputfile=new FileInputStream(FilePath);

		read = new  InputStreamReader(inputfile, LanguageFileEncode);

		if(read==null)
		{
			return ;
		}
		
		BufferedReader  ins = new BufferedReader(read);

		String dataLine = "";
		String[][]   TmpResult=null;

		ArrayList  al=new ArrayList();
		//读取一行数据
		while(null != (dataLine =ins.readLine()))
		{
			dataLine=dataLine.trim();
			
			// A line needs = after at least one character, so blank lines and lines like =x are
			// dropped.
			if(dataLine.length()==0 || dataLine.indexOf("=")<=0)
			{
				continue;
			}

			// Splits at the first = and trims both sides: a = b = c gives key a and value b = c.
			String key=dataLine.substring(0,dataLine.indexOf("="));
			
			key=key.trim();

			String value="";
			if(dataLine.length()>dataLine.indexOf("="))
			{
				value=dataLine.substring(dataLine.indexOf("=")+1);
			}
			
			value=value.trim();

			// For a duplicate key the first non-empty value wins: a= then a=x stores x, but a=x
			// then a=y keeps x.
			if(!map.containsKey(key))
			{
				map.put(key, value);	
			} else
			{
				String oldValue=(String)map.get(key);
				if(oldValue==null || oldValue.length()==0)
				{
				   map.put(key, value);	
				}
			}

			// Every accepted line is recorded, duplicates included, so LanguageList can be longer
			// than the map.
			TmpResult=new String[1][2];
			TmpResult[0][0]=key;
			TmpResult[0][1]=value;
			al.add(TmpResult);
		}

		if(al!=null && al.size()>0)
		{
			Object[] object=al.toArray();
			if(object!=null && object.length>0 )
			{
				LanguageList=new String[object.length][2];
				for(int i=0;i<object.length;i++)
				{
					LanguageList[i][0]=(((String[][])object[i])[0][0]);
					LanguageList[i][1]=(((String[][])object[i])[0][1]);
				}
			}
		}

		//关闭文件流
		ins.close();
		read.close();
		}catch(Exception e)
		{ 
		   Log.v_error(e); 
		}finally
		{
			// Done in finally so the map is swapped even when reading throws, holding the lines
			// parsed before the failure.
			Language_HashMap=map;
			if(inputfile!=null)
			{
				try
				{
					inputfile.close();
				}catch(Exception e)
				{
					Log.v_error(e);
				}
			}
		}
	}
	//设置语言文字
	public void setLanguage(String s_Language)
	{
		if(s_Language==null || s_Language.length()==0)
		{
			return;
		}
		
		try
		{	
			if(s_Language.equals(LanguageCategory[0]))
			{
				Language_Path="/language/SimplifiedChinese.properties";
			} else if(s_Language.equals(LanguageCategory[1]))
			{
				Language_Path="/language/ChineseTraditional.properties";
			} else
			{
				Language_Path="/language/InternationalEnglish.properties";
			}
			
			InitLanguage();
			
		}catch(Exception e)
		{
            Log.v_error(e);
		}
	}
	/**
	 * return string by language
	 */
	public static String getLng(String key)
	{
		// A null or empty key gives an empty string, and an unknown key comes back unchanged, so a
		// missing translation shows the key itself.
		if(key==null || key.length()==0)
		{
			return "";
		}
		
		try
		{	
            if(!Language_HashMap.containsKey(key))
            {
            	return key;
            }
            else  
            {
            	return (String)Language_HashMap.get(key);
            }
		}catch(Exception e)
		{   
            Log.v_error(e);
            return "";
		}
    }

}
