package com.zalretia.util;

import com.zalretia.core.personal.PersonalParameters;
import com.zalretia.core.vds.VDSParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

/**
 * <p>Title: Doc.java</p>
 * <p>Description: 文档路径与文件操作。虚拟路径以"/"为根（根的父路径为""，名称为"/"），
 * 实际路径可以是本地路径，也可以是 smb://user:password@host/share/... 形式的网络路径</p>
 */
public class Doc {

	public static final String SmbPrefix = "smb://";

	static {
		// 网络分区不可达时尽快返回，而不是等待默认的超时
		System.setProperty("jcifs.smb.client.responseTimeout", "5000");
		System.setProperty("jcifs.smb.client.soTimeout", "5000");
		System.setProperty("jcifs.smb.client.connTimeout", "5000");
		System.setProperty("jcifs.resolveOrder", "DNS");
	}

	//----------------------------------------------------------------------
	// 路径字符串
	//----------------------------------------------------------------------

	/**
	 * 规范路径：反斜杠换成斜杠，合并重复的斜杠，保留 smb:// 前缀
	 */
	public static String parsePath(String path) {
		if (path == null || path.length() == 0) {
			return path;
		}
		path = path.replace('\\', '/');
		String head = "";
		if (IsSmbPath(path)) {
			head = path.substring(0, SmbPrefix.length());
			path = path.substring(SmbPrefix.length());
		}
		while (path.indexOf("//") >= 0) {
			path = path.replaceAll("//", "/");
		}
		return head + path;
	}

	/**
	 * 父路径："/a/b" 得 "/a"，"/a" 得 "/"，"/" 得 ""
	 */
	public static String getParentPath(String path) {
		path = trimEnd(parsePath(path));
		if (path == null || path.length() == 0 || path.equals("/")) {
			return "";
		}
		int index = path.lastIndexOf('/');
		if (index < 0 || (IsSmbPath(path) && index < SmbPrefix.length())) {
			return "";
		}
		if (index == 0) {
			return "/";
		}
		return path.substring(0, index);
	}

	/**
	 * 文件或目录名（含扩展名），根的名称为 "/"
	 */
	public static String getFullName(String path) {
		path = trimEnd(parsePath(path));
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.equals("/")) {
			return "/";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 不含扩展名的名称
	 */
	public static String getPureName(String path) {
		String name = getFullName(path);
		int index = name.lastIndexOf('.');
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * 扩展名（不含点，保留大小写），没有时为 ""
	 */
	public static String getDocType(String path) {
		String name = getFullName(path);
		int index = name.lastIndexOf('.');
		return index > 0 ? name.substring(index + 1) : "";
	}

	/**
	 * 下一个版本号："v3" 得 "v4"，空串得 "v1"
	 */
	public static String parseVersion(String version) {
		if (version == null || version.trim().length() == 0) {
			return VDSParameters.DEFAULTVERSION;
		}
		String number = version.trim();
		if (number.startsWith(VDSParameters.VERSION)) {
			number = number.substring(VDSParameters.VERSION.length());
		}
		return VDSParameters.VERSION + (StringUtils.toInt(number, 0) + 1);
	}

	private static String trimEnd(String path) {
		while (path != null && path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	//----------------------------------------------------------------------
	// 虚拟路径到实际路径
	//----------------------------------------------------------------------

	private static String getRoot() {
		return VDSParameters.RootPartition[0][1];
	}

	/**
	 * 文档的实际路径：属于某个分区（Location 为其前缀）时映射到该分区的 PhysicLocation，
	 * 否则在根分区的 /doc/document/ep 下
	 */
	public static String getEpDocRealPath(String path) {
		return getRealPath(getRoot(), VDSParameters.PartitionList, VDSParameters.DOCUMENTPATH, path);
	}

	/**
	 * @param root 根分区的实际路径
	 * @param partitions 分区列表，每行 {Location, PhysicLocation, Type}，可为 null，行可为空
	 * @param base 根分区下的存放目录
	 * @param path 虚拟路径
	 */
	public static String getRealPath(String root, String[][] partitions, String base, String path) {
		path = parsePath(path);
		if (partitions != null && path != null) {
			for (int i = 0; i < partitions.length; i++) {
				if (partitions[i] == null || partitions[i][0] == null || partitions[i][1] == null) {
					continue;
				}
				String location = trimEnd(parsePath(partitions[i][0]));
				if (path.equals(location) || path.startsWith(location + "/")) {
					return parsePath(partitions[i][1] + "/" + path.substring(location.length()));
				}
			}
		}
		return parsePath(root + base + "/" + path);
	}

	/**
	 * 版本的实际路径，version 为空时得到该文档的版本目录
	 */
	public static String getEpVerDocRealPath(String path, String version) {
		return joinVersion(getRoot() + VDSParameters.DOCUMENTVERSIONPATH + "/" + path, version);
	}

	public static String getEpRecyDocRealPath(String path) {
		return parsePath(getRoot() + VDSParameters.DOCUMENTRECYCLEDPATH + "/" + path);
	}

	public static String getEpVerRecyDocRealPath(String path, String version) {
		return joinVersion(getRoot() + VDSParameters.DOCUMENTVERSIONRECYCLEDPATH + "/" + path, version);
	}

	public static String getEpTempRealPath(String path) {
		return parsePath(getRoot() + VDSParameters.DOCUMENTTEMPPATH + "/" + path);
	}

	public static String getPersonalDocRealPath(String path) {
		return parsePath(PersonalParameters.RootPartition[0][1] + PersonalParameters.PERSONALDOCPATH + path);
	}

	/**
	 * 个人回收站的实际路径（与 getPersonalRecRealPath 为同一目录）
	 */
	public static String getPersonalRecyDocRealPath(String path) {
		return parsePath(PersonalParameters.RootPartition[0][1] + PersonalParameters.DOCUMENTRECYCLEDPATH + "/" + path);
	}

	public static String getPersonalRecRealPath(String path) {
		return getPersonalRecyDocRealPath(path);
	}

	private static String joinVersion(String path, String version) {
		if (version == null || version.length() == 0) {
			return trimEnd(parsePath(path));
		}
		return parsePath(path + "/" + version);
	}

	//----------------------------------------------------------------------
	// 文件操作（本地或 smb://）
	//----------------------------------------------------------------------

	public static boolean IsSmbPath(String path) {
		return path != null && path.regionMatches(true, 0, SmbPrefix, 0, SmbPrefix.length());
	}

	/**
	 * 网络文件对象，目录以 "/" 结尾（jcifs 的要求）；路径不合法时为 null
	 */
	public static SmbFile getSmbFile(String path) {
		try {
			path = parsePath(path);
			SmbFile file = new SmbFile(path);
			if (!path.endsWith("/") && file.isDirectory()) {
				file = new SmbFile(path + "/");
			}
			return file;
		} catch (Exception e) {
			try {
				return new SmbFile(parsePath(path));
			} catch (Exception ex) {
				Log.v_error(ex);
				return null;
			}
		}
	}

	/**
	 * 网络路径能否连通（可以列出或读取该位置）
	 */
	public static boolean isConnectionSmb(String path) {
		try {
			SmbFile file = new SmbFile(trimEnd(parsePath(path)) + "/");
			file.connect();
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean existPath(String path) {
		try {
			return IsSmbPath(path) ? getSmbFile(path).exists() : new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isDoc(String path) {
		try {
			return IsSmbPath(path) ? getSmbFile(path).isFile() : new File(path).isFile();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isDir(String path) {
		try {
			return IsSmbPath(path) ? getSmbFile(path).isDirectory() : new File(path).isDirectory();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 创建一级目录（父目录须存在），目录已存在时为 false（同名目录不重复登记）
	 */
	public static boolean createDir(String path) {
		try {
			if (IsSmbPath(path)) {
				SmbFile file = getSmbFile(path);
				if (file.exists()) {
					return false;
				}
				file.mkdir();
				return file.isDirectory();
			}
			return new File(path).mkdir();
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 创建目录及缺少的上级目录，目录已存在也算成功
	 */
	public static boolean createDirs(String path) {
		try {
			if (IsSmbPath(path)) {
				SmbFile file = getSmbFile(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				return file.isDirectory();
			}
			File file = new File(path);
			return file.mkdirs() || file.isDirectory();
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 由输入流新建文件，文件已存在时不覆盖并返回 false；流总会被关闭
	 */
	public static boolean createDoc(String path, InputStream in) {
		try {
			if (existPath(path) || !createDirs(getParentPath(path))) {
				return false;
			}
			return writeDoc(path, in, false);
		} finally {
			close(in);
		}
	}

	/**
	 * 断点续传：把输入流接在文件末尾（文件不存在时新建）
	 */
	public static boolean duandianCreateDoc(String path, InputStream in) {
		try {
			if (!createDirs(getParentPath(path))) {
				return false;
			}
			return writeDoc(path, in, true);
		} finally {
			close(in);
		}
	}

	private static boolean writeDoc(String path, InputStream in, boolean append) {
		OutputStream out = null;
		try {
			out = IsSmbPath(path) ? new SmbFileOutputStream(getSmbFile(path), append)
					: new FileOutputStream(path, append);
			if (in != null) {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			}
			return true;
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 文件大小（字节），不存在时为 0
	 */
	public static long getDocSize(String path) {
		try {
			return IsSmbPath(path) ? getSmbFile(path).length() : new File(path).length();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 文件的输入流，不是文件时为 null
	 */
	public static InputStream getDocInStream(String path) {
		try {
			if (!isDoc(path)) {
				return null;
			}
			return IsSmbPath(path) ? new SmbFileInputStream(getSmbFile(path)) : new FileInputStream(path);
		} catch (Exception e) {
			Log.v_error(e);
			return null;
		}
	}

	/**
	 * 复制一个文件，缺少的上级目录会被创建，已有的目标被覆盖
	 */
	public static boolean CopyDoc(String src, String desc) {
		if (!isDoc(src) || !createDirs(getParentPath(desc))) {
			return false;
		}
		InputStream in = getDocInStream(src);
		try {
			return in != null && writeDoc(desc, in, false);
		} finally {
			close(in);
		}
	}

	/**
	 * 删除文件，删除后（或本来就）不存在时为 true
	 */
	public static boolean deleteDoc(String path) {
		if (!existPath(path)) {
			return true;
		}
		return isDoc(path) && remove(path);
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean delete(String path) {
		return isDir(path) ? deleteDir(path) : deleteDoc(path);
	}

	/**
	 * 递归删除目录
	 */
	public static boolean deleteDir(String path) {
		if (!existPath(path)) {
			return true;
		}
		if (isDir(path)) {
			String[] children = list(path);
			for (int i = 0; children != null && i < children.length; i++) {
				if (!delete(trimEnd(parsePath(path)) + "/" + children[i])) {
					return false;
				}
			}
		}
		return remove(path);
	}

	/**
	 * 只删除空目录
	 */
	public static boolean deleteEmptyDir(String path) {
		if (!existPath(path)) {
			return true;
		}
		String[] children = list(path);
		if (!isDir(path) || (children != null && children.length > 0)) {
			return false;
		}
		return remove(path);
	}

	/**
	 * 移动文件，目标已存在时失败
	 */
	public static boolean moveDoc(String src, String desc) {
		if (!isDoc(src) || existPath(desc)) {
			return false;
		}
		return move(src, desc);
	}

	/**
	 * 移动文件并覆盖目标；目标是已有目录时移到该目录下
	 */
	public static boolean moveDocOverWrite(String src, String desc) {
		if (!isDoc(src)) {
			return false;
		}
		if (isDir(desc)) {
			desc = trimEnd(parsePath(desc)) + "/" + getFullName(src);
		}
		if (!deleteDoc(desc)) {
			return false;
		}
		return move(src, desc);
	}

	/**
	 * 移动目录；目标已存在时把内容合并进去（同名文件被覆盖）
	 */
	public static boolean moveDir(String src, String desc) {
		if (!isDir(src)) {
			return false;
		}
		if (!existPath(desc)) {
			return move(src, desc);
		}
		String[] children = list(src);
		for (int i = 0; children != null && i < children.length; i++) {
			String from = trimEnd(parsePath(src)) + "/" + children[i];
			String to = trimEnd(parsePath(desc)) + "/" + children[i];
			if (!(isDir(from) ? moveDir(from, to) : moveDocOverWrite(from, to))) {
				return false;
			}
		}
		return remove(src);
	}

	/**
	 * 重命名文件或目录，新名称已存在时失败
	 */
	public static boolean renameDoc(String oldPath, String newPath) {
		if (!existPath(oldPath) || existPath(newPath)) {
			return false;
		}
		return move(oldPath, newPath);
	}

	public static boolean renameDir(String oldPath, String newPath) {
		return isDir(oldPath) && renameDoc(oldPath, newPath);
	}

	private static String[] list(String path) {
		try {
			return IsSmbPath(path) ? getSmbFile(path).list() : new File(path).list();
		} catch (Exception e) {
			Log.v_error(e);
			return null;
		}
	}

	private static boolean remove(String path) {
		try {
			if (IsSmbPath(path)) {
				getSmbFile(path).delete();
				return !existPath(path);
			}
			return new File(path).delete();
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 改名移动；两端不在同一个文件系统（本地与网络之间）时复制后删除
	 */
	private static boolean move(String src, String desc) {
		try {
			if (!createDirs(getParentPath(desc))) {
				return false;
			}
			if (IsSmbPath(src) && IsSmbPath(desc)) {
				getSmbFile(src).renameTo(new SmbFile(trimEnd(parsePath(desc))));
				return existPath(desc) && !existPath(src);
			}
			if (!IsSmbPath(src) && !IsSmbPath(desc) && new File(src).renameTo(new File(desc))) {
				return true;
			}
			if (isDir(src)) {
				return createDirs(desc) && moveDir(src, desc);
			}
			return CopyDoc(src, desc) && remove(src);
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
	}

	private static void close(java.io.Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
		}
	}
}
