/*
 * Holds only string constants naming responses, grouped under comments by the module each heading
 * names, plus an empty public constructor. Each value is a lowercase word.
 */
package com.zalretia.extend.notice;

/**
 *  name : NoticeParameters
 *  function : NoticeParameters类
 */
public class NoticeParameters {
	
	// FileModule Responses
    public static final String LOGIN = "login";
    /**
     * Being static final Strings set from literals, these are compile-time constants, so classes
     * that use them get the text copied in when they are compiled; changing a value means
     * recompiling those classes.
     */
    public static final String LOGOUT = "logout";
    
	public static final String CREATEDOC = "createdoc";
	public static final String CREATEDIR = "createdir";
	public static final String EDITDOC = "editdoc";
	/**
	 * Writing final static instead of static final, as here and on several lines below, makes no
	 * difference in Java.
	 */
	public final static String RENAMEDOC = "renamedoc";
	public final static String RENAMEDIR = "renamedir";
	public final static String MOVEDOC = "movedoc";
	public final static String MOVEDIR = "movedir";
	public static final String COPYDOC = "copydoc";
	public static final String DOWNLOAD = "download";
	public static final String DELETEDOC = "deletedoc";
	public final static String DELETEDIR = "deletedir";
	
	// VersionModule Responses
	public static final String CREATEVERDOC = "createverdoc";
	public static final String ROLLBACKVER = "rollbackver";
	public static final String DOWNLOADVER = "downloadver";
	
	// DocPropModule Responses
	public static final String ADDDOCPROP = "adddocprop";
	public static final String MODIFYDOCPROP = "modifydocprop";
	public static final String DELETEDOCPROP = "deletedocprop";
	
	// AnnexModule Responses
	public static final String ADDANNEX = "addannex";
	public static final String DOWNLOADANNEX = "downloadannex";
	public static final String DELETEANNEX = "deleteannex";
	
	// MetaDataModule Responses
	public static final String ADDMETADATA = "addmetadata";
	public static final String MODIFYMETADATA = "modifymetadata";
	public static final String DELETEMETADATA = "deletemetadata";
	
	// RelevanceModule Responses
	public static final String ADDRELEVANCE = "addrelevance";
	public static final String DOWNLOADELEVANCE = "downloadrelevance";
	public static final String DELETERELEVANCE = "deleterelevance";
	
	// PermissionModule Responses
	public static final String ADDPERIMISSION = "addpermission";
	public static final String MODIFYPERIMISSION = "modifypermission";
	public static final String DELETEPERIMISSION = "deletepermission";
	
	/**
	 * All members are static, so no instance is needed to use them.
	 */
	public NoticeParameters() {
		
	}
}
