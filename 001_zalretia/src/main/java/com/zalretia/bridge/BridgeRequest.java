package com.zalretia.bridge;

/**
 * <p>Title: BridgeRequest.java</p>
 * <p>Description: 模块方法调用的入参数，提供模块的入参操作</p>
 * <br><br>
 */
public class BridgeRequest {
	
	/**
	 * o_Parameters 调用的入参集合
	 */
	private Object[] o_Parameters=null;
	
	/**
	 * @param paras 以数组形式传入的入参集合，
	 * <br>1.　模块的内部方法也只是拿到此paras入参来处理
	 * <br>2.　在内部处理中，一些变量如有变动，paras的相应值也会变动
	 */	
	public BridgeRequest(Object[] paras) {
		// Keeps the caller's array itself, so setParameter writes show up in the caller's array.
		this.o_Parameters	= paras;
	}
	
	/**
	 * @param number 入参的序号
	 * <br>1.　模块的内部方法也只是拿到此paras入参来处理
	 * <br>2.　在内部处理中，一些变量如有变动，paras的相应值也会变动
	 */
	public Object getParameter(int number) {
		
		Object o_Result=null;
		
		// A negative or out-of-range index gives null, the same as a stored null.
		if(o_Parameters==null || number <0){
			return null;
		}
		
		if(o_Parameters.length <= number) {
			return null;
		}
		
		o_Result = o_Parameters[number];
		
		return o_Result;
	}

	/**
	 * @param number 入参的序号
	 * <br>1.　模块的内部方法也只是拿到此paras入参来处理
	 * <br>2.　在内部处理中，一些变量如有变动，paras的相应值也会变动
	 */
	public void setParameter(int number,Object value) {
		
		// Out-of-range writes are dropped without any error.
		if (o_Parameters == null || number < 0) {
			return;
		}

		if (o_Parameters.length <= number) {
			return;
		}
		
		o_Parameters[number]=value;
	}
}
