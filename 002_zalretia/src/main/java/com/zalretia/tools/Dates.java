/*
 * Static helpers that format, parse, shift and compare date-time text with SimpleDateFormat, and
 * turn Calendar weekdays into Sunday-first numbers or English and Chinese names. Each of the four
 * shifting methods has three overloads: the shortest supplies DefaultTimeFormat, the next takes
 * the current time as text through getTime(format), and the longest parses that text, shifts it
 * and formats it back with the same pattern. Parse failures are mostly turned into an empty
 * string, 0, null or false rather than thrown. Every call builds its own SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.zalretia.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 常用时间类
 */
public class Dates {
	/**
	 * Pattern used by the overloads that take no format; its 19-character length is also what
	 * parseTime and getTimeTo cut strings by.
	 */
	public static final String DefaultTimeFormat = "yyyy-MM-dd HH:mm:ss";

	private static final String ENGLISH = "english";

	private static final String CHINESE = "chinese";

	private static final String ESUNDAY = "Sunday";

	private static final String CSUNDAY = "星期日";

	private static final String EMONDAY = "Monday";

	private static final String CMONDAY = "星期一";

	private static final String ETUESDAY = "Tuesday";

	private static final String CTUESDAY = "星期二";

	private static final String EWEDNESDAY = "Wednesday";

	private static final String CWEDNESDAY = "星期三";

	private static final String ETHURSDAY = "Thursday";

	private static final String CTHURSDAY = "星期四";

	private static final String EFRIDAY = "Friday";

	private static final String CFRIDAY = "星期五";

	private static final String ESATURDAY = "Saturday";

	private static final String CSATURDAY = "星期六";

	/**
	 * Fallback names that selectWeek returns for a weekday number outside 0 to 6.
	 */
	private static final String EDEFAULT = "Dimness";

	private static final String CDEFAULT = "不详";

	
    /**
     * 获取当前时间
     * 
     * @return 当前时间
     */
    public static String getTime(String format) {
        // The current instant is rendered only to the precision the pattern holds, so with
        // yyyy-MM-dd the time of day is dropped.
        SimpleDateFormat sdf=new SimpleDateFormat(format);  
        Date currentTime =new Date();  
        String Dt_Time=sdf.format(currentTime);   
        return Dt_Time;
     }
    /**
     * 获取当前时间
     * 
     * @return 当前时间
     */
    public static String getTime() {
		return getTime(DefaultTimeFormat);
    }
    /**
     * 获取当前时间的前n天
     * @param days 天数
     * @return
     */
    public static String getTimeBeforeDays(int days){
    	return getTimeBeforeDays(days,DefaultTimeFormat);
    }
    /**
     * 获取当前时间的前n天。format格式
     * @param days  天数
     * @param format  格式
     * @return
     */
    public static String getTimeBeforeDays(int days,String format) {
    	// Goes through text: the current time is formatted, then reparsed and shifted by the
    	// three-argument overload, so format must work both for formatting and for parsing.
    	return getTimeBeforeDays(getTime(format),days,format);
    }
	/**
	 * Parses oldTime with format, moves the calendar back by days and formats with the same
	 * pattern; a negative days moves forward. Calendar.add carries across month and year ends, so
	 * the first day of a month minus 1 gives the last day of the previous month. Any exception,
	 * including an unparsable oldTime, yields an empty string.
	 */
	public static String getTimeBeforeDays(String oldTime,int days,String format) {  
		SimpleDateFormat sdf=new SimpleDateFormat(format);  
        Calendar cal = Calendar.getInstance();
        String Dt_Time="";
        try{
            Date currentTime=sdf.parse(oldTime);
	        cal.setTime(currentTime);  
	        cal.add(Calendar.DAY_OF_MONTH, -days);  
	        currentTime = cal.getTime();  
	        Dt_Time=sdf.format(currentTime);
        }catch(Exception e){
        	Dt_Time="";
        	}

        return Dt_Time;
	}

    /**
     * 获取当前时间的前n个小时
     * @param hours 小时数
     * @return
     */
    public static String getTimeBeforeHours(int hours){
    	return getTimeBeforeHours(hours,DefaultTimeFormat);
    }
    /**
     * 获取当前时间的前n个小时。format格式
     * @param hours  小时数
     * @param format  格式
     * @return
     */
    public static String getTimeBeforeHours(int hours,String format) {
    	return getTimeBeforeHours(getTime(format),hours,format);
    }
	/**
	 * Same parse, shift and format steps as the days version, using Calendar.HOUR; the add carries
	 * into the day, so 01:30 minus 2 hours gives 23:30 on the previous day.
	 */
	public static String getTimeBeforeHours(String oldTime,int hours,String format) {  
		SimpleDateFormat sdf=new SimpleDateFormat(format);  
        Calendar cal = Calendar.getInstance();
        String time="";
        try{
            Date currentTime=sdf.parse(oldTime);
            cal.setTime(currentTime);
            cal.add(Calendar.HOUR, -hours);
            currentTime = cal.getTime();  
            time=sdf.format(currentTime);  
        }catch(Exception e){
        	time="";
        }

        return time;
	}

    /**
     * 获取当前时间的前n分钟
     * @param mins 分钟数
     * @return
     */
    public static String getTimeBeforeMins(int mins){
    	return getTimeBeforeMins(mins,DefaultTimeFormat);
    }
    /**
     * 获取当前时间的前n分钟。format格式
     * @param mins  分钟数
     * @param format  格式
     * @return
     */
    public static String getTimeBeforeMins(int mins,String format) {
    	return getTimeBeforeMins(getTime(format),mins,format);
    }
	/**
	 * Same steps with Calendar.MINUTE: 10:05 minus 10 minutes gives 09:55, and any failure gives
	 * an empty string.
	 */
	public static String getTimeBeforeMins(String oldTime,int mins,String format) {  
		SimpleDateFormat sdf=new SimpleDateFormat(format);  
        Calendar cal = Calendar.getInstance();
        String time="";
        try{
            Date currentTime=sdf.parse(oldTime);
            cal.setTime(currentTime);
            cal.add(Calendar.MINUTE, -mins);
            currentTime = cal.getTime();  
            time=sdf.format(currentTime);  
        }catch(Exception e){
        	time="";
        }
        return time;
	}
	
    /**
     * 获取当前时间的前n秒
     * @param seconds 秒数
     * @return
     */
    public static String getTimeBeforeSecs(int seconds){
    	// The int count widens to long for the two-argument overload.
    	return getTimeBeforeSecs(seconds,DefaultTimeFormat);
    }
    /**
     * 获取当前时间的前n秒。format格式
     * @param seconds  秒数
     * @param format  格式
     * @return
     */
    public static String getTimeBeforeSecs(long seconds,String format) {
    	return getTimeBeforeSecs(getTime(format),seconds,format);
    }
    /**
     * Unlike the other shifts this one works in epoch milliseconds: ConvertTimeLong turns oldTime
     * into milliseconds, seconds times 1000 is subtracted in long arithmetic, and
     * ConvertTimeString formats the result. For example 90 seconds takes 90000 ms off, so 10:00:00
     * becomes 09:58:30.
     */
    public static String getTimeBeforeSecs(String oldTime,long seconds,String format) {
    	long lOldTime = Dates.ConvertTimeLong(oldTime,format);
    	long lNewTime = lOldTime - seconds * 1000;
    	return ConvertTimeString(lNewTime,format);
	}

	/**
	 * Returns the epoch milliseconds of oldtime read with oldformat, or 0 when the pattern or the
	 * text can't be parsed.
	 */
	public static long ConvertTimeLong(String oldtime,String oldformat){  
		long Timenew = 0l;
       try{
    	   SimpleDateFormat sdfold=new SimpleDateFormat(oldformat);   
    	   Date Timeold=sdfold.parse(oldtime);   
    	   Timenew = Timeold.getTime();
       }catch(Exception e){
    	   Timenew = 0l;
       }   
       return Timenew;
	} 
	
	/**
	 * Reads oldtime with oldformat and writes the same instant with newformat; any failure,
	 * including a bad pattern, gives an empty string.
	 */
	public static String convertFormat(String oldtime,String oldformat,String newformat) {  
		String Timenew = "";
       try{
    	   SimpleDateFormat sdfold=new SimpleDateFormat(oldformat);   
    	   Date Timeold=sdfold.parse(oldtime);   
    	   SimpleDateFormat sdfnew=new SimpleDateFormat(newformat);   
    	   Timenew = sdfnew.format(Timeold);
       }catch(Exception e){
    	   Timenew = "";
       }   
       return Timenew;
	} 
	
	public static String ConvertTimeString(long ltime,String newformat){  
		// 0 is treated as no value and gives an empty string, so the instant at exactly the epoch
		// is never formatted.
		if(ltime == 0)return "";
		String Timenew = "";
       try{
    	   Date Timeold = new Date(ltime);
    	   SimpleDateFormat sdfnew=new SimpleDateFormat(newformat);   
    	   Timenew = sdfnew.format(Timeold);
       }catch(Exception e){
    	   Timenew = "";
       }   
       return Timenew;
	} 

    /**
     * Checks date-only text by appending midnight and parsing with the default pattern; the
     * formatter is lenient by default, so out-of-range fields are rolled over rather than
     * rejected.
     */
    public static boolean isDateString(String dateString) {
    	try{
    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		sdf.parse(dateString+" 00:00:00");
    		return true;
    	}catch(ParseException e){
    		return false;
    	}

    }
    /**
     * Returns false only for ParseException; other exceptions, from a bad pattern or a null time,
     * reach the caller.
     */
    public static boolean isTimeString(String time,String format) {
    	try{
    		SimpleDateFormat sdf=new SimpleDateFormat(format); 
    		sdf.parse(time);
    		return true;
    	}catch(ParseException e){
    		return false;
    	}

    }
    public static boolean isTimeString(String time){
    	return isTimeString(time,DefaultTimeFormat);
    }

    /**
     * Keeps the first 10 characters of the current time in the default pattern, its yyyy-MM-dd
     * part; returns an empty string if the text has 10 characters or fewer.
     */
    public static String getDateString(){
    	String date = "";
    	String time = getTime();
    	if(time != null && time.length() > 10){
    		date = time.substring(0, 10);
    	}
    	return date;
    }
    /**
     * Dates are compared by appending midnight to both and using the default pattern.
     */
    public static int compareDate(String date1,String date2) {
    	return compareTime(date1+" 00:00:00",date2+" 00:00:00");

    }
    public static int compareTime(String time1, String time2){
    	return compareTime(time1,time2,DefaultTimeFormat);
    }
    /**
     * Identical strings return 0 without parsing. Otherwise -1 means time1 is earlier, 1 means
     * later, and 0 means the texts differ but parse to the same instant. A ParseException also
     * returns -1, the same value as an earlier time1.
     */
    public static int compareTime(String time1, String time2,String format){
        try{
           if (time1.equals(time2)) return 0;
           SimpleDateFormat sdf=new SimpleDateFormat(format);   
           if(sdf.parse(time1).before(sdf.parse(time2))){
		           return -1;
           }
           else if (sdf.parse(time2).before(sdf.parse(time1))){
		           return 1;
           }
         else return 0;
        }catch(ParseException e){return -1;}	
    }
    /**
     * Unlike compareTime this returns -1 when the two instants are equal as well as when time1 is
     * earlier, and 1 when it is later; each comparison parses the strings again, and a
     * ParseException gives -1.
     */
    public static int comparisonTime(String time1, String time2,String format){
        try{
           SimpleDateFormat sdf=new SimpleDateFormat(format);   
           if(sdf.parse(time1).before(sdf.parse(time2)) || sdf.parse(time1).equals(sdf.parse(time2))){
		           return -1;
           }
           else if (sdf.parse(time2).before(sdf.parse(time1))){
		           return 1;
           }
         else return 0;
        }catch(ParseException e){return -1;}	
    }

	/**
	 * Formats with DefaultTimeFormat; a null date gives null rather than an empty string.
	 */
	public static String DateToString(Date d){
		if (d==null)return null;

	    SimpleDateFormat sdf=new SimpleDateFormat(DefaultTimeFormat);   
	    return sdf.format(d);
	}
	public static String DateToString(Date d,String TimeFormat){
		
		if (d==null)return null;
	    SimpleDateFormat sdf=new SimpleDateFormat(TimeFormat);   
	    return sdf.format(d);
	}
	/**
	 * Moves today by Days through DAY_OF_YEAR and formats it, using yyyy-MM-dd when ForMart is
	 * null or empty. The calendar is lenient, so in a 365-day year day 365 plus 3 becomes day 3 of
	 * the next year, and negative totals roll back the same way. Any exception gives an empty
	 * string.
	 */
	public static String AddDate(int Days,String ForMart){
		try{
			if (ForMart==null || ForMart.length()==0)ForMart = "yyyy-MM-dd";
		    Calendar  calendar = Calendar.getInstance();
		    int day      = calendar.get(Calendar.DAY_OF_YEAR);    
		    calendar.set(Calendar.DAY_OF_YEAR, day + Days);
		    return DateToString(calendar.getTime(),ForMart);

		}catch(Exception e){
			return "";
		}
	}
	/**
	 * Parses with DefaultTimeFormat; null, empty and unparsable text all give null.
	 */
	public static Date StringToDate(String strTime){
		if (strTime==null || strTime.length()==0) return null;
		SimpleDateFormat sdf=new SimpleDateFormat(DefaultTimeFormat);
	    try{  
	        return sdf.parse(strTime);  
	    }catch(ParseException e){}
	    return null;
	    
	
	}
    /**
     * Cuts by length, not by parsing: DefaultTimeFormat has 19 characters, so anything longer than
     * 16 is cut to its first 16, which drops the seconds from a yyyy-MM-dd HH:mm:ss value; shorter
     * text comes back unchanged.
     */
    public static String parseTime(String strTime){
    	    if (strTime == null || strTime.length()==0) return "";
            try{
            if (strTime.length() <= (DefaultTimeFormat.length() - 3) ) return strTime;
            return strTime.substring(0,DefaultTimeFormat.length() - 3);
        }catch(Exception e){
    		return "";
    	}
    	
    }

    /**
     * Normalises text by parsing and reformatting with the same pattern, so lenient fields are
     * rolled into range; null, empty or unparsable input gives an empty string.
     */
    public static String parseTime(String strTime,String strFormat){
    	if (strTime == null || strTime.length()==0) return "";
    	 try{
		 	SimpleDateFormat sdf = new SimpleDateFormat(strFormat);  
		 	Date currentTime = sdf.parse(strTime); 
		 	return sdf.format(currentTime);  
	    }catch(Exception e){ 
	    	return "";
	    }
    }
    //change the format to yyyy-MM-dd
    public static String getTimeTo(String strTime){
    	    // Keeps the first 10 characters (19 minus 9), the yyyy-MM-dd part of a default-format
    	    // value; text of 10 characters or fewer is returned as is.
    	    if (strTime == null || strTime.length()==0) return "";
            try{
            if (strTime.length() <= (DefaultTimeFormat.length() - 9) ) return strTime;
            return strTime.substring(0,DefaultTimeFormat.length() - 9);
        }catch(Exception e){
    		return "";
    	}
    	
    }
    /**
     * Maps a Sunday-first weekday number to a name, 0 for Sunday up to 6 for Saturday. Any other
     * number gives the language's fallback, and a language that is neither key gives CDEFAULT for
     * every number because week starts there. Keys are matched case-sensitively, and a null
     * language throws on equals.
     */
    private static String selectWeek(int intWeek,String language){
    	String week = CDEFAULT;
        switch(intWeek){
            case 0 :               
            	if(language.equals(ENGLISH)){
            		week = ESUNDAY;
            	} else if(language.equals(CHINESE)){
            		week = CSUNDAY;
            	};
                break;
            case 1 :
            	if(language.equals(ENGLISH)){
            		week = EMONDAY;
            	} else if(language.equals(CHINESE)){
            		week = CMONDAY;
            	};
                 break;
            case 2 :
            	if(language.equals(ENGLISH)){
            		week = ETUESDAY;
            	} else if(language.equals(CHINESE)){
            		week = CTUESDAY;
            	};
                 break;
            case 3 :
            	if(language.equals(ENGLISH)){
            		week = EWEDNESDAY;
            	} else if(language.equals(CHINESE)){
            		week = CWEDNESDAY;
            	};
                 break;
            case 4 :
            	if(language.equals(ENGLISH)){
            		week = ETHURSDAY;
            	} else if(language.equals(CHINESE)){
            		week = CTHURSDAY;
            	};
                 break;
            case 5 :
            	if(language.equals(ENGLISH)){
            		week = EFRIDAY;
            	} else if(language.equals(CHINESE)){
            		week = CFRIDAY;
            	};
                 break;
            case 6 :
            	if(language.equals(ENGLISH)){
            		week = ESATURDAY;
            	} else if(language.equals(CHINESE)){
            		week = CSATURDAY;
            	};
                 break;
                default :
                	if(language.equals(ENGLISH)){
                		week = EDEFAULT;
                	} else if(language.equals(CHINESE)){
                		week = CDEFAULT;
                	};
                 break;
        }
        return week ;
    }
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0
     * to 6 numbers selectWeek expects; a null calendar gives -1.
     */
    public static int getWeek(Calendar calendar){
        if ( calendar == null ) return -1;
        return calendar.get(Calendar.DAY_OF_WEEK) -1 ;
    }
    /**
     * A null calendar gives null; otherwise a Monday, DAY_OF_WEEK 2, becomes 1 and then 星期一.
     */
    public static String getChineseWeek(Calendar calendar){
        if ( calendar == null ) return null;
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) -1 ;
        return selectWeek(intWeek,CHINESE );
    }
    public static String getEnglishWeek(Calendar calendar){
        if ( calendar == null ) return null;
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) -1 ;
        return selectWeek(intWeek,ENGLISH );
    }
    /**
     * Same 0 to 6 number as getWeek but without the null check.
     */
    public static int getCurWeek(Calendar calendar){
    	return calendar.get(Calendar.DAY_OF_WEEK) -1 ;
    }
    /**
     * return current week of integer data type
     * @return int 
     */
    public static int getCurWeek(){

    	Calendar calendar = Calendar.getInstance();
    	return calendar.get(Calendar.DAY_OF_WEEK) -1 ;
    }
    /**
     * return current week of the String data type,
     * mode is boolean type ,to determine the current situation of the returned data 
     * whether chinese
     * (true=chinese  false=error!)
     * @param toChinese boolean
     * @return String 
     */
    public static String getCurWeek(boolean toChinese){
    	Calendar calendar = Calendar.getInstance();
    	// toChinese is passed on, so false returns the weekday digit as text.
    	return getCurWeek(calendar,toChinese);
    }
    /**
     * return current Week of the String type , mode value to determine the return format 
     * whether chinese (true=chinese false=error!)
     * @param calendar calendar
     * @param toChinese boolean
     * @return String 
     */
    public static String getCurWeek(Calendar calendar,boolean toChinese){
    	// With toChinese false the weekday number comes back as text, for example "3" on a
    	// Wednesday; otherwise the number picks the same Chinese name held by the C-prefixed
    	// constants.
    	String strRet = "";
    	int intWeek = 0 ;
    	
    	intWeek = calendar.get(Calendar.DAY_OF_WEEK) -1 ;
    	// Clears only the local parameter; the caller's calendar is not affected.
    	calendar = null;
    	if( toChinese == false ) return String.valueOf(intWeek);
    	
    	switch(intWeek){
    	case 0:
    		strRet = "星期日";
    		break;
    	case 1:
    		strRet = "星期一";
    		break;
    	case 2:
    		strRet = "星期二";
    		break;
    	case 3:
    		strRet = "星期三";
    		break;
    	case 4:
    		strRet = "星期四";
    		break;
    	case 5:
    		strRet = "星期五";
    		break;
    	case 6:
    		strRet = "星期六";
    		break;
    	default:
    		strRet = "不详";
    		break;
    	}
    	return strRet;
    }  

}
