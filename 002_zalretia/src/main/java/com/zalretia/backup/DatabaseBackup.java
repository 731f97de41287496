/*
 * Shows a fixed-layout Swing window for editing scheduled database-backup settings and restoring a
 * saved backup. The constructor builds every control with absolute bounds, then reads
 * DBBackupConfig.xml under Globals.InstallHome to fill the fields. A single actionPerformed
 * handles all clicks. Save writes the fields back to the same XML elements. Restore runs on its
 * own thread: it stops the database service, waits until ShowSystem.isOpenDB reports it closed,
 * moves the current data folder aside, copies the chosen backup in and starts the service again.
 * Start and stop run "net" commands for the backup service.
 */
package com.zalretia.backup;

import com.zalretia.main.ShowSystem;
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
import java.io.InputStream;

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
 * The frame registers itself as the listener for every button and radio button, so all events
 * arrive in one actionPerformed.
 */
public class DatabaseBackup extends JFrame implements ActionListener {

	public static void main(String[] args) {
		new DatabaseBackup();
	}
	
	/**
	 * One font is shared by the labels, fields and buttons. Its family name comes from a Language
	 * lookup, not a literal.
	 */
	Font f=new Font(Language.getLng("s0001"),Font.PLAIN,12);
	private static final long serialVersionUID = 1L;
	private JPanel jpanel=new JPanel();
	
	public ImageIcon ii_j=new ImageIcon("image/dbbackup.png");
	public JLabel jimage=new JLabel(ii_j);
	
	public JLabel jbackopen=new JLabel(Language.getLng("启用备份："));
	/**
	 * Each DatabaseBackup instance has its own combo box and the items added to it.
	 */
	private JComboBox jopen=new JComboBox();

	public JLabel jbackclass=new JLabel(Language.getLng("备份类型："));
	public JTextField jclass=new JTextField();
	
	public JLabel jbackpath=new JLabel(Language.getLng("备份位置："));
	public JTextField jpath=new JTextField();
	
	public JLabel jbacknumber=new JLabel(Language.getLng("备份数量："));
	public JTextField jnumber=new JTextField();
	
	public JLabel jbackcl=new JLabel(Language.getLng("备份策略："));
	public JTextField jcl=new JTextField();
	
	public JLabel jbacktime=new JLabel(Language.getLng("备份时间："));
	public JTextField jtime=new JTextField();
	public JButton jselect=new JButton(Language.getLng("选择"));
	
	private JFileChooser fileChooser = new JFileChooser(".");
	
	/**
	 * jdays and combo1 have identical bounds. The radio handlers show only one of them at a time,
	 * so each reuses the same slot.
	 */
	public JTextField jdays=new JTextField();
	private JComboBox combo1=new JComboBox();
	
	public JLabel jbacktask=new JLabel(Language.getLng("备份任务："));
	/**
	 * Holds the recorded backup names read at construction. The selected name is the subfolder
	 * that restore copies from.
	 */
	private JComboBox jtask=new JComboBox();
	
	public JLabel jbackstatus=new JLabel(Language.getLng("恢复状态："));
	public JLabel jstatus=new JLabel();
	
	/**
	 * Grouped in bg so exactly one schedule kind (days, week or month) can be selected.
	 */
	public JRadioButton jr1=null,jr2=null,jr3=null;
	public JPanel backup=null,resume=null;
	
	public JButton jstart=new JButton(Language.getLng("启动"));
	public JButton jstop=new JButton(Language.getLng("停止"));
	public JButton jresume=new JButton(Language.getLng("恢复"));
	public JButton jsave=new JButton(Language.getLng("保存"));
	public JButton jexit=new JButton(Language.getLng("退出"));
	
	public ButtonGroup bg=null;
	
	public ImageIcon ii_c=new ImageIcon("image/cbg.png");
	public JLabel jbg=new JLabel(ii_c);
	
	public DatabaseBackup(){
		
		this.setSize(new Dimension(500,400));
		ImageIcon iconi=new ImageIcon("image/menu/dbbackup.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0012"));
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		// With a null layout, each component must get explicit bounds or it stays zero-sized and
		// invisible.
		this.getContentPane().setLayout(null);

		jbg.setBounds(0, 0, 500, 420);
		
		jpanel.setBounds(0, 0, 500, 400);
		setBackground(jpanel,"FFFFFF");
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);
		
		jimage.setBounds(20, 15, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);
		
		backup=new JPanel();
		// backup is later added to jpanel as well. A Swing component has only one parent, so that
		// second add moves it out of the content pane.
		getContentPane().add(backup);
		backup.setBounds(105,10, 375, 230);
		// The hex string is parsed as a packed RGB value for the border line colour.
		TitledBorder b1 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(Integer.parseInt("7A8A99",16))),Language.getLng(" 备份："));
		b1.setTitleColor(Color.black);
		backup.setBorder(b1);
		setBackground(backup,"FFFFFF");
		backup.setLayout(null);
		backup.setOpaque(false);
		
		resume=new JPanel();
		resume.setBounds(105,245, 375, 80);
		TitledBorder b2 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(Integer.parseInt("7A8A99",16))),Language.getLng(" 恢复："));
		b2.setTitleColor(Color.black);
		resume.setBorder(b2);
		setBackground(resume,"FFFFFF");
		resume.setLayout(null);
		resume.setOpaque(false);
		
		jbackopen.setBounds(30, 20, 75, 20);
		jbackopen.setFont(f);
		backup.add(jbackopen);

		jopen.setBounds(110, 20, 180, 20);
		jopen.setFont(f);
		jopen.addItem("否");
		jopen.addItem("是");
		backup.add(jopen);
		
		jbackclass.setBounds(30, 50, 75, 20);
		jbackclass.setFont(f);
		backup.add(jbackclass);
		
		jclass.setBounds(110, 50, 180, 20);
		jclass.setFont(f);
		jclass.setText("完全备份");
		jclass.setEditable(false);
		setBackground(jclass,"FFFFFF");
		backup.add(jclass);
		
		jbackpath.setBounds(30,80,75,20);
		jbackpath.setFont(f);
		backup.add(jbackpath);
		
		jpath.setBounds(110,80,180,20);
		jpath.setFont(f);
		backup.add(jpath);
		
		jselect.setBounds(300,80,60,20);
		jselect.setFont(f);
		jselect.addActionListener(this);
		backup.add(jselect);

		jbacknumber.setBounds(30, 110, 75, 20);
		jbacknumber.setFont(f);
		backup.add(jbacknumber);
		
		jnumber.setBounds(110,110,180,20);
		jnumber.setFont(f);
		backup.add(jnumber);
		
		jbacktime.setBounds(30,140,75,20);
		jbacktime.setFont(f);
		backup.add(jbacktime);
		
		jtime.setBounds(110,140,180,20);
		jtime.setFont(f);
		backup.add(jtime);
		
		jbackcl.setBounds(30 ,170,80,20);
		jbackcl.setFont(f);
		backup.add(jbackcl);
		
		bg=new ButtonGroup();
		jr1=new JRadioButton("每几天");
		jr1.setBounds(108,170,65,20);
		jr1.addActionListener(this);
		jr1.setFont(f);
		jr1.setOpaque(false);
		bg.add(jr1);
		backup.add(jr1);
		
		jr2=new JRadioButton("每周");
		jr2.setBounds(170,170, 50, 20);
		jr2.addActionListener(this);
		jr2.setFont(f);
		jr2.setOpaque(false);
		bg.add(jr2);
		backup.add(jr2);
		
		jr3=new JRadioButton("每月");
		jr3.setBounds(220, 170, 50, 20);
		jr3.addActionListener(this);
		jr3.setFont(f);
		jr3.setOpaque(false);
		bg.add(jr3);
		backup.add(jr3);
		setBackground(jr1,"FFFFFF");
		setBackground(jr2,"FFFFFF");
		setBackground(jr3,"FFFFFF");
		
		combo1.setBounds(108,195,180,20);
		combo1.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		combo1.setVisible(false);
		backup.add(combo1);
		
		jdays.setBounds(108,195,180,20);
		jdays.setBackground(new Color(Integer.parseInt("FFFFFF", 16)));
		jdays.setVisible(false);
		backup.add(jdays);
		
		jbacktask.setBounds(30,20,90,20);
		jbacktask.setFont(f);
		resume.add(jbacktask);
		
		jtask.setBounds(110,20,180, 20);
		jtask.setFont(f);
		resume.add(jtask);
		
		jbackstatus.setBounds(30, 50, 75, 20);
		jbackstatus.setFont(f);
		resume.add(jbackstatus);
		
		jstatus.setBounds(110, 50, 180, 20);
		jstatus.setFont(f);
		setBackground(jstatus,"FFFFFF");
		resume.add(jstatus);
		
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
		// The background image is added last. In a null-layout panel, earlier children paint on
		// top, so the image lies beneath the other controls.
		jpanel.add(jbg);
		
		try{
			
			// This path is rebuilt the same way in the save and restore handlers. All three must
			// name the same file.
			String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/DBBackupConfig.xml";
			Document doc=Utils.getDocumentObj(SystenInfoXML);
			String Open=Utils.getElementValue(doc, "Siang>Open");
			// A missing or empty Open element is treated as "false", which selects index 0.
			if(Open==null|| Open.length()==0){
				Open="false";
			}
			
			if(Open.equalsIgnoreCase("true")){
				jopen.setSelectedIndex(1);
			}else{
				jopen.setSelectedIndex(0);
			}
			String BackupType=Utils.getElementValue(doc, "Siang>BackupType");
			if(BackupType==null || BackupType.length()==0){
				BackupType="";
			}
			// The task list is loaded only when a location is set. Names come from BackupRecoder
			// as a comma list, so "a,b" yields two items.
			String BackupLocation=Utils.getElementValue(doc, "Siang>BackupLocation");
			if(BackupLocation==null || BackupLocation.length()==0){
				BackupLocation="";
			}else{
				String BackupRecoder=Utils.getElementValue(doc, "Siang>BackupRecoder");
				if(BackupRecoder!=null && BackupRecoder.length()>0){
					String BackList[]=BackupRecoder.split(",");
					if(BackList!=null && BackList.length>0){
						for(int i=0;i<BackList.length;i++){
							jtask.addItem(BackList[i]);
						}
					}
				}
			}
			jpath.setText(BackupLocation);
			
			String BackupNumber=Utils.getElementValue(doc, "Siang>BackupNumber");
			if(BackupNumber==null || BackupNumber.length()==0){
				// With no stored count, the field shows 3.
				BackupNumber="3";
			}
			jnumber.setText(BackupNumber);
			
			String BackupTime=Utils.getElementValue(doc,"Siang>BackupTime");
			if(BackupTime==null || BackupTime.length()==0){
				BackupTime="";
			}
			jtime.setText(BackupTime);
			
			// The term is stored as "KIND,n". For example, "WEEK,3" selects jr2 and combo index 2
			// (the third weekday), "MONTH,15" selects index 14, and "DAY,2" puts "2" into jdays.
			String BackupTerm=Utils.getElementValue(doc, "Siang>BackupTerm");
			if(BackupTerm!=null && BackupTerm.length()!=0){
				String t1=BackupTerm.split(",")[0];
				String t2=BackupTerm.split(",", -1)[1];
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
					combo1.setSelectedIndex(Integer.valueOf(t2)-1);
				}else if(t1.equals("MONTH")){
					jr3.setSelected(true);
					combo1.removeAllItems();
					for(int i=1;i<=31;i++){
						combo1.addItem(String.valueOf(i));
					}
					combo1.setVisible(true);
					combo1.setSelectedIndex(Integer.valueOf(t2)-1);
				}
			}else{
				// Only the radio button is selected here. jdays keeps the hidden state set earlier
				// until jr1 is clicked.
				BackupTerm="";
				jr1.setSelected(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// JFrame.add places jpanel into the content pane. The window is shown only after all
		// fields are filled.
		add(jpanel);
		
		setVisible(true);

	}
	
	/**
	 * Parses ColorCode as a hexadecimal RGB value, so "FFFFFF" gives white.
	 */
	public static void setBackground(Component obj, String ColorCode){
		obj.setBackground(new Color(Integer.parseInt(ColorCode, 16)));
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// The event is routed by the source's class name. "JRadioButton" does not contain
		// "JButton", so radio clicks never reach the button branch.
		String Name=e.getSource().getClass().getName();
		
		try{
		
			if(Name.indexOf("JRadioButton")>=0){
				JRadioButton jrb=(JRadioButton)e.getSource();
				if(jrb.equals(jr1)){
					jdays.setVisible(true);
					combo1.setVisible(false);
				}
				if(jrb.equals(jr2)){
					// The list is refilled on each click, so any previous selection is lost and
					// the first entry becomes selected.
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
				if(jrb.equals(jr3)){
					combo1.removeAllItems();
					for(int i=1;i<=31;i++){
						combo1.addItem(String.valueOf(i));
					}
					combo1.setVisible(true);
				}
			}
			
			if(Name.indexOf("JButton")>=0){
				JButton jb=(JButton)e.getSource();
				// The fields are checked in a fixed order. The first empty one shows a message and
				// returns before anything is written.
				if(jb.equals(jsave)){
					
					try{

						String Open="";
						int index=jopen.getSelectedIndex();
						if(index==0){
							Open="false";
						}else{
							Open="true";
						}
						
						String BackupLocation=jpath.getText();
						if(BackupLocation==null || BackupLocation.length()==0){
							JOptionPane.showMessageDialog(null, "请选择保存路径!");
							return;
						}
						String BackupNumber=jnumber.getText();
						if(BackupNumber==null || BackupNumber.length()==0){
							JOptionPane.showMessageDialog(null, "请输入备份数量!");
							return;
						}
						String BackupTime=jtime.getText();
						if(BackupTime==null || BackupTime.length()==0){
							JOptionPane.showMessageDialog(null, "请输入备份时间，例：22:00:00!");
							return;
						}
						String BackupTerm="";
						// Builds the same "KIND,n" format the constructor parses. The combo index
						// is one-based when stored, so index 0 becomes "WEEK,1".
						if(jr1.isSelected()){
							BackupTerm="DAY,"+jdays.getText();
						}else if(jr2.isSelected()){
							BackupTerm="WEEK,"+String.valueOf(combo1.getSelectedIndex()+1);
						}else if(jr3.isSelected()){
							BackupTerm="MONTH,"+String.valueOf(combo1.getSelectedIndex()+1);
						}
						
						String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/DBBackupConfig.xml";
						// The document is reread from disk, then each element is written through
						// the file path. BackupType and BackupRecoder are left as they are.
						Document doc=Utils.getDocumentObj(SystenInfoXML);
						Utils.setElementValue(doc, SystenInfoXML, "Siang>Open", Open);
						Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupLocation", BackupLocation);
						Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupNumber", BackupNumber);
						Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupTime", BackupTime);
						Utils.setElementValue(doc, SystenInfoXML, "Siang>BackupTerm", BackupTerm);
						
						JOptionPane.showMessageDialog(null, "保存成功，系统将执照指定策略执行!");
						this.dispose();
						
					}catch(Exception e2){
						
						// Any exception while writing shows a failure message and still closes the
						// window.
						JOptionPane.showMessageDialog(null, "保存失败!");
						this.dispose();
						
					}

				}
				
				if(jb.equals(jresume)){
					
					// The button stays disabled while the restore thread runs. Every path that
					// ends the thread enables it again.
					jresume.setEnabled(false);
					jstatus.setText("准备恢复");
					// The stop, copy and restart sequence runs on its own thread, since it sleeps
					// and waits on external processes.
					new Thread(){
						public void run(){
							try{
								
								try{
									jstatus.setText("正在停止数据库...");
									Process process=Runtime.getRuntime().exec("net stop Siang-Database");
									InputStream stderr = process.getErrorStream();
									
									// Polls once a second while the database still reports open.
									// exitValue throws IllegalThreadStateException while the stop
									// command runs, and that is ignored. A finished command with a
									// nonzero exit ends the restore.
									while(ShowSystem.isOpenDB()){
										try{
											if(process.exitValue()!=0){
												jstatus.setText("停止数据库失败");
												jresume.setEnabled(true);
												return;
											}
										}catch(IllegalThreadStateException itse){
										}
										Thread.sleep(1000);
									}
									
									jstatus.setText("停止数据库完成");
									
								}catch(Exception e){
									
									Log.v_error(e);
									jstatus.setText("停止数据库失败");
									jresume.setEnabled(true);
									return;
									
								}
								
								jstatus.setText("正在恢复中...");
								String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/DBBackupConfig.xml";
								Document doc=Utils.getDocumentObj(SystenInfoXML);
								// The source is the stored location plus the selected task. A
								// location "D:/bak" and task "b1" give "D:/bak/b1".
								String tmpPath=Utils.getElementValue(doc, "Siang>BackupLocation");
								String SrcPath=tmpPath+"/"+jtask.getSelectedItem();
								String BackupRecoder=Utils.getElementValue(doc, "Siang>BackupRecoder");
								
								// With no recorded backups or a missing backup, the database is
								// restarted before returning, so the stop above is undone.
								if(BackupRecoder==null || BackupRecoder.length()==0){
									jstatus.setText("无恢复备份任务");
									jresume.setEnabled(true);
									Process process=Runtime.getRuntime().exec("net start Siang-Database");
									InputStream stderr = process.getErrorStream();
									return;
								}
								// Doc.existPath is consulted before any data is touched. When it
								// rejects the source, the service is started again and the data
								// folder is left as it was.
								if(!Doc.existPath(SrcPath)){
									jstatus.setText("目标备份不存在");
									jresume.setEnabled(true);
									Runtime.getRuntime().exec("net start Siang-Database");
									return;
								}
								String MysqlData=Globals.InstallHome+"/mysql5.1.46/data";
								File Fold=new File(MysqlData);
								if(Fold.exists()){
									// The current data folder is renamed rather than deleted, with
									// a date and millisecond suffix. If the rename fails, the
									// service is started again and nothing is copied.
									String RenameTo=Globals.InstallHome+"/mysql5.1.46/data_"+Dates.getTime("yyyy-MM-dd")+"_"+System.currentTimeMillis();
									if(!Fold.renameTo(new File(RenameTo))){
										jstatus.setText("恢复失败");
										jresume.setEnabled(true);
										Runtime.getRuntime().exec("net start Siang-Database");
										return;
									}
								}
								// Copies the backup folder into the now-vacant data folder path.
								com.zalretia.tools.Utils.CopyDir(SrcPath, MysqlData);
								
								jstatus.setText("恢复完成。");
								
								try{
									jstatus.setText("正在重启数据库...");
									Process process=Runtime.getRuntime().exec("net start Siang-Database");
									InputStream stderr = process.getErrorStream();
									
									// Waits in one-second steps until ShowSystem.isOpenDB reports
									// the database open again.
									while(!ShowSystem.isOpenDB()){
										Thread.sleep(1000);
									}
								}catch(Exception e){
									// A restart error is logged, and the flow still goes on to the
									// final status and re-enables the button.
									Log.v_error(e);
								}
								
								jstatus.setText("启动数据库完成");
								jresume.setEnabled(true);
								
							}catch(Exception e){
								// The database stopped above is started again.
								Log.v_error(e);
								jstatus.setText("恢复失败");
								jresume.setEnabled(true);
								try{
									Runtime.getRuntime().exec("net start Siang-Database");
								}catch(Exception e2){
									Log.v_error(e2);
								}
							}
						}
					}.start();
					
				}
				
				if(jb.equals(jselect)){
					
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // 设置只选目录
					fileChooser.setDialogTitle("选择备份位置");
					
					int ret = fileChooser.showOpenDialog(null);
					if(ret == JFileChooser.APPROVE_OPTION) {
						String LocalPath = fileChooser.getSelectedFile().getAbsolutePath();
						// The chosen absolute path goes through Doc.parsePath before it is shown.
						// Save later stores that shown text.
						LocalPath=Doc.parsePath(LocalPath);
						jpath.setText(LocalPath);
					}
					
				}
				
				if(jb.equals(jstart)){
					
					try{
						// The start and stop buttons are toggled only when the command launches
						// without throwing.
						Process process=Runtime.getRuntime().exec("net start Siang-Backup");
						InputStream stderr = process.getErrorStream();
						jstart.setEnabled(false);
						jstop.setEnabled(true);
					}catch(Exception e2){
						
					}
					
				}
				
				if(jb.equals(jstop)){
					try{
						Process process=Runtime.getRuntime().exec("net stop Siang-Backup");
						InputStream stdout = process.getInputStream();
						jstart.setEnabled(true);
						jstop.setEnabled(false);
					}catch(Exception e2){
						
					}
				}
				
				if(jb.equals(jexit)){
					// Closes this window only. main creates nothing else that would keep running.
					this.dispose();
					
				}
			}
			
		}catch(Exception e1){

		}
		
	}

}
