/*
 * Date and time helpers that work on strings. They parse a string with a SimpleDateFormat pattern,
 * adjust or compare the resulting Date, and format it back, using "yyyy-MM-dd HH:mm:ss" and the
 * current clock when no pattern or time is given. Every method that parses or formats creates its
 * own SimpleDateFormat per call, so no formatter is shared between threads. Most methods catch
 * parse errors and return an empty string, zero, null or -1 instead of throwing. The week helpers
 * turn Calendar.DAY_OF_WEEK into a Sunday-based index from 0 to 6 and map it to English or Chinese
 * names.
 */
package com.zalretia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 *<p> 基本的日期时间处理工具类</p>
 */
public class Dates {
	/**默认日期时间格式*/
	public final static String DefaultTimeFormat = "yyyy-MM-dd HH:mm:ss";

	private final static String ENGLISH = "english";

	private final static String CHINESE = "chinese";

	private final static String ESUNDAY = "Sunday";

	private final static String CSUNDAY = "星期日";

	private final static String EMONDAY = "Monday";

	private final static String CMONDAY = "星期一";

	private final static String ETUESDAY = "Tuesday";

	private final static String CTUESDAY = "星期二";

	private final static String EWEDNESDAY = "Wednesday";

	private final static String CWEDNESDAY = "星期三";

	private final static String ETHURSDAY = "Thursday";

	private final static String CTHURSDAY = "星期四";

	private final static String EFRIDAY = "Friday";

	private final static String CFRIDAY = "星期五";

	private final static String ESATURDAY = "Saturday";

	private final static String CSATURDAY = "星期六";

	private final static String EDEFAULT = "Dimness";

	private final static String CDEFAULT = "不详";

	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
	 * which is not caught here, so overloads that call this first also throw.
	 */
	public static  String getTime(String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		//得到当前系统时间
		Date currentTime = new Date();
		//显示时间
		String Dt_Time = sdf.format(currentTime);

		return Dt_Time;
	}

	public static  String getTime() {return getTime(DefaultTimeFormat);}

	//获取日期前/后几天
	public static  String getTimeBeforeDays(int days) {return getTimeBeforeDays(days, DefaultTimeFormat);}

	public static  String getTimeBeforeDays(int days, String format) {return getTimeBeforeDays(getTime(format), days, format);}

	/**
	 * Parses oldTime, moves it back by days through Calendar.add and formats it with the same
	 * pattern. A negative days moves forward, and add carries into larger fields: days = -2 on day
	 * 30 of a 31-day month gives day 1 of the next month. Any failure yields "".
	 */
	public static  String getTimeBeforeDays(String oldTime, int days, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		String Dt_Time ="";
		try {
			//解析指定时间
			Date currentTime = sdf.parse(oldTime);
			cal.setTime(currentTime);
			//倒退多少天
			cal.add(Calendar.DATE,-days);
			currentTime = cal.getTime();
			//显示时间
			Dt_Time = sdf.format(currentTime);
		} catch (Exception e) {
			Dt_Time = "";
		}
		return Dt_Time;
	}

	//获取指定时间前多少小时的时间
	public static  String getTimeBeforeHours(int hours) {return getTimeBeforeHours(hours, DefaultTimeFormat);}

	public static  String getTimeBeforeHours(int hours, String format) {return getTimeBeforeHours(getTime(format), hours, format);}

	public static  String getTimeBeforeHours(String oldTime, int hours, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		String time = "";
		try {
			//解析指定时间
			Date currentTime = sdf.parse(oldTime);
			cal.setTime(currentTime);
			//倒退多少个小时
			cal.add(Calendar.HOUR,-hours);
			currentTime = cal.getTime();
			//显示时间
			time = sdf.format(currentTime);

		} catch (Exception e) {
			time = "";
		}
		return time;
	}

	public static  String getTimeBeforeMins(int mins) {return getTimeBeforeMins(mins, DefaultTimeFormat);}

	public static  String getTimeBeforeMins(int mins, String format) {return getTimeBeforeMins(getTime(format), mins, format);}

	//获取指定时间多少分钟前的时间
	public static  String getTimeBeforeMins(String oldTime, int mins, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		String time = "";
		try {
			//解析指定时间
			Date currentTime = sdf.parse(oldTime);
			cal.setTime(currentTime);
			//倒退多少分钟
			cal.add(Calendar.MINUTE,-mins);
			currentTime = cal.getTime();
			//显示时间
			time = sdf.format(currentTime);
		} catch (Exception e) {
			time = "";
		}
		return time;
	}

	public static  String getTimeBeforeSecs(int seconds) {return getTimeBeforeSecs(seconds, DefaultTimeFormat);}

	public static  String getTimeBeforeSecs(long seconds, String format) {return getTimeBeforeSecs(getTime(format), seconds, format);}

	/**
	 * Works in epoch milliseconds instead of Calendar: it converts oldTime to millis, subtracts
	 * seconds * 1000 and formats the result back. For example, seconds = 90 subtracts 90000 ms,
	 * one and a half minutes.
	 */
	public static  String getTimeBeforeSecs(String oldTime, long seconds, String format)
	{
		long lOldTime = ConvertTimeLong(oldTime, format);
		long lNewTime = lOldTime - (seconds * 1000);
		return ConvertTimeString(lNewTime, format);
	}

	/**
	 * 0 is the failure value here, and ConvertTimeString turns 0 back into "".
	 */
	public static  long ConvertTimeLong(String oldtime, String oldformat)
	{
		long Timenew = 0;
		try{
			SimpleDateFormat sdfold = new SimpleDateFormat(oldformat);
			Date Timeold = sdfold.parse(oldtime);
			Timenew = Timeold.getTime();
		}catch(Exception e){
			Timenew = 0;
		}
		return Timenew;
	}

	//转换一种日期格式到另一种日期格式
	public static  String convertFormat(String oldtime, String oldformat, String newformat)
	{
		String Timenew = "";
		try{
			SimpleDateFormat sdfold = new SimpleDateFormat(oldformat);
			Date Timeold = sdfold.parse(oldtime);
			SimpleDateFormat sdfnew = new SimpleDateFormat(newformat);
			Timenew = sdfnew.format(Timeold);
		}catch(Exception e){
			Timenew = "";
		}
		return Timenew;
	}

	public static  String ConvertTimeString(long ltime, String newformat)
	{
		// Only the exact value 0 is treated as "no time"; every other value, including a negative
		// one, is formatted as milliseconds since the epoch.
		if(ltime == 0) return "";
		String Timenew = "";
		try{
			Date Timeold = new Date(ltime);
			SimpleDateFormat sdfnew = new SimpleDateFormat(newformat);
			Timenew = sdfnew.format(Timeold);
		}catch(Exception e){
			Timenew = "";
		}

		return Timenew;
	}

	/**
	 * Checks a date-only string by giving it a midnight time and parsing with the default pattern.
	 * parse(String) only needs a leading match, so trailing text still passes. A null argument
	 * concatenates to "null 00:00:00", which fails and returns false.
	 */
	public static  boolean isDateString(String dateString)
	{
		SimpleDateFormat sdf =   new SimpleDateFormat(DefaultTimeFormat);
		try {
			//解析日期数据
			sdf.parse(dateString+" 00:00:00");
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

	public static  boolean isTimeString(String time, String format)
	{
		// Only ParseException is caught, so an invalid pattern still throws
		// IllegalArgumentException out of this method.
		SimpleDateFormat sdf =   new SimpleDateFormat(format);
		try {
			//解析数据
			sdf.parse(time);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

	public static  boolean isTimeString(String time)
	{
		return isTimeString(time, DefaultTimeFormat);
	}

	public static  String getDateString()
	{
		String date = "";
		String time = Dates.getTime();
		// Keeps the first 10 characters of the current default-format time, which is its
		// "yyyy-MM-dd" part.
		if(time != null && time.length() > 10)
		{
			date = time.substring(0,10);
		}

		return date;
	}

	public static  int compareDate(String date1,String date2)
	{
		// Gives both dates a midnight time and reuses compareTime. Because parsing stops after the
		// seconds field, full date-times passed here are still compared by their whole time.
		return Dates.compareTime(date1+" 00:00:00", date2+" 00:00:00");
	}

	public static  int compareTime(String time1, String time2)
	{
		return compareTime(time1, time2, DefaultTimeFormat);
	}

	public static  int compareTime(String time1, String time2, String timeFormat)
	{
		try
		{
			// Identical strings return 0 without any parsing. Otherwise both are parsed: the
			// result is -1 when time1 is earlier, 1 when it is later, and 0 when the two strings
			// differ but name the same instant. A ParseException also gives -1, the same value as
			// an earlier time1.
			if(time1.equals(time2))
				return 0;

			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);

			if(sdf.parse(time1).before(sdf.parse(time2)))
				return -1;
			else if(sdf.parse(time2).before(sdf.parse(time1)))
				return 1;
			return 0;
		}
		catch (ParseException e)
		{
			return -1;
		}
	}

	public static  int comparisonTime(String time1, String time2,String timeFormat)
	{
	  try
	  {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		// Unlike compareTime, an equal instant gives -1 here, so a successful parse yields 1 only
		// when time1 is strictly later. There is also no string-equality shortcut.
		if(sdf.parse(time1).before(sdf.parse(time2))||sdf.parse(time1).equals(sdf.parse(time2)))
		  return -1;
		else if(sdf.parse(time2).before(sdf.parse(time1)))
		  return 1;
		return 0;
	  }
	  catch (ParseException e)
	  {
		return -1;
	  }
	}
	//把Date转换为String
	public static  String DateToString(Date d)
	{
		if(d == null) return null;
		SimpleDateFormat sdf= new SimpleDateFormat(DefaultTimeFormat);
		return sdf.format(d);
	}
	//把Date转换为String
	public static  String DateToString(Date d, String TimeFormat)
	{
		if(d == null) return null;
		SimpleDateFormat sdf= new SimpleDateFormat(TimeFormat);
		return sdf.format(d);
	}
	//当前日期加上N天得到一个新的String日期
	public static  String AddDate(int Days, String ForMart)
	{
		try
		{
			// A null or empty pattern falls back to "yyyy-MM-dd".
			if(ForMart == null || ForMart.length() == 0) ForMart ="yyyy-MM-dd";
		    Calendar calendar = Calendar.getInstance();

		    int day = calendar.get(Calendar.DAY_OF_YEAR);//得到一年中的某一天
		    // Calendar is lenient by default, so a day past the year's end rolls into the next
		    // year. For example, day 364 + 5 = 369 in a 365-day year becomes day 4 of the next
		    // year.
		    calendar.set(Calendar.DAY_OF_YEAR, day + Days);//让日期加N
		   return  Dates.DateToString(calendar.getTime() , ForMart);//把日期返回

		}catch(Exception e)
		{
			return "";
		}

	}

	//把String转换为Date
	public static  Date StringToDate(String strTime)
	{
		if(strTime == null || strTime.length() == 0)
		{
			return null;
		}
		try{
			SimpleDateFormat sdf= new SimpleDateFormat (DefaultTimeFormat);
			return sdf.parse(strTime);
		}catch(ParseException e)
		{
			return null;
		}

	}

	/**
	 * 移除日期时间字符串的秒部分
	 */
	public static  String parseTime(String strTime)
	{
		if(strTime == null || strTime.length() == 0) return "";

		try{
			// The default pattern has 19 characters and 19 - 3 = 16, so text shaped like
			// "yyyy-MM-dd HH:mm:ss" is cut to "yyyy-MM-dd HH:mm". Text of 16 characters or fewer
			// comes back unchanged.
			if(strTime.length() <= (DefaultTimeFormat.length() - 3))
				return strTime;
			else
				return strTime.substring(0, DefaultTimeFormat.length() - 3);
		}catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * 按指定格式规范日期时间字符串
	 */
	public static  String parseTime(String strTime, String strFormat)
	{
		if(strTime == null || strTime.length() == 0) return "";

		try
		{
			// Parsing and then formatting with one pattern returns the value in that pattern's
			// canonical layout; for instance, a month the lenient parser read as "1" is written
			// back as "01".
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
			Date currentTime = sdf.parse(strTime);
			return sdf.format(currentTime);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * 移除日期时间字符串的时分秒部分
	 */
	public static  String getTimeTo(String strTime)
	{
		if(strTime == null || strTime.length() == 0) return "";

		try{
			// 19 - 9 leaves 10 characters, the "yyyy-MM-dd" part.
			if(strTime.length() <= (DefaultTimeFormat.length() - 9))
				return strTime;
			else
				return strTime.substring(0, DefaultTimeFormat.length() - 9);
		}catch(Exception e)
		{
			return "";
		}
	}

	//根据星期序号返回中文或英文的星期名称
   private static  String selectWeek(int intWeek,String language){
       // Indexes 0 to 6 map Sunday through Saturday. An out-of-range index gives "Dimness" for
       // ENGLISH, and any language other than the two constants keeps this initial Chinese
       // "unknown" label.
       String week="不详";
       switch(intWeek){
           case 0:
        	   if(language.equals(ENGLISH))week="Sunday";
        	   else if(language.equals(CHINESE))week="星期日";
           break;
           case 1:
        	   if(language.equals(ENGLISH))week="Monday";
        	   else if(language.equals(CHINESE))week="星期一";
           break;
           case 2:
        	   if(language.equals(ENGLISH))week="Tuesday";
        	   else if(language.equals(CHINESE))week="星期二";
           break;
           case 3:
        	   if(language.equals(ENGLISH))week="Wednesday";
        	   else if(language.equals(CHINESE))week="星期三";
           break;
           case 4:
        	   if(language.equals(ENGLISH))week="Thursday";
        	   else if(language.equals(CHINESE))week="星期四";
           break;
           case 5:
        	   if(language.equals(ENGLISH))week="Friday";
        	   else if(language.equals(CHINESE))week="星期五";
           break;
           case 6:
        	   if(language.equals(ENGLISH))week="Saturday";
        	   else if(language.equals(CHINESE))week="星期六";
           break;
           default:
        	   if(language.equals(ENGLISH))week="Dimness";
        	   else if(language.equals(CHINESE))week="不详";
           break;
       }
       return week;
   }

   public static  int getWeek(Calendar calendar){
	   if (calendar == null) return -1;
       // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the 0-to-6
       // Sunday-first index that selectWeek expects.
       int intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
       return intWeek;
   }
   /** 获取中文星期  */
   public static  String getChineseWeek(Calendar calendar){
	   if (calendar == null) return null;
       String week = "不详";
       int intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
       week =selectWeek(intWeek, CHINESE);
       return week;
   }
   /** 获取英文星期   */
   public static  String getEnglishWeek(Calendar calendar){
	   if (calendar == null) return null;
       String week = "";
       int intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
       week =selectWeek(intWeek, ENGLISH);
       return week;
   }
   /**   当前星期    */
   public static  int getCurWeek(Calendar calendar){
	  int intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
      return intWeek;
   }
   /** 当前星期    */
   public static  int getCurWeek(){
      Calendar calendar = Calendar.getInstance();
	  int intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
      return intWeek;
   }
   /** 当前星期   */
   public static  String getCurWeek(boolean toChinese){
      Calendar calendar = Calendar.getInstance();
      return getCurWeek(calendar, toChinese);
   }
   /** 当前星期  */
   public static  String getCurWeek(Calendar calendar, boolean toChinese){
      String strRet="";
      int intWeek=0;
      intWeek=(calendar.get(Calendar.DAY_OF_WEEK)-1);
      // This only clears the method's own parameter; the caller's Calendar object is unaffected.
      calendar=null;
      // When toChinese is false the numeric index is returned as text, for example "3" for
      // Wednesday.
      if(!toChinese){
         return String.valueOf(intWeek);
      }
      switch(intWeek){
         case 0:
            strRet="星期日";
            break;
         case 1:
            strRet="星期一";
            break;
         case 2:
            strRet="星期二";
            break;
         case 3:
            strRet="星期三";
            break;
         case 4:
            strRet="星期四";
            break;
         case 5:
            strRet="星期五";
            break;
         case 6:
            strRet="星期六";
            break;
         default:
            strRet="不详";
            break;
      }
      return strRet;
   }
   
   /**
    * Returns false, meaning not expired, when the current time lies between start and end with
    * both ends inclusive. Blank bounds are replaced by fixed far-past and far-future times, and
    * any exception also gives false.
    */
   public static  boolean IsExpiredOfPermission(String s_StartDate, String s_EndDate)
   {
	   if(s_StartDate == null || s_StartDate.length() == 0) s_StartDate = "2000-01-01 00:00:00";
	   if(s_EndDate == null || s_EndDate.length() == 0) s_EndDate = "2100-12-31 23:59:59";
	   try{
		   String s_CurrentDate = Dates.getTime("yyyy-MM-dd HH:mm:ss");
		   if((compareDate(s_CurrentDate,s_StartDate) == 1 || compareDate(s_CurrentDate,s_StartDate) == 0) 
				   && (compareDate(s_EndDate,s_CurrentDate) == 1 || compareDate(s_EndDate,s_CurrentDate) == 0))
		   {
			   return false;
		   }
		   else
			   return true;
	    }catch(Exception e){
	    	return false;
	    }
   }
}
