/*
 * Defines the module keys kept in v_sysconfig.s_module and their display labels. The lowercase
 * string constants are the keys. ManagerList joins all twenty of them with commas, and
 * SysConfigDaoImpl.getModuleByMember returns it for admin. The C-prefixed constants are localized
 * labels looked up through Language.getLng.
 */
package com.zalretia.extend.sysconfig;

import com.zalretia.system.Language;

public class SysConfigParameters
{
	/**
	 * ManagerList repeats these key texts literally, so renaming a key means editing that list as
	 * well, or admin will no longer receive the new text.
	 */
	public static final String USERINFO         = "userinfo";               // 用户信息  1
	public static final String REDUCE           = "reduce";                 // 删减记录  2 
	public static final String CONFIG           = "config";                 // 系统配置  3
	public static final String MAIL             = "mail";                   // 发送邮件  4
	public static final String LOCK             = "lock";                   // 加锁批量  5
	/**
	 * The constant name and its value are spelled differently; the value is the text stored and
	 * the one ManagerList contains.
	 */
	public static final String PERSONALDOC      = "personalaldoc";          // 个人网盘  6
	public static final String SUBSCRIBE        = "subscribe";              // 订阅管理  7
	public static final String VERIFYLOG        = "verifylog";              // 登录日志  8
	public static final String DOCACTIONLOG     = "docactionlog";           // 应用日志  9
	public static final String OUTACCESS        = "outaccess";              // 外部访问  10
	public static final String METADATA         = "metadata";               // 元数据管理 11
	public static final String TEMPLATE         = "template";               // 模板管理 
	public static final String SIANGKNOW        = "siangknow";              // 知识管理
	public static final String WORKFLOW         = "workflow";               // 工作流管理
	public static final String QUESTIONMANAGE   = "questionmanage";         // 系统问答
	public static final String LOGINPOLICY      = "loginpolicy";            // 登录策略
	public static final String REPORT           = "report";                 // 统计报表管理 
	public static final String DOCPROPLOG      = "docproplog";             // 文档流转日志查询
	public static final String NOTICE      		= "notice";                 // 最新通知
	public static final String INTEGRATE        = "integrate";              // 第三方接口管理
	
	/**
	 * A single comma-separated string with no spaces, in an order different from the declarations.
	 * A new key must be added here for admin to receive it.
	 */
	public static final String ManagerList      = "siangknow,metadata,docactionlog,subscribe,lock,config,userinfo,reduce,mail,personalaldoc,verifylog,outaccess,template,workflow,questionmanage,loginpolicy,report,docproplog,notice,integrate";
	
    /**
     * These labels are static finals built from method calls, so each is computed once, when the
     * class is first loaded. Later changes to what Language.getLng returns do not reach them.
     * Being non-constant expressions, they are read at run time rather than copied into other
     * classes at compile time.
     */
    public static final String CUSERINFO        = Language.getLng("usercenter");                    // 用户信息
    public static final String CREDUCE          = Language.getLng("v0000282");                      // 删减记录
    public static final String CCONFIG          = Language.getLng("systemconfig");                  // 系统配置
    public static final String CMAIL            = Language.getLng("v0000283");                      // 发送邮件
    public static final String CLOCK            = Language.getLng("v0000284");                      // 加锁批量
    /**
     * Two looked-up labels are joined by plain concatenation, with no separator added between
     * them.
     */
    public static final String CPERSONALDOC     = Language.getLng("personalDoc")+Language.getLng("quota");  // 个人网盘
    public static final String CSUBSCRIBE       = Language.getLng("subscribe")+Language.getLng("manage");            // 订阅管理
    public static final String CVERIFYLOG       = Language.getLng("v0000285");                      // 登录日志
    public static final String CDOCACTIONLOG    = Language.getLng("v0000286");                      // 应用日志
    public static final String COUTACCESS       = Language.getLng("v0000287");                      // 外部访问
    public static final String CMETADATA        = Language.getLng("v0000288");                      // 元数据管理
    public static final String CTEMPLATECONFIG  = Language.getLng("v0000338");                      // 模板配置
    public static final String CSIANGKNOW       = Language.getLng("siangknow");                     // 知识管理
    public static final String CWORKFLOW        = Language.getLng("workflow");                      // 工作流管理
    public static final String CQUESTIONMANAGE  = Language.getLng("question")+Language.getLng("manage");        // 系统问答
    public static final String CLOGINPOLICY     = Language.getLng("login")+Language.getLng("policy");           // 登录策略
    public static final String COUNTREPORT      = Language.getLng("count")+Language.getLng("report");           // 统计报表管理           
    public static final String CDOCPROPLOG      = Language.getLng("v0000664");                      // 文档流转日志查询
    public static final String CNOTICE     		= Language.getLng("notice");                        // 最新通知
    public static final String CINTEGRATE       = Language.getLng("integrate");                     // 第三方接口管理
}
