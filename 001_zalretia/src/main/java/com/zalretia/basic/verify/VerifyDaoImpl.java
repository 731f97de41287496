/*
 * Authenticates users either against the local v_verify table or against a directory service,
 * chosen by the login mode in VerifyParameters, and reads or rewrites stored password hashes
 * through the bridge's DBModule. Both login paths run the same policy gates in the same order
 * (disabled flag, client IP, MAC), and both report the outcome as a status string instead of
 * throwing. The directory path skips the local hash comparison. Instead it provisions a missing
 * user and that user's OU departments before the gates run. Passwords are only ever stored and
 * compared as VerifyEncrypt hashes.
 */
package com.zalretia.basic.verify;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class VerifyDaoImpl implements VerifyDao {
	
	public String loginSystem(String s_LoginName, String s_PassWord, 
			String s_MacAddress, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if(s_LoginName==null || s_LoginName.length()==0) return "false"; 
		if(request==null)  return "false";
		// A null password is turned into an empty one, so null and "" hash the same way later on.
		if(s_PassWord==null || s_PassWord.length() == 0) s_PassWord = "";
		try {
			// The login name "admin" always takes the local table path, so it can still log in
			// when the mode is "ad" or unset.
			if (s_LoginName.equals("admin")) {
				return LoginToSystem(s_LoginName, s_PassWord, s_MacAddress, request, response);
			} else {
				// The mode is compared case-sensitively. Any other value, including the "" that
				// init stores when the config lacks one, rejects every non-admin user with
				// "false".
				if (VerifyParameters.VerifyLoginModel.equals("system")) {
					return LoginToSystem(s_LoginName, s_PassWord, s_MacAddress, request, response);
				} else if (VerifyParameters.VerifyLoginModel.equals("ad")) {
					return LoginToAd(s_LoginName, s_PassWord, s_MacAddress, request, response);
				} else {
					return "false";
				}
			}
			
		} catch (Exception e) {
			throw e;
		}
	}	
	
	/**
	 * The new password is stored as its hash. A true result only means the bridge call returned
	 * without throwing, because the affected row count is never checked.
	 */
	public boolean modifyPassword(String s_loginName, String s_newPassword) throws Exception {
		if(s_loginName==null || s_loginName.length()==0) return false;
		try {
			String sql = "update v_verify set s_password = ? where s_loginname = ?";
			Bridge.Link("DBModule", "doExecute", 
				new Object[]{sql, 
					new Object[]{VerifyEncrypt.EncryptCode(s_newPassword), s_loginName}});
			return true; 
		} catch(Exception e) {
			return false;
		}
	}	
	
	@SuppressWarnings("unchecked")
	public String getPassword(String s_loginName) throws Exception {
		// Returns the stored hash, not plain text, taken from the first column of the first
		// matching row. A blank name, or no matching row, gives null.
		if(s_loginName==null || s_loginName.length()==0) return null;
		try {
			String sql = "select s_password from v_verify  where s_loginname = ?";
			ArrayList<String[]> Result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
					new Object[]{sql, new Object[]{s_loginName}});
			if (Result == null || Result.size() <= 0) return null;
			String[][] Results = StringUtils.getStringsFromArrayList(Result, 1);
			return Results[0][0];
		} catch(Exception e) {
			Log.v_error(e);
			throw e;
		}
	}	
	
	
	/**
	 * Status strings returned: "bIsCheckAdNoPass" when the directory rejects the credentials, then
	 * "isDisabled", "bIsCheckIpNoPass", "bNotGetMacAddress" and "bIsCheckMacNoPass" from the
	 * policy gates, and "true" once all of them pass. Any exception is logged and becomes "false".
	 */
	public String LoginToAd(String s_LoginName, String s_PassWord, 
			String s_MacAddress, HttpServletRequest request, HttpServletResponse response) {
		try {
			VerifyOfAd vo = new VerifyOfAd();
			if (!vo.loginSystem(s_LoginName, s_PassWord)) {
				return "bIsCheckAdNoPass";
			}
			boolean isExist = (Boolean) Bridge.Link("UserModule", "isExistUser",
					new Object[] { s_LoginName });
			// On a first successful directory login, a local user is created from the directory
			// attributes. Blank attributes fall back to the login name for the display name and to
			// "" for the rest.
			if (!isExist) {
				String s_userName = vo.getRealName(s_LoginName, s_PassWord);
				String s_email = vo.getEmail(s_LoginName, s_PassWord);
				String s_phone = vo.getPhone(s_LoginName, s_PassWord);
				String s_FullDn = vo.getUserDn_Full(s_LoginName, s_PassWord);
				String[] GroupList = null;
				String s_address = "";
				String s_expired = "";
				int i_sex = 1;
				int i_Disabled = 1;
				String s_UserId = "";
				if (s_userName == null || s_userName.length() == 0) {
					s_userName = s_LoginName;
				}
				if (s_email == null || s_email.length() == 0) {
					s_email = "";
				}
				if (s_phone == null || s_phone.length() == 0) {
					s_phone = "";
				}
				if (s_FullDn == null || s_FullDn.length() == 0) {
					s_FullDn = "";
				} else {
					String GroupStr = getGroupList(s_FullDn);
					if (GroupStr != null && GroupStr.length() > 0) {
						GroupList = GroupStr.split("<@>");
					}
				}
				boolean isCreateOk = (Boolean) Bridge.Link("UserModule", "createUser",
						new Object[] {s_LoginName, s_UserId, s_userName,
									i_sex, s_phone, s_email, s_address,
									i_Disabled, s_expired});
				// GroupList is innermost first, so the loop walks from the outermost OU inward and
				// each parent department is handled before its child. For example, with "A<@>B",
				// i=1 handles B with parent "", then i=0 handles A with parent B, and the user is
				// added to A. Departments that already exist are left unchanged.
				if (isCreateOk && GroupList != null && GroupList.length > 0) {
					for(int i = GroupList.length - 1; i >= 0; i--) {
						if (i == GroupList.length - 1) {
							boolean isExit = (Boolean) Bridge.Link("UserModule", "isExistDept",
									new Object[] { GroupList[i] });
							if (!isExit) {
								 Bridge.Link("UserModule", "createDept",
									new Object[] {GroupList[i], ""});
							}
						} else {
							boolean isExit = (Boolean) Bridge.Link("UserModule", "isExistDept",
									new Object[] { GroupList[i] });
							if (!isExit) {
								 Bridge.Link("UserModule", "createDept",
									new Object[] {GroupList[i], GroupList[i + 1]});
							}
						}
					}
					// The user joins only the innermost department, GroupList[0].
					Bridge.Link("UserModule", "addUserToDept",
							new Object[] {s_LoginName, GroupList[0]});
				}
			}
			// The disabled check also covers users created just above, since their creation call
			// passes i_Disabled = 1.
			boolean isDisabled = (Boolean) Bridge.Link("UserModule", "isDisabledUser",
					new Object[] { s_LoginName });
			if (isDisabled) {
				return "isDisabled";
			}
			String Ip = request.getRemoteAddr();
			boolean CheckIp = (Boolean) Bridge.Link("LoginPolicyModule", "CheckoutThisIp",
					new Object[] { s_LoginName, Ip });
			if (!CheckIp) {
				return "bIsCheckIpNoPass";
			}
			// The MAC address is required only when the MAC policy is enabled. CheckoutThisMac is
			// called in either case, possibly with a null or empty address.
			boolean isEnabledMac = (Boolean) Bridge.Link("LoginPolicyModule", "isEnabledMac",
					new Object[] {});
			if (isEnabledMac) {
				if (s_MacAddress == null || s_MacAddress.length() == 0) {
					return "bNotGetMacAddress";
				}
			}
			boolean CheckMac = (Boolean) Bridge.Link("LoginPolicyModule", "CheckoutThisMac",
					new Object[] { s_LoginName, s_MacAddress });
			if (CheckMac) {
				return "true";
			}
			return "bIsCheckMacNoPass";
		} catch (Exception e) {
			Log.v_error(e);
			return "false";
		}
	}
	
	/**
	 * Checks run in order: the user exists ("bIsNotExist"), then disabled, IP, MAC, and finally
	 * the stored hash compared with the hash of the given password. Each failed check returns at
	 * once with its own status string, while a bad password, a missing row, or any exception gives
	 * "false".
	 */
	@SuppressWarnings("unchecked")
	public String LoginToSystem(String s_LoginName, String s_PassWord, 
			String s_MacAddress, HttpServletRequest request, HttpServletResponse response) {
		try {
			boolean isExist = (Boolean) Bridge.Link("UserModule", "isExistUser",
					new Object[] { s_LoginName });
			if (!isExist) {
				return "bIsNotExist";
			}
			boolean isDisabled = (Boolean) Bridge.Link("UserModule", "isDisabledUser",
					new Object[] { s_LoginName });
			if (isDisabled) {
				return "isDisabled";
			}
			String Ip = request.getRemoteAddr();
			boolean CheckIp = (Boolean) Bridge.Link("LoginPolicyModule", "CheckoutThisIp",
					new Object[] { s_LoginName, Ip });
			if (!CheckIp) {
				return "bIsCheckIpNoPass";
			}
			boolean isEnabledMac = (Boolean) Bridge.Link("LoginPolicyModule", "isEnabledMac",
					new Object[] {});
			if (isEnabledMac) {
				if (s_MacAddress == null || s_MacAddress.length() == 0) {
					return "bNotGetMacAddress";
				}
			}
			boolean CheckMac = (Boolean) Bridge.Link("LoginPolicyModule", "CheckoutThisMac",
					new Object[] { s_LoginName, s_MacAddress });
			if (!CheckMac) {
				return "bIsCheckMacNoPass";
			}
			String s_NewPassword = VerifyEncrypt.EncryptCode(s_PassWord);
			String sql = "select s_loginname , s_password from v_verify where s_loginname=?";
			ArrayList<String[]> Result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult",
					new Object[] { sql, new Object[] { s_LoginName } });
			if (Result == null || Result.size() <= 0) {
				return "false";
			}
			// Only the first row is used, and its second column holds the stored hash.
			String[][] Results = StringUtils.getStringsFromArrayList(Result, 2);
			if (Results == null || Results.length <= 0) {
				return "false";
			}
			String Password = Results[0][1];
			// A null stored hash throws here, and the catch turns that into "false".
			if (!Password.equals(s_NewPassword)) {
				return "false";
			}
			return "true";
		} catch (Exception e) {
			Log.v_error(e);
			return "false";
		}
	}
	
	
	public static void main(String[] args) {
		String tmpL = "CN=testuser,OU=技术部,OU=示例公司,DC=corp,DC=example";
	}
	
	// Collects the OU components of a DN, innermost first, joined with "<@>"
	public static String getGroupList(String s_FullDn) {
		// Example: "OU=x,OU=y,DC=z" splits into three parts, keeps "x" and "y", and returns
		// "x<@>y". A DN with no OU parts returns "".
		if (s_FullDn == null || s_FullDn.length() == 0) return "";
		try {
			StringBuffer sbstr = new StringBuffer("");
			String[] ListResult = s_FullDn.split(",");
			if (ListResult == null || ListResult.length <= 0) return "";
			String tmp = "";
			for(int i = 0; i < ListResult.length; i++) {
				if (ListResult[i] == null) continue;
				tmp = ListResult[i];
				// Only the exact prefixes "OU=" and "ou=" are matched, so mixed case, or a space
				// after the comma, drops that part.
				if (tmp.startsWith("OU=") || tmp.startsWith("ou=")) {
					tmp = tmp.substring(3, tmp.length());
					if (sbstr.length() == 0) {
						sbstr.append(tmp);
					} else {
						sbstr.append("<@>" + tmp);
					}
				}
			}
			return sbstr.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	
}
