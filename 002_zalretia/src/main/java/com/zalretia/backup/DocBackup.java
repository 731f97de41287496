/*
 * Presents a fixed-layout Swing window that edits the backup settings in DocBackupConfig.xml under
 * Globals.InstallHome and starts or stops the backup service. The constructor places every control
 * by absolute bounds, then reads each setting from the XML, substitutes a default when one is
 * missing, and mirrors it into the controls before showing the window. actionPerformed routes
 * events by the source's class name: the radio buttons switch the schedule detail between a
 * day-count field and one shared combo box, while the buttons save, pick a folder, run net start
 * or net stop, or close. The schedule is kept as "KIND,n", with n one-based for WEEK and MONTH,
 * and is converted to and from the zero-based combo index.
 */
package com.zalretia.backup;

import com.zalretia.tools.Doc;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.dom4j.Document;

public class DocBackup extends JFrame implements ActionListener {
	/**
	 * Style 0 is Font.PLAIN at 12 points; the family name comes from the language table, and most
	 * labels, fields and buttons use this font.
	 */
	Font f = new Font(Language.getLng("s0001"), 0, 12);

	private static final long serialVersionUID = 1L;

	private JPanel jpanel = new JPanel();
	public ImageIcon ii_j = new ImageIcon("image/docbackup.png");
	public JLabel jimage = new JLabel(ii_j);

	public JLabel jbackopen = new JLabel(Language.getLng("启用备份："));
	/**
	 * These combo boxes are static, so every DocBackup instance shares the same component and item
	 * list; the constructor clears their items before filling them, so building a second window
	 * does not duplicate entries.
	 */
	private static JComboBox jopen = new JComboBox();
	public JLabel jbackclass = new JLabel(Language.getLng("备份类型："));
	private static JComboBox jclass = new JComboBox();
	public JLabel jbackpath = new JLabel(Language.getLng("备份位置："));
	public JTextField jpath = new JTextField();
	public JLabel jbacknumber = new JLabel(Language.getLng("备份数量："));
	public JTextField jnumber = new JTextField();
	public JLabel jbackcl = new JLabel(Language.getLng("备份策略："));
	public JTextField jcl = new JTextField();
	public JLabel jbacktime = new JLabel(Language.getLng("备份时间："));
	public JTextField jtime = new JTextField();
	public JButton jselect = new JButton(Language.getLng("选择"));

	private JFileChooser fileChooser = new JFileChooser(".");

	/**
	 * Day-count input for the DAY schedule; it has the same bounds as combo1, and only one of the
	 * two is shown at a time.
	 */
	public JTextField jdays = new JTextField();
	/**
	 * Shared detail control for the weekly and monthly schedules; it is refilled with 7 or 31
	 * items whenever the kind changes, and its selected index plus one is what gets saved.
	 */
	private static JComboBox combo1 = new JComboBox();

	public JRadioButton jr1 = null;
	public JRadioButton jr2 = null;
	public JRadioButton jr3 = null;
	public JPanel backup = null;

	public JButton jstart = new JButton(Language.getLng("启动"));
	public JButton jstop = new JButton(Language.getLng("停止"));
	public JButton jsave = new JButton(Language.getLng("保存"));
	public JButton jexit = new JButton(Language.getLng("退出"));

	public ButtonGroup bg = null;

	public ImageIcon ii_c = new ImageIcon("image/cbg.png");
	public JLabel jbg = new JLabel(ii_c);

	public DocBackup() {

		this.setSize(new Dimension(500, 300));
		ImageIcon iconi = new ImageIcon("image/menu/docbackup.png");
		setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0012")); // 设置窗口的标题
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);

		this.setVisible(false);
		this.setLocationRelativeTo(null);
		// With a null layout nothing is sized automatically, so every component added below needs
		// its own setBounds or it stays at zero size.
		this.getContentPane().setLayout(null);

		// jbg is added to jpanel last, and Swing paints later-added children beneath earlier ones,
		// so this image lies behind all the other controls.
		jbg.setBounds(0, 0, 500, 320);

		jpanel.setBounds(0, 0, 500, 300);
		setBackground(jpanel, "FFFFFF");
		jpanel.setAutoscrolls(true);

		jpanel.setLayout(null);

		jimage.setBounds(20, 15, ii_j.getIconWidth(), ii_j.getIconHeight());

		jpanel.add(jimage);
		
		backup = new JPanel();
		this.getContentPane().add(backup);
		
		backup.setBounds(105, 10, 375, 230);
		TitledBorder b1 = BorderFactory
				.createTitledBorder(BorderFactory
						.createLineBorder(new Color(Integer.parseInt("7A8A99",
								16))), Language.getLng(" 备份："));
		b1.setTitleColor(Color.black);
		backup.setBorder(b1); // 设置面板的边框 
		setBackground(backup, "FFFFFF");

		backup.setLayout(null);
		// Non-opaque so the background image painted under this panel shows through.
		backup.setOpaque(false);
		
		jbackopen.setBounds(30, 20, 75, 20);
		jbackopen.setFont(f);
		backup.add(jbackopen);
		jopen.setBounds(110, 20, 180, 20);
		jopen.setFont(f);
		jopen.removeAllItems();
		// Index 0 means disabled and index 1 enabled; loading and saving both depend on this
		// order.
		jopen.addItem("否");
		jopen.addItem("是");
		backup.add(jopen);
		
		jbackclass.setBounds(30, 50, 75, 20);
		jbackclass.setFont(f);
		backup.add(jbackclass);
		
		jclass.setBounds(110, 50, 180, 20);
		jclass.setFont(f);
		jclass.setEditable(false);
		setBackground(jclass, "FFFFFF");
		jclass.removeAllItems();
		// The item order fixes the number saved as BackupType: index 0, 1 or 2.
		jclass.addItem("完全备份");
		jclass.addItem("增量备份");
		jclass.addItem("差异备份");		
		backup.add(jclass);
		
		jbackpath.setBounds(30, 80, 75, 20);
		jbackpath.setFont(f);
		backup.add(jbackpath);
		
		jpath.setBounds(110, 80, 180, 20);
		jpath.setFont(f);
		backup.add(jpath);
		
		jselect.setBounds(300, 80, 60, 20);
		jselect.setFont(f);
		jselect.addActionListener(this);
		backup.add(jselect);
		
		jbacknumber.setBounds(30, 110, 75, 20);
		jbacknumber.setFont(f);
		backup.add(jbacknumber);
		
		jnumber.setBounds(110, 110, 180, 20);
		jnumber.setFont(f);
		backup.add(jnumber);
		
		jbacktime.setBounds(30, 140, 75, 20);
		jbacktime.setFont(f);
		backup.add(jbacktime);
		
		jtime.setBounds(110, 140, 180, 20);
		jtime.setFont(f);
		backup.add(jtime);
		
		jbackcl.setBounds(30, 170, 80, 20);
		jbackcl.setFont(f);
		backup.add(jbackcl);
		
		bg = new ButtonGroup();
		
		// The three schedule buttons share one ButtonGroup, so selecting one clears the others,
		// and each reports to actionPerformed to swap the detail control.
		jr1 = new JRadioButton("每几天");
		jr1.setBounds(108, 170, 65, 20);
		jr1.addActionListener(this);
		jr1.setFont(f);
		jr1.setOpaque(false);
		bg.add(jr1);
		backup.add(jr1);
		
		jr2 = new JRadioButton("每周");
		jr2.setBounds(170, 170, 50, 20);
		jr2.addActionListener(this);
		jr2.setFont(f);
		jr2.setOpaque(false);
		bg.add(jr2);
		backup.add(jr2);
		
		jr3 = new JRadioButton("每月");
		jr3.setBounds(220, 170, 50, 20);
		jr3.addActionListener(this);
		jr3.setFont(f);
		jr3.setOpaque(false);
		bg.add(jr3);
		backup.add(jr3);
		
		setBackground(jr1,"FFFFFF");
		setBackground(jr2,"FFFFFF");
		setBackground(jr3,"FFFFFF");
		
		combo1.setBounds( 108, 195, 180, 20);
		combo1.setBackground( new Color( Integer.parseInt("FFFFFF", 16) ) );
		
		combo1.setVisible(false);
		backup.add(combo1);
		
		jdays.setBounds( 108, 195, 180, 20);
		jdays.setBackground( new Color( Integer.parseInt("FFFFFF", 16) ) );
		jdays.setVisible(false);
		backup.add(jdays);


		jstart.setBounds(208, 245, 60, 20);
		jstart.setFont(f);
		jstart.addActionListener(this);
		jpanel.add(jstart);

		jstop.setBounds(278, 245, 60, 20);
		jstop.setFont(f);
		jstop.addActionListener(this);
		jpanel.add(jstop);

		jsave.setBounds(348, 245, 60, 20);
		jsave.setFont(f);
		jsave.addActionListener(this);
		jpanel.add(jsave);

		jexit.setBounds(418, 245, 60, 20);
		jexit.setFont(f);
		jexit.addActionListener(this);
		jpanel.add(jexit);

		// Adding backup here moves it out of the content pane, because a Swing component can have
		// only one parent.
		jpanel.add(backup);
		jpanel.add(jbg);

		try {

			String SystenInfoXML = Globals.InstallHome
					+ "/tomcat6.0/threepg/tools/conf/DocBackupConfig.xml";

			// Any failure from here on, such as an unreadable config file, jumps to the catch
			// below; the controls not yet filled keep their initial state and the window still
			// opens.
			Document doc = Utils.getDocumentObj(SystenInfoXML);

			String Open = Utils.getElementValue(doc, "Siang>Open");
			if (Open == null || Open.length() == 0) {
				Open = "false";
			}		
			
			// Only "true", ignoring case, selects enabled; any other text, including the default,
			// selects disabled.
			if(Open.equalsIgnoreCase("true")){
				jopen.setSelectedIndex(1);
			}else{
				jopen.setSelectedIndex(0);
			}

			String BackupType = Utils.getElementValue(doc,
					"Siang>BackupType");
			if (BackupType == null || BackupType.length() == 0) {
				BackupType = "";
			}
			
			int BackClass = Utils.toInt(BackupType);
			
			// The stored number is used directly as the combo index, so "1" selects the second
			// item.
			jclass.setSelectedIndex(BackClass);		

			String BackupLocation = Utils.getElementValue(doc,
					"Siang>BackupLocation");
			
			System.out.println("BackupLocation = " + BackupLocation );
			
			if (BackupLocation == null || BackupLocation.length() == 0) {
				BackupLocation = "";
			}		
			
			jpath.setText(BackupLocation);
			
			String BackupNumber = Utils.getElementValue(doc,
					"Siang>BackupNumber");
			if (BackupNumber == null || BackupNumber.length() == 0) {
				// Three backups are kept when no count is configured.
				BackupNumber = "3";
			}	
			
			jnumber.setText(BackupNumber);
			
			
			String BackupTime = Utils.getElementValue(doc,
					"Siang>BackupTime");
			if (BackupTime == null || BackupTime.length() == 0) {
				BackupTime = "";
			}		
			
			jtime.setText(BackupTime);
			
			String BackupTerm = Utils.getElementValue(doc,
					"Siang>BackupTerm");
			
			if (BackupTerm == null || BackupTerm.length() == 0) {
				BackupTerm = "";
				jr1.setSelected(true);
			}else{
				// For example "WEEK,3" gives t1 "WEEK" and t2 "3", so the combo holds seven
				// weekdays and index 2, the third item, is selected; "MONTH,15" selects index 14,
				// which shows "15". The limit -1 keeps a trailing empty part, so "DAY," yields an
				// empty t2. An unrecognized kind leaves every radio button unselected.
				String t1 = BackupTerm.split(",")[0];
				String t2 = BackupTerm.split(",", -1)[1];
				
				if(t1.equals("DAY")){
					jr1.setSelected(true);
					jdays.setVisible(true);
					jdays.setText(t2);
					combo1.setVisible(false);
				}else if(t1.equals("WEEK")){
					jr2.setSelected(true);
					combo1.removeAllItems();
					combo1.addItem("星期一");
					combo1.addItem("星期二");
					combo1.addItem("星期三");
					combo1.addItem("星期四");
					combo1.addItem("星期五");
					combo1.addItem("星期六");
					combo1.addItem("星期日");
					combo1.setVisible(true);
					combo1.setSelectedIndex( Integer.valueOf(t2) - 1 );
				}else if(t1.equals("MONTH")){
					jr3.setSelected(true);				
					combo1.removeAllItems();
					for(int i = 1; i <= 31; i++){
						combo1.addItem( String.valueOf( i ) );
					}
					combo1.setVisible(true);
					combo1.setSelectedIndex( Integer.valueOf( t2 ) - 1 );
				}

			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.add(jpanel);

		// The constructor shows the window itself, so callers such as main only need to create it.
		this.setVisible(true);

	}

	/**
	 * Parses a hex RGB string, so "FFFFFF" becomes 0xFFFFFF, white; text that is not hex throws
	 * NumberFormatException.
	 */
	public static void setBackground(Component obj, String ColorCode) {
		obj.setBackground(new Color(Integer.parseInt(ColorCode, 16)));
	}

	public static void main(String[] args) {
		DocBackup container = new DocBackup();

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The source's class name picks the branch; "JRadioButton" does not contain "JButton", so
		// radio events never reach the button branch.
		String Name = e.getSource().getClass().getName();

		try {
			if (Name.indexOf("JRadioButton") >= 0) {
				JRadioButton jrb = (JRadioButton) e.getSource();
				
				if (jrb.equals(jr1)) {
					jdays.setVisible(true);
					combo1.setVisible(false);
				}

				// Items are removed and re-added on every click, so the combo only ever holds the
				// current kind's list, and its selection falls back to the first entry.
				if (jrb.equals(jr2)) {
					combo1.removeAllItems();
					combo1.addItem("星期一");
					combo1.addItem("星期二");
					combo1.addItem("星期三");
					combo1.addItem("星期四");
					combo1.addItem("星期五");
					combo1.addItem("星期六");
					combo1.addItem("星期日");
					combo1.setVisible(true);

				}

				if (jrb.equals(jr3)) {

					combo1.removeAllItems();
					for(int i = 1; i <= 31; i++){
						combo1.addItem( String.valueOf( i ) );
					}
					combo1.setVisible(true);
				}

			}

			if (Name.indexOf("JButton") >= 0) {

				JButton jb = (JButton) e.getSource();			

				if (jb.equals(jsave)) {

					try {
						String Open = "";	
						
						// Index 0 maps to "false" and any other index to "true", matching the item
						// order set in the constructor.
						int index = jopen.getSelectedIndex();						
						
						if(index == 0){
							Open = "false";
						}else{
							Open = "true";
						}
						
						int BackClass = jclass.getSelectedIndex();
						
						String BackupLocation = jpath.getText();
						// Location, count and time must each be non-empty; the first empty one
						// shows a message and returns before anything is written.
						if(BackupLocation == null || BackupLocation.length() == 0){
							JOptionPane.showMessageDialog(null, "请选择保存路径!");
							return;
						}
						
						String BackupNumber = jnumber.getText();
						if(BackupNumber == null || BackupNumber.length() == 0){
							JOptionPane.showMessageDialog(null, "请输入备份数量!");
							return;
						}
						
						String BackupTime = jtime.getText();
						if(BackupTime == null || BackupTime.length() == 0){
						    JOptionPane.showMessageDialog(null, "请输入备份时间，例：22:00:00!");
							return;
						}
						
						String BackupTerm = "";						
						
						// The selected combo index plus one is stored, so the fifth weekday item
						// is saved as "WEEK,5" and month day 31 as "MONTH,31"; DAY stores the
						// field text unchanged, and with no radio button selected the term is
						// empty.
						if(jr1.isSelected()){
							BackupTerm = "DAY," + jdays.getText();
						}else if(jr2.isSelected()){
							BackupTerm = "WEEK," + ( combo1.getSelectedIndex() + 1 );
						}else if(jr3.isSelected()){
							BackupTerm = "MONTH," + ( combo1.getSelectedIndex() + 1 );
						}				
						
						String SystenInfoXML = Globals.InstallHome
								+ "/tomcat6.0/threepg/tools/conf/DocBackupConfig.xml";

						// The file is reloaded and all six elements are written through
						// setElementValue with the config path; an exception in any step shows the
						// failure message, and the window closes either way.
						Document doc = Utils.getDocumentObj(SystenInfoXML);

						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>Open", Open);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupType", String.valueOf( BackClass ));
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupLocation", BackupLocation);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupNumber", BackupNumber);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupTime", BackupTime);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupTerm", BackupTerm);
						
						JOptionPane.showMessageDialog(null, "保存成功，系统将执照指定策略执行!");
						dispose();
					} catch (Exception e2) {

						JOptionPane.showMessageDialog(null, "保存失败!");
						dispose();
						return;
					}

				}
				
				if (jb.equals(jselect)) {
					// Only directories can be chosen; the path as returned by Doc.parsePath goes
					// into the field and later into BackupLocation.
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // 设定只能选择目录
					fileChooser.setDialogTitle("选择备份位置"); // 设定对话框标题
					int ret = fileChooser.showOpenDialog(null);// 开启选择窗口，指定Dialog的顶端
					if (ret == JFileChooser.APPROVE_OPTION) {
						String LocalPath = fileChooser.getSelectedFile()
								.getAbsolutePath();// 获取文件路径

						LocalPath = Doc.parsePath(LocalPath);

						jpath.setText(LocalPath);
					}

				}
				
				if (jb.equals(jstart)) {
					try {
						// Runs the Windows net command for the Siang-Backup service and closes the
						// child's streams at once instead of reading them; only a failure to
						// launch skips the button toggle, and that failure is ignored.
						Process process = Runtime.getRuntime().exec(
								"net start Siang-Backup");
						process.getOutputStream().close();
						process.getInputStream().close();
						process.getErrorStream().close();

						jstart.setEnabled(false);

						jstop.setEnabled(true);
					} catch (Exception e1) {
					}

				}
				
				if (jb.equals(jstop)) {
					try {
						// Mirrors start: the buttons flip back as soon as the command launches.
						Process process = Runtime.getRuntime().exec(
								"net stop Siang-Backup");
						process.getOutputStream().close();
						process.getInputStream().close();
						process.getErrorStream().close();
						jstart.setEnabled(true);

						jstop.setEnabled(false);
					} catch (Exception e1) {
					}

				}
				
				if (jb.equals(jexit)) {
					dispose();
				}
			}// JButton if end
		} catch (Exception e3) {

		}

	}

}
