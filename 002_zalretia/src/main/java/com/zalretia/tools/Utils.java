/*
 * Static helpers for files, dom4j XML documents, paths, sizes, times, hashing and directory
 * copying. The XML methods take a path such as "config>db>host": the part before the first '>'
 * must match the root element's name, and the rest is resolved one level at a time by getElement.
 * The set and remove methods change the in-memory Document and then rewrite it in full to the file
 * path they are given, through setDocumentToFile. The copy methods create the target folder first
 * and then walk the source, with subfolders always handled by CopyDbDir, whose file-name filter
 * applies from the first nested level down. The Doc and Log helpers they call are used only by
 * name here.
 */
package com.zalretia.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jcifs.smb.SmbFile;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class Utils {
	// 默认存储 xml 编码
	public static final String XmlDefaultEncode = "utf-8";
	// 默认 时间格式化 标准
	public static final String DefaultTimeFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Charset used by the two-argument writeDocFromStr when it turns the text into bytes.
	 */
	public static final String Encode = "utf-8";

	public static boolean isDir(String s_path) {
		if (s_path == null || s_path.length() == 0)
			return false;
		try {
			// An empty string never reaches here, so a blank path gives false rather than a check
			// on the working directory.
			File file = new File(s_path);
			return file.isDirectory();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns null for an empty path, for a path that is not an existing file, and for any parse
	 * error, so callers cannot tell a missing file from malformed XML.
	 */
	public static Document getDocumentObj(String path) throws Exception {
		if (path == null || path.length() == 0)
			return null;

		if (new File(path).isFile() == false)
			return null;

		try {
			SAXReader reader = new SAXReader();
			new SAXReader().setEncoding(XmlDefaultEncode);
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new File(path));
			return doc;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the attribute of the element at Nodes; a root-name mismatch yields "" while bad
	 * arguments yield null, and other exceptions are rethrown.
	 */
	public static String getElementAttrib(Document doc, String Nodes,
			String AttribeId) throws Exception {
		if (doc == null)
			return null;
		if (Nodes == null || Nodes.length() == 0 || AttribeId == null
				|| AttribeId.length() == 0)
			return null;

		String rootElementName = "";
		String subElementPath = "";
		// A '>' at index 0 does not count as a separator, so ">a" is taken whole as the root name;
		// "config>" leaves an empty sub path, which resolves to the root itself.
		if (Nodes.indexOf(">") > 0) {
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if (Nodes.length() > Nodes.indexOf(">"))
				subElementPath = Nodes.substring(Nodes.indexOf(">") + 1);
		} else {
			rootElementName = Nodes;
			subElementPath = "";
		}

		try {
			if (doc == null)
				return null;

			Element root = doc.getRootElement();
			if (!root.getName().equals(rootElementName))
				return "";

			if (root == null)
				return null;

			Element ele = getElement(root, subElementPath);
			return ele.attributeValue(AttribeId);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The attribute must already exist on the target element, because setValue is called on it
	 * directly; after the change the whole document is written to Path.
	 */
	public static boolean setElementAttrib(Document doc, String Path,
			String Nodes, String AttribeId, String Value) throws Exception {
		if (doc == null)
			return false;
		if (Nodes == null || Nodes.length() == 0 || AttribeId == null
				|| AttribeId.length() == 0)
			return false;

		String rootElementName = "";
		String subElementPath = "";
		if (Nodes.indexOf(">") > 0) {
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if (Nodes.length() > Nodes.indexOf(">"))
				subElementPath = Nodes.substring(Nodes.indexOf(">") + 1);
		} else {
			rootElementName = Nodes;
			subElementPath = "";
		}

		try {
			if (doc == null)
				return false;

			Element root = doc.getRootElement();
			if (!root.getName().equals(rootElementName))
				return false;

			if (root == null)
				return false;
			Element e = getElement(root, subElementPath);
			e.attribute(AttribeId).setValue(Value);
			return setDocumentToFile(doc, Path, XmlDefaultEncode);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Example: "config>db>host" checks that the root is named config, then returns the text of the
	 * first host under the first db.
	 */
	public static String getElementValue(Document doc, String Nodes)
			throws Exception {
		if (doc == null)
			return null;
		if (Nodes == null || Nodes.length() == 0)
			return null;

		String rootElementName = "";
		String subElementPath = "";
		if (Nodes.indexOf(">") > 0) {
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if (Nodes.length() > Nodes.indexOf(">"))
				subElementPath = Nodes.substring(Nodes.indexOf(">") + 1);
		} else {
			rootElementName = Nodes;
			subElementPath = "";
		}

		try {
			if (doc == null)
				return null;
			Element root = doc.getRootElement();
			if (!root.getName().equals(rootElementName))
				return null;

			if (root == null)
				return null;
			return getElement(root, subElementPath).getText();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Unlike the attribute setter, this creates any missing elements on the sub path through
	 * addElement before setting the text, then saves the document to Path.
	 */
	public static boolean setElementValue(Document doc, String Path,
			String Nodes, String Value) throws Exception {
		if (doc == null)
			return false;
		if (Nodes == null || Nodes.length() == 0)
			return false;

		String rootElementName = "";
		String subElementPath = "";
		if (Nodes.indexOf(">") > 0) {
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if (Nodes.length() > Nodes.indexOf(">"))
				subElementPath = Nodes.substring(Nodes.indexOf(">") + 1);
		} else {
			rootElementName = Nodes;
			subElementPath = "";
		}

		try {
			if (doc == null)
				return false;
			Element root = doc.getRootElement();
			if (!root.getName().equals(rootElementName))
				return false;

			if (root == null)
				return false;

			Element ele = getElement(root, subElementPath);
			if (ele != null) {
				ele.setText(Value);
			} else {
				addElement(root, subElementPath).setText(Value);
			}
			return setDocumentToFile(doc, Path, XmlDefaultEncode);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Nodes here is resolved directly below the root, with no root name in front: "db" lists the
	 * names of the first db element's children.
	 */
	public static String[] getChildElements(Document doc, String Nodes)
			throws Exception {
		if (doc == null)
			return null;

		if (Nodes == null || Nodes.length() == 0)
			return null;

		try {
			if (doc == null)
				return null;
			Element root = doc.getRootElement();
			if (root == null)
				return null;

			Element LastNodes = getElement(root, Nodes);
			List list = LastNodes.elements();
			Iterator iter = list.iterator();
			String[] ElementsArray = (String[]) null;
			// Names come back in document order, with duplicates repeated; an element with no
			// children gives null rather than an empty array.
			if (list != null && list.size() > 0) {
				ElementsArray = new String[list.size()];
				int i = 0;
				while (iter.hasNext()) {
					Element ele = (Element) iter.next();
					ElementsArray[i] = ele.getName();
					i++;
				}
			}
			if (ElementsArray == null || ElementsArray.length <= 0)
				return null;
			return ElementsArray;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * A null document and a path that matches nothing both count as success; detach or save
	 * failures, and any exception, give false.
	 */
	public static boolean removeElement(Document doc, String FilePath,
			String ElementPath) {
		if (ElementPath == null || ElementPath.length() == 0
				|| FilePath == null || FilePath.length() == 0)
			return false;

		try {
			String rootElementName = "";
			String subElementPath = "";
			if (ElementPath.indexOf(">") > 0) {
				rootElementName = ElementPath
						.substring(0, ElementPath.indexOf(">"));
				if (ElementPath.length() > ElementPath.indexOf(">"))
					subElementPath = ElementPath
							.substring(ElementPath.indexOf(">") + 1);
			} else {
				rootElementName = ElementPath;
				subElementPath = "";
			}

			Element root = null;
			if (doc == null)
				return true;
			root = doc.getRootElement();
			if (!root.getName().equals(rootElementName))
				return false;

			Element e = getElement(root, subElementPath);
			if (e == null)
				return true;
			// Only the first element that matches the path is removed; later siblings with the
			// same name stay.
			if (!e.getParent().remove(e))
				return false;

			setDocumentToFile(doc, FilePath, XmlDefaultEncode);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Creates each missing level from the top: for "db>host" with no db present, the recursive
	 * call adds db under the root and then host is added under it. An element that already exists
	 * is returned, not duplicated.
	 */
	private static Element addElement(Element element, String subpath) {
		if (element == null)
			return null;
		if (subpath == null || subpath.length() == 0)
			return null;

		Element parent = null;
		String subname = "";
		if (subpath.indexOf(">") > 0) {
			String parentsubpath = subpath.substring(0, subpath
					.lastIndexOf(">"));
			parent = getElement(element, parentsubpath);
			if (parent == null) {
				parent = addElement(element, parentsubpath);
			}
			if (subpath.length() > subpath.lastIndexOf(">")) {
				subname = subpath.substring(subpath.lastIndexOf(">") + 1);
			} else
				subname = "";

		} else {
			parent = element;
			subname = subpath;
		}

		if (parent == null)
			return null;
		if (subname == null || subname.length() == 0)
			return null;

		// This check makes addElement safe to call on a path that already exists.
		if (getElement(parent, subname) != null)
			return getElement(parent, subname);
		else
			return parent.addElement(subname);
	}

	/**
	 * Resolves the path from the right: the prefix before the last '>' is resolved recursively,
	 * then the first direct child with the last name is returned. A missing level at any depth
	 * gives null.
	 */
	private static Element getElement(Element element, String subpath) {
		if (element == null)
			return null;
		if (subpath == null || subpath.length() == 0)
			return element;
		Element parent = null;
		String subname = "";
		if (subpath.indexOf(">") > 0) {
			String parentsubpath = subpath.substring(0, subpath
					.lastIndexOf(">"));
			parent = getElement(element, parentsubpath);
			if (subpath.length() > subpath.lastIndexOf(">")) {
				subname = subpath.substring(subpath.lastIndexOf(">") + 1);
			} else
				subname = "";
		} else {
			parent = element;
			subname = subpath;
		}
		if (parent == null)
			return null;
		if (subname == null || subname.length() == 0)
			return null;

		Iterator i = parent.elementIterator();
		Element e = null;
		for (; i.hasNext();) {
			e = (Element) i.next();
			if (e.getName().equals(subname)) {
				return e;
			}
		}
		return null;
	}

	@SuppressWarnings("unused")
	private static Element getRootElement(Document doc) {
		return doc.getRootElement();
	}

	/**
	 * Pretty-prints the document in the given charset and replaces the file's previous contents.
	 */
	private static boolean setDocumentToFile(Document doc, String fileName,
			String charset) throws Exception {
		try {
			XMLWriter output = null;
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(charset);
			output = new XMLWriter(new FileOutputStream(new File(fileName)),
					format);
			output.write(doc);
			output.close();
			return true;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Returns the text after the last dot: "a/b.tar.gz" gives "gz"; with no dot lastIndexOf is -1,
	 * so the whole path comes back.
	 */
	public static String getDocType(String path) {
		if (path == null || path.length() == 0)
			return null;
		int charAt;
		charAt = path.lastIndexOf(".");
		return path.substring(charAt + 1, path.length());
	}

	/**
	 * Works only with '/' separators: "/a/b" gives "/a", "/a" gives "/", and "a" or "/" give "".
	 */
	public static String getParentPath(String path) {
		if (path == null || path.length() == 0)
			return "";
		if (path.equals("/"))
			return "";
		int index = path.lastIndexOf("/");
		if (index < 0)
			return "";
		if (index == 0)
			return "/";
		return path.substring(0, index);
	}

	/**
	 * Returns the last '/' segment: "/a/b.txt" gives "b.txt", and a trailing slash as in "a/"
	 * gives "".
	 */
	public static String getFullName(String path) {
		int i;
		if (path == null || path.length() == 0)
			return null;

		if (path.equals("/"))
			return path;
		i = path.lastIndexOf("/");
		if (i >= 0)
			return path.substring(i + 1);
		else
			return path;
	}

	/**
	 * Formats in the JVM's default time zone with the same pattern as DefaultTimeFormat.
	 */
	public static String longToDateString(long time) {
		try {
			Date d1 = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d2 = new Date();
			String Dt_Time = sdf.format(d1);
			return Dt_Time;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns a byte count as whole kilobytes, with any positive size under 1024 shown as "1 KB";
	 * negative sizes give null.
	 */
	public static String ParseSize(int size) {
		if (size == 0) {
			return "0 KB";
		} else if (size > 0 && size < 1024) {
			return "1 KB";
		} else {
			// Integer division already drops the remainder, so 5,000,000 bytes gives 4882.
			int SizeKb = (int) Math.floor((int) size / 1024);
			if (SizeKb >= 1 && SizeKb < 1024) {
				return SizeKb + " KB";
			} else if (SizeKb >= 1024) {
				String strSize = SizeKb + "";
				int index = strSize.lastIndexOf(".");
				if (index < 0) {
					index = strSize.length();
				}
				// Inserts a comma every three digits from the right: "1464843" becomes "1464,843"
				// and then "1,464,843".
				for (int i = index; i > 3; i -= 3)
					strSize = strSize.substring(0, i - 3) + ","
							+ strSize.substring(i - 3, strSize.length());
				return strSize + " KB";
			} else
				return null;

		}
	}

	/**
	 * 路径是否存在
	 * 
	 * @param s_Path
	 * @return
	 */
	public static boolean existPath(String s_Path) {
		if (s_Path == null || s_Path.length() == 0)
			return false;

		try {
			File file = new File(s_Path);
			return file.exists();
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * 创建 文件夹
	 * 
	 * @param s_Path
	 * @return
	 */
	public static boolean createDirs(String s_Path) {
		boolean bDir;

		if (s_Path == null || s_Path.length() == 0)
			return false;
		// Paths longer than 255 characters are refused before the file system is touched.
		if (s_Path.length() > 255)
			return false;

		try {
			File dirs = new File(s_Path);
			// An existing path, even an existing folder, gives false, so false does not mean the
			// folder is missing.
			if (dirs.exists())
				return false;

			bDir = dirs.mkdirs();
			return bDir;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断是否 文件
	 * 
	 * @param s_path
	 * @return
	 */
	public static boolean isDoc(String s_path) {
		if (s_path == null || s_path.length() == 0)
			return false;

		try {
			File file = new File(s_path);
			return file.isFile();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 创建 文件
	 * 
	 * @param s_path
	 * @return
	 */
	public static boolean createDoc(String s_path, InputStream fcin)
			throws Exception {
		if (s_path == null || s_path.length() == 0)
			return false;

		if (s_path != null && s_path.length() > 255)
			return false;

		// Existing paths are never overwritten.
		if (existPath(s_path))
			return false;

		FileOutputStream outputStream = null;

		try {
			File file = new File(s_path);
			file.createNewFile();
			boolean Result = false;

			if (isDoc(s_path) == false) {
				return true;
			}

			outputStream = new FileOutputStream(file);
			if (fcin != null) {
				byte[] buffer = new byte[1024];
				int i = 0;

				while ((i = fcin.read(buffer)) != -1) {
					outputStream.write(buffer, 0, i);
				}
				Result = true;
			}
			return Result;
		} catch (Exception e) {
			return false;
		} finally {
			// Both streams are closed here, including the one the caller passed in; a failure
			// while closing turns the result into false.
			try {
				if (outputStream != null)
					outputStream.close();
				if (fcin != null)
					fcin.close();
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 计算文本的 MD5 摘要
	 * 
	 * @param s_Password
	 * @return
	 */
	public static String EncryptCode(String s_Password) {

		if (s_Password == null || s_Password.length() == 0)
			s_Password = "";

		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s_Password.getBytes());

			byte b[] = md.digest();
			int i;
			StringBuffer EncryptCode = new StringBuffer("");

			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];

				// Java bytes are signed, so -1 is moved to 255 and printed as "ff".
				if (i < 0) {
					i += 256;
				}
				// Pads single-digit values so that each byte takes two characters: 10 becomes
				// "0a", not "a".
				if (i < 16) {
					EncryptCode.append("0");
				}
				EncryptCode.append(Integer.toHexString(i));

			}
			return EncryptCode.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Falls back to a double parse and truncates: "3.7" gives 3, "-2.9" gives -2, and "3000000000"
	 * becomes Integer.MAX_VALUE through the narrowing cast.
	 */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(String str, int defaultValue) {
		if (str == null || str.length() == 0)
			return defaultValue;
		int result = defaultValue;
		try {
			result = Integer.parseInt(str.trim());
		} catch (Exception e) {
			double d = Utils.toDouble(str, defaultValue);
			result = (int) d;
		}
		return result;
	}

	public static double toDouble(String str) {
		return toDouble(str, 0);
	}

	/**
	 * Surrounding spaces are trimmed before parsing; text that does not parse returns
	 * defaultValue.
	 */
	public static double toDouble(String str, long defaultValue) {
		if (str == null || str.length() == 0)
			return defaultValue;
		double result = defaultValue;
		try {
			result = Double.parseDouble(str.trim());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Collapses each run of slashes one step at a time ("a///b" to "a//b" to "a/b"), then turns
	 * every backslash into '/'. A null path is not accepted.
	 */
	public static String parsePath(String path) {
		int index = 0;
		while ((index = path.indexOf("//")) >= 0) {
			path = path.substring(0, index) + path.substring(index + 1);
		}
		while ((index = path.indexOf("\\")) >= 0) {
			path = path.substring(0, index) + "/" + path.substring(index + 1);
		}
		return path;
	}

	/**
	 * 将毫秒时间 格式化为 指定格式的 时间信息
	 * 
	 * @param ltime
	 * @param newformat
	 * @return
	 */
	public static String ConvertTimeString(long ltime, String newformat) {
		// Zero is treated as no time and gives "", and a bad pattern also gives "" through the
		// catch.
		if (ltime == 0)
			return "";

		String Timenew = "";

		try {
			Date Timeold = new Date(ltime);
			SimpleDateFormat sdfnew = new SimpleDateFormat(newformat);
			Timenew = sdfnew.format(Timeold);
		} catch (Exception e) {
			Timenew = "";
		}
		return Timenew;
	}

	/**
	 * 测试是否能够连接指定Ip地址
	 * 
	 * @param host
	 * @return
	 */
	public static boolean isConnectIp(String host) {

		try {
			InetAddress addr = InetAddress.getByName(host);
			// Waits at most 3000 ms for the host to answer.
			return addr.isReachable(3000);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 是否 打开 指定的 端口
	 * 
	 * @param host
	 * @param port
	 * @return
	 */
	public static boolean isHostOpen(String host, int port) {
		try {
			// The port is tried only if the reachability check above succeeds, so a host that does
			// not answer it counts as closed.
			if (isConnectIp(host) == false) { // Ip 不能相通
				return false;
			}

			Socket socket = new Socket(host, port);
			socket.close();
			return true;
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * 启动 bat
	 * 
	 * @param batFilePath
	 */
	public static void runBAT(String batFilePath) {
		// Example: "C:/x/run.bat" runs "cmd.exe /c C:\x\run.bat" with "C:/x" as the working
		// folder.
		String windowsPath = parsePath(batFilePath);
		String parentPath = getParentPath(parsePath(batFilePath));
		windowsPath = windowsPath.replaceAll("/", "\\\\");

		try {
			Process process = Runtime.getRuntime().exec(
					"cmd.exe /c " + windowsPath, null, new File(parentPath));
			// Drain bat file output
			InputStream in = process.getInputStream();
			int c;
			while ((c = in.read()) != -1) {
			}
			in.close();

			process.waitFor();
		}

		catch (Exception e) {
		}

	}

	public static boolean writeDocFromStr(String str, String path)
			throws Exception {
		return writeDocFromStr(str, path, Encode);
	}

	/**
	 * 生成 文件
	 * 
	 * @param str
	 * @param path
	 * @return
	 */
	public static boolean writeDocFromStr(String str, String path,
			String Encode) throws Exception {
		if (path == null || path.length() == 0)
			return false;

		try {
			File file = new File(path);
			if (file.isFile() == false)
				file.createNewFile();

			// The true flag opens the file in append mode, so existing content is kept and the
			// text is added at the end.
			FileOutputStream fos = new FileOutputStream(path, true) ;
			fos.write(str.getBytes(Encode));
			fos.close();
			return true;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Appends lineCode after every line, the last included; a missing file gives "", and a read
	 * error returns whatever text was collected before it.
	 */
	public static String getText(String sFileName, String sEncode,
			String lineCode) {

		if (new File(sFileName).isFile() == false)
			return "";

		StringBuffer sbStr = new StringBuffer();
		try {

			InputStreamReader read = new InputStreamReader(new FileInputStream(
					sFileName), sEncode);

			if (read == null)
				return "";

			BufferedReader ins = new BufferedReader(read);
			String dataLine = "";

			while ((dataLine = ins.readLine()) != null) {
				sbStr.append(dataLine);
				sbStr.append(lineCode);
			}
			ins.close();
			read.close();
		} catch (Exception e) {
		}
		return sbStr.toString();
	}
	
	
	
	
	/**
	 * 获取 节点 相对路径
	 * @param s_parentPath
	 * @param s_Name
	 * @return
	 */
	public static String getRelativePath(String s_parentPath, String s_Name) {
		// Avoids a double slash under the root: ("/", "x") gives "/x", and ("/a", "x") gives
		// "/a/x".
		if (s_parentPath.equals("/") && s_parentPath.length() == 1)
			return (s_parentPath + s_Name);

		return (s_parentPath + "/" + s_Name);
	}
	
	/**
	 * 拷贝目录到另一目录
	 * @param SrcPath
	 * @param DescPath
	 */
	public static void CopyDir(String SrcPath, String DescPath) {
		if (SrcPath == null || SrcPath.length() == 0) {
			return;
		}

		if (DescPath == null || DescPath.length() == 0) {
			return;
		}

		if (Doc.existPath(SrcPath) == false) {
			return;
		}
		try {

			// The target folder is created first, through SmbFile for paths that Doc.IsSmbPath
			// accepts and through File otherwise.
			if (Doc.IsSmbPath(DescPath)) {
				SmbFile sf = Doc.getSmbFile(DescPath);
				if (!sf.exists()) {
					Doc.getSmbFile(DescPath).mkdirs();
				}
			} else if (!new File(DescPath).exists()) {
				new File(DescPath).mkdirs();
			}

			if (Doc.IsSmbPath(SrcPath)) {
				SmbFile Listfile = Doc.getSmbFile(SrcPath);
				SmbFile[] ListFold = Listfile.listFiles();

				if (ListFold != null && ListFold.length > 0) {
					String Name = "";
					for (int i = 0; i < ListFold.length; i++) {
						Name = ListFold[i].getName();
						if (ListFold[i].isDirectory()) {
							// On a share, child paths are built by joining names with '/', while
							// the local branch below uses each child's absolute path.
							CopyDbDir(SrcPath + "/" + Name, DescPath + "/"
									+ Name);
						} else {
							Doc.CopyDoc(SrcPath + "/" + Name, DescPath + "/"
									+ Name);
						}
					}
					return;
				}
			} else {
				File Listfile = new File(SrcPath);
				File[] ListFold = Listfile.listFiles();

				if (ListFold != null && ListFold.length > 0) {
					String Name = "";
					for (int i = 0; i < ListFold.length; i++) {
						Name = ListFold[i].getName();
						if (ListFold[i].isDirectory()) {
							CopyDbDir(ListFold[i].getAbsolutePath(), DescPath
									+ "/" + Name);
						} else {
							Doc.CopyDoc(ListFold[i].getAbsolutePath(), DescPath
									+ "/" + Name);
						}
					}
					return;
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
		return;
	}

	/**
	 * Copies a file only if its name contains "ibdata" or its folder is named "siang" or "mysql";
	 * subfolders are walked the same way, and empty ones are still created. For example, a file
	 * under "data/shop" is skipped unless its name contains "ibdata".
	 */
	public static void CopyDbDir(String SrcPath, String DescPath) {
		if (SrcPath == null || SrcPath.length() == 0) {
			return;
		}

		if (SrcPath == null || SrcPath.length() == 0) {
			return;
		}

		if (Doc.existPath(SrcPath) == false) {
			return;
		}
		try {

			if (Doc.IsSmbPath(DescPath)) {
				SmbFile sf = Doc.getSmbFile(DescPath);
				if (!sf.exists()) {
					Doc.getSmbFile(DescPath).mkdirs();
				}

			} else if (!new File(DescPath).exists()) {
				new File(DescPath).mkdirs();
			}

			if (Doc.IsSmbPath(SrcPath)) {
				// A share is listed through SmbFile, with the same filter as below; folder names
				// end in "/".
				SmbFile Listfile = Doc.getSmbFile(SrcPath);
				SmbFile[] ListSmb = Listfile.listFiles();
				// The slash is removed so the share folder's name can be compared with "siang" and
				// "mysql" the same way as a local folder name.
				String Parentname = Listfile.getName().replace("/", "");
				for (int i = 0; ListSmb != null && i < ListSmb.length; i++) {
					String Name = ListSmb[i].getName();
					if (ListSmb[i].isDirectory()) {
						CopyDbDir(SrcPath + "/" + Name, DescPath + "/" + Name);
					} else if (Name.indexOf("ibdata") >= 0 || Parentname.equals("siang") || Parentname.equals("mysql")) {
						Doc.CopyDoc(SrcPath + "/" + Name, DescPath + "/" + Name);
					}
				}
				return;
			}

			File Listfile = new File(SrcPath);
			File[] ListFold = Listfile.listFiles();
			if (ListFold != null && ListFold.length > 0) {
				String Name = "";
				String Parentname = "";
				for (int i = 0; i < ListFold.length; i++) {
					Name = ListFold[i].getName();
					if (ListFold[i].isDirectory()) {
						String TmpPath = DescPath + "/" + Name;
						CopyDbDir(ListFold[i].getAbsolutePath(), TmpPath);
					} else {
						// The parent is the folder being listed, so the check uses the name of the
						// current source folder.
						Parentname = ListFold[i].getParentFile().getName();
						if (Name.indexOf("ibdata") >= 0
								|| Parentname.equals("siang")
								|| Parentname.equals("mysql")) {

							Doc.CopyDoc(ListFold[i].getAbsolutePath(), DescPath
									+ "/" + Name);
						}

					}
				}
				return;
			}

		} catch (Exception e) {
			Log.v_error(e);
		}
		return;
	}

	/**
	 * Lists the source only as a local folder, even when the target is on a share; top-level files
	 * are all copied, while subfolders pass through CopyDbDir's filter.
	 */
	public static void CopyIndexDir(String SrcPath, String DescPath) {

		if (SrcPath == null || SrcPath.length() == 0) {
			return;
		}

		if (SrcPath == null || SrcPath.length() == 0) {
			return;
		}

		if (Doc.existPath(SrcPath) == false) {
			return;
		}

		try {
			if (Doc.IsSmbPath(DescPath)) {
				SmbFile sf = Doc.getSmbFile(DescPath);
				if (!sf.exists()) {
					Doc.getSmbFile(DescPath).mkdirs();
				}

			} else if (!new File(DescPath).exists()) {
				new File(DescPath).mkdirs();
			}

			File Listfile = new File(SrcPath);
			File[] ListFold = Listfile.listFiles();
			if (ListFold != null && ListFold.length > 0) {
				String Name = "";
				for (int i = 0; i < ListFold.length; i++) {
					Name = ListFold[i].getName();
					if (ListFold[i].isDirectory()) {
						String TmpPath = DescPath + "/" + Name;
						CopyDbDir(ListFold[i].getAbsolutePath(), TmpPath);
					} else {

						Doc.CopyDoc(ListFold[i].getAbsolutePath(), DescPath
								+ "/" + Name);
					}

				}
				return;
			}

		} catch (Exception e) {
			Log.v_error(e);
		}
		return;
	}
	

	/**
	 * Runs one directory copy with fixed paths when the class is started on its own.
	 */
	public static void main(String args[]) {
		CopyDir("E:/backup/Database_2011-08-16", "H:/Siang2.0/mysql5.1.46/data");
	}
}
