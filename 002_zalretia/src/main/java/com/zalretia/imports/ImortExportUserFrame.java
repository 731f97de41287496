/*
 * Provides a Swing window that imports departments, roles and users from a GBK-encoded CSV into
 * the database, and exports them back out in the same ten-column layout. Clicking the import or
 * export icon checks the path typed into its text field, then runs doImportUser or doExportUser on
 * a new thread and reports success or failure in a dialog. Both operations open the shared DbCon
 * connection through doInitDbCon, which reads its settings from db.xml under the install home.
 * Import also logs each row to the static console through sprintln. The last column of a row
 * selects its kind: 0 for a department, 1 for a role, 2 for a user.
 */
package com.zalretia.imports;

import com.zalretia.tools.DbCon;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.StringUtils;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.dom4j.Document;

/**
 * The frame uses absolute positioning throughout, and its static widgets and console are shared,
 * so the static import and export methods can reach them without an instance.
 */
public class ImortExportUserFrame extends JFrame implements ActionListener {
	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);

	private static final long serialVersionUID = 1L;
	
	/**
	 * 选择导入用户 JLabel
	 */
	public static JLabel Label_selectImport = new JLabel(Language.getLng("s0073")); 
	
	/**
	 * 选择导出用户 JLabel
	 */
	public static JLabel Label_selectExport = new JLabel(Language.getLng("s0074")); 
	
	

	private JPanel jpanel = new JPanel();

	/**
	 * 用户导入图标 ImageIcon
	 */
	public ImageIcon ii_j = new ImageIcon("image/import/uimport.png");
	/**
	 * 用户导入图标 JLabel
	 */
	public JLabel jimage = new JLabel(ii_j);
	
	/**
	 * 背景图片 ImageIcon
	 */
	public ImageIcon ii_c = new ImageIcon("image/cbg.png");
	/**
	 * 背景图片 JLabel
	 */
	public JLabel jbg = new JLabel(ii_c);
	
	/**
	 * 导入路径TextField
	 */
	public static JTextField Text_ImportPath = new JTextField();
	
	/**
	 * 导出路径TextField
	 */
	public static JTextField Text_ExportPath = new JTextField();
	
	/**
	 * 导入图标 ImageIcon
	 */
	public ImageIcon ii_import = new ImageIcon("image/import/import.png");
	/**
	 * 导入图标 ImageIcon
	 */
	public ImageIcon ii_import_select = new ImageIcon("image/import/import_select.png");

	/**
	 * 导入图标 JLabel
	 */
	public JLabel jimport = new JLabel(ii_import);
	
	/**
	 * 导出图标 ImageIcon
	 */
	public ImageIcon ii_export = new ImageIcon("image/import/export.png");
	/**
	 * 导出图标 ImageIcon
	 */
	public ImageIcon ii_export_select = new ImageIcon("image/import/export_select.png");
	/**
	 * 导出图标 JLabel
	 */
	public JLabel jexport = new JLabel(ii_export);
	
	/**
	 * 控制台
	 */
	public static JTextArea console = new JTextArea();
	
	/**
	 * 滚动条
	 */
	public static JScrollPane sp = new JScrollPane(console);

	/**
	 * One encoding is used both to read the import file and to write the export file, so a file
	 * exported here can be read back by import unchanged.
	 */
	private static String DefaultEncode = "GBK";
	
	/**
	 * Running line counter shown in square brackets by sprintln; clearConsole does not reset it,
	 * so numbering carries on across runs.
	 */
	private static int CurrentNumber = 0;
	
	/**
	 * Connection settings cached here by doInitDbCon and passed to DbCon.createConn; they stay
	 * empty when the install home is not a directory.
	 */
	private static String DBDriver = "";
	private static String DBUrl = "";
	private static String DBUser = "";
	private static String DBPassword = "";

	public ImortExportUserFrame() {
		this.setSize(new Dimension(540, 330));

		ImageIcon iconi = new ImageIcon("image/menu/uimport.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0020"));
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		// A null layout means every component below must be given explicit bounds, or it will not
		// appear.
		this.getContentPane().setLayout(null);

		
		// The background label is sized to its image; it is added to the panel last, which puts it
		// at the bottom of Swing's z-order, behind the other widgets.
		jbg.setBounds(0, 0, ii_c.getIconWidth(), ii_c.getIconHeight());
		
		jimage.setBounds(0, 5, ii_j.getIconWidth(), ii_j.getIconHeight());
		
		jimport.setBounds(432, 13, ii_import.getIconWidth(), ii_import.getIconHeight());
		jexport.setBounds(432, 48, ii_export.getIconWidth(), ii_export.getIconHeight());
		
		Label_selectImport.setBounds(90, 15, 150, 20);
		Label_selectImport.setFont(f);
		Label_selectExport.setBounds(90, 50, 160, 20);
		Label_selectExport.setFont(f);
		
		Text_ImportPath.setBounds(200, 15, 230, 20);
		Text_ImportPath.setText("d:/siang_userinfo.csv");
		Text_ExportPath.setBounds(200, 50, 230, 20);
		Text_ExportPath.setText("d:/siang_userinfo.csv");
		
		sp.setBounds(10, 95, 510, 200);
		
		jpanel.add(Text_ImportPath);
		jpanel.add(Label_selectImport);
		jpanel.add(Label_selectExport);
		jpanel.add(Text_ExportPath);
		jpanel.add(jimport);
		jpanel.add(jexport);
		jpanel.add(sp);
		jpanel.add(jimage);
		// Must remain the last child added, so that the background image does not cover the
		// controls.
		jpanel.add(jbg);

		jpanel.setBounds(0, 0, 540, 330);
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);

		this.add(jpanel);

		this.setVisible(true);

		
		jimport.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Final so that the worker thread started below can capture it.
				final String FileParentPath = Text_ImportPath.getText();

				if (FileParentPath == null || FileParentPath.length() == 0) {
					JOptionPane.showMessageDialog(null, Language.getLng("s0075"));
					return;
				} 
				
				//判断文件是否存在
				File NewFile = new File(FileParentPath);
				if (!NewFile.exists()) {
					JOptionPane.showMessageDialog(null, Language.getLng("s0076"));
					return;
				}
				
				// Checks run in this order: empty path, file exists, csv extension, then user
				// confirmation. The extension test ignores case, so "D:/a.CSV" passes.
				String s_FileType = Utils.getDocType(FileParentPath).toLowerCase();
				if (!s_FileType.equalsIgnoreCase("csv")) {
					JOptionPane.showMessageDialog(null, Language.getLng("s0077"));
					return ;
				}
				int n = JOptionPane.showConfirmDialog(null,
						Language.getLng("s0078"), Language.getLng("s0065"),
						JOptionPane.YES_NO_OPTION);
				// showConfirmDialog returns 0 (YES_OPTION) only for Yes, so No or closing the
				// dialog cancels the import.
				if (n != 0)
					return;
				// The import runs off the event thread so the window can keep repainting the
				// console while rows are processed.
				new Thread(){
					public void run(){
						try {
							boolean flag;
							flag = doImportUser(FileParentPath);
							if (flag) {
								JOptionPane.showMessageDialog(null, Language.getLng("s0066"));
							} else {
								JOptionPane.showMessageDialog(null, Language.getLng("s0067"));
							}
							DbCon.close();
						} catch (Exception e) {
							Log.v_error(e);
						}
							
					}
				}.start();
				
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
				// Swaps in the highlighted icon while the button is held, and the release handler
				// below restores it, giving press feedback.
				jimport.setIcon(ii_import_select);
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				jimport.setIcon(ii_import);
			}
		});
		
		jexport.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
				final String FileParentPath = Text_ExportPath.getText();

				if (FileParentPath == null || FileParentPath.length() == 0) {
					JOptionPane.showMessageDialog(null, Language.getLng("s0079"));
					return;
				} 
				
				// Unlike import, a missing target file is not an error here: it is created empty
				// before the export thread starts.
				String s_FileType = Utils.getDocType(FileParentPath).toLowerCase();
				if (!s_FileType.equalsIgnoreCase("csv")) {
					JOptionPane.showMessageDialog(null, Language.getLng("s0080"));
					return ;
				}
				//判断文件是否存在
				File NewFile = new File(FileParentPath);
				if (!NewFile.exists()) {
					try {
						NewFile.createNewFile();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				new Thread(){
					public void run(){
						try {
							boolean flag;
							flag = doExportUser(FileParentPath);
							if (flag) {
								JOptionPane.showMessageDialog(null, Language.getLng("s0066"));
							} else {
								JOptionPane.showMessageDialog(null, Language.getLng("s0067"));
							}
							DbCon.close();
						} catch (Exception e) {
							Log.v_error(e);
						}
							
					}
				}.start();
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
				jexport.setIcon(ii_export_select);
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				jexport.setIcon(ii_export);
			}
		});
	}
	
	/**
	 * Loads driver, URL, user and password from the DBModule element of the web app's db.xml and
	 * opens the shared DbCon connection. Any exception is logged and swallowed, so callers
	 * continue even if no connection was made.
	 */
	public static void doInitDbCon() throws Exception {
		try {
			String s_InstallPath = Globals.InstallHome;
			String s_DbConfigPath = "";
			if (Utils.isDir(s_InstallPath)) {
				s_DbConfigPath = s_InstallPath + "/tomcat6.0/webapps/siang/config/db.xml";
				Document doc = Utils.getDocumentObj(s_DbConfigPath);
				DBDriver = Utils.getElementValue(doc, "Siang>DBModule>DBDriver");
				DBUrl = Utils.getElementValue(doc, "Siang>DBModule>DBUrl");
				DBUser = Utils.getElementValue(doc, "Siang>DBModule>DBUser");
				DBPassword = Utils.getElementValue(doc, "Siang>DBModule>DBPassword");
				DbCon.createConn(DBDriver, DBUrl, DBUser, DBPassword);
			}
		}catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * Parses the CSV row by row and inserts each department, role or user whose name is not
	 * already in the database, logging "added" or "exists" to the console. It returns false when
	 * any exception escapes, including a row with fewer than ten comma-separated fields.
	 */
	public static boolean doImportUser(String s_Path) {
		try {
			doInitDbCon();
			clearConsole();
			
			// info.txt is created beside the CSV; createNewFile leaves an existing file as it is.
			String s_parentPath = Utils.getParentPath(s_Path);
			String s_infoPath = s_parentPath + "/" + "info.txt";
			
			File newInfo = new File(s_infoPath);
			newInfo.createNewFile();
			
			
			StringBuffer s = new StringBuffer("");
			String Encode = DefaultEncode;// 读文件的编码

			// The file's lines come back joined by "<@>", so the split yields one element per
			// line. The loop starts at 1 to skip the header row that export writes first.
			String s_Str = Utils.getText(s_Path, Encode, "<@>");
			String[] s_StrArray = s_Str.split("<@>");
			for (int i = 1; i < s_StrArray.length; i ++) {
				String[] s_StrElements = s_StrArray[i].split(",");
				// Column layout: 0 name, 1 user id, 2 user name, 3 sex, 4 phone, 5 email, 6
				// address, 7 departments or parent department, 8 roles or parent role, 9 type.
				String s_name = s_StrElements[0] == null ? "" : s_StrElements[0].trim();
				String s_userid = s_StrElements[1] == null ? "" : s_StrElements[1].trim();
				String s_username = s_StrElements[2] == null ? "" : s_StrElements[2].trim();;
				String s_sex = s_StrElements[3] == null ? "" : s_StrElements[3].trim();
				String s_phone = s_StrElements[4] == null ? "" : s_StrElements[4].trim();
				String s_email = s_StrElements[5] == null ? "" : s_StrElements[5].trim();
				String s_address = s_StrElements[6] == null ? "" : s_StrElements[6].trim();
				String s_deptname = s_StrElements[7] == null ? "" : s_StrElements[7].trim();
				String s_rolename = s_StrElements[8] == null ? "" : s_StrElements[8].trim();
				String s_type = s_StrElements[9] == null ? "" : s_StrElements[9].trim();
				String [][] result = null;
				// For a department row, column 0 is its name and column 7 is its parent; an empty
				// parent becomes "root". For example, "Sales,,,,,,,,,0" inserts Sales under root.
				if (s_type.equals("0")) {
					String sqlquery = " select count(*) from v_dept where s_deptname = ?";
					result = DbCon.executeQuery (sqlquery , new Object[] { s_name });
					int count = Integer.parseInt(result[0][0]);
					//判断部门是否在数据库存在
					if (count == 0) {
						String s_id = StringUtils.getRandomId();
						String sqlinsert = "insert into v_dept(s_id,s_deptname,s_parentdeptname) values(?,?,?)";
						if (s_deptname == null || s_deptname.length() == 0) {
							s_deptname = "root";
						}
						DbCon.execute(sqlinsert, new Object[] {s_id , s_name , s_deptname});
						sprintln(Language.getLng("s0071") + s_name + "..." + "\r\n");
					} else {
						sprintln(s_name + Language.getLng("s0081") + "\r\n");
				}
				} else if (s_type.equals("1")) {
					String sqlquery = " select count(*) from v_role where s_rolename = ?";
					result = DbCon.executeQuery (sqlquery , new Object[] { s_name });
					int count = Integer.parseInt(result[0][0]);
					//判断角色是否在数据库存在
					if (count == 0) {
						String s_id = StringUtils.getRandomId();
						String sqlinsert = "insert into v_role(s_id,s_rolename,s_parentrolename) values(?,?,?)";
						DbCon.execute(sqlinsert, new Object[] {s_id , s_name , s_rolename});
						sprintln(Language.getLng("s0071") + s_name + "..." + "\r\n");
					} else {
						sprintln(s_name + Language.getLng("s0081") + "\r\n");
					}
				} else if (s_type.equals("2")) {
					//判断用户是否在数据库存在
					String sqlquery = " select count(*) from v_user where s_loginname = ?";
					result = DbCon.executeQuery (sqlquery , new Object[] { s_name });
					int count = Integer.parseInt(result[0][0]);
					
					if (count == 0) {
						String s_id = StringUtils.getRandomId();
						String sqlinsert = " insert into v_user(s_id,s_loginname,s_userid,s_username,i_sex,s_phone,s_email,s_address,i_isdisable) values(?,?,?,?,?,?,?,?,?)";
						// Sex defaults to 0 and becomes 1 only when the text matches the s0082
						// label; any other text, including the s0083 label, stores 0. The new user
						// is stored with i_isdisable set to "1".
						int i_sex = 0;
						if (s_sex.equals(Language.getLng("s0082"))) {
							i_sex = 1;
						} else if (s_sex.equals(Language.getLng("s0083"))) {
							i_sex = 0;
						}
						DbCon.execute(sqlinsert, new Object[] {s_id , s_name, s_userid, s_username, i_sex, s_phone, s_email, s_address, "1"});
						
						if (s_deptname != null && s_deptname.length() > 0) {
							// Several departments are separated by "、" in one field, the same
							// separator export uses to join them. Each one gets its own relation
							// row.
							String[] s_deptNameArray = s_deptname.split("、");
							for (int j = 0; j < s_deptNameArray.length; j ++) {
								String idUserDept = StringUtils.getRandomId();
								String sqlUserDept = " insert into v_dept_user_relation (s_id,s_loginname,s_deptname) values(?,?,?)";
								DbCon.execute(sqlUserDept, new Object[] {idUserDept , s_name , s_deptNameArray[j]});
							}
						}
						
						if (s_rolename != null && s_rolename.length() > 0) {
							String[] s_roleNameArray = s_rolename.split("、");
							for (int j = 0; j < s_roleNameArray.length; j ++) {
								String idUserRole = StringUtils.getRandomId();
								String sqlUserRole = " insert into v_role_user_relation (s_id,s_loginname,s_rolename) values(?,?,?)";
								DbCon.execute(sqlUserRole, new Object[] {idUserRole , s_name , s_roleNameArray[j]});
							}
						}
						
						// Each new user also gets an initial encoded password row and a default
						// desktop and display-column setting, so the account is complete even
						// though the CSV carries none of these.
						String sqlInsertverify = "insert into v_verify(s_id , s_loginname , s_password) values(?, ?, ?)";
						String s_IdVerify  = StringUtils.getRandomId();
						DbCon.execute(sqlInsertverify, new Object[] { s_IdVerify, s_name, StringUtils.EncryptCode("") });
						
						String sqlInsertSetting = "insert into v_personal_setting(s_id , s_loginname , s_desktopsetting) values(?, ?, ?)";
						String s_IdSetting  = StringUtils.getRandomId();
						DbCon.execute(sqlInsertSetting, new Object[] { s_IdSetting, s_name, "operation<@>checkout<@>myfavorities<@>sharefiletome<@>dochot<@>SysMessage" });
						
						String sqlInsertDisplaycell = "insert into v_personal_displaycell(s_id , s_loginname , s_displaycell) values(?, ?, ?)";
						String s_IdDisplaycell = StringUtils.getRandomId();
						DbCon.execute(sqlInsertDisplaycell, new Object[] { s_IdDisplaycell, s_name, "name<@>size<@>type<@>version<@>createuser<@>modifytime<@>metadata" });
						
						sprintln(Language.getLng("s0071") + s_name + "..." + "\r\n");
					} else {
						sprintln(s_name + Language.getLng("s0081") + "\r\n");
					}
				}
				
			}
			DbCon.close();
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Numbers the message, appends it and a line break to the console, and moves the caret to the
	 * end so the scroll pane follows the newest line.
	 */
	public static void sprintln(String s) {
		CurrentNumber++;
		s = "[" + CurrentNumber + "] " + s;
		console.append(s);
		console.append("\r\n");
		console.setCaretPosition(console.getText().length());
	}

	/**
	 * Writes a header line, then one line per department (type 0), per role (type 1) and per user
	 * (type 2), in the column layout that doImportUser reads. The connection is reopened only when
	 * DbCon.conn is null or closed.
	 */
	public static boolean doExportUser(String s_Path) {
		clearConsole();
		try {
			// Empties the target file before the new content is written.
			doDeleteContent(s_Path);
			if (DbCon.conn == null || DbCon.conn.isClosed()) {
				doInitDbCon();
			}
			StringBuffer sb = new StringBuffer("");
			//写操作缓冲
			BufferedWriter bw = new BufferedWriter(new FileWriter(s_Path));
			
			// Each line but the last ends with "\r\n " so the next line starts with a space; import
			// trims every field, which removes it.
			sb.append(Language.getLng("s0084") + "\r\n ");
			
			String sqlSelectDept = " select s_deptname,s_parentdeptname from v_dept ";
			String[][] result = null;
			result = DbCon.executeQuery (sqlSelectDept , new Object[] {});
			if (result != null && result.length > 0) {
				for (int i = 0; i < result.length; i ++) {
					String s_deptname = result[i][0];
					String s_parentdeptName = result[i][1];
					// Seven commas put the parent at index 7 and two more put "0" at index 9. For
					// example, "Sales,,,,,,,root,,0" reads back as name Sales, parent root, type
					// 0.
					sb.append(s_deptname + ",,,,,,," + s_parentdeptName + ",," +"0" + "\r\n ");
				}
			}
			
			String sqlSelectRole = " select s_rolename,s_parentrolename from v_role";
			result = null;
			result = DbCon.executeQuery (sqlSelectRole , new Object[] {});
			if (result != null && result.length > 0) {
				for (int i = 0; i < result.length; i ++) {
					String s_rolename = result[i][0];
					String s_parentroleName = result[i][1];
					// Eight commas put the parent role at index 8, directly before the type "1" at
					// index 9.
					sb.append(s_rolename + ",,,,,,,," + s_parentroleName + "," +"1" + "\r\n ");
				}
			}

			String sqlSelectUser = " select s_loginname,s_userid,s_username,i_sex,s_phone,s_email,s_address from v_user";
			result = DbCon.executeQuery (sqlSelectUser , new Object[] {});
			
			for (int i = 0; i < result.length; i ++) {
				String s_name = result[i][0] == null ? "" : result[i][0].trim();
				String s_userid = result[i][1] == null ? "" : result[i][1].trim();
				String s_username = result[i][2] == null ? "" : result[i][2].trim();
				String i_sex = result[i][3] == null ? "" : result[i][3].trim();
				String s_phone = result[i][4] == null ? "" : result[i][4].trim();
				String s_email = result[i][5] == null ? "" : result[i][5].trim();;
				String s_address = result[i][6] == null ? "" : result[i][6].trim();;
				
				String s_sex = "";
				// Reverses the import mapping: "0" becomes the s0083 label and "1" the s0082
				// label, while any other value leaves the column empty.
				if (i_sex.equals("0")) {
					s_sex = Language.getLng("s0083");
				} else if (i_sex.equals("1")) {
					s_sex = Language.getLng("s0082");
				}
				
				String sqlSelectUserDept = " select s_deptname from v_dept_user_relation where s_loginname = ?";
				String[][] s_UserDeptArray = DbCon.executeQuery(sqlSelectUserDept, new Object[] {s_name});
				String s_dept = "";
				if (s_UserDeptArray != null && s_UserDeptArray.length > 0) {
					for (int j = 0; j < s_UserDeptArray.length; j ++) {
						// Joins all of the user's departments with "、", so two departments A and B
						// become "A、B", which import splits back apart.
						if (s_dept == null || s_dept.length() == 0) {
							s_dept = s_UserDeptArray[j][0];
						} else {
							s_dept += "、" + s_UserDeptArray[j][0];
						}
					}
				}
				
				String sqlSelectUserRole = " select s_rolename from v_role_user_relation where s_loginname = ?";
				String[][] s_UserRoleArray = DbCon.executeQuery(sqlSelectUserRole, new Object[] {s_name});
				String s_role = "";
				if (s_UserRoleArray != null && s_UserRoleArray.length > 0) {
					for (int j = 0; j < s_UserRoleArray.length; j ++) {
						if (s_role == null || s_role.length() == 0) {
							s_role = s_UserRoleArray[j][0];
						} else {
							s_role += "、" + s_UserRoleArray[j][0];
						}
					}
				}
				
				// Only the final row omits the trailing space after the line break, so the file
				// does not end with a lone space.
				if (i == (result.length - 1)) {
					sb.append(s_name + "," + s_userid + "," + s_username + "," + s_sex + "," + s_phone + "," + s_email + "," + s_address + "," + s_dept + ","  + s_role +"," + "2" + "\r\n");
				} else {
					sb.append(s_name + "," + s_userid + "," + s_username + "," + s_sex + "," + s_phone + "," + s_email + "," + s_address + "," + s_dept + "," + s_role +"," + "2" + "\r\n ");
				}
			}
			// The whole text is written in the default encoding in one call once every row has
			// been built, so a query failure part way through leaves the file as the earlier
			// emptying step left it.
			Utils.writeDocFromStr(sb.toString(), s_Path, DefaultEncode);
			
			//关闭流
			bw.close();
			DbCon.close();
		} catch (Exception e) {
			Log.v_error(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads every line of the file, counting them, but appends only empty strings to the buffer.
	 * The rewrite that follows therefore leaves the file empty. Errors, such as a file that cannot
	 * be read, are logged and ignored.
	 */
	public static void doDeleteContent(String s_Path) {
		try {
			int lineDel = 4;//表示删除第几行
			BufferedReader br = new BufferedReader(new FileReader(s_Path));
			StringBuffer sb = new StringBuffer(4096);
			String temp = null;
			int line = 0;
			while ((temp=br.readLine()) != null) {
				if (++line == lineDel) 
					continue;
				sb.append("");
			}
			
			//关闭流
			br.close();
			
			//写操作缓冲
			BufferedWriter bw = new BufferedWriter(new FileWriter(s_Path));
			//写入文件
			bw.write(sb.toString());
			//关闭流
			bw.close();

		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * Clears only the text; the numbering kept by CurrentNumber continues.
	 */
	private static void clearConsole() {
		console.setText("");
	}
	
	/**
	 * Satisfies ActionListener with an empty body, since the clicks in this frame are handled by
	 * the mouse listeners on the icons.
	 */
	public void actionPerformed(ActionEvent arg0) {
		return;
	}
	

}
