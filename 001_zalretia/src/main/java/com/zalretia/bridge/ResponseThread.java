/*
 * Runs the response checks for one invoke call on a background thread: invoke fills the public
 * fields, and run restores the caller's login name before calling ExecuteElseAction.
 */
package com.zalretia.bridge;

import com.zalretia.util.Log;

//执行应答后置处理的线程定义类
class ResponseThread implements Runnable {
	public String ModuleId = "";//模块名称
	public String ModuleMethodId = "";//模块方法ID
	public Object[] Args = null;//参数对象的list
	public String TypeAction = "";//类型
	public String s_LoginName = "";
	@Override
	public void run() {
		try {  
			BridgeResponseUser.setBridgeResponseUser(this.s_LoginName);

		 	ModuleControl.ExecuteElseAction(this.ModuleId, this.ModuleMethodId, this.Args, this.TypeAction);
		} catch (Exception e) {
			Log.v_error(e);//记录到日志体中
		}
	}
}
