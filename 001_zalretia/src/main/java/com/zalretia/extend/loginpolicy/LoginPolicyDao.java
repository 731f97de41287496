package com.zalretia.extend.loginpolicy;

interface LoginPolicyDao {
	/**
	 * 登录基本设置
	 * 
	 * @param s_IsEnabledIp
	 * @param s_IpList
	 * @param s_IsEnabledMac
	 * @param s_MacList
	 * @return
	 */
	public boolean ModifyBasicLoginPolicy(String s_IsEnabledIp, String s_IpList, String s_IsEnabledMac, String s_MacList);

	/**
	 * 是否启用Ip限定
	 * 
	 * @return
	 */
	public boolean isEnabledIp();

	/**
	 * 是否启用Mac地址限定
	 * 
	 * @return
	 */
	public boolean isEnabledMac();

	/**
	 * 获取默认Ip
	 * 
	 * @return
	 */
	public String getDefaultIp();

	/**
	 * 获取默认Mac地址
	 * 
	 * @return
	 */
	public String getDefaultMac();

	/**
	 * 判断登录策略是否存在
	 * 
	 * @param s_LoginName
	 * @return
	 */
	public boolean isExistLoginPolicy(String s_LoginName);

	/**
	 * 添加一条登录策略
	 * 
	 * @param s_LoginName
	 * @param s_IpList
	 * @param s_MacList
	 * @return
	 */
	public boolean addLoginPolicy(String s_LoginName, String s_IpList, String s_MacList);

	/**
	 * 修改一条登录策略
	 * 
	 * @param s_LoginName
	 * @param s_IpList
	 * @param s_MacList
	 * @return
	 */
	public boolean modifyLoginPolicy(String s_LoginName, String s_IpList, String s_MacList);

	/**
	 * 获取登录策略
	 * 
	 * @param s_LoginName
	 * @return
	 */
	public String[][] getUserLoginPolicy(String s_LoginName);

	/**
	 * 删除一条登录策略
	 * 
	 * @param s_LoginName
	 * @return
	 */
	public boolean delLoginPolicy(String s_LoginName);

	/**
	 * 获取所有登录策略
	 * 
	 * @return
	 */
	public String[][] getLoginPolicyList();

	/**
	 * 验证当前Ip是否允许登录
	 * 
	 * @param s_LoginName
	 * @param s_IpAddress
	 * @return
	 */
	public boolean CheckoutThisIp(String s_LoginName, String s_IpAddress);

	/**
	 * 验证当前Mac地址是否允许登录
	 * 
	 * @param s_LoginName
	 * @param s_MacAddress
	 * @return
	 */
	public boolean CheckoutThisMac(String s_LoginName, String s_MacAddress);
}
