/*
 * Holds three constant name prefixes; the database one starts each database backup folder name.
 */
package com.zalretia.backup;

public class BackupParameters {

	public static final String DocStartName = "BackupOfDoc";

	public static final String DbStartName = "BackupOfDb";

	public static final String IndexStartName = "BackupOfIndex";

}
