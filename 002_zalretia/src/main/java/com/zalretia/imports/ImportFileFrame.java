/*
 * Swing window that loads partition entries from partition.xml under the install home, lists their
 * names in a combo box, and on a click of the import image walks the chosen partition's physical
 * folder, adding to the database each folder and file it has no row for. The constructor lays out
 * the window, shows it and then calls openFile, which fills the shared map and combo box.
 * actionPerformed copies the selected entry's two paths into read-only fields. doImport splits the
 * same map value and, on a background thread, runs doInitDbCon, importFile and DbCon.close in that
 * order. The console, its line counter and the database settings are static, so every instance
 * shares them.
 */
package com.zalretia.imports;

import com.zalretia.tools.Dates;
import com.zalretia.tools.DbCon;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.StringUtils;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.dom4j.Document;

public class ImportFileFrame extends JFrame implements ActionListener
{
	public static void main(String[] args)
	{
		new ImportFileFrame();
	}

	/**
	 * The font family comes from a language key, so the labels can use a font that suits the
	 * interface language.
	 */
	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);

	private static final long serialVersionUID = 1L;

	public static JLabel Label_selectZoning = new JLabel(Language.getLng("s0060"));
	public static JLabel Label_Servers = new JLabel(Language.getLng("s0061"));
	public static JLabel Label_System = new JLabel(Language.getLng("s0062"));

	/**
	 * Static, so a second frame would add its partitions to this same combo box.
	 */
	private static JComboBox combo1 = new JComboBox();

	private JPanel jpanel = new JPanel();
	// <zoningName, Location<@>PhysicLocation>
	private Map map = new HashMap();
	private Vector vector = new Vector();
	public static JTextField Text_Servers = new JTextField();
	public static JTextField Text_System = new JTextField();
	public static JTextArea console = new JTextArea();
	public static JScrollPane sp = new JScrollPane(console);

	private JButton ImportFilebutton = new JButton(Language.getLng("s0063"));

	private JFileChooser fileChooser = new JFileChooser(".");

	/**
	 * 序列号
	 */
	private static int CurrentNumber = 0;

	/**
	 * Filled by doInitDbCon from db.xml each time an import starts, then passed to
	 * DbCon.createConn.
	 */
	private static String DBDriver = "";
	private static String DBUrl = "";
	private static String DBUser = "";
	private static String DBPassword = "";
	private static String s_InstallPath = "";

	public Container con = null;

	public ImageIcon ii_j = new ImageIcon("image/import/dimport.png");
	public JLabel jimage = new JLabel(ii_j);

	public ImageIcon ii_c = new ImageIcon("image/cbg.png");
	public JLabel jbg = new JLabel(ii_c);

	public ImageIcon ii_m = new ImageIcon("image/import/di.png");
	public ImageIcon ii_n = new ImageIcon("image/import/di_select.png");
	public JLabel jimport = new JLabel(ii_m);

	/**
	 * Opens the connection only when s_InstallPath names a directory; otherwise it does nothing.
	 * Parse or connect errors are logged and not rethrown, so the import thread continues either
	 * way.
	 */
	public static void doInitDbCon() throws Exception
	{
		try
		{
			String s_DbConfigPath = "";
			if (Utils.isDir(s_InstallPath))
			{
				s_DbConfigPath = s_InstallPath + "/tomcat6.0/webapps/siang/config/db.xml";
				Document doc = Utils.getDocumentObj(s_DbConfigPath);
				DBDriver = Utils.getElementValue(doc, "Siang>DBModule>DBDriver");
				DBUrl = Utils.getElementValue(doc, "Siang>DBModule>DBUrl");
				DBUser = Utils.getElementValue(doc, "Siang>DBModule>DBUser");
				DBPassword = Utils.getElementValue(doc, "Siang>DBModule>DBPassword");
				DbCon.createConn(DBDriver, DBUrl, DBUser, DBPassword);
			}
		}
		catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	public ImportFileFrame()
	{
		this.setSize(new Dimension(540, 330));
		ImageIcon iconi = new ImageIcon("image/menu/dimport.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0019"));
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);
		this.setVisible(false);
		this.setLocationRelativeTo(null);

		this.getContentPane().setLayout(null);

		jbg.setBounds(0, 0, ii_c.getIconWidth(), ii_c.getIconHeight());

		jimage.setBounds(0, 5, ii_j.getIconWidth(), ii_j.getIconHeight());

		Label_selectZoning.setBounds(118, 10, 80, 20);
		Label_selectZoning.setFont(f);

		Label_Servers.setBounds(94, 35, 110, 20);
		Label_Servers.setFont(f);

		Label_System.setBounds(105, 60, 100, 20);
		Label_System.setFont(f);

		combo1.setBounds(200, 10, 230, 20);
		combo1.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		combo1.addActionListener(this);

		Text_Servers.setBounds(200, 35, 230, 20);
		Text_Servers.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		Text_Servers.setEditable(false);

		Text_System.setBounds(200, 60, 230, 20);
		Text_System.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		Text_System.setEditable(false);

		sp.setBounds(10, 95, 510, 200);
		console.setFont(f);

		jimport.setBounds(448, 10, ii_m.getIconWidth(), ii_m.getIconHeight());

		jpanel.add(Label_selectZoning);
		jpanel.add(combo1);
		jpanel.add(Label_Servers);
		jpanel.add(Text_Servers);
		jpanel.add(Label_System);
		jpanel.add(Text_System);
		jpanel.add(sp);
		jpanel.add(ImportFilebutton);
		jpanel.add(jimport);
		jpanel.add(jimage);
		// With a null layout, components added later are painted beneath earlier ones, so the
		// background label is added last to stay behind the rest.
		jpanel.add(jbg);

		jpanel.setBounds(0, 0, 540, 330);
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);

		this.add(jpanel);

		this.setVisible(true);

		// The icon is swapped on press and restored on release to show a click; the import itself
		// starts on mouseClicked.
		jimport.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				doImport();
			}

			@Override
			public void mouseEntered(MouseEvent arg0)
			{
			}

			@Override
			public void mouseExited(MouseEvent arg0)
			{
			}

			@Override
			public void mousePressed(MouseEvent arg0)
			{
				jimport.setIcon(ii_n);
			}

			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				jimport.setIcon(ii_m);
			}
		});

		// The combo's listener is already registered here, so when openFile adds the first item
		// the combo selects it, fires actionPerformed and fills both path fields.
		openFile();
	}

	public void doImport()
	{
		int n = JOptionPane.showConfirmDialog(null, Language.getLng("s0064"), Language.getLng("s0065"), JOptionPane.YES_NO_OPTION);// 判断对话框显示与否
		// Any answer but YES (value 0) cancels, including closing the dialog, which returns -1.
		if (n != 0)
		{
			return;
		}

		String FileParentPath = combo1.getSelectedItem().toString();
		String s_Pathflag = map.get(FileParentPath).toString();
		// The map value holds Location<@>PhysicLocation; for "/docs<@>D:/share", Location is
		// "/docs" and PhysicLocation is "D:/share".
		String[] s_PathflagArray = s_Pathflag.split("<@>");
		final String Location = s_PathflagArray[0];
		final String PhysicLocation = s_PathflagArray[1];

		try
		{
			// The walk and its database calls run off the event thread, so the window stays
			// responsive while sprintln reports progress.
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// Each import opens its own connection, and it is closed after the result
						// message.
						doInitDbCon();
						boolean flag = false;
						flag = importFile(PhysicLocation, Location);
						if (flag == true)
						{
							JOptionPane.showMessageDialog(null, Language.getLng("s0066"));
						}
						else
						{
							JOptionPane.showMessageDialog(null, Language.getLng("s0067"));
						}
						DbCon.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
		catch (Exception et)
		{
			Log.v_error(et);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Object button = e.getSource();
			// 更改一级路径
			if (button.equals(combo1))
			{
				// Returns early when nothing is selected or the name has no map entry, leaving the
				// fields unchanged.
				String s_selectItem = (String) combo1.getSelectedItem();
				String s_selectValue = (String) map.get(s_selectItem);
				// 判断选中的条目
				if ((s_selectItem == null) || (s_selectItem.length() == 0))
				{
					return;
				}
				if ((s_selectValue == null) || (s_selectValue.length() == 0))
				{
					return;
				}
				String[] selectValue = s_selectValue.split("<@>");
				// Index 1 is PhysicLocation and goes to the servers field; index 0 is Location and
				// goes to the system field.
				String s_ServiceLocation = selectValue[1];
				String s_SystemLocation = selectValue[0];
				Text_Servers.setText(s_ServiceLocation);
				Text_System.setText(s_SystemLocation);
				return;
			}
		}
		catch (Exception ex)
		{
			Log.v_error(ex);
		}

	}

	public void openFile()
	{
		try
		{
			// The path is built from Globals.InstallHome, whereas doInitDbCon builds its path from
			// s_InstallPath.
			String s_PartitionPath = Utils.parsePath(Globals.InstallHome) + "/tomcat6.0/webapps/siang/config/partition.xml";
			File FoldPart = new File(s_PartitionPath);
			// When the file is missing, only a message is shown and the combo box stays empty.
			if (!FoldPart.exists())
			{
				JOptionPane.showMessageDialog(null, Language.getLng("s0068"));
			}
			else
			{
				Document doc = Utils.getDocumentObj(s_PartitionPath);
				// Each child element name under Partition becomes a combo entry and map key. A
				// repeated name replaces its map value but is added to the combo box again.
				String[] ChildNodes = Utils.getChildElements(doc, "Partition");
				// 将文件夹名作为键值
				for (int i = 0; i < ChildNodes.length; i++)
				{
					String Location = Utils.getElementValue(doc, "Siang>Partition>" + ChildNodes[i] + ">Location");
					String PhysicLocation = Utils.getElementValue(doc, "Siang>Partition>" + ChildNodes[i] + ">PhysicLocation");
					String s_Pathflag = Location + "<@>" + PhysicLocation;
					map.put(ChildNodes[i], s_Pathflag);
					vector.addElement(ChildNodes[i]);
					combo1.addItem(ChildNodes[i]);
				}
			}
		}
		catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	/**
	 * 通过标准路径和本地路径将相关文件导入数据库
	 * 
	 * @param s_truePath 本地路径PhysicLocation
	 * @param s_relativePath 标准路径Location
	 * @return 出错时返回false，否则返回true
	 */
	public static boolean importFile(String s_truePath, String s_relativePath) throws Exception
	{
		try
		{
			// 当前父目录下的所有文件列表（名称；网络分区 smb:// 经 SmbFile 列出）
			String[] strList = Doc.IsSmbPath(s_truePath) ? Doc.getSmbFile(s_truePath).list() : new File(s_truePath).list();

			// 查询结果存储变量
			String[][] result = null;

			// An empty folder, or one whose listing returns null, counts as success and adds
			// nothing.
			if ((strList == null) || (strList.length <= 0))
			{
				return true;
			}
			for (int i = 0; i < strList.length; i++)
			{
				// 若为目录
				if (Doc.isDir(s_truePath + "/" + strList[i]))
				{
					String s_dirName = Utils.parsePath(strList[i].toString());
					s_dirName = Utils.getFullName(s_dirName);
					// 判断是否存在
					String sqlquery = " select count(s_dirname) from v_directory_info where s_parentpath = ? and s_dirname = ?";
					result = DbCon.executeQuery(sqlquery, new Object[]
					{ s_relativePath, s_dirName });
					// The count query returns one row with one column, so result[0][0] is the
					// number of matching rows.
					int count = Integer.parseInt(result[0][0]);
					if (count == 0)
					{
						insertDir(s_dirName, s_relativePath);
						sprintln(Language.getLng("s0069") + s_truePath + "/" + s_dirName);
						// The nested call's boolean is not checked, so a failure inside a
						// subfolder is only logged, and this level goes on and can still return
						// true.
						importFile(s_truePath + "/" + s_dirName, Utils.getRelativePath(s_relativePath, s_dirName));
					}
					else
					{
						sprintln(Language.getLng("s0070") + s_truePath + "/" + strList[i]);
					}
				}
				// 若为文件
				else
				{
					String s_docName = Utils.parsePath(strList[i].toString());
					s_docName = Utils.getFullName(s_docName);
					// 判断是否存在
					String sqlquery = " select count(s_docname) from v_document_info where s_parentpath = ? and s_docname = ?";
					result = DbCon.executeQuery(sqlquery, new Object[]
					{ s_relativePath, s_docName });
					// As with folders, a file is inserted only when no row has the same parent
					// path and name.
					int count = Integer.parseInt(result[0][0]);
					if (count == 0)
					{
						sprintln(Language.getLng("s0069") + s_truePath + "/" + s_docName);
						insertDoc(s_docName, s_truePath, s_relativePath);
					}
					else
					{
						sprintln(Language.getLng("s0072") + s_truePath + "/" + strList[i]);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends the walk at this level and returns false. Rows inserted before
			// the error stay in the database.
			Log.v_error(e);
			return false;
		}
		return true;
	}

	/**
	 * Numbers each console line from a shared counter; after two messages, the next reads "[3]
	 * ...". Moving the caret to the end keeps the scroll pane showing the newest line.
	 */
	public static void sprintln(String s)
	{
		CurrentNumber = CurrentNumber + 1;
		s = "[" + CurrentNumber + "] " + s;
		console.append(s);
		console.append("\r\n");
		console.setCaretPosition(console.getText().length());
	}

	/**
	 * Resetting the counter makes the next sprintln line start again at [1].
	 */
	public static void clearConsole()
	{
		CurrentNumber = 0;
		console.setText("");
	}

	/**
	 * Directory rows get i_type "0", while insertDoc writes "1". Insert errors are logged and not
	 * rethrown, so importFile still prints its message and descends as if the row had been stored.
	 */
	public static void insertDir(String s_DirName, String s_RelativeParentPath)
	{
		try
		{
			String s_createDate = Dates.getTime("yyyy-MM-dd HH:mm:ss");
			String s_createUser = "admin";
			String i_type = "0";

			String s_id = StringUtils.getRandomId();
			String s_sqlinsertDir = " insert into v_directory_info(s_id,s_parentpath,s_dirname,s_createuser,d_createtime,i_type) values(?,?,?,?,?,?)";
			DbCon.execute(s_sqlinsertDir, new Object[]
			{ s_id, s_RelativeParentPath, s_DirName, s_createUser, s_createDate, i_type });
		}
		catch (Exception e)
		{
			Log.v_error(e);
		}
	}

	/**
	 * The type and size are read from the physical path, while the row stores the relative parent
	 * path.
	 */
	public static void insertDoc(String s_DocName, String s_TrueParentPath, String s_RelativeParentPath)
	{
		try
		{
			// The size in bytes (local or smb://), or 0 if the file is missing.
			double size = Doc.getDocSize(s_TrueParentPath + "/" + s_DocName);
			String s_type = Utils.getDocType(s_TrueParentPath + "/" + s_DocName);
			String s_createuser = "admin";
			String d_createtime = Dates.getTime("yyyy-MM-dd HH:mm:ss");
			String s_id = StringUtils.getRandomId();
			String i_type = "1";

			String s_sqlinsertDoc = " insert into v_document_info (s_id,s_parentpath,s_docname,s_type,i_size,s_createuser,d_createtime,s_modifyuser,d_modifytime,i_type,s_description) values(?,?,?,?,?,?,?,?,?,?,?)";
			// The modify user and time are set to the create values, and the description is empty.
			DbCon.execute(s_sqlinsertDoc, new Object[]
			{ s_id, s_RelativeParentPath, s_DocName, s_type, size, s_createuser, d_createtime, s_createuser, d_createtime, i_type, "" });
		}
		catch (Exception e)
		{
			Log.v_error(e);
		}
	}
}
