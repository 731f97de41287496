/*
 * Module whose init first creates or adjusts v_update and then runs pending upgrades, since
 * UpdateManage needs that table. Errors are logged, not thrown. It also exposes the recorded
 * version history.
 */
package com.zalretia.bridge.update;

import com.zalretia.bridge.BaseModule;
import com.zalretia.util.Log;

public class UpdateModule extends BaseModule {

	private final static String ModuleId = "UpdateModule";

	@Override
	public String getModuleId() {
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass() {
		return null;
	}

	/**
	 * 初始化方法，在Module初始化时会被执行
	 */
	@Override
	public void init() throws Exception {
		try {
			UpdateScript scipt = new UpdateScript();
			// 建表或修正表结构
			scipt.doSetup();
			// 判断是否需要升级
			UpdateManage.start();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * 暴露版本信息
	 */
	public String[][] getVersionList() {
		return UpdateManage.getVersionList();
	}

}
