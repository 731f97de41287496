/*
 * Ordered {version, description} pairs that UpdateManage walks. Versions must ascend because the
 * last one is taken as the target. Each entry that runs is loaded as Update_ plus its version with
 * dots turned into underscores. Descriptions may contain HTML entities and CRLF breaks.
 */
package com.zalretia.bridge.update;

public class UpdateParameters {

	/**
	 * 升级参数列表
	 * 格式 ：版本号,版本描述
	 */
	public final static String[][] UpdateList = {
		{"2.0.0" , "企业文档管理系统V2.0.0稳定增强版发布!"} , 
		{"2.0.2" , "企业文档管理系统V2.0.2稳定增强版发布!"} ,
		{"2.0.4" , "企业文档管理系统V2.0.4稳定增强版发布!\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;1、修改外部下载访问连接，新增外部访问权限分配:预览、下载," +
				"外部访问时新增预览功能,同时可以对文档进行评论。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;2、新增文档摘要功能，用户上传文档时，可填写文档摘要信息，更能体现文档的重要性。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;3、新增上传限制功能，系统管理员可对不同用户上传文档的大小及类型做限制。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;4、新增文档讨论功能。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;5、新增功能：同名文档上传时，是否覆盖或上传新版本。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;6、优化弹出窗口，关闭时自动释放内存。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;7、增强客户端抓取功能。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;8、增加繁体语言。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;9、对图片进行电子相册预览，并可以放大缩小、打印、幻灯片放映。\r\n" +
				"&nbsp;&nbsp;&nbsp;&nbsp;10、新增对 mht、html、xml、的文档预览支持。"
				} ,
	} ;
	
}
