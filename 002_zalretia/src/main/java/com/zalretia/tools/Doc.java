/*
 * Passes each path and file operation to com.zalretia.util.Doc unchanged. The real-path lookup is
 * the exception: it supplies this program's Driver root, partition table and document folder
 * instead of the web app's parameters.
 */
package com.zalretia.tools;

import jcifs.smb.SmbFile;

/**
 * 文档路径与文件操作，本地或 smb://；与 web 应用共用 com.zalretia.util.Doc，
 * 虚拟路径按本程序的 Driver 分区表映射
 */
public class Doc {

	public static String parsePath(String path) {
		return com.zalretia.util.Doc.parsePath(path);
	}

	public static boolean existPath(String path) {
		return com.zalretia.util.Doc.existPath(path);
	}

	/**
	 * 复制一个文件，缺少的上级目录会被创建
	 */
	public static boolean CopyDoc(String src, String desc) {
		return com.zalretia.util.Doc.CopyDoc(src, desc);
	}

	public static boolean isDir(String path) {
		return com.zalretia.util.Doc.isDir(path);
	}

	public static long getDocSize(String path) {
		return com.zalretia.util.Doc.getDocSize(path);
	}

	public static boolean deleteDir(String path) {
		return com.zalretia.util.Doc.deleteDir(path);
	}

	/**
	 * 文档的实际路径：按 Driver.PartitionList 映射，否则在安装目录的 /doc/document/ep 下
	 */
	public static String getEpDocRealPath(String path) {
		// Only the first row of Driver.RootPartition is read, with its second column taken as the
		// root, so that table must be filled before this is called.
		return com.zalretia.util.Doc.getRealPath(Driver.RootPartition[0][1], Driver.PartitionList, Driver.DOCUMENTPATH, path);
	}

	public static boolean IsSmbPath(String path) {
		return com.zalretia.util.Doc.IsSmbPath(path);
	}

	public static SmbFile getSmbFile(String path) {
		return com.zalretia.util.Doc.getSmbFile(path);
	}

	public static boolean isConnectionSmb(String path) {
		return com.zalretia.util.Doc.isConnectionSmb(path);
	}
}
