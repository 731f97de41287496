/*
 * Stores and evaluates login restrictions by IP and MAC address, reading and writing two tables
 * through the DBModule bridge. One settings table holds a single row with the global enable flags
 * and default lists. The second table holds per-login lists. CheckoutThisIp and CheckoutThisMac
 * combine the two: if the check is enabled, a user's own list takes precedence, and the default
 * list applies only when no per-user row is found. Each read path reports a query failure or an
 * empty result as false or null, so callers cannot tell those cases from a real "no".
 */
package com.zalretia.extend.loginpolicy;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class LoginPolicyDaoImpl implements LoginPolicyDao {
	@Override
	public boolean ModifyBasicLoginPolicy(String s_IsEnabledIp, String s_IpList, String s_IsEnabledMac, String s_MacList) {
		if (s_IsEnabledIp == null || s_IsEnabledIp.length() == 0) {
			return false;
		}
		if (s_IpList == null || s_IpList.length() == 0) {
			// A null IP list is stored as an empty string, which CheckIp later treats as allowing
			// every address.
			s_IpList = "";
		}
		try {
			String sql = "update v_basic_loginpolicy  set s_isenabledip = ? , s_iplist = ? , s_isenabledmac = ? , s_maclist = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_IsEnabledIp, s_IpList, s_IsEnabledMac, s_MacList } });
			return true;
		} catch (Exception e) {
			Log.v_error(e, s_IsEnabledIp, s_IpList);
			return false;
		}
	}

	/**
	 * Reads the first settings row. It returns true only when the flag is exactly the lowercase
	 * text "true". A missing row or a query error yields false, which CheckoutThisIp treats as the
	 * check being off.
	 */
	@Override
	public boolean isEnabledIp() {
		try {
			String Sql = "select s_isenabledip from v_basic_loginpolicy";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] {} });
			if (result == null || result.size() <= 0) {
				return false;
			}
			// The width argument matches the number of selected columns, here one.
			String Result[][] = StringUtils.getStringsFromArrayList(result, 1);
			if (Result == null || Result.length <= 0) {
				return false;
			}
			if (!Result[0][0].equals("true")) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isEnabledMac() {
		try {
			String Sql = "select s_isenabledmac from v_basic_loginpolicy";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] {} });
			if (result == null || result.size() <= 0) {
				return false;
			}
			String Result[][] = StringUtils.getStringsFromArrayList(result, 1);
			if (Result == null || Result.length <= 0) {
				return false;
			}
			if (!Result[0][0].equals("true")) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the global IP list, or null when the settings row is absent or the query fails.
	 * CheckoutThisIp reads null as no restriction at all.
	 */
	@Override
	public String getDefaultIp() {
		try {
			String Sql = "select s_iplist from v_basic_loginpolicy";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] {} });
			if (result == null || result.size() <= 0) {
				return null;
			}
			String Result[][] = StringUtils.getStringsFromArrayList(result, 1);
			if (Result == null || Result.length <= 0) {
				return null;
			}
			return Result[0][0];
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getDefaultMac() {
		try {
			String Sql = "select s_maclist from v_basic_loginpolicy";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] {} });
			if (result == null || result.size() <= 0) {
				return null;
			}
			String Result[][] = StringUtils.getStringsFromArrayList(result, 1);
			if (Result == null || Result.length <= 0) {
				return null;
			}
			return Result[0][0];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Any matching row counts as existing. A query error also reports false, the same as absent.
	 */
	@Override
	public boolean isExistLoginPolicy(String s_LoginName) {
		try {
			String Sql = "select s_loginname from v_loginpolicy where s_loginname = ?";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] { s_LoginName } });
			if (result == null || result.size() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean addLoginPolicy(String s_LoginName, String s_IpList, String s_MacList) {
		if (null == s_LoginName || s_LoginName.length() == 0) {
			return false;
		}
		if (null == s_LoginName || s_LoginName.length() == 0) {
			return false;
		}
		if (null == s_LoginName || s_LoginName.length() == 0) {
			return false;
		}
		try {
			// Each insert gets a fresh random id. Nothing here stops a second row for the same
			// login name; in that case the checks use only the first row returned.
			String id = StringUtils.getRandomId();
			String sql = "insert into v_loginpolicy(s_id , s_loginname , s_iplist , s_maclist ) values( ? ,? ,? ,? )";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { id, s_LoginName, s_IpList, s_MacList } });
			return true;
		} catch (Exception e) {
			Log.v_error(e, "创建一条登录限定失败", s_LoginName, s_IpList, s_MacList);
			return false;
		}
	}

	@Override
	public boolean modifyLoginPolicy(String s_LoginName, String s_IpList, String s_MacList) {
		if (null == s_LoginName || s_LoginName.length() == 0) {
			return false;
		}
		if (null == s_IpList || s_IpList.length() == 0) {
			s_IpList = "";
		}
		if (null == s_MacList || s_MacList.length() == 0) {
			s_MacList = "";
		}
		try {
			// Updates every row for the login name. If none exists, nothing is inserted and true
			// is still returned.
			String sql = "update v_loginpolicy set s_iplist=? , s_maclist=? where s_loginname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_IpList, s_MacList, s_LoginName } });
			return true;
		} catch (Exception e) {
			Log.v_error(e, "修改一条登录限定失败", s_LoginName, s_IpList, s_MacList);
			return false;
		}
	}

	@Override
	public String[][] getUserLoginPolicy(String s_LoginName) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return null;
		}
		try {
			String Sql = "select s_iplist , s_maclist from v_loginpolicy where s_loginname=?";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] { s_LoginName } });
			if (result == null || result.size() <= 0) {
				return null;
			}
			String Result[][] = StringUtils.getStringsFromArrayList(result, 2);
			if (Result == null || Result.length <= 0) {
				return null;
			}
			return Result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean delLoginPolicy(String s_LoginName) {
		if (null == s_LoginName || s_LoginName.length() == 0) {
			return false;
		}
		try {
			String sql = "delete from v_loginpolicy where s_loginname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_LoginName } });
			return true;
		} catch (Exception e) {
			Log.v_error(e, "删除一条登录限定失败", s_LoginName);
			return false;
		}
	}

	/**
	 * Each row is {s_loginname, s_iplist, s_maclist}. An empty table yields null rather than an
	 * empty array.
	 */
	@Override
	public String[][] getLoginPolicyList() {
		try {
			String Sql = "select s_loginname , s_iplist , s_maclist from v_loginpolicy";
			@SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule", "getQueryResult", new Object[] { Sql, new Object[] {} });
			if (result == null || result.size() <= 0) {
				return null;
			}
			String Result[][] = StringUtils.getStringsFromArrayList(result, 3);
			if (Result == null || Result.length <= 0) {
				return null;
			}
			return Result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean CheckoutThisIp(String s_LoginName, String s_IpAddress) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return true;
		}
		if (s_IpAddress == null || s_IpAddress.length() == 0) {
			return true;
		}
		try {
			// 1.是否开启ip验证
			if (!isEnabledIp()) {
				return true;
			}
			// 2.判断是否为本地
			if (s_IpAddress.equals("127.0.0.1") || s_IpAddress.equalsIgnoreCase("localhost")) {
				return true;
			}
			// 2.获取此人的登录策略
			String IpList[][] = getUserLoginPolicy(s_LoginName);
			// 3.区分情况(用户自定义与默认)
			if (IpList != null) {// 用户自定义情况下，找到了用户的登录策略
				// Row 0, column 0 is the first matching row's s_iplist. An empty per-user list
				// makes CheckIp return true.
				if (CheckIp(s_IpAddress, IpList[0][0])) {
					return true;
				} else {
					return false;
				}
			} else {// 用户自定义情况下,没找到用户登录策略
				String DefaultIp = getDefaultIp();
				if (DefaultIp == null) {
					// 没有做任何设置(返回默认为真)
					return true;
				} else {
					// 做了设置(如果设置不匹配返回假)
					if (CheckIp(s_IpAddress, DefaultIp)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean CheckoutThisMac(String s_LoginName, String s_MacAddress) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return true;
		}
		if (s_MacAddress == null || s_MacAddress.length() == 0) {
			return true;
		}
		try {
			// 1.是否开启Mac地址验证
			if (!isEnabledMac()) {
				return true;
			}
			// 2.获取此人的登录策略
			String MacList[][] = getUserLoginPolicy(s_LoginName);
			// 3.区分情况(用户自定义与默认)
			if (MacList != null) {// 用户自定义情况下，找到了用户的登录策略
				if (CheckMac(s_MacAddress, MacList[0][1])) {
					return true;
				} else {
					return false;
				}
			} else {// 用户自定义情况下,没找到用户登录策略
				String DefaultMac = getDefaultMac();
				if (DefaultMac == null) {
					// 没有做任何设置(返回默认为真)
					return true;
				} else {
					// 做了设置(如果设置不匹配返回假)
					if (CheckMac(s_MacAddress, DefaultMac)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	public boolean CheckIp(String s_IpAddress, String s_IpList) {
		if (s_IpAddress == null || s_IpAddress.length() == 0) {
			return false;
		}
		if (s_IpList == null || s_IpList.length() == 0) {
			return true;
		}
		try {
			// 分拆Ip列表
			String IpList[] = s_IpList.split(",");
			// A list made only of commas splits to an empty array and is refused here, which
			// differs from the allow-all result for an empty string.
			if (IpList == null || IpList.length <= 0) {
				return false;
			}
			// 正式验证开始
			long i_CurrentIp = ipToNumber(s_IpAddress);
			for (int i = 0; i < IpList.length; i++) {
				if (IpList[i] == null || IpList[i].length() == 0) {
					continue;
				}
				String SecondIp[] = IpList[i].split("-");
				// An entry with more than one dash splits into three or more parts and matches
				// neither branch, so it is skipped.
				if (SecondIp.length == 2) {
					long tmpA = ipToNumber(SecondIp[0]);
					long tmpB = ipToNumber(SecondIp[1]);
					if (i_CurrentIp >= tmpA && i_CurrentIp <= tmpB) {
						return true;
					}
				} else if (SecondIp.length == 1) {
					if (s_IpAddress.equals(SecondIp[0])) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 将点分Ip按段转换为数值,以便比较范围
	private long ipToNumber(String s_Ip) {
		long value = 0;
		for (String part : s_Ip.split("\\.")) {
			value = value * 256 + StringUtils.toInt(part);
		}
		return value;
	}

	/**
	 * Strips ':' and '-' from both sides and compares the rest ignoring case, so
	 * "AA:BB:CC:DD:EE:FF" matches "aa-bb-cc-dd-ee-ff". An empty list allows any address.
	 */
	public boolean CheckMac(String s_MacAddress, String s_MacList) {
		if (s_MacAddress == null || s_MacAddress.length() == 0) {
			return false;
		}
		if (s_MacList == null || s_MacList.length() == 0) {
			return true;
		}
		try {
			s_MacAddress = s_MacAddress.replaceAll(":", "").replaceAll("-", "");
			String MacList[] = s_MacList.split(",");
			if (MacList == null || MacList.length <= 0) {
				// A comma-only list splits to nothing and is treated as no restriction.
				return true;
			}
			String TmpAddress = "";
			for (int i = 0; i < MacList.length; i++) {
				if (MacList[i] == null || MacList[i].length() == 0) {
					continue;
				}
				TmpAddress = MacList[i].replaceAll(":", "").replaceAll("-", "");
				if (s_MacAddress.equalsIgnoreCase(TmpAddress)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
