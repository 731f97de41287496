/*
 * Holds document-store path prefixes, status and type codes, search field names, and the partition
 * tables that init loads. init maps the root "/" to Globals.InstallHome, reads the partition.xml
 * config under InstallHome, and fills PartitionList and LogicSmbList, which stay static and shared
 * until init runs again. Both tables use the same row index, so row i of each describes the same
 * partition.
 */
package com.zalretia.tools;

import org.dom4j.Document;

public class Driver {
	public static final String DOCUMENTPATH = "/doc/document/ep";
	public static final String DOCUMENTVERSIONPATH = "/doc/document/epver";
	public static final String DOCUMENTTEMPPATH = "/doc/document/eptemp";
	public static final String DOCUMENTRECYCLEDPATH = "/doc/document/eprecycled";
	public static final String DOCUMENTVERSIONRECYCLEDPATH = "/doc/document/epverrecycled";
	public static final String DOCUMENTANNEXPATH = "/doc/document/epannex";
	public static final String DOCTEMPLATEPATH = "/doc/template/doctemplate";
	public static final String DOCFORMPATH = "/doc/template/formtemplate";
	public static final String INDEXPATH = "/doc/index";
	// VERSION
	public static final String VERSION = "v";
	public static final String DEFAULTVERSION = "v1";
	public static final int ACTIVED = 1;
	public static final int DELETED = 0;
	public static final int DOCUMENT = 1;
	public static final int DIRECTORY = 0;
	public static final int DEFAULT_SIZE = 0;
	public static final String ROOTDIR = "/";

	/**
	 * Rows are {Location, PhysicLocation, Type}; rows for skipped or incomplete partitions stay
	 * null.
	 */
	public static String[][] PartitionList = null;
	/**
	 * A single row mapping ROOTDIR to InstallHome.
	 */
	public static String[][] RootPartition = null;
	// search condition constants var
	public static final String SEARCH_PARENTPATH = "s_ParentPath";
	public static final String SEARCH_DOCNAME = "s_DocName";
	public static final String SEARCH_SIZE = "i_Size";
	public static final String SEARCH_TYPE = "s_Type";
	public static final String SEARCH_CREATEUSER = "s_CreateUser";
	public static final String SEARCH_CREATETIME = "d_CreateTime";
	public static final String SEARCH_MODIFYUSER = "s_ModifyUser";
	public static final String SEARCH_MODIFYTIME = "d_ModifyTime";
	public static final String SEARCH_ALLKEYWORD = "s_AllKeyWord";
	public static final String SEARCH_FULLKEYWORD = "s_FullKeyWord";
	public static final String SEARCH_ANYKEYWORD = "s_AnyKeyWord";
	public static final String SEARCH_NOTKEYWORD = "s_NotKeyWord";
	/**
	 * Type values matched against each partition's Type element; only LogicTypeSmb adds a
	 * LogicSmbList row.
	 */
	public static String LogicTypeLocal = "LocalLogic";
	public static String LogicTypeSmb = "SmbLogic";
	/**
	 * Rows are {Location, "true" or "false" from Doc.isConnectionSmb, PhysicLocation}, filled only
	 * for SmbLogic partitions at their PartitionList index.
	 */
	public static String[][] LogicSmbList = null;

	public static final String SYSTEMPARTITION = "SystemPartition";

	public static void init() {
		try {
			RootPartition = new String[][] { { Driver.ROOTDIR,
					Globals.InstallHome } };
			String ConfigPath = Globals.InstallHome
					+ "/tomcat6.0/webapps/siang/config/partition.xml";
			Document doc = Utils.getDocumentObj(ConfigPath);
			// Names of the child elements of Partition, used below as path segments.
			String[] ChildNodes = Utils.getChildElements(doc, "Partition");
			String[] TmpChildNodes = null;
			// There must be at least two Partition children. With fewer, init returns and
			// PartitionList and LogicSmbList stay null. The temporary array is as long as the
			// child list; SystemPartition is left out and unused slots stay null.
			if (ChildNodes != null && ChildNodes.length > 1) {
				TmpChildNodes = new String[ChildNodes.length];
				int count = 0;
				for (int i = 0; i < ChildNodes.length; i++) {
					// Element names are compared exactly, case included.
					if (ChildNodes[i].equals(Driver.SYSTEMPARTITION))
						continue;
					TmpChildNodes[count] = ChildNodes[i];
					count++;
				}
			} else {
				return;
			}
			// Sized to the temporary array, so both tables have one row per original child even
			// after SystemPartition is dropped.
			PartitionList = new String[TmpChildNodes.length][3];
			LogicSmbList = new String[TmpChildNodes.length][3];
			String SysLocation = "";
			String PhyLocation = "";
			String Type = "";
			for (int i = 0; i < TmpChildNodes.length; i++) {
				// Skips the trailing null slots left after the removal.
				if (TmpChildNodes[i] == null || TmpChildNodes[i].length() == 0)
					continue;
				SysLocation = Utils.getElementValue(doc,
						"Siang>Partition>" + TmpChildNodes[i] + ">Location");
				PhyLocation = Utils.getElementValue(doc,
						"Siang>Partition>" + TmpChildNodes[i]
								+ ">PhysicLocation");
				Type = Utils.getElementValue(doc,
						"Siang>Partition>" + TmpChildNodes[i] + ">Type");

				// A partition missing any of its three values keeps null rows in both tables and
				// gets no connection test.
				if (SysLocation == null
						|| SysLocation.length() == 0
						|| PhyLocation == null
						|| PhyLocation.length() == 0
						|| (Type == null || Type.length() == 0))
					continue;
				PartitionList[i][0] = SysLocation;
				PartitionList[i][1] = PhyLocation;
				PartitionList[i][2] = Type;
				if (Type.equals(Driver.LogicTypeSmb)) {
					LogicSmbList[i][0] = SysLocation;
					// The connection test runs once per SmbLogic partition during init, and its
					// result is stored as the text true or false.
					boolean isConnection = Doc.isConnectionSmb(PhyLocation);
					if (isConnection) {
						LogicSmbList[i][1] = "true";
					} else {
						LogicSmbList[i][1] = "false";
					}
					LogicSmbList[i][2] = PhyLocation;
				}
			}
		} catch (Exception e) {
			// Failures are logged, and the tables keep whatever rows were filled before the error.
			Log.v_error(e);
		}
	}

}
