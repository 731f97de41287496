/*
 * Keeps one static JDBC connection, opened from the driver, URL, user and password in the db.xml
 * config under Globals.InstallHome, and runs parameterised statements on it. execute and
 * executeQuery reopen the connection through InitDbConn whenever it is null or closed, bind each
 * argument through setParameter, and close their statement and result set in finally, leaving the
 * connection open until close is called. Query rows come back as arrays of strings.
 */
package com.zalretia.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;

public class DbCon {
	/**
	 * Shared by every caller; set by createConn and closed only by close.
	 */
	public static Connection conn = null;

	/**
	 * Does nothing when InstallHome is not a directory; any failure is printed and swallowed, so
	 * conn may stay null or closed.
	 */
	public static void InitDbConn() {
		try {
			String s_DbConfigPath = "";
			if (Utils.isDir(Globals.InstallHome)) {
				s_DbConfigPath = Globals.InstallHome
						+ "/tomcat6.0/webapps/siang/config/db.xml";
				Document doc = Utils.getDocumentObj(s_DbConfigPath);
				String DBDriver = Utils.getElementValue(doc,
						"Siang>DBModule>DBDriver");
				String DBUrl = Utils
						.getElementValue(doc, "Siang>DBModule>DBUrl");
				String DBUser = Utils.getElementValue(doc,
						"Siang>DBModule>DBUser");
				String DBPassword = Utils.getElementValue(doc,
						"Siang>DBModule>DBPassword");
				createConn(DBDriver, DBUrl, DBUser, DBPassword);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void createConn(String driver, String url,
			String username, String password) throws Exception {
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url, username, password);
		} catch (Exception e) {
			throw e;
		}
	}

	public static boolean execute(String sql, Object[] ParaList)
			throws SQLException {
		// If InitDbConn can't connect, conn stays as it was and prepareStatement fails below; that
		// exception is caught and false is returned.
		if (conn == null || conn.isClosed())
			InitDbConn();
		PreparedStatement preStmt = null;
		try {
			preStmt = conn.prepareStatement(sql);
			if (ParaList != null) {
				for (int i = 0; i < ParaList.length; i++) {
					// JDBC parameters are 1-based, so array slot i binds placeholder i + 1.
					setParameter(preStmt, i + 1, ParaList[i]);
				}
			}

			preStmt.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (preStmt != null)
				try {
					preStmt.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Binds by runtime type: null as a CHAR null, Integer and Float natively, anything else as its
	 * String.valueOf text, so a Long 5 is sent as "5". Failures are printed, not thrown.
	 */
	public static void setParameter(PreparedStatement preStmt, int index,
			Object value) {
		try {
			if (value == null) {
				preStmt.setNull(index, Types.CHAR);
			} else if (value instanceof Integer) {
				preStmt.setInt(index, ((Integer) value).intValue());
			} else if (value instanceof Float) {
				preStmt.setFloat(index, ((Float) value).floatValue());
			} else if (value instanceof String) {
				preStmt.setString(index, (String) value);
			} else {
				preStmt.setString(index, String.valueOf(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String[][] executeQuery(String sql, Object[] ParaList)
			throws SQLException {
		if (sql == null || sql.length() == 0)
			return (null);
		if (conn == null || conn.isClosed())
			InitDbConn();
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try {
			preStmt = conn.prepareStatement(sql);

			if (ParaList != null) {
				for (int i = 0; i < ParaList.length; i++) {
					setParameter(preStmt, i + 1, ParaList[i]);
				}
			}

			rs = preStmt.executeQuery();

			return getResults(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (preStmt != null)
				try {
					preStmt.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Reads every column of every row through getString; returns null when there are no columns or
	 * no rows, never an empty array, so callers must check for null.
	 */
	public static String[][] getResults(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}

		List<String[]> rlist = new ArrayList<String[]>();
		int ColumnCount = 0;
		ResultSetMetaData rsmd = rs.getMetaData();
		ColumnCount = rsmd.getColumnCount();

		if (ColumnCount <= 0)
			return null;

		while (rs.next()) {
			String[] row = new String[ColumnCount];
			for (int i = 0; i < ColumnCount; i++) {
				row[i] = rs.getString(i + 1);
			}
			rlist.add(row);
		}
		if (rlist.size() == 0)
			return null;

		String[][] result = new String[rlist.size()][ColumnCount];
		rlist.toArray(result);

		return result;

	}

	/**
	 * Closes the shared connection; a later execute or executeQuery opens a new one.
	 */
	public static void close() {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
