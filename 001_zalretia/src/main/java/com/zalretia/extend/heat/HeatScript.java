/*
 * Creates the MySQL-style v_heat table at setup, asking DBModule whether it exists before issuing
 * CREATE TABLE. Errors are logged, not thrown.
 */
package com.zalretia.extend.heat;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class HeatScript implements BaseScript {

	public void doSetup() throws Exception {

		final String s_createHeat = "CREATE TABLE v_heat ( " + 
				" s_id varchar(32) NOT NULL, " + 
				" s_parentpath varchar(255) DEFAULT NULL, " + 
				" s_docname varchar(255) DEFAULT NULL, " + 
				" i_download int null, " + 
				" i_view int null, " + 
				" PRIMARY KEY (s_id), " + 
				" KEY v_heat_s_docname (s_docname)" + 
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		try {
			// The existence check makes repeated setup harmless, because an existing table is left
			// as it is.
			boolean isExist = ((Boolean) Bridge.Link("DBModule","isExistTable", new Object[] { "v_heat" })).booleanValue();

			if (!isExist)
				Bridge.Link("DBModule", "createTable", new Object[] { s_createHeat });
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
