/*
 * Declares reads over the document heat table: ranked top lists and a row count.
 */
package com.zalretia.extend.heat;

public interface HeatDao {
	public String[][] getTopHeat() throws Exception;
	
	public String[][] getTopHeat10() throws Exception;
	
	public String[][] getTopHeatArray(String nameSort, String isDesc, String iCount) throws Exception;

	public int getTopHeatSum() throws Exception;
}
