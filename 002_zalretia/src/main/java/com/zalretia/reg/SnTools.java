/*
 * Manages a local encrypted license record and checks it against a code derived from the running
 * host. The write methods build a brace-wrapped key=value record, encrypt it with SnSecurity and
 * overwrite SnParameters.SerialFilePath. The record is either a trial with a user limit and a date
 * range, or an official one holding a license string. getSnFromSerialFile reads and decrypts the
 * first non-empty line, and every query parses that text with Json. getServerNumber and
 * getEncryptionServerNumber turn host properties into a dashed machine code, which SiangReg and
 * getUserNumber compare with the decoded license to accept it or derive a permitted user count.
 */
package com.zalretia.reg;

import com.zalretia.logic.UserModule;
import com.zalretia.tools.Dates;
import com.zalretia.tools.Json;
import com.zalretia.tools.Log;
import com.zalretia.tools.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;

public class SnTools {
	
	/**
	 * ALL USER READ
	 * 
	 */
	public static void WriteTryUserToSystem32(){		
		// The whole record is built before the file is opened; opening with append set to false
		// truncates the file, so an error after that point can leave it empty.
		try {
			Writer out = null;
			
			String InsertInto = "";
			InsertInto += "{";
			
			InsertInto += "Type=Trial";
			InsertInto += ",";
			
			// User=10 is the trial user limit that IsTryUserOut, IsTryUserOutJSP and
			// getTryUserNumber read back from this field.
			InsertInto += "User=10";
			InsertInto += ",";
			
			InsertInto += "Start";
			InsertInto += "=";

			// Start is today's date and End is Dates.AddDate(60, null); IsTryUserExpired later
			// checks the current date against both.
			InsertInto += Dates.getDateString();
			InsertInto += ",";
			
			InsertInto += "End";
			InsertInto += "=";
			
			// 60 天试用期
			InsertInto += Dates.AddDate(60,null);
			
			InsertInto += "}";
			
			// getSnFromSerialFile decrypts with the same key string, so the two must stay
			// identical or the record cannot be read back.
			SnSecurity rs = new SnSecurity("__SERIAL_FILE_KEY__");
			String SecuritySerialNumber = rs.encrypt(InsertInto);			
			
			// Overwrite, not append: a trial record replaces an official one and vice versa.
			out = new OutputStreamWriter(new FileOutputStream(SnParameters.SerialFilePath,false));

			out.write(SecuritySerialNumber);
			
			out.close();
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * ALL USER READ
	 * 
	 */
	public static void WriteOfficialUserToSystem32(String SerialNumber){
		// A null or empty license returns before the file is touched, so any existing record is
		// kept.
		if((SerialNumber == null) || (SerialNumber.length() == 0)){
			return ;
		}
		
		try {
			Writer out = null;
			
			String InsertInto = "";
			InsertInto += "{";
			
			InsertInto += "Type=Official";
			InsertInto += ",";
			
			InsertInto += "License";
			InsertInto += "=";			
			// The license is stored exactly as given, dashes included; SiangReg and getUserNumber
			// strip them when checking.
			InsertInto += SerialNumber;
			
			InsertInto += "}";
			
			SnSecurity rs = new SnSecurity("__SERIAL_FILE_KEY__");
			String SecuritySerialNumber = rs.encrypt(InsertInto);			
			
			out = new OutputStreamWriter(new FileOutputStream(SnParameters.SerialFilePath,false));

			out.write(SecuritySerialNumber);
			
			out.close();
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * Looks only at the Type field and does not test the license against this machine;
	 * IsLegitimate does that.
	 */
	public static boolean IsOfficialUser(){
		try{
			String SerialNumber = getSnFromSerialFile();
			if((SerialNumber == null) || (SerialNumber.length() == 0)){
				return false;
			}
			
			Json js = new Json(SerialNumber);
			
			String Type = (String)js.get("Type");
			if((Type == null) || (Type.length() == 0)){
				return false;
			}
			
			// Only the exact value "Official" gives true; Trial, any other value and every error
			// give false.
			if(Type.equals("Official")){
				return true;
			}
			
			if(Type.equals("Trial")){
				return false;
			}else{
				return false;
			}
		}catch(Exception e){
			Log.v_error(e);
			return false;
		}
	}
	
	/**
	 * 是否合法
	 * 
	 * @return
	 */
	public static boolean IsLegitimate(){
		try{			
			// The machine code is recomputed from the current host on each call, so a changed host
			// name or OS property changes it and can stop an installed license from matching.
			String MachineCode = getEncryptionServerNumber();
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);
			String License = (String)js.get("License");
			boolean legitimate = SiangReg(MachineCode,License);
			
			return legitimate;
		}catch(Exception e){
			Log.v_error(e);
			return false;
		}
	}
	
	/**
	 * Index in this array is the digit a letter encodes; decoding replaces "Q" with "0", "R" with
	 * "3" and so on, and characters not listed pass through unchanged.
	 */
	public final static String[] SP_Array = {"Q","W","E","R","T","Y","U","I","O","P"};
	
	/**
	 * Accepts a license when its decoded form equals the reversed machine code, or differs only in
	 * a numeric tail that is larger. A null SerialNumber passes the first checks, throws in
	 * replaceAll and is caught, giving false.
	 */
	public static boolean SiangReg(String MachineCode,String SerialNumber){		
		if((MachineCode != null) && (MachineCode.length() == 0)){
			return false;
		}
		
		if((SerialNumber != null) && (SerialNumber.length() == 0)){
			return false;
		}
		
		try{
			// 去掉—
			String NoGSerialNumber = SerialNumber.replaceAll("-", "");
			
			if((NoGSerialNumber == null) || (NoGSerialNumber.length() == 0)){
				return false;
			}
			
			// 隔位提取注册码
			StringBuffer sbstrOne = new StringBuffer("");
			// After dashes are removed only characters at even positions 0, 2, 4… are kept, e.g.
			// "AxBy" becomes "AB"; the odd positions are ignored.
			for(int i = 0;i < NoGSerialNumber.length();i++){
				if((i % 2) == 0){
					sbstrOne.append(NoGSerialNumber.substring(i, i + 1));
				}
			}
			
			if(sbstrOne == null || (sbstrOne.length() == 0)){
				return false;
			}
			
			// 去掉隔位提取的字符串
			String NoRLSerialNumber = sbstrOne.toString();
			
			// 解析注册码
			String tmpStr = "";
			StringBuffer sbstrTwo = new StringBuffer("");
			for(int i = 0;i < NoRLSerialNumber.length();i++){
				tmpStr = NoRLSerialNumber.substring(i, i + 1);
				
				for(int j = 0;j < SP_Array.length;j++){
					if(tmpStr.equals(SP_Array[j])){
						tmpStr = String.valueOf(j);
						break;
					}					
				}				
				
				sbstrTwo.append(tmpStr);
			}
			
			if(sbstrTwo == null || (sbstrTwo.length() == 0)){
				return false;
			}
			
			// getDownSerialNumber strips dashes and reverses the machine code; the decoded license
			// must have exactly the same length.
			String NoGMachineCode = getDownSerialNumber(MachineCode);						
			String NoGMachineNumber = sbstrTwo.toString();

			if((NoGMachineCode == null) || (NoGMachineCode.length() == 0)){
				return false;
			}

			if((NoGMachineNumber == null) || (NoGMachineNumber.length() == 0)){
				return false;
			}
			
			if(NoGMachineCode.length() != (NoGMachineNumber.length())){
				return false;
			}
			
			// Example: reversed machine code "ab12" and decoded license "ab15" last differ at
			// index 3, so the tails from index 2, "12" and "15", are parsed; 15 is larger, so the
			// license is accepted. Tails that are not numeric throw and yield false through the
			// catch.
			if(!NoGMachineCode.equals(NoGMachineNumber)){				
				int Length = NoGMachineCode.length();
				int NoSameNumber = 0;
				String P1 = "";
				String P2 = "";
				
				for(int i = 0;i < Length;i++){
					P1 = NoGMachineCode.substring(i, i + 1);
					P2 = NoGMachineNumber.substring(i, i + 1);
					
					if(!P1.equals(P2)){						
						// The loop does not break, so the last mismatching position sets the
						// value, one place before it.
						NoSameNumber = i - 1;						
					}
				}
				
				int i_UserNumber = 0;				
				int PartNumberOne = Integer.parseInt(NoGMachineCode.substring(NoSameNumber, NoGMachineCode.length()));
				int PartNumberTwo = Integer.parseInt(NoGMachineNumber.substring(NoSameNumber, NoGMachineNumber.length()));
				
				if(PartNumberOne >= PartNumberTwo){
					return false;
				}				
				
				i_UserNumber = PartNumberTwo - PartNumberOne;
				
				if(PartNumberTwo - i_UserNumber != PartNumberOne){
					return false;
				}
				
				return true;
			}else{
				return true;
			}
			
			
		}catch(Exception e){
			Log.v_error(e);
			return false;
		}
	}
	
	/**
	 * Same decoding and comparison as SiangReg, but returns the tail difference as the user count:
	 * 0 for an exact match, -1 for any rejection or error. For the "ab12"/"ab15" example it
	 * returns 3.
	 */
	public static int getUserNumber(String MachineCode,String SerialNumber){		
		if((MachineCode != null) && (MachineCode.length() == 0)){
			return -1;
		}
		
		if((SerialNumber != null) && (SerialNumber.length() == 0)){
			return -1;
		}
		
		try{
			// 去掉—
			String NoGSerialNumber = SerialNumber.replaceAll("-", "");
			
			if((NoGSerialNumber == null) || (NoGSerialNumber.length() == 0)){
				return -1;
			}
			
			// 隔位提取注册码
			StringBuffer sbstrOne = new StringBuffer("");
			for(int i = 0;i < NoGSerialNumber.length();i++){
				if((i % 2) == 0){
					sbstrOne.append(NoGSerialNumber.substring(i, i + 1));
				}
			}
			
			if(sbstrOne == null || (sbstrOne.length() == 0)){
				return -1;
			}
			
			// 去掉隔位提取的字符串
			String NoRLSerialNumber = sbstrOne.toString();
			
			// 解析注册码
			String tmpStr = "";
			StringBuffer sbstrTwo = new StringBuffer("");
			for(int i = 0;i < NoRLSerialNumber.length();i++){
				tmpStr = NoRLSerialNumber.substring(i, i + 1);
				
				for(int j = 0;j < SP_Array.length;j++){
					if(tmpStr.equals(SP_Array[j])){
						tmpStr = String.valueOf(j);
						break;
					}					
				}				
				
				sbstrTwo.append(tmpStr);
			}
			
			if(sbstrTwo == null || (sbstrTwo.length() == 0)){
				return -1;
			}
			
			String NoGMachineCode = getDownSerialNumber(MachineCode);						
			String NoGMachineNumber = sbstrTwo.toString();

			if((NoGMachineCode == null) || (NoGMachineCode.length() == 0)){
				return -1;
			}

			if((NoGMachineNumber == null) || (NoGMachineNumber.length() == 0)){
				return -1;
			}
			
			if(NoGMachineCode.length() != (NoGMachineNumber.length())){
				return -1;
			}
			
			// An exact match yields 0, which IsOfficialUserOut treats as not over the limit.
			if(NoGMachineCode.equals(NoGMachineNumber)){
				return 0;
			}			
				
			int Length = NoGMachineCode.length();
			int NoSameNumber = 0;
			String P1 = "";
			String P2 = "";
			
			for(int i = 0;i < Length;i++){
				P1 = NoGMachineCode.substring(i, i + 1);
				P2 = NoGMachineNumber.substring(i, i + 1);
				
				if(!P1.equals(P2)){						
					NoSameNumber = i - 1;						
				}
			}
			
			int i_UserNumber = -1;				
			int PartNumberOne = Integer.parseInt(NoGMachineCode.substring(NoSameNumber, NoGMachineCode.length()));
			int PartNumberTwo = Integer.parseInt(NoGMachineNumber.substring(NoSameNumber, NoGMachineNumber.length()));
			
			if(PartNumberOne >= PartNumberTwo){
				return -1;
			}				
			
			i_UserNumber = PartNumberTwo - PartNumberOne;
			
			if(PartNumberTwo - i_UserNumber != PartNumberOne){
				return -1;
			}
			
			return i_UserNumber;
		}catch(Exception e){
			Log.v_error(e);
			return -1;
		}
	}
	
	/**
	 * True means the stored user count is above the licensed count. A -1 from getUserNumber makes
	 * any non-negative count true, and any exception also returns true.
	 */
	public static boolean IsOfficialUserOut(){
		try{
			String MachineCode = getEncryptionServerNumber();
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);			
			SerialNumber = (String)js.get("License");			
			
			int i_UserNumber = getUserNumber(MachineCode,SerialNumber);
			int i_DbUserNumber = Integer.valueOf(UserModule.getAllUserNumber());
			
			if(i_UserNumber == 0){
				return false;
			}
			
			// With a licensed count of 3, three users gives false and four gives true.
			if(i_DbUserNumber <= i_UserNumber){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			Log.v_error(e);
			return true;
		}
	}
	
	public static boolean IsOfficialUserOutForJsp(){
		try{
			String MachineCode = getEncryptionServerNumber();
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);			
			SerialNumber = (String)js.get("License");			
			
			int i_UserNumber = getUserNumber(MachineCode,SerialNumber);
			int i_DbUserNumber = Integer.valueOf(UserModule.getAllUserNumber());
			
			if(i_UserNumber == 0){
				return false;
			}
			
			// Strict comparison: with a count of 3, three users already gives true, unlike
			// IsOfficialUserOut.
			if(i_DbUserNumber < i_UserNumber){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			Log.v_error(e);
			return true;
		}		
	}
	
	public static int getOfficialUserNumber(){
		try{
			String MachineCode = getEncryptionServerNumber();
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);			
			SerialNumber = (String)js.get("License");			
			
			return getUserNumber(MachineCode,SerialNumber);
		}catch(Exception e){
			Log.v_error(e);
			return -1;
		}
	}
	
	/**
	 * Unlike the other getters there is no catch here, so an exception from Json reaches the
	 * caller.
	 */
	public static String getOfficialSerialNumber(){
		String SerialNumber = getSnFromSerialFile();
		
		Json js = new Json(SerialNumber);			
		SerialNumber = (String)js.get("License");
		
		return SerialNumber;
	}
	
	/**
	 * Returns "" for a missing file, an unreadable or blank first line, or any error; callers take
	 * "" as having no record.
	 */
	public static String getSnFromSerialFile(){
		try{		
			// 取得打开文件流对象files和file;			
			File file = new File(SnParameters.SerialFilePath);
	
			FileReader f_reader = new FileReader(file);
			
			BufferedReader reader = new BufferedReader(f_reader);
				
			// 跳过空行，读到文件末尾时停止
			String str = "";
			// Skips empty lines and stops at the first non-empty one; a line of only spaces stops
			// the loop and then trims to "", giving "".
			do{
				str = reader.readLine();
			}while((str != null) && (!(str.length() > 0)));
			
			if((str == null) || (str.length() == 0)){
				return "";
			}
			
			str = str.trim();
			if((str == null) || (str.length() == 0)){
				return "";
			}
			
			SnSecurity ss = new SnSecurity("__SERIAL_FILE_KEY__");
			return ss.decrypt(str);			
		}catch(Exception e){
			Log.v_error(e);
			return "";
		}
	}
	
	/**
	 * Strips dashes and reverses the rest, e.g. "ab-cd" becomes "dcba"; null or empty input
	 * returns "".
	 */
	private static String getDownSerialNumber(String MachineCode){
		if((MachineCode == null) || (MachineCode.length() == 0)){
			return "";
		}				
		
		try{
			String NoGMachineCode = MachineCode.replaceAll("-", "");
			
			if((NoGMachineCode == null) || (NoGMachineCode.length() == 0)){
				return "";
			}
			
			StringBuffer returnResult = new StringBuffer("");
			
			for(int i = NoGMachineCode.length() - 1;i >= 0;i--){
				returnResult.append(NoGMachineCode.substring(i, i + 1));
			}
			
			if((returnResult != null) && (returnResult.length() > 0)){
				return returnResult.toString();
			}else{
				return "";
			}			
		}catch(Exception e){
			Log.v_error(e);
			return "";
		}
	}
	
	/**
	 * 机器码加密
	 * 
	 * @return
	 */
	public static String getEncryptionServerNumber(){
		// Each character's code is written in decimal and its first two digits are swapped; the
		// result is reversed and split by dashes. Example: "Ab" gives 65→"56" and 98→"89", so
		// "5689", reversed "9865". A code below 10 has one digit, so substring(1, 2) throws and ""
		// is returned; a three-digit code contributes only its first two digits.
		String ServerNumber = getServerNumber();
		
		if((ServerNumber == null) || (ServerNumber.length() == 0)){
			return "";
		}
		
		try{
			StringBuffer SecrutStr = new StringBuffer("");
			for(int i = 0;i < ServerNumber.length();i++){
				int chr = ServerNumber.charAt(i);
				
				String str = String.valueOf(chr);
								
				String t1 = str.substring(0, 1);				
				String t2 = str.substring(1, 2);
				
				SecrutStr.append(t2 + t1);				
			}
			
			String DownSecrutStr = SecrutStr.toString();			
			StringBuffer RealSecrutStr = new StringBuffer("");			
			if((DownSecrutStr != null)&&(DownSecrutStr.length() > 0)){
				for(int i = DownSecrutStr.length() - 1;i >= 0;i--){
					RealSecrutStr.append(DownSecrutStr.substring(i, i + 1));
				}
			}
			
			StringBuffer NewRealSecrutStr = new StringBuffer("");
			if((RealSecrutStr != null)&&(RealSecrutStr.length() > 0)){
				for(int i = 0;i < RealSecrutStr.length();i++){
					// A dash follows every fifth character, so ten characters give "xxxxx-xxxxx-"
					// and the trailing dash is removed below.
					if(((i + 1) % 5) == 0){
						NewRealSecrutStr.append(RealSecrutStr.substring(i, i + 1) + "-");
					}else{
						NewRealSecrutStr.append(RealSecrutStr.substring(i, i + 1));
					}					
				}
			}
			
			if((NewRealSecrutStr != null)&&(NewRealSecrutStr.length() > 0)){				
				if(NewRealSecrutStr.toString().endsWith("-")){
					return NewRealSecrutStr.substring(0, NewRealSecrutStr.length() - 1);
				}else{
					return NewRealSecrutStr.toString();
				}				
			}else{
				return "";
			}
			
		}catch(Exception e){
			Log.v_error(e);
			return "";
		}
		
	}
	
	/**
	 * 机器码
	 * 
	 * @return
	 */
	public static String getServerNumber(){
		// Concatenates os.name, os.arch and the local host name, then removes spaces; if the host
		// lookup throws, the OS part gathered so far is still returned.
		String ServerNumber = "";
		
		try{			
			String os = System.getProperty("os.name");
			
			if((os == null) || (os.length() == 0)){
				os = "";
			}
			
			ServerNumber += os;
			
			os = System.getProperty("os.arch");
			
			if((os == null) || (os.length() == 0)){
				os = "";
			}
			
			ServerNumber += os;
			
			InetAddress s = InetAddress.getLocalHost();
			
			os = s.getHostName();
			
			if((os == null) || (os.length() == 0)){
				os = "";
			}
			
			ServerNumber += os;
			
			if((ServerNumber != null)&&(ServerNumber.length() > 0)){
				ServerNumber = ServerNumber.replaceAll(" ", "");				
				ServerNumber = ServerNumber.trim();
			}
			
			return ServerNumber;			
		}catch(Exception e){
			Log.v_error(e);
			
			if((ServerNumber != null)&&(ServerNumber.length() > 0)){
				ServerNumber = ServerNumber.replaceAll(" ", "");				
				ServerNumber = ServerNumber.trim();
			}
			
			return ServerNumber;
		}
	}
	
	/**
	 * 测试用户是否过期
	 * 
	 * @return
	 */
	public static boolean IsTryUserExpired(){
		// Returns false only when compareDate(current, start) and compareDate(end, current) each
		// give 1 or 0; no record, a missing date, any other result or an error all count as
		// expired.
		String SerialNumber = getSnFromSerialFile();
		
		if((SerialNumber == null) || (SerialNumber.length() == 0)){
			return true;
		}
		
		try{
			
			Json js = new Json(SerialNumber);
			
			String s_StartDate = (String) js.get("Start");
			String s_EndDate = (String) js.get("End");
			
			if((s_StartDate == null) || (s_StartDate.length() == 0)){
				return true;
			}
			
			if((s_EndDate == null) || (s_EndDate.length() == 0)){
				return true;
			}
			
			String s_CurrentDate = Dates.getDateString();
			
			if(((Dates.compareDate(s_CurrentDate, s_StartDate) == 1) || (Dates.compareDate(s_CurrentDate, s_StartDate) == 0)) &&((Dates.compareDate(s_EndDate, s_CurrentDate) == 1) || (Dates.compareDate(s_EndDate, s_CurrentDate) == 0))){			
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			Log.v_error(e);
			return true;
		}
		
	}
	
	/**
	 * True means the stored user count is above the record's User value, read with
	 * StringUtils.toInt; errors return true. A limit of 10 gives false at ten users.
	 */
	public static boolean IsTryUserOut(){
		try{
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);
			
			String s_TryUserNumber = (String)js.get("User");
			
			int i_TryUserNumber = StringUtils.toInt(s_TryUserNumber);
			
			int i_DbUserNumber = Integer.valueOf(UserModule.getAllUserNumber());
			
			if(i_DbUserNumber <= i_TryUserNumber){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			Log.v_error(e);
			return true;
		}
	}
	
	public static boolean IsTryUserOutJSP(){
		try{
			String SerialNumber = getSnFromSerialFile();
			
			Json js = new Json(SerialNumber);
			
			String s_TryUserNumber = (String)js.get("User");
			
			int i_TryUserNumber = StringUtils.toInt(s_TryUserNumber);
			
			int i_DbUserNumber = Integer.valueOf(UserModule.getAllUserNumber());
			
			// Strict comparison: with a limit of 10, ten users already gives true.
			if(i_DbUserNumber < i_TryUserNumber){
				return false;
			}else{
				return true;
			}
			
		}catch(Exception e){
			Log.v_error(e);
			return true;
		}
	}
	
	/**
	 * Returns "" when there is no record or on error, and null when the record has no Start field.
	 */
	public static String getTryStartDate(){
		String SerialNumber = getSnFromSerialFile();
		
		if((SerialNumber == null) || (SerialNumber.length() == 0)){
			return "";
		}
		
		try{
			
			Json js = new Json(SerialNumber);
			
			String s_StartDate = (String) js.get("Start");
			
			return s_StartDate;
			
		}catch(Exception e){
			Log.v_error(e);
			return "";
		}		
	}
	
	public static String getTryEndDate(){
		String SerialNumber = getSnFromSerialFile();
		
		if((SerialNumber == null) || (SerialNumber.length() == 0)){
			return "";
		}
		
		try{
			
			Json js = new Json(SerialNumber);
			
			String s_StartDate = (String) js.get("End");
			
			return s_StartDate;
			
		}catch(Exception e){
			Log.v_error(e);
			return "";
		}	
	}
	
	/**
	 * -1 signals no record or a parse error; otherwise the User field as an int.
	 */
	public static int getTryUserNumber(){
		String SerialNumber = getSnFromSerialFile();
		
		if((SerialNumber == null) || (SerialNumber.length() == 0)){
			return -1;
		}
		
		try{
			
			Json js = new Json(SerialNumber);
			
			String s_UserNumber = (String) js.get("User");
			
			return StringUtils.toInt(s_UserNumber);
			
		}catch(Exception e){
			Log.v_error(e);
			return -1;
		}	
	}
	
	/**
	 * Prints the decrypted record and this host's machine code, for checking both values on a
	 * server.
	 */
	public static void main(String[] args){
		
		System.out.println(getSnFromSerialFile());
		
		System.out.println(getEncryptionServerNumber());
	}
}
