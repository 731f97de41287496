package com.zalretia.basic.verify;

import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class VerifyOfAd {

	public final static String Para_Host = "ip";

	public final static String Para_Port = "port";

	public final static String Para_Domain = "domain";

	public final static String Para_BaseDn = "basedn";

	private static final String Ldap_Initctx = "com.sun.jndi.ldap.LdapCtxFactory";

	private static String ip = "";

	private static String port = "";

	private static String domain = "";

	private static String basedn = "";

	// 获取服务器IP
	private static String getHost() {
		try {
			if (VerifyOfAd.ip != null && VerifyOfAd.ip.length() > 0) {
				return VerifyOfAd.ip;
			}
			VerifyOfAd.ip = (String) VerifyParameters.Login_AdParamData.get(VerifyOfAd.Para_Host);
		} catch (Exception e) {
			VerifyOfAd.ip = "";
		}
		return VerifyOfAd.ip;
	}

	// 获取服务器端口
	private static String getPort() {
		try {
			if (VerifyOfAd.port != null && VerifyOfAd.port.length() > 0) {
				return VerifyOfAd.port;
			}
			VerifyOfAd.port = (String) VerifyParameters.Login_AdParamData.get(VerifyOfAd.Para_Port);
		} catch (Exception e) {
			VerifyOfAd.port = "";
		}
		return VerifyOfAd.port;
	}

	// 获取域
	private static String getDomain() {
		try {
			if (VerifyOfAd.domain != null && VerifyOfAd.domain.length() > 0) {
				return VerifyOfAd.domain;
			}
			VerifyOfAd.domain = (String) VerifyParameters.Login_AdParamData.get(VerifyOfAd.Para_Domain);
		} catch (Exception e) {
			VerifyOfAd.domain = "";
		}
		return VerifyOfAd.domain;
	}

	// 获取根节点
	private static String getBaseDN() {
		try {
			if (VerifyOfAd.basedn != null && VerifyOfAd.basedn.length() > 0) {
				return VerifyOfAd.basedn;
			}
			VerifyOfAd.basedn = (String) VerifyParameters.Login_AdParamData.get(VerifyOfAd.Para_BaseDn);
		} catch (Exception e) {
			VerifyOfAd.basedn = "";
		}
		return VerifyOfAd.basedn;
	}

	// 转义LDAP过滤器中的特殊字符
	private static String escapeLdapFilter(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取AD的连接
	 */
	@SuppressWarnings("unchecked")
	private DirContext getADContext(String s_LoginName , String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return null;
		}
		String Host = VerifyOfAd.getHost();
		String Port = VerifyOfAd.getPort();
		String DomainName = s_LoginName + "@" + VerifyOfAd.getDomain();
		Hashtable env = null;
		DirContext ctx = null;
		try {
			String ldapHost = "ldap://" + VerifyOfAd.getHost() + ":" + VerifyOfAd.getPort();
			env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, VerifyOfAd.Ldap_Initctx);
			env.put(Context.PROVIDER_URL, ldapHost);
			env.put(Context.SECURITY_PRINCIPAL, DomainName);
			env.put(Context.SECURITY_CREDENTIALS, s_Password);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			ctx = new InitialDirContext(env);
		} catch (Exception e) {
			ctx = null;
			Log.v_error(e, Host, Port, DomainName, s_LoginName);
		}
		return ctx;
	}

	/**
	 * 获取验证用户在服务器端的绝对路径
	 */
	public String getUserDn_Full(String s_LoginName , String s_Password) {
		String result = "";
		DirContext ctx = null;
		String Ldap_filter = "";
		try {
			ctx = getADContext(s_LoginName , s_Password);
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			Ldap_filter = "(sAMAccountName=" + escapeLdapFilter(s_LoginName) + ")";
			NamingEnumeration ldap_results = ctx
					.search(VerifyOfAd.getBaseDN() , Ldap_filter , constraints);
			if (ldap_results != null && ldap_results.hasMore()) {
				SearchResult sr = (SearchResult) ldap_results.next();
				result = sr.getNameInNamespace(); // DN的完整值
				ldap_results.close();
			}
		} catch (Exception e) {
			result = null;
			Log.v_error(e , s_LoginName);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
					ctx = null;
				} catch (NamingException e) {
					ctx = null;
				}
			}
		}
		return result;
	}

	/**
	 * 获取用户的属性信息
	 */
	private Object getField(String s_LoginName , String s_Password , String s_FieldName) {
		String UserDn = getUserDn_Full(s_LoginName , s_Password);
		if (UserDn == null || UserDn.length() == 0) {
			return "";
		}
		Object result = null;
		String[] Ldap_attrs = new String[1];
		Ldap_attrs[0] = s_FieldName;
		DirContext ctx = null;
		try {
			ctx = getADContext(s_LoginName, s_Password);
			Attributes ar = ctx.getAttributes(UserDn , Ldap_attrs);
			if (ar != null) {
				for (int i = 0; i < Ldap_attrs.length; i++) {
					Attribute attr = ar.get(Ldap_attrs[i]);
					if (attr != null) {
						Enumeration vals = attr.getAll();
						result = vals.nextElement();
					}
				}
			}
		} catch (NamingException e) {
			Log.v_error(e);
			return null;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
					ctx = null;
				} catch (NamingException e) {
					ctx = null;
				}
			}
		}
		return result;
	}

	/**
	 * 获取用户的在服务器上的相对路径
	 */
	public String getUserDn_Relative(String s_LoginName , String s_Password) {
		String result = "";
		DirContext ctx = null;
		String Ldap_filter = "";
		try {
			ctx = getADContext(s_LoginName , s_Password);
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			Ldap_filter = "(sAMAccountName=" + escapeLdapFilter(s_LoginName) + ")";
			NamingEnumeration ldap_results = ctx
					.search(VerifyOfAd.getBaseDN() , Ldap_filter , constraints);
			while (ldap_results.hasMore()) {
				SearchResult sr = (SearchResult) ldap_results.next();
				String dn = sr.getName();
				if (dn == null || dn.length() <= 0) {
					continue;
				}
				if (result == null || result.length() == 0) {
					result = result + dn;
				} else {
					result = result + "<@>" + dn;
				}
			}
		} catch (Exception e) {
			Log.v_error(e , s_LoginName);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
					ctx = null;
				} catch (NamingException e) {
					ctx = null;
				}
			}
		}
		return result;
	}

	/**
	 * 实现登录
	 */
	public boolean loginSystem(String s_LoginName, String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return false;
		}
		if (s_Password == null || s_Password.length() == 0) {
			return false;
		}
		DirContext Dix = getADContext(s_LoginName , s_Password);
		if (Dix != null) {
			try {
				Dix.close();
			} catch (Exception e) {
				Log.v_error(e);
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取用户的邮箱 若发生错误,则为空
	 */
	public String getEmail(String s_LoginName , String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return "";
		}
		if (s_Password == null || s_Password.length() == 0) {
			return "";
		}
		try {
			return (String) getField(s_LoginName , s_Password , "mail");
		} catch (Exception e) {
			Log.v_error(e , s_LoginName);
		}
		return "";
	}

	/**
	 * 获取验证用户的访问权限(组)
	 */
	public String[] getGroups(String s_LoginName , String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return null;
		}
		if (s_Password == null || s_Password.length() == 0) {
			return null;
		}
		try {
			String relativeDn = getUserDn_Relative(s_LoginName , s_Password);
			if (relativeDn.length() == 0) {
				return null;
			}
			String address = "";
			String[] addressList;
			ArrayList<Object> list = new ArrayList<Object>();
			String[] tmpDn = relativeDn.split("<@>");
			if (tmpDn != null) {
				for (int i = 0; i < tmpDn.length; i++) {
					addressList = tmpDn[i].split(",");
					if (addressList.length == 1) {
						list.add("");
					} else {
						address = "";
						for (int j = addressList.length - 1; j > 0; j--) {
							if (address.length() > 0) {
								address += ("." + addressList[j].split("=")[1]);
							} else {
								address += addressList[j].split("=")[1];
							}
						}
						list.add(address);
					}
				}
			} else {
				return null;
			}
			return StringUtils.ListToString(list);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取验证用户的访问权限(角色)
	 */
	public String[] getRoles(String s_LoginName , String s_Password) {
		return null;
	}

	/**
	 * 获取用户的联系号码 若发生错误,则为空
	 */
	public String getPhone(String s_LoginName , String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return "";
		}
		if (s_Password == null || s_Password.length() == 0) {
			return "";
		}
		try {
			return (String) getField(s_LoginName , s_Password , "telephoneNumber");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取用户的真实姓名 若发生错误,则为空
	 */
	public String getRealName(String s_LoginName , String s_Password) {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return "";
		}
		if (s_Password == null || s_Password.length() == 0) {
			return "";
		}
		try {
			return (String) getField(s_LoginName , s_Password , "cn");
		} catch (Exception e) {
			return "";
		}
	}
}
