/*
 * Builds a fixed-layout Swing window for editing index backup settings and restoring an index from
 * a recorded backup. The constructor lays out the controls, then fills them from
 * IndexBackupConfig.xml under the install home, reading elements beneath Siang. actionPerformed
 * handles every click: the radio buttons swap the schedule field, save writes the form back to the
 * same XML file, and restore runs on a new thread that stops the index service, moves the live
 * index aside, copies the chosen backup in and starts the service again. Start and stop run
 * Windows net commands for a backup service.
 */
package com.zalretia.backup;

import com.zalretia.main.ShowSystem;
import com.zalretia.service.ServiceIndex;
import com.zalretia.tools.Dates;
import com.zalretia.tools.Doc;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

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

/**
 * Serves as its own listener, so each button and radio button registers this frame and
 * actionPerformed tells them apart by comparing the event source with the fields.
 */
public class IndexBackup extends JFrame implements ActionListener {
	
	/**
	 * Creating the frame is enough to show it, because the constructor ends with setVisible(true).
	 */
	public static void main(String[] args) {

		new IndexBackup();
	}

	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);

	private static final long serialVersionUID = 1L;

	private JPanel jpanel = new JPanel();

	public ImageIcon ii_j = new ImageIcon("image/indexbackup.png");

	public JLabel jimage = new JLabel(ii_j);

	public JLabel jbackopen = new JLabel(Language.getLng("启用备份："));

	private JComboBox jopen = new JComboBox();

	public JLabel jbackclass = new JLabel(Language.getLng("备份类型："));

	public JTextField jclass = new JTextField();

	public JLabel jbackpath = new JLabel(Language.getLng("备份位置："));

	public JTextField jpath = new JTextField();

	public JLabel jbacknumber = new JLabel(Language.getLng("备份数量："));

	public JTextField jnumber = new JTextField();

	public JLabel jbackcl = new JLabel(Language.getLng("备份策略："));

	public JTextField jcl = new JTextField();

	public JLabel jbacktime = new JLabel(Language.getLng("备份时间："));

	public JTextField jtime = new JTextField();

	public JButton jselect = new JButton(Language.getLng("选择"));
 
	/**
	 * Starts in the working directory; the select button switches it to directories only before
	 * each use.
	 */
	private JFileChooser fileChooser = new JFileChooser(".");

	// 每几天备份
	public JTextField jdays = new JTextField();

	// 每周/每月备份
	private JComboBox combo1 = new JComboBox();

	public JLabel jbacktask = new JLabel(Language.getLng("备份任务："));

	private JComboBox jtask = new JComboBox();

	public JLabel jbackstatus = new JLabel(Language.getLng("恢复状态："));

	public JLabel jstatus = new JLabel();

	// 备份策略
	public JRadioButton jr1 = null;

	public JRadioButton jr2 = null;

	public JRadioButton jr3 = null;

	public JPanel backup = null;

	public JPanel resume = null;

	public JButton jstart = new JButton(Language.getLng("启动"));

	public JButton jstop = new JButton(Language.getLng("停止"));

	public JButton jresume = new JButton(Language.getLng("恢复"));

	public JButton jsave = new JButton(Language.getLng("保存"));

	public JButton jexit = new JButton(Language.getLng("退出"));

	public ButtonGroup bg = null;

	public ImageIcon ii_c = new ImageIcon("image/cbg.png");

	public JLabel jbg = new JLabel(ii_c);

	/**
	 * Builds the window on an absolute layout, so every control is placed by setBounds in pixels,
	 * and then loads the saved configuration into it.
	 */
	public IndexBackup() {

		setSize(new Dimension(500, 400));
		ImageIcon iconi = new ImageIcon("image/menu/indexbackup.png");
		setIconImage(iconi.getImage());
		setTitle(Language.getLng("s0012"));
		setFont(f);
		setFocusableWindowState(true);
		setResizable(false);
		// The frame stays hidden while it is assembled and is shown only after the config has been
		// loaded at the end.
		setVisible(false);
		setLocationRelativeTo(null);
		getContentPane().setLayout(null);

		// The background image label is added to jpanel last; Swing paints components added
		// earlier on top of later ones, so this image sits behind every other control.
		jbg.setBounds(0, 0, 500, 420);

		jpanel.setBounds(0, 0, 500, 400);
		setBackground(jpanel, "FFFFFF");
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);

		jimage.setBounds(20, 15, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);

		// 备份
		backup = new JPanel();
		// backup is later added to jpanel as well, which moves it there, since a Swing component
		// has only one parent.
		getContentPane().add(backup);
		backup.setBounds(105, 10, 375, 230);
		TitledBorder b1 = BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(new Color(Integer.parseInt("7A8A99", 16))),Language.getLng(" 备份："));
		b1.setTitleColor(Color.black);
		backup.setBorder(b1);
		setBackground(backup, "FFFFFF");
		backup.setLayout(null);
		backup.setOpaque(false);

		// 恢复
		resume = new JPanel();
		resume.setBounds(105, 245, 375, 80);
		TitledBorder b2 = BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(new Color(Integer.parseInt("7A8A99", 16))),Language.getLng(" 恢复："));
		b2.setTitleColor(Color.black);
		resume.setBorder(b2);
		setBackground(resume, "FFFFFF");
		resume.setLayout(null);
		resume.setOpaque(false);

		// 备份启用
		jbackopen.setBounds(30, 20, 75, 20);
		jbackopen.setFont(f);
		backup.add(jbackopen);

		jopen.setBounds(110, 20, 180, 20);
		jopen.setFont(f);
		// Index 0 stands for false and index 1 for true; the load code below and the save handler
		// both rely on this order.
		jopen.addItem("否");
		jopen.addItem("是");
		backup.add(jopen);

		// 备份类型
		jbackclass.setBounds(30, 50, 75, 20);
		jbackclass.setFont(f);
		backup.add(jbackclass);

		jclass.setBounds(110, 50, 180, 20);
		jclass.setFont(f);
		jclass.setText("完全备份");
		jclass.setEditable(false);
		setBackground(jclass, "FFFFFF");
		backup.add(jclass);

		// 备份位置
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

		// 备份数量
		jbacknumber.setBounds(30, 110, 75, 20);
		jbacknumber.setFont(f);
		backup.add(jbacknumber);

		jnumber.setBounds(110, 110, 180, 20);
		jnumber.setFont(f);
		backup.add(jnumber);

		// 备份时间
		jbacktime.setBounds(30, 140, 75, 20);
		jbacktime.setFont(f);
		backup.add(jbacktime);

		jtime.setBounds(110, 140, 180, 20);
		jtime.setFont(f);
		backup.add(jtime);

		// 备份策略
		jbackcl.setBounds(30, 170, 80, 20);
		jbackcl.setFont(f);
		backup.add(jbackcl);

		// The group makes the three schedule choices mutually exclusive, and each also calls
		// actionPerformed to swap the field below it.
		bg = new ButtonGroup();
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

		setBackground(jr1, "FFFFFF");
		setBackground(jr2, "FFFFFF");
		setBackground(jr3, "FFFFFF");

		// combo1 and jdays share the same bounds and start hidden; the selected schedule decides
		// which one is shown in that spot.
		combo1.setBounds(108, 195, 180, 20);
		combo1.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		combo1.setVisible(false);
		backup.add(combo1);

		jdays.setBounds(108, 195, 180, 20);
		jdays.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		jdays.setVisible(false);
		backup.add(jdays);

		// 恢复
		jbacktask.setBounds(30, 20, 90, 20);
		jbacktask.setFont(f);
		resume.add(jbacktask);

		jtask.setBounds(110, 20, 180, 20);
		jtask.setFont(f);
		resume.add(jtask);

		jbackstatus.setBounds(30, 50, 75, 20);
		jbackstatus.setFont(f);
		resume.add(jbackstatus);

		jstatus.setBounds(110, 50, 180, 20);
		jstatus.setFont(f);
		setBackground(jstatus, "FFFFFF");
		resume.add(jstatus);

		// 按钮
		jstart.setBounds(138, 340, 60, 20);
		jstart.setFont(f);
		jstart.addActionListener(this);
		jpanel.add(jstart);

		jstop.setBounds(208, 340, 60, 20);
		jstop.setFont(f);
		jstop.addActionListener(this);
		jpanel.add(jstop);

		jresume.setBounds(278, 340, 60, 20);
		jresume.setFont(f);
		jresume.addActionListener(this);
		jpanel.add(jresume);

		jsave.setBounds(348, 340, 60, 20);
		jsave.setFont(f);
		jsave.addActionListener(this);
		jpanel.add(jsave);

		jexit.setBounds(418, 340, 60, 20);
		jexit.setFont(f);
		jexit.addActionListener(this);
		jpanel.add(jexit);

		jpanel.add(backup);
		jpanel.add(resume);
		jpanel.add(jbg);

		// Any exception while reading the config is printed and skipped, so the fields already
		// filled keep their values and the rest keep their defaults.
		try {

			String SystenInfoXML = Globals.InstallHome
					+ "/tomcat6.0/threepg/tools/conf/IndexBackupConfig.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);

			// 是否启用备份
			String Open = Utils.getElementValue(doc, "Siang>Open");
			// A missing or empty Open element counts as false, so backup shows as disabled.
			if (Open == null || Open.length() == 0) {
				Open = "false";
			}
			if (Open.equalsIgnoreCase("true")) {
				jopen.setSelectedIndex(1);
			} else {
				jopen.setSelectedIndex(0);
			}

			// 备份类型	
			String BackupType  = Utils.getElementValue(doc, "Siang>BackupType");
			if (BackupType == null || BackupType.length() == 0) {
				BackupType  = "";
			}
			
			// 备份位置
			String BackupLocation = Utils.getElementValue(doc,
					"Siang>BackupLocation");
			
			System.out.println("BackupLocation = "+BackupLocation);
			
			// The restore list is filled only when a backup location is set; BackupRecoder is a
			// comma-separated list, so "a,b" gives two entries in jtask.
			if (BackupLocation == null || BackupLocation.length() == 0) {
				BackupLocation  = "";
			} else {
				// 恢复列表
				String BackupRecoder = Utils.getElementValue(doc, "Siang>BackupRecoder");
				if (BackupRecoder != null && BackupRecoder.length() > 0) {
					String[] BackList = BackupRecoder.split(",");
					if (BackList != null && BackList.length > 0) {
						for (int i = 0; i < BackList.length; i++) {
							jtask.addItem(BackList[i]);
						}
					}
				}
			}
			
			System.out.println("BackupLocation = "+BackupLocation);
			
			jpath.setText(BackupLocation);

			// 备份数量
			String BackupNumber = Utils.getElementValue(doc,
					"Siang>BackupNumber");
			// An empty backup count falls back to "3".
			if (BackupNumber == null || BackupNumber.length() == 0) {
				BackupNumber  = "3";
			} 
			jnumber.setText(BackupNumber);

			// 备份时间
			String BackupTime = Utils.getElementValue(doc, "Siang>BackupTime");
			if (BackupTime == null || BackupTime.length() == 0) {
				BackupTime  = "";
			}
			jtime.setText(BackupTime);

			// 备份策略
			String BackupTerm = Utils.getElementValue(doc, "Siang>BackupTerm");
			
			// With no saved schedule the day-interval option is picked, but jdays stays hidden
			// until the user clicks it.
			if (BackupTerm == null || BackupTerm.length() == 0) {
				BackupTerm = "";
				jr1.setSelected(true);
			} else {
				
				// BackupTerm has the form KIND,VALUE; for "WEEK,2" t1 is "WEEK" and t2 is "2". The
				// limit -1 keeps a trailing empty part, so "DAY," gives an empty t2.
				String t1 = BackupTerm.split(",")[0];
				
				String t2 = BackupTerm.split(",", -1)[1];

				if (t1.equals("DAY")) {
					jr1.setSelected(true);
					jdays.setVisible(true);
					jdays.setText(t2);
					combo1.setVisible(false);
				} else if (t1.equals("WEEK")) {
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
					// Weekdays are stored starting at 1, so "WEEK,2" selects index 1, the second
					// day in the list; a t2 that is not a number throws and lands in the catch
					// below.
					combo1.setSelectedIndex(Integer.valueOf(t2) - 1);
				} else if (t1.equals("MONTH")) {
					jr3.setSelected(true);
					combo1.removeAllItems();
					for (int i = 1; i <= 31; i++) {
						combo1.addItem(String.valueOf(i));
					}
					combo1.setVisible(true);
					// Month days map the same way: "MONTH,15" selects index 14, the item "15".
					combo1.setSelectedIndex(Integer.valueOf(t2) - 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		add(jpanel);
		setVisible(true);
	}

	/**
	 * Parses the colour as a hex RGB number, so "FFFFFF" becomes 0xFFFFFF; a string that is not
	 * hex throws NumberFormatException.
	 */
	public static void setBackground(Component obj, String ColorCode) {
		obj.setBackground(new Color(Integer.parseInt(ColorCode, 16)));
	}

	/**
	 * Chooses a branch by the source's class name: javax.swing.JRadioButton does not contain
	 * "JButton", so radio clicks never reach the button branch. Every exception that escapes a
	 * branch is swallowed by the outer catch.
	 */
	public void actionPerformed(ActionEvent e) {

		String Name = e.getSource().getClass().getName();

		try {
			if (Name.indexOf("JRadioButton") >= 0) {
				JRadioButton jrb = (JRadioButton) e.getSource();
				if (jrb.equals(jr1)) {
					// Only jdays is shown here, and combo1 keeps its old items while hidden.
					jdays.setVisible(true);
					combo1.setVisible(false);
				}
				if (jrb.equals(jr2)) {
					// The list is rebuilt on every click, so switching between week and month
					// never leaves the other kind's items behind.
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
					for (int i = 1; i <= 31; i++) {
						combo1.addItem(String.valueOf(i));
					}
					combo1.setVisible(true);
				}
			}

			if (Name.indexOf("JButton") >= 0) {
				JButton jb = (JButton) e.getSource();

				// 保存设置
				if (jb.equals(jsave)) {
					try {
						String Open = "";
						// Mirrors the load order of jopen: index 0 is saved as "false" and any
						// other index as "true".
						int index = jopen.getSelectedIndex();
						if (index == 0) {
							Open = "false";
						} else {
							Open = "true";
						}

						String BackupLocation = jpath.getText();
						// Each required field stops the save with a message and leaves the window
						// open; the day interval itself is not checked, so "DAY," can be written.
						if (BackupLocation == null
								|| BackupLocation.length() == 0) {
							JOptionPane.showMessageDialog(null, "请选择保存路径!");
							return;
						}

						String BackupNumber = jnumber.getText();
						if (BackupNumber == null || BackupNumber.length() == 0) {
							JOptionPane.showMessageDialog(null, "请输入备份数量!");
							return;
						}

						String BackupTime = jtime.getText();
						if (BackupTime == null || BackupTime.length() == 0) {
							JOptionPane.showMessageDialog(null, "请输入备份时间，例：22:00:00!");
							return;
						}

						// Produces the same KIND,VALUE form the constructor parses, with the combo
						// index shifted back up by one; for example the third weekday gives
						// "WEEK,3". It stays empty if no option is selected.
						String BackupTerm = "";
						if (jr1.isSelected()) {
							BackupTerm = "DAY," + jdays.getText();
						} else if (jr2.isSelected()) {
							BackupTerm = "WEEK,"
									+ (combo1.getSelectedIndex() + 1);
						} else if (jr3.isSelected()) {
							BackupTerm = "MONTH,"
									+ (combo1.getSelectedIndex() + 1);
						}

						String SystenInfoXML = Globals.InstallHome
								+ "/tomcat6.0/threepg/tools/conf/IndexBackupConfig.xml";
						// The file is read again, so the five elements written below are the only
						// ones this save changes, and BackupRecoder is left as it was.
						Document doc = Utils.getDocumentObj(SystenInfoXML);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>Open", Open);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupLocation", BackupLocation);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupNumber", BackupNumber);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupTime", BackupTime);
						Utils.setElementValue(doc, SystenInfoXML,
								"Siang>BackupTerm", BackupTerm);
						JOptionPane.showMessageDialog(null, "保存成功，系统将执照指定策略执行!");
						this.dispose();

					} catch (Exception e2) {
						JOptionPane.showMessageDialog(null, "保存失败!");
						this.dispose();
					}
				}

				// 恢复索引
				if (jb.equals(jresume)) {

					// Restore runs off the event thread so the long stop, copy and start steps do
					// not freeze the window; the button stays disabled until each exit path turns
					// it back on.
					new Thread() {
						public void run() {
							try {
								
								jresume.setEnabled(false);
								jstatus.setText("准备恢复");

								// 停止索引服务
								try {
									jstatus.setText("正在停止索引服务...");
									// After asking the service to stop, this waits, checking once
									// a second, for as long as the service still reports as open.
									if (ShowSystem.isOpenIndex()) {
										ServiceIndex.stopIndex();
										while (true) {
											if (ShowSystem.isOpenIndex()) {
												Thread.sleep(1000);
											} else {
												break;
											}
										}
									}
									jstatus.setText("停止索引服务完成");
								} catch (Exception e2) {
									Log.v_error(e2);
									jstatus.setText("停止索引服务失败");
									jresume.setEnabled(true);
									return;
								}
 								
								jstatus.setText("正在恢复中...");
								
								// The live index directory under the install home, which is
								// replaced by the chosen backup.
								String MysqlData = Globals.InstallHome + "/doc/index";
								
								String SystenInfoXML = Globals.InstallHome
										+ "/tomcat6.0/threepg/tools/conf/IndexBackupConfig.xml";
								Document doc = Utils.getDocumentObj(SystenInfoXML);
								String tmpPath = Utils.getElementValue(doc, "Siang>BackupLocation");
								
								// 恢复列表
								String BackupRecoder = Utils.getElementValue(doc, "Siang>BackupRecoder");
								// With no recorded backups, nothing is copied and the service
								// restarts on the live index.
								if (BackupRecoder == null || BackupRecoder.length() == 0) {
									jstatus.setText("无恢复备份任务");
									jresume.setEnabled(true);
									ServiceIndex.startIndex();
									return;
								}
								
								// 选择一个备份
								String SrcPath = tmpPath + "/"+jtask.getSelectedItem();
								
								if (!Doc.existPath(SrcPath)) {
									jstatus.setText("目标备份不存在");
									jresume.setEnabled(true);
									ServiceIndex.startIndex();
									return;
								}
								// 备份现在的文件
								File Fold = new File(MysqlData);
								// The current index is renamed to index_yyyy-MM-dd_millis rather
								// than deleted, so it survives the restore; a failed rename stops
								// here and restarts the service with the index left as it was.
								if (Fold.exists()) {
									String RenameTo = Globals.InstallHome
											+ "/doc/index_"
											+ Dates.getTime("yyyy-MM-dd") + "_"
											+ System.currentTimeMillis();
									if (!Fold.renameTo(new File(RenameTo))) {
										jstatus.setText("恢复失败");
										jresume.setEnabled(true);
										ServiceIndex.startIndex();
										return;
									}
								}
								// 复制历史文件到系统
								Utils.CopyDir(SrcPath, MysqlData);

								jstatus.setText("恢复完成。");
								
								
								
								// 重启索引服务
								try {
									jstatus.setText("正在重启索引服务...");
									// Mirrors the stop step: after starting the service, waits
									// once a second until it reports open. Errors here are only
									// logged, and the status still says the start finished.
									if (!ShowSystem.isOpenIndex()) {
										ServiceIndex.startIndex();
										while (true) {
											if (!ShowSystem.isOpenIndex()) {
												Thread.sleep(1000);
											} else {
												break;
											}
										}
									}
								} catch (Exception e2) {
									Log.v_error(e2);
								}
								jstatus.setText("启动索引服务完成");
								jresume.setEnabled(true);
								
							} catch (Exception e2) {
								// The index service stopped above is started again.
								Log.v_error(e2);
								jstatus.setText("恢复失败");
								jresume.setEnabled(true);
								ServiceIndex.startIndex();
							}

						}

					}.start();
				}

				// 选择目录
				if (jb.equals(jselect)) {

					// 选择本地文件
					fileChooser.setFileSelectionMode(1);
					fileChooser.setDialogTitle("选择备份位置");
					int ret = fileChooser.showOpenDialog(null);
					if (ret == JFileChooser.APPROVE_OPTION) {
						String LocalPath = fileChooser.getSelectedFile()
								.getAbsolutePath();
						// The chosen path goes through Doc.parsePath before it is shown and later
						// saved.
						LocalPath = Doc.parsePath(LocalPath);
						jpath.setText(LocalPath);
					}
				}

				// Runs the Windows net command for the named service and then swaps which of start
				// and stop is enabled; any failure to launch is ignored and the buttons stay as
				// they were.
				if (jb.equals(jstart)) {
					try {
						Process process = Runtime.getRuntime().exec(
								"net start Siang-Backup");
						process.getErrorStream();
						jstart.setEnabled(false);
						jstop.setEnabled(true);
					} catch (Exception e1) {
					}
				}

				if (jb.equals(jstop)) {
					try {
						Process process = Runtime.getRuntime().exec(
								"net stop Siang-Backup");
						process.getInputStream();
						jstart.setEnabled(true);
						jstop.setEnabled(false);
					} catch (Exception e1) {
					}
				}

				if (jb.equals(jexit)) {
					// Closing disposes only this window; settings already saved stay in the XML
					// file.
					this.dispose();
				}
			}

		} catch (Exception e1) {
		}
	}

}
