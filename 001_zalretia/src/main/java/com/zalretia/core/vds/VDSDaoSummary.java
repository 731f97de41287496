package com.zalretia.core.vds;

/**
 * 文档摘要会话操作接口
 */
interface VDSDaoSummary {
	/** 添加文档摘要 */
	public boolean addSummary(String s_parentPath, 
			String s_docName,String s_title, String s_theme,String s_author,String s_catetory,
			String s_key, String s_remarks) throws Exception;
	 
	/** 获取文档摘要 */
	public String[][] getSummary(String s_parentPath, String s_docName) throws Exception;
	 
	/** 更新文档摘要 */
	public boolean updateSummary(String s_parentPath, String s_docName,String s_title, String s_theme,String s_author,String s_catetory,
			String s_key, String s_remarks) throws Exception;
}
