package stubs.index;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Stand-in for the index server siangindex.exe (127.0.0.1:17000), which can't be had here.
 * Speaks what 001's extend/search/SearchClient speaks: Apache MINA, ObjectSerializationCodecFactory
 * (no size limit), one Object[] request and one reply per request.
 *
 * Requests (element 1 is always the install path; the index lives in <install>/doc/index):
 *   {"createDoc"|"createVer"|"rollBackDoc"|"copyDoc", install, path, realPath}  index realPath as path
 *   {"deleteDoc", install, path, realPath}                                     drop path
 *   {"renameDoc"|"moveDoc", install, oldPath, newPath, realPath}               drop oldPath, index realPath as newPath
 *   {"renamedir", install, oldDir, newDir, ""}                                 re-key every document under oldDir
 *   -> Boolean (TRUE when done)
 *   {"searchDoc", install, keyword, start, end} -> String[][], rows start (0-based) to end (exclusive),
 *      ordered by path; columns: 0 virtual path, 1 document name, 2 parent path, 3 summary (text around the hit)
 *   {"searchDocNumber", install, keyword} -> Integer
 *   anything else -> Boolean.FALSE
 * A document matches when the keyword (case-insensitive) is a substring of its text or its name.
 * Text is read from txt/html/htm (UTF-8, else GBK; tags stripped) and docx/xlsx/pptx; other types by name.
 * One file per document (<md5 of path>.properties) in the index folder, read from disk on every
 * request, so a restored index backup is seen at once.
 */
public class IndexServer extends IoHandlerAdapter
{
	public static final int SearchPort = 17000;

	private static final Object Lock = new Object();

	public static void main(String[] args) throws Exception
	{
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);

		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		ObjectSerializationCodecFactory osf = new ObjectSerializationCodecFactory();
		osf.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		osf.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		acceptor.getFilterChain().addLast("serialization", new ProtocolCodecFilter(osf));
		acceptor.setHandler(new IndexServer());
		acceptor.setReuseAddress(true);
		try
		{
			acceptor.bind(new InetSocketAddress("127.0.0.1", SearchPort));
		}
		catch(Exception e)
		{
			System.out.println("index server: cannot listen on 127.0.0.1:" + SearchPort + ": " + e);
			acceptor.dispose();
			System.exit(1);
		}
		System.out.println("index server listening on 127.0.0.1:" + SearchPort);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{
		Object[] Args = (message instanceof Object[]) ? (Object[])message : new Object[0];
		String s_Op = Args.length > 0 && Args[0] != null ? Args[0].toString() : "";
		Object Reply;
		try
		{
			synchronized(Lock)
			{
				Reply = handle(s_Op, Args);
			}
		}
		catch(Exception e)
		{
			System.out.println("index server: " + s_Op + " failed: " + e);
			Reply = "searchDoc".equals(s_Op) ? new String[0][] : "searchDocNumber".equals(s_Op) ? (Object)Integer.valueOf(0) : Boolean.FALSE;
		}
		session.write(Reply);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception
	{
		System.out.println("index server: " + cause);
		session.closeNow();
	}

	private static Object handle(String s_Op, Object[] Args) throws Exception
	{
		if(Args.length < 3)
		{
			return Boolean.FALSE;
		}
		File IndexDir = new File(str(Args[1]).replace('\\', '/') + "/doc/index");
		String s_Path = str(Args[2]);
		if(s_Op.equals("createDoc") || s_Op.equals("createVer") || s_Op.equals("rollBackDoc") || s_Op.equals("copyDoc"))
		{
			write(IndexDir, s_Path, readText(str(arg(Args, 3))));
		}
		else if(s_Op.equals("deleteDoc"))
		{
			entryFile(IndexDir, s_Path).delete();
		}
		else if(s_Op.equals("renameDoc") || s_Op.equals("moveDoc"))
		{
			// 内容未变: 沿用旧条目的文本, 没有旧条目时读取新位置的文件
			File Old = entryFile(IndexDir, s_Path);
			String s_Text = Old.exists() ? read(Old).getProperty("text", "") : readText(str(arg(Args, 4)));
			Old.delete();
			write(IndexDir, str(arg(Args, 3)), s_Text);
		}
		else if(s_Op.equals("renamedir"))
		{
			String s_NewDir = str(arg(Args, 3));
			if(s_Path.length() == 0 || s_NewDir.length() == 0)
			{
				return Boolean.FALSE;
			}
			for(Properties p : load(IndexDir))
			{
				String s_DocPath = p.getProperty("path");
				if(s_DocPath.startsWith(s_Path + "/"))
				{
					entryFile(IndexDir, s_DocPath).delete();
					write(IndexDir, s_NewDir + s_DocPath.substring(s_Path.length()), p.getProperty("text", ""));
				}
			}
		}
		else if(s_Op.equals("searchDoc") || s_Op.equals("searchDocNumber"))
		{
			String s_Key = s_Path.trim().toLowerCase(Locale.ROOT);
			List<Properties> Hits = new ArrayList<Properties>();
			for(Properties p : load(IndexDir))
			{
				if(s_Key.length() > 0 && (p.getProperty("name", "").toLowerCase(Locale.ROOT).contains(s_Key)
						|| p.getProperty("text", "").toLowerCase(Locale.ROOT).contains(s_Key)))
				{
					Hits.add(p);
				}
			}
			if(s_Op.equals("searchDocNumber"))
			{
				return Integer.valueOf(Hits.size());
			}
			int start = Math.max(0, num(arg(Args, 3)));
			int end = Math.min(Hits.size(), num(arg(Args, 4)));
			List<String[]> Rows = new ArrayList<String[]>();
			for(int i = start; i < end; i++)
			{
				String s_DocPath = Hits.get(i).getProperty("path");
				int slash = s_DocPath.lastIndexOf('/');
				String s_Parent = slash <= 0 ? "/" : s_DocPath.substring(0, slash);
				Rows.add(new String[]{s_DocPath, s_DocPath.substring(slash + 1), s_Parent, summary(Hits.get(i).getProperty("text", ""), s_Key)});
			}
			return Rows.toArray(new String[0][]);
		}
		else
		{
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	private static Object arg(Object[] Args, int i)
	{
		return i < Args.length ? Args[i] : null;
	}

	private static String str(Object o)
	{
		return o == null ? "" : o.toString();
	}

	private static int num(Object o)
	{
		try
		{
			return o instanceof Number ? ((Number)o).intValue() : Integer.parseInt(str(o).trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	// 索引文件: <md5 of the virtual path>.properties
	private static File entryFile(File IndexDir, String s_Path) throws Exception
	{
		byte[] d = MessageDigest.getInstance("MD5").digest(s_Path.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for(byte b : d)
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return new File(IndexDir, sb + ".properties");
	}

	private static void write(File IndexDir, String s_Path, String s_Text) throws Exception
	{
		if(s_Path.length() == 0)
		{
			return;
		}
		IndexDir.mkdirs();
		Properties p = new Properties();
		p.setProperty("path", s_Path);
		p.setProperty("name", s_Path.substring(s_Path.lastIndexOf('/') + 1));
		p.setProperty("text", s_Text);
		File Target = entryFile(IndexDir, s_Path);
		File Tmp = new File(IndexDir, Target.getName() + ".tmp");
		Writer w = new OutputStreamWriter(Files.newOutputStream(Tmp.toPath()), StandardCharsets.UTF_8);
		try
		{
			p.store(w, null);
		}
		finally
		{
			w.close();
		}
		Files.move(Tmp.toPath(), Target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	// 读取索引目录下的全部文档, 按路径排序
	private static List<Properties> load(File IndexDir) throws Exception
	{
		List<Properties> List = new ArrayList<Properties>();
		File[] Files = IndexDir.listFiles();
		for(int i = 0; Files != null && i < Files.length; i++)
		{
			if(!Files[i].isFile() || !Files[i].getName().endsWith(".properties"))
			{
				continue;
			}
			Properties p = read(Files[i]);
			if(p.getProperty("path") != null)
			{
				List.add(p);
			}
		}
		Collections.sort(List, new Comparator<Properties>() {
			public int compare(Properties a, Properties b)
			{
				return a.getProperty("path").compareTo(b.getProperty("path"));
			}
		});
		return List;
	}

	private static Properties read(File f) throws Exception
	{
		Properties p = new Properties();
		Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		try
		{
			p.load(r);
		}
		finally
		{
			r.close();
		}
		return p;
	}

	private static String summary(String s_Text, String s_Key)
	{
		int at = s_Text.toLowerCase(Locale.ROOT).indexOf(s_Key);
		int from = Math.max(0, at - 40);
		return s_Text.substring(from, Math.min(s_Text.length(), from + 120));
	}

	// 文档文本: txt/html/htm 与 docx/xlsx/pptx, 其他类型只按名称索引
	private static String readText(String s_RealPath) throws Exception
	{
		String s_Type = s_RealPath.substring(s_RealPath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		boolean isPlain = s_Type.equals("txt") || s_Type.equals("html") || s_Type.equals("htm");
		boolean isOoxml = s_Type.equals("docx") || s_Type.equals("xlsx") || s_Type.equals("pptx");
		if(!isPlain && !isOoxml)
		{
			return "";
		}
		InputStream in = s_RealPath.startsWith("smb://") ? new jcifs.smb.SmbFileInputStream(s_RealPath) : new FileInputStream(s_RealPath);
		byte[] Data = readAll(in);
		String s_Text;
		if(isOoxml)
		{
			StringBuilder sb = new StringBuilder();
			ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(Data));
			for(ZipEntry e; (e = z.getNextEntry()) != null; )
			{
				String n = e.getName();
				if(n.equals("word/document.xml") || n.equals("xl/sharedStrings.xml") || n.matches("ppt/slides/slide\\d+\\.xml"))
				{
					String x = new String(readAll(z), StandardCharsets.UTF_8);
					sb.append(x.replaceAll("</(w:p|a:p|si)>", " ").replaceAll("<[^>]*>", "")).append(' ');
				}
			}
			s_Text = entities(sb.toString());
		}
		else
		{
			s_Text = decode(Data);
			if(!s_Type.equals("txt"))
			{
				s_Text = s_Text.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", " ").replaceAll("(?s)<!--.*?-->", " ").replaceAll("(?s)<[^>]*>", " ");
				s_Text = entities(s_Text);
			}
		}
		return s_Text.replaceAll("\\s+", " ").trim();
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try
		{
			for(int n; (n = in.read(buf)) > 0; )
			{
				out.write(buf, 0, n);
			}
		}
		finally
		{
			if(!(in instanceof ZipInputStream))
			{
				in.close();
			}
		}
		return out.toByteArray();
	}

	// UTF-8 (BOM 可有可无), UTF-16 with BOM, 否则 GBK
	private static String decode(byte[] b)
	{
		if(b.length >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xFE)
		{
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
		}
		if(b.length >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF)
		{
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
		}
		int off = (b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) ? 3 : 0;
		try
		{
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b, off, b.length - off)).toString();
		}
		catch(CharacterCodingException e)
		{
			return new String(b, Charset.forName("GBK"));
		}
	}

	private static final Pattern Entity = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|nbsp|lt|gt|quot|apos|amp);");

	private static String entities(String s)
	{
		Matcher m = Entity.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			String e = m.group(1);
			String r = e.equals("nbsp") ? " " : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : e.equals("amp") ? "&" : m.group();
			try
			{
				if(e.startsWith("#"))
				{
					r = new String(Character.toChars(e.charAt(1) == 'x' || e.charAt(1) == 'X' ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
				}
			}
			catch(IllegalArgumentException x)
			{
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
