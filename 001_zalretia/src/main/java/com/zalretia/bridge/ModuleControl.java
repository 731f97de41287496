/*
 * Loads the modules listed in the config folder's modules.xml, creates one instance of each
 * declared class, and calls their methods by reflection. init must run first: it fills the static
 * maps of class names and instances, then reads each module's own XML file for request-check,
 * response-check and listener entries, and finally calls each module's init. invoke runs the
 * request checks on the calling thread, calls the target method, and hands the response checks to
 * a background task through ResponseThread. Method objects and argument-type arrays are cached
 * under "module.method" keys in static maps that every caller shares.
 */
package com.zalretia.bridge;

import com.zalretia.util.Log;
import com.zalretia.util.SiangHashMap;
import com.zalretia.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;

public class ModuleControl {
	public final static String ConfigPath = "/config";//模块部署配置目录
	public final static String ModuleConfigPath = "/modules.xml";//模块部署文件名
	
	public static SiangHashMap ModuleClassPathList = new SiangHashMap();//模块文件路径
	public static SiangHashMap ModuleClassList = new SiangHashMap();//模块类实例列表
	/**
	 * Keyed by "moduleId.methodName" and filled lazily by getModuleMethod, so the first call of a
	 * name fixes the Method that every later call with that key uses, whatever types the later
	 * arguments have.
	 */
	public static SiangHashMap ModuleMethodList = new SiangHashMap();//模块方法实例列表
	/**
	 * Keyed by the configured id; each value is a comma-separated list of "module.method" entries,
	 * such as "audit.check,log.check" when two modules register the same id.
	 */
	public static SiangHashMap RequestCheckList = new SiangHashMap();//请求检查实例列表
	public static SiangHashMap ResponseCheckList = new SiangHashMap();//应答检查实例列表
	public static SiangHashMap ListenerList = new SiangHashMap();//监听类实例列表
	public static SiangHashMap ModuleMethodArgsType = new SiangHashMap();//方法参数对应的类型
	
	public final static String ModuleRootNode = "Siang";//模块配置根节点名称
	public final static String ModuleRootFirstNode = "Modules";//模块配置第一子节点名称
	public final static String ModuleRequestCheckName = "RequestCheck";//模块请求检测节点名称
	public final static String ModuleResponseCheckName = "ResponseCheck";//模块应答检测节点名称
	public final static String ModuleListenerName = "Listener";//模块运行监听节点名称
	
	/**
	 * Matches each entry's string form against the name, ignoring case and by substring, so "user"
	 * also matches an id such as "userAdmin"; any exception gives false rather than propagating.
	 */
	public static boolean hasModule(String ModuleName){
		if ((ModuleName == null) || (ModuleName.length() == 0)){
			return false;
		}
		 
		try {
			Iterator i = ModuleClassPathList.entrySet().iterator();
			while (i.hasNext()){
				Object o = i.next(); 
				String key = o.toString();
				if ((key != null) && (key.length() != 0)){
					key = key.toLowerCase(); 
					ModuleName = ModuleName.toLowerCase();
					if (key.indexOf(ModuleName) >= 0){
						return true;
					} 
				}
			}
			return false;
		} catch (Exception e){
			return false;
		}
	}
	
	//初始化全部模块
	public void init() throws Exception {
		// The order matters: LoadModuleClass fills ModuleClassList and returns the ids before the
		// three Load passes read each id's own file, and module init runs last, so every check
		// list is in place before any module starts.
		try {
			String ModulesConfigDir = Bridge.getSystemWebPath() + ModuleControl.ConfigPath;//模块配置文件目录
			String ModulesPath = ModulesConfigDir + ModuleControl.ModuleConfigPath;//模块配置文件
			String[] ModulesList = this.LoadModuleClass(ModulesPath);//获取模块功能列表
			
			this.LoadRequestCheck(ModulesList, ModulesConfigDir);//获取请求检查方法列表
			this.LoadResponseCheck(ModulesList, ModulesConfigDir);//获取应答检查方法列表
			this.LoadListener(ModulesList, ModulesConfigDir);//获取监听方法列表
			
			if ((null != ModulesList) && (ModulesList.length > 0)){
				for (int i = 0; i < ModulesList.length; i++){
					String ModuleId = ModulesList[i];
					if ((ModuleId == null) || (ModuleId.length() == 0)){
						continue;
					}
					
					// A null here means no instance was stored for that id, and that module is
					// skipped.
					BaseModule baseM = (BaseModule) ModuleClassList.get(ModuleId);//获取对象
					if (baseM != null){
						baseM.init();//调用初始化方法
					} 
				}
			}
		} catch (Exception e){
			Log.v_error(e);//记录日志
			throw e;
		}
	}
	
	//调用指定的模块
	public static Object invoke( String ModuleId, String ModuleMethod, Object[] Args,  boolean inner) throws Exception {
		// An empty module id or method name returns null before any check runs.
		if ((ModuleId == null) || (ModuleId.length() == 0)){
			return null;
		}
		
		if ((ModuleMethod == null) || (ModuleMethod.length() == 0)){
			return null;
		}
		 
		// The request and response objects are shared: checks receive them as their two arguments,
		// and the caller gets the value the response holds at the end, not the method's own
		// return.
		BridgeRequest request = new BridgeRequest( Args);//请求参数
		BridgeResponse response = new BridgeResponse();//应答参数
		Object[] ElseParameters = {request, response};//其它参数
		 
		BaseModule baseM = null;
		 
		try {
			baseM = getModuleInstance(ModuleId);
			if (baseM == null){
				throw new Exception("Can't find this :" + ModuleId);
			}
			
			// With inner true, both the request checks and the background response checks are
			// skipped and only the method runs.
			if (!inner){
				// A non-null result from a request check ends the call here, so the module method
				// never runs.
				Object objectRequest = ModuleControl.ExecuteElseAction(ModuleId, ModuleMethod, ElseParameters, ModuleControl.ModuleRequestCheckName);
				if (objectRequest != null){//如果前置处理的结果有返回值，则直接返回
					return objectRequest;
				} 
			}
			
			// Parameter types come from the runtime classes of Args, so later calls need arguments
			// compatible with those of the first call, which fixed the cached Method.
			Method m_ModuleMethod = ModuleControl.getModuleMethod(ModuleId, ModuleMethod, Args);
			Object r_Result = m_ModuleMethod.invoke(baseM, Args);
			
			response.setReturnValue(r_Result);//放置方法的返回结果
			
			//开一个新线程，执行后置处理的命令
			if (!inner){
				ResponseThread rt = new ResponseThread();//放入请求的后置处理功能列表
				rt.ModuleId = ModuleId;//模块名称
				rt.ModuleMethodId = ModuleMethod;//模块方法
				rt.Args = ElseParameters;//参数
				rt.TypeAction = ModuleControl.ModuleResponseCheckName;//动作类型
				// The login name is read here on the calling thread, and ResponseThread sets it
				// again on the worker thread before the checks run.
				rt.s_LoginName = Bridge.getBridgeUser();//保存LoginName

				// The response checks run after this method has returned, on a task passed the
				// value 2000, and they see the same request and response objects.
				BridgeBgThread.runOneTask(rt, 2 * 1000L);//启动新线程
			}
			
			//最终返回的是应答的结果，而不是方法本身的结果
			return response.getReturnValue();
		} catch (Exception e){
			Log.v_error(e);
			throw e;
		}
	} 
	 
	//根据类名，获取该类实例
	public static BaseModule getModuleInstance( String ModuleId) throws Exception{
		// Instances are created on first lookup and cached, so all callers share one instance per
		// id; an id missing from ModuleClassPathList gives null, which invoke turns into an
		// exception.
		if ((ModuleId == null) || (ModuleId.length() == 0)){
			return null;
		} 
		
		try {
			BaseModule baseM = (BaseModule) ModuleClassList.get(ModuleId);//先找一找，是否存在该模块
	
			/**如果之前没有初始化，就从配置项中读取**/
			if (baseM == null){
				String BaseModuleClassPath = (String) ModuleClassPathList.get(ModuleId);//获取模块的路径
				if (BaseModuleClassPath != null){
					baseM = getInstanceOfBaseModule(BaseModuleClassPath);
					ModuleClassList.put(ModuleId, baseM);//放入已实例化模块列表中
				}
			}
			 
			return baseM;
		} catch (Exception e) {
			Log.v_error(e);
			throw e;
		}
	}
	 
	//根据类名，获取该类实例
	private static BaseModule getInstanceOfBaseModule(String className) throws Exception {
		// Needs a no-argument constructor, which may be private because it is made accessible; a
		// missing constructor or a class that is not a BaseModule throws, and the exception is
		// logged and rethrown.
		try {
			Class classes = Class.forName(className);
			Constructor stuct = classes.getDeclaredConstructor(null);
			if (stuct == null){
				return null;
			}
		 
			stuct.setAccessible(true);
			BaseModule bm = (BaseModule) stuct.newInstance(null);
			
			return bm;
		} catch (Exception e) {
			Log.v_error(e);
			throw e;
		}
	}
	
	//获取模块类实例中的方法对象
	private static Method getModuleMethod( String ModuleId, String ModuleMethodId, Object[] Args) throws Exception{
		// The key joins module id and method name, for example "order" and "save" give
		// "order.save", so overloads with one name share one entry and the first method resolved
		// is the one kept.
		String key = ModuleId + "." + ModuleMethodId;
		if (ModuleMethodList.containsKey(key)){
			return (Method) ModuleMethodList.get(key);	
		} 
		
		try {
			BaseModule baseM = getModuleInstance(ModuleId);//先获取模块的实例
			if (baseM == null){
				return null;
			}
			
			Class[] p_TypeOfClass = getArgsTypes( ModuleId, ModuleMethodId, Args);//获取参数列表
			 
			// getDeclaredMethod needs the exact parameter types and finds only methods declared on
			// the module class itself, not inherited ones; any failure is rethrown as a "Can't
			// find this method" exception, and the cause is only logged.
			Method method =  baseM.getClass().getDeclaredMethod(ModuleMethodId, p_TypeOfClass);//依据类和参数匹配，将类中的该方法find
			if (method == null){
				return null;
			} 
			// Forcing access lets private or package-private module methods be invoked.
			if (!method.isAccessible()){
				method.setAccessible(true);
			} 
			ModuleMethodList.put(key, method);
			
			return method;
		} catch (Exception e) {
			Log.v_error(e);
			throw new Exception("Can't find this method: " + ModuleId + "." + ModuleMethodId);
		}
	}
	
	//获取参数的类型
	private static Class[] getArgsTypes( String ModuleId, String ModuleMethodId, Object[] Args) throws Exception{
		if (ModuleMethodArgsType.containsKey(ModuleId + "." + ModuleMethodId)){
			return (Class[]) ModuleMethodArgsType.get(ModuleId + "." + ModuleMethodId);
		}
		
		try {
			Class[] p_TypeOfClass = null;
			
			// With no arguments the types stay null, which getDeclaredMethod treats as a method
			// with no parameters.
			if ((Args != null) && (Args.length > 0)){
				p_TypeOfClass = new Class[Args.length];
				Class tmpClass = null;
				for (int i = 0; i < Args.length; i++){
					// A null argument has no class: the types are then those of the module's method
					// of that name with as many parameters.
					if (Args[i] == null){
						// The first declared method with that name and parameter count wins, and
						// it returns before the cache write, so a call with a null argument is not
						// stored in ModuleMethodArgsType.
						for (Method m : getModuleInstance(ModuleId).getClass().getDeclaredMethods()){
							if (m.getName().equals(ModuleMethodId) && m.getParameterTypes().length == Args.length){
								return m.getParameterTypes();
							}
						}
					}
					tmpClass = Args[i].getClass();
					// Wrappers become primitives, so module methods must declare int, boolean,
					// long, float or double parameters for these; Short, Byte and Character stay
					// as wrapper classes.
					if (tmpClass == Integer.class){
						tmpClass = int.class;
					} else
					if (tmpClass == Boolean.class){
						tmpClass = boolean.class;
					} else
					if (tmpClass == Long.class){
						tmpClass = long.class;
					} else
					if (tmpClass == Float.class){
						tmpClass = float.class;	
					} else
					if (tmpClass == Double.class){
						tmpClass = double.class;	
					} else
					if (tmpClass.getName().indexOf("RequestFacade") >= 0){
						tmpClass = HttpServletRequest.class;	
					} else 
					if (tmpClass.getName().indexOf("ResponseFacade") >= 0){
						tmpClass = HttpServletResponse.class;	
					} else
					if (tmpClass.getName().indexOf("StandardSessionFacade") >= 0){
						tmpClass = HttpSession.class;	
					} else
					if (tmpClass.getName().indexOf("InputStream") >= 0){
						tmpClass = InputStream.class;	
					} 
					
					p_TypeOfClass[i] = tmpClass;
				}
			}
		 
			// The types are cached even when null, so later calls with the same key reuse them
			// whatever their arguments.
			ModuleMethodArgsType.put(ModuleId + "." + ModuleMethodId, p_TypeOfClass);
			
			return p_TypeOfClass;
		} catch (Exception e) {
			Log.v_error(e);
			throw e;
		}
	}
	
	//装载模块类名
	private String[] LoadModuleClass(String ModulesPath) throws Exception{
		// The ids are the child element names under Modules, and each one's class comes from the
		// class attribute at Siang>Modules>id; if modules.xml does not exist the result is null,
		// and init then loads nothing.
		if ((ModulesPath == null) || (ModulesPath.length() == 0)){
			return null;
		}
		
		try {
			File file = new File(ModulesPath);
			String[] ModulesList = null;
			 
			if (file.exists()){
				Document docOfModule = Xml.getDocumentObj(ModulesPath);
				if (docOfModule != null){
					ModulesList = Xml.getChildElements( docOfModule, ModuleControl.ModuleRootFirstNode);
					if ((ModulesList != null) && (ModulesList.length > 0)){
						for (int i = 0; i < ModulesList.length; i++){
							if ((ModulesList[i] == null) || (ModulesList[i].length() == 0)){
								continue;
							}
							 
							String TmpClass = Xml.getElementAttrib(docOfModule, ModuleControl.ModuleRootNode + ">" + ModuleControl.ModuleRootFirstNode + ">" + ModulesList[i], "class");
							
							// Each class is instantiated here, and any failure ends the whole load
							// through the rethrow.
							BaseModule bm = getInstanceOfBaseModule(TmpClass);//加载了新的功能模块
							if (bm != null){
								ModuleClassPathList.put(ModulesList[i], TmpClass);//放入模块加载路径列表
								ModuleClassList.put(ModulesList[i], bm);//放入模块加载列表
							}
						}
					}
				} 
			}
			 
			return ModulesList;
		} catch (Exception e) {
			Log.v_error(e); 
			throw e;
		}
	}
	
	//装载请求检查的方法列表
	private void LoadRequestCheck(String[] ModulesList, String ModulesConfigDir) throws Exception{
		// Reads <id>.xml from the config folder, whose root element is named after the module;
		// each RequestCheck child's id attribute is the key to intercept and its text names a
		// method of this module. Example: module audit with a child whose id is "order.save" and
		// whose text is "check" stores "audit.check" under "order.save"; if module log registers
		// the same key, the value becomes "audit.check,log.check".
		if ((ModulesList == null) || (ModulesList.length == 0)){
			return;
		}
		
		try {
			if ((ModulesList != null) && (ModulesList.length > 0)){
				for (int i = 0; i < ModulesList.length; i++){
					if ((ModulesList[i] == null) || (ModulesList[i].length() == 0)){
						continue;
					}
					
					String ModuleConfigName = ModulesList[i] + ".xml";//配置文件名称
					Document docOfMod = Xml.getDocumentObj(ModulesConfigDir + "/" + ModuleConfigName);//先读取该模块的配置文件
					if (docOfMod == null){
						continue;
					}
					
					String tmpModuleName = ModulesList[i];
					String[] tmp = Xml.getChildElements(docOfMod, ModuleControl.ModuleRequestCheckName);
					if (tmp == null){
						continue;
					}
					
					for (int j = 0; j < tmp.length; j++){
						String Key = Xml.getElementAttrib(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleRequestCheckName + ">" + tmp[j], "id");//配置的ID
						 
						String Value = Xml.getElementValue(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleRequestCheckName + ">" + tmp[j]);
						
						Value = tmpModuleName + "." + Value;
						if (RequestCheckList.containsKey(Key)){
							String TmpResult = (String) RequestCheckList.get(Key);
							
							StringBuffer sbstr = new StringBuffer();
							sbstr.append(TmpResult + "," + Value);
							
							RequestCheckList.put(Key, sbstr.toString());
						} else {
							RequestCheckList.put(Key, Value);
						}
					}
				}
			}
		} catch (Exception e){
			Log.v_error(e); 
			throw e;
		}
	}
	
	//装载应答检查的方法列表
	private void LoadResponseCheck(String[] ModulesList, String ModulesConfigDir) throws Exception{
		// Uses the same layout and merging as LoadRequestCheck, reading ResponseCheck children
		// into ResponseCheckList.
		if ((ModulesList == null) || (ModulesList.length == 0)){
			return;
		}
		
		try {
			if ((ModulesList != null) && (ModulesList.length > 0)){
				for (int i = 0; i < ModulesList.length; i++){
					if ((ModulesList[i] == null) || (ModulesList[i].length() == 0)){
						continue;
					}
				
					String ModuleConfigName = ModulesList[i] + ".xml";//配置文件名称
					Document docOfMod = Xml.getDocumentObj(ModulesConfigDir + "/" + ModuleConfigName);//先读取该模块的配置文件
					if (docOfMod == null){
						continue;
					}
				
					String tmpModuleName = ModulesList[i];
					String[] tmp = Xml.getChildElements(docOfMod, ModuleControl.ModuleResponseCheckName);
					if (tmp == null){
						continue;
					}
				
					for (int j = 0; j < tmp.length; j++){
						String Key = Xml.getElementAttrib(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleResponseCheckName + ">" + tmp[j], "id");//配置的ID
					
						String Value = Xml.getElementValue(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleResponseCheckName + ">" + tmp[j]);
					
						Value = tmpModuleName + "." + Value;
						if (ResponseCheckList.containsKey(Key)){
							String TmpResult = (String) ResponseCheckList.get(Key);
						
							StringBuffer sbstr = new StringBuffer();
							sbstr.append(TmpResult + "," + Value);
						
							ResponseCheckList.put(Key, sbstr.toString());
						} else {
							ResponseCheckList.put(Key, Value);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.v_error(e); 
			throw e;
		}
	}
	
	//装载监听的方法列表
	private void LoadListener(String[] ModulesList, String ModulesConfigDir) throws Exception{
		// Uses the same layout and merging again, reading Listener children into ListenerList.
		if ((ModulesList == null) || (ModulesList.length == 0)){
			return;
		}
		
		try {
			if ((ModulesList != null) && (ModulesList.length > 0)){
				for (int i = 0; i < ModulesList.length; i++){
					if ((ModulesList[i] == null) || (ModulesList[i].length() == 0)){
						continue;
					}
				
					String ModuleConfigName = ModulesList[i] + ".xml";//配置文件名称
					Document docOfMod = Xml.getDocumentObj(ModulesConfigDir + "/" + ModuleConfigName);//先读取该模块的配置文件
					if (docOfMod == null){
						continue;
					}
				
					String tmpModuleName = ModulesList[i];
					String[] tmp = Xml.getChildElements(docOfMod, ModuleControl.ModuleListenerName);
					if (tmp == null){
						continue;
					}
				
					for (int j = 0; j < tmp.length; j++){
						String Key = Xml.getElementAttrib(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleListenerName + ">" + tmp[j], "id");//配置的ID
					
						String Value = Xml.getElementValue(docOfMod, tmpModuleName + ">" + ModuleControl.ModuleListenerName + ">" + tmp[j]);
					
						Value = tmpModuleName + "." + Value;
						if (ListenerList.containsKey(Key)){
							String TmpResult = (String) ListenerList.get(Key);
						
							StringBuffer sbstr = new StringBuffer();
							sbstr.append(TmpResult + "," + Value);
						
							ListenerList.put(Key, sbstr.toString());
						} else {
							ListenerList.put(Key, Value);
						}
					}
				}
			}
		} catch (Exception e){
			Log.v_error(e); 
			throw e;
		}
	}
	  
	//执行其它操作
	static Object ExecuteElseAction( String ModuleId, String ModuleMethodId, Object[] Args, String TypeAction) throws Exception {
		// Args must hold the BridgeRequest at index 0 and the BridgeResponse at index 1; they are
		// passed unchanged to each check method, which must declare exactly those two parameter
		// types.
		try {
			Method tmpMethod = null;//从已装载的类实例中，找到指定方法对象
			BaseModule baseM = null;//类对象
  	    
			BridgeRequest request = (BridgeRequest) Args[0];//请求参数
			BridgeResponse response = (BridgeResponse) Args[1];//应答参数
			
			String ActionMethods = null;//动作需要执行的方法
			// This key matches the id attribute in the check files, for example "order.save".
			String Key = ModuleId + "." + ModuleMethodId;
			 
			if (TypeAction.equals(ModuleControl.ModuleRequestCheckName)){
				if (!RequestCheckList.containsKey(Key)){
					return null;
				}
				
				Object TObj = RequestCheckList.get(Key);
				if (TObj == null){
					return null;
				}
				 
				ActionMethods = (String) TObj;
			} else
			if (TypeAction.equals(ModuleControl.ModuleResponseCheckName)){
				if (!ResponseCheckList.containsKey(Key)){
					return null;
				}
				
				Object TObj = ResponseCheckList.get(Key);
				if (TObj == null){
					return null;
				} 
				
				ActionMethods = (String) TObj;
			}
			 
			// Entries run in the order they were appended at load time; an entry without a dot is
			// skipped, and only the first two dot-separated parts are used as module id and method
			// name.
			if ((ActionMethods != null) && (ActionMethods.length() > 0)){
				String[] r_ActionList = ActionMethods.split(",");
				if ((r_ActionList != null) && (r_ActionList.length > 0)){
					Class[] tmpClass = {BridgeRequest.class, BridgeResponse.class};
					for (int i = 0; i < r_ActionList.length; i++){
						 if ((r_ActionList[i] != null) && (r_ActionList[i].length() != 0)){
							 if (r_ActionList[i].split("\\.").length > 1){
								 String PartModuleId = r_ActionList[i].split("\\.")[0];
								 String PartModuleMethodId = r_ActionList[i].split("\\.")[1];
								 
								 baseM = getModuleInstance(PartModuleId);
								 tmpMethod =  baseM.getClass().getDeclaredMethod(PartModuleMethodId, tmpClass);//依据类和参数匹配，将类中的该方法find 
								 tmpMethod.invoke(baseM, Args); //执行方法 
								 
								 // The first check that marks the response as returning ends the
								 // chain: for request checks its value becomes invoke's result,
								 // and for response checks nothing further runs; if no check marks
								 // it, null lets invoke continue.
								 if (response.getReturn()){//有返回值
									 if (TypeAction.equals(ModuleControl.ModuleRequestCheckName)){
										 return response.getReturnValue();
									 } else
									 if (TypeAction.equals(ModuleControl.ModuleResponseCheckName)){
										 return null;
									 }
								 }
							 }
						 }
					}
				}
			}

			return null;
		} catch (Exception e) {
			Log.v_error(e);//记录日志
			// A failing request check propagates, so invoke stops before the module method; a
			// failing response check is only logged.
			if (ModuleControl.ModuleRequestCheckName.equals(TypeAction)){
				throw e;//请求检查未能完成时，不继续执行模块方法
			}
			return null;
		}
	}
}
