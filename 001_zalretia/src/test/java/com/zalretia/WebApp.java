package com.zalretia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;

import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Test helper: lays out a fresh install home under target/test-ih with the shipped web app
 * (src/main/webapp), points its config/db.xml at an empty test database on the database
 * stand-in (127.0.0.1:6006), and runs it in an embedded Tomcat 9 the way the real Tomcat does:
 * web.xml's RunService starts it and the page filter guards it. Tests then call Bridge.Link in
 * this same JVM, or send HTTP requests through {@link #http}.
 */
public class WebApp {

	public static final String DB = System.getProperty("siang.test.db", "siang_test");

	public static String Home;

	public static String WebPath;

	public static int Port;

	private static Tomcat tomcat;

	public static synchronized void start() throws Exception {
		if (tomcat != null) {
			return;
		}
		Home = new File("target/test-ih").getAbsolutePath().replace('\\', '/');
		WebPath = Home + "/tomcat6.0/webapps/siang";
		delete(Paths.get(Home));
		copy(Paths.get(System.getProperty("siang.webapp", "src/main/webapp")), Paths.get(WebPath));
		String stubs = System.getenv().getOrDefault("SIANG_STUBS", "../stubs");
		Path convert = Paths.get(Home, "tomcat6.0/threepg/imagemagick/convert.exe");
		Files.createDirectories(convert.getParent());
		Files.copy(Paths.get(stubs, "convert.exe"), convert, StandardCopyOption.COPY_ATTRIBUTES);
		// bin/index-start.bat as scripts/layout.sh lays it out: start-up starts the index stand-in through stubs/cmd
		copy(Paths.get(stubs, "bin"), Paths.get(Home, "bin"));
		// bin/preview-start.bat likewise for the preview stand-in
		String[][] servers = {{"17000", "siangindex.exe"}, {"16000", "siangpreview.exe"}};
		for (String[] server : servers) {
			if (!com.zalretia.util.Net.isHostOpen("127.0.0.1", Integer.parseInt(server[0]))) {
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					try {
						Runtime.getRuntime().exec(new String[] {"taskkill", "/F", "/IM", server[1]}).waitFor();
					} catch (Exception e) {
					}
				}));
			}
		}
		Path db = Paths.get(WebPath, "config/db.xml");
		Files.write(db, new String(Files.readAllBytes(db), StandardCharsets.UTF_8)
				.replace("6006/siang", "6006/" + DB).getBytes(StandardCharsets.UTF_8));
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:6006/?useSSL=false&allowPublicKeyRetrieval=true", "root", "");
				Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DB);
			stmt.execute("create database " + DB + " default character set utf8");
			// as the database stand-in makes siang, with a preview status left from an earlier run
			stmt.execute("create table " + DB + ".v_previewstatus (s_path varchar(255) not null) default character set utf8");
			stmt.execute("insert into " + DB + ".v_previewstatus values ('/left.doc')");
		}
		tomcat = new Tomcat();
		tomcat.setBaseDir(Home + "/tomcat6.0");
		tomcat.setPort(0);
		tomcat.getConnector();
		org.apache.catalina.Context ctx = tomcat.addWebapp("/siang", WebPath);
		((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		Port = tomcat.getConnector().getLocalPort();
	}

	/**
	 * GET (body null) or POST a form to the web app, with request headers as name, value pairs.
	 * @return {status code, Location header, body, session cookie set by the response}
	 */
	public static String[] http(String path, String body, String... headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Port + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		for (int i = 0; i + 1 < headers.length; i += 2) {
			conn.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buffer.write(b, 0, n);
			}
			in.close();
		}
		String cookie = conn.getHeaderField("Set-Cookie");
		return new String[] {String.valueOf(status), conn.getHeaderField("Location"), buffer.toString("UTF-8"),
				cookie == null ? null : cookie.split(";")[0]};
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static void delete(Path path) throws Exception {
		if (Files.exists(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		}
	}
}
