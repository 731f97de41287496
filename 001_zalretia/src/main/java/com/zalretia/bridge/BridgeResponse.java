/*
 * Mutable holder for one module call's outcome: a return value that starts null, a return-early
 * flag that starts false and a trigger-listener flag that starts true, each read and written only
 * through its plain getter and setter pair.
 */
package com.zalretia.bridge;

/**
 * <p>Title: BridgeResponse.java</p>
 * <p>Description: 模块方法的处理的返回数据，提供交互方法处理的返回数据操作机制</p>
 */
public class BridgeResponse {
	
	/**
	 * b_ReturnValue 处理返回的对象
	 */
	private Object b_ReturnValue=null;

	/**
	 * b_IsReturn 判断方法调用中断-调用后直接返回
	 */
	private boolean b_IsReturn=false;
	
	/**
	 * b_IsTriggerListener 判断调用前后处理是否继续执行
	 */
	private boolean b_IsTriggerListener=true;
	
	public Object getReturnValue() {
		
		return b_ReturnValue;
	}

	public void setReturnValue(Object value) {
		
		this.b_ReturnValue=value;
	}
	
	public boolean getReturn() {
		
		return b_IsReturn;
	}

	public void setReturn(boolean _return) {
		
		this.b_IsReturn=_return;
	}

	public boolean getTriggerListener() {
		
		return b_IsTriggerListener;
	}

	public void setTriggerListener(boolean _trigger) {
		
		this.b_IsTriggerListener=_trigger;
	}

}
