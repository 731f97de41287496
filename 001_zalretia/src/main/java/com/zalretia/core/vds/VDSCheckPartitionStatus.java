/*
 * Refreshes the connection flag of each remote partition entry in the shared
 * VDSParameters.LogicSmbList table when run as a Runnable.
 */
package com.zalretia.core.vds;

import com.zalretia.util.Doc;

/**
 * 监测远端分区连接状态
 */
class VDSCheckPartitionStatus implements Runnable{
	
	public VDSCheckPartitionStatus(){}
	
	public void run() {
		/** 判断是否存在远端分区 */
		if (VDSParameters.LogicSmbList != null) {			
			/** 远端分区物理位置 **/
			String PhyLocation = "";
			/** 存在远端分区、远端分区是否已经连接 **/
			for (int i = 0; i < VDSParameters.LogicSmbList.length; i++) {
				// Rows that are null, or have a null column 0 or column 2, keep their old flag;
				// the others get "true" or "false" in column 1 from the SMB check.
				if (VDSParameters.LogicSmbList[i] != null
						&& VDSParameters.LogicSmbList[i][0] != null
						&& VDSParameters.LogicSmbList[i][2] != null) {
					PhyLocation = VDSParameters.LogicSmbList[i][2];
					boolean isConnection = Doc.isConnectionSmb(PhyLocation);
					if (isConnection) {
						VDSParameters.LogicSmbList[i][1] = "true";
					} else {
						VDSParameters.LogicSmbList[i][1] = "false";
					}
				}
			}
		}
	}
	
}
