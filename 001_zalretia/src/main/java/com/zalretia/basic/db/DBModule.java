package com.zalretia.basic.db;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.Xml;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.dom4j.Document;

/**
 * 数据库模块：所有模块经由它访问数据库。连接参数取自 config/db.xml
 * （Siang>DBModule>DBDriver/DBUrl/DBUser/DBPassword），每个线程一个连接，自动提交
 */
public class DBModule extends BaseModule {

	private final static String MODULEID = "DBModule";

	public final static String DBConfigPath = "/config/db.xml";

	private static String DBDriver = "";
	private static String DBUrl = "";
	private static String DBUser = "";
	private static String DBPassword = "";

	private final static ThreadLocal<Connection> THREADCONNECTION = new ThreadLocal<Connection>();

	public DBModule() {}

	public String getModuleId() {
		return MODULEID;
	}

	public String getModuleSetupClass() {
		return null;
	}

	/**
	 * 读取连接参数并加载驱动；失败只记录日志，不中断其它模块的初始化
	 */
	public void init() throws Exception {
		try {
			Document doc = Xml.getDocumentObj(Bridge.getSystemWebPath() + DBConfigPath);
			DBDriver = Xml.getElementValue(doc, "Siang>DBModule>DBDriver");
			DBUrl = Xml.getElementValue(doc, "Siang>DBModule>DBUrl");
			DBUser = Xml.getElementValue(doc, "Siang>DBModule>DBUser");
			DBPassword = Xml.getElementValue(doc, "Siang>DBModule>DBPassword");
			Class.forName(DBDriver);
		} catch (Throwable e) {
			Log.v_error(e);
		}
	}

	/**
	 * 当前线程的连接，没有或已失效时重新打开
	 */
	private static Connection getConnection() throws Exception {
		Connection conn = THREADCONNECTION.get();
		if (conn != null && !conn.isValid(5)) {
			closeConnection(conn);
			conn = null;
		}
		if (conn == null) {
			conn = DriverManager.getConnection(DBUrl, DBUser, DBPassword);
			conn.setAutoCommit(true);
			THREADCONNECTION.set(conn);
		}
		return conn;
	}

	private static void closeConnection(Connection conn) {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭当前线程的连接（页面过滤器在每个请求之后调用）
	 */
	private void closeThreadConnection() {
		Connection conn = THREADCONNECTION.get();
		THREADCONNECTION.remove();
		if (conn != null) {
			closeConnection(conn);
		}
	}

	private static PreparedStatement prepare(String sql, Object[] params) throws Exception {
		PreparedStatement stmt = getConnection().prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] == null) {
				stmt.setNull(i + 1, java.sql.Types.VARCHAR);
			} else {
				stmt.setObject(i + 1, params[i]);
			}
		}
		return stmt;
	}

	/**
	 * 执行一条更新语句，语句执行了（哪怕没有改动任何行）就返回 true，出错时记录日志并返回 false
	 */
	private Boolean doExecute(String sql, Object[] params) {
		try {
			PreparedStatement stmt = prepare(sql, params);
			try {
				stmt.execute();
				return Boolean.TRUE;
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			Log.v_error(e, sql);
			return Boolean.FALSE;
		}
	}

	/**
	 * 查询：每行为一个 String[]，SQL 的 NULL 仍为 null；没有行时为空列表
	 */
	private ArrayList<String[]> getQueryResult(String sql, Object[] params) throws Exception {
		PreparedStatement stmt = prepare(sql, params);
		try {
			ResultSet rs = stmt.executeQuery();
			int columns = rs.getMetaData().getColumnCount();
			ArrayList<String[]> result = new ArrayList<String[]>();
			while (rs.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getString(i + 1);
				}
				result.add(row);
			}
			rs.close();
			return result;
		} finally {
			stmt.close();
		}
	}

	/**
	 * 分页查询：offset 为从 0 起的首行，limit 为行数，limit 为 0 时不限行数
	 */
	private ArrayList<String[]> getQueryLimitResult(String sql, Object[] params, int offset, int limit) throws Exception {
		if (offset == 0 && limit == 0) {
			return getQueryResult(sql, params);
		}
		String count = limit > 0 ? String.valueOf(limit) : "18446744073709551615";
		return getQueryResult(sql + " limit " + Math.max(offset, 0) + "," + count, params);
	}

	/**
	 * 建表，ddl 为完整的建表语句
	 */
	private Boolean createTable(String ddl) {
		return doExecute(ddl, new Object[0]);
	}

	private Boolean isExistTable(String table) throws Exception {
		DatabaseMetaData meta = getConnection().getMetaData();
		ResultSet rs = meta.getTables(getConnection().getCatalog(), null, table, new String[] {"TABLE"});
		try {
			return Boolean.valueOf(rs.next());
		} finally {
			rs.close();
		}
	}

	private Boolean isExistField(String table, String column) throws Exception {
		DatabaseMetaData meta = getConnection().getMetaData();
		ResultSet rs = meta.getColumns(getConnection().getCatalog(), null, table, column);
		try {
			return Boolean.valueOf(rs.next());
		} finally {
			rs.close();
		}
	}
}
