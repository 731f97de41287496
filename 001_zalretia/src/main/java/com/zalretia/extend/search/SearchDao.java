/*
 * Contract for keyword-popularity lookups and updates plus document search counts and result
 * pages, loaded reflectively by SearchModule.
 */
package com.zalretia.extend.search;

interface SearchDao
{
	public String[][] getTopTenKeyWord(String s_KeyWord);
	
	public boolean addKeyWordSearchTimes(String s_KeyWord) throws Exception;
	
	public String[][] getTopOneHundred();
	
	// 输出搜索个数
	public int SearchDocNumber(String KeyWord);
	
	// 搜索文档
	public String[][] SearchDoc(String KeyWord, int start, int end);
}
