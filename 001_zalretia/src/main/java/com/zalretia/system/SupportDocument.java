package com.zalretia.system;

/**
 * 支持的文档类型
*/
public class SupportDocument {
	
	//支持的文档类型标识
	public  static  final String SUPPORTDOCUMENT=",doc,docx,xls,xlsx,csv,ppt,pptx,pps,vsd,rtf,pdf,mpp,pps,dwg,wps,et,dps,swf,psd,pst,pdm,bat,chm,swf,rm,rmvb,avi,mpg,mpeg,mp3,wav,wmv,wma,mid,tif,tiff,jpg,jpeg,bmp,gif,png,mdb,js,html,mht,htm,txt,prt,sldprt,exe,log,ini,rar,zip,xml,dll,max";

	/**
	 * 是否支持此类型
	 */
	public static boolean isSupportDoc(String Type)
	{
		// The surrounding commas anchor the search at both ends of an entry. Type must not be null.
		if((SUPPORTDOCUMENT+",").indexOf(","+Type.toLowerCase()+",")<0)
		{
			return false;
		} 
		return true;
	}
	
 
}
