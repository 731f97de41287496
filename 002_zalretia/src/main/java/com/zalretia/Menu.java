/*
 * Builds the main window's menu bar with five menus and installs it on ManageCenter's shared
 * frame. Most items only construct a class from another package, which opens its own window or
 * runs its own action. The status menu also drives the services: it refreshes the status panel,
 * opens the local web address, and runs stop-all on a background thread. Stop-all clears the
 * service flags in an XML config file, stops the database service and then the server service with
 * system commands, waits until ShowSystem reports each one closed, and finally rebuilds the status
 * panel.
 */
package com.zalretia;

import com.zalretia.backup.DatabaseBackup;
import com.zalretia.backup.DocBackup;
import com.zalretia.backup.IndexBackup;
import com.zalretia.config.ConfigBasic;
import com.zalretia.imports.ImortExportUserFrame;
import com.zalretia.imports.ImportFileFrame;
import com.zalretia.main.ShowSystem;
import com.zalretia.reg.SnMain;
import com.zalretia.reg.SnVersion;
import com.zalretia.service.ServiceIndex;
import com.zalretia.service.ServiceMysql;
import com.zalretia.service.ServicePreview;
import com.zalretia.service.ServiceTomcat;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.dom4j.Document;

/**
 * @function：菜单类
 */
public class Menu {

	/**
	 * Looked up from the language table and applied to every menu and item so their labels render
	 * in the chosen language.
	 */
	Font f = new Font(Language.getLng("s0001") ,Font.PLAIN, 12);
	
	/**
	 * @function：构造
	 */
	public Menu() {
		// The order of the add calls below fixes the left-to-right order of the menus: status,
		// tools, import, language, registration.
		JMenuBar MBar = new JMenuBar();
		MBar.setBackground( new Color ( Integer.parseInt ( "ffffff",16 )));
		
		JMenu systemstatus = buildFile();
		JMenu systemconfig = buildTool();
		JMenu systemimport = buildImport();
		JMenu language   = buildLanguage();
		JMenu systemreg = buildReg();
		MBar.add(systemstatus);
		MBar.add(systemconfig);
		MBar.add(systemimport);
		MBar.add(language);
		MBar.add(systemreg);
		MBar.setVisible(true);
		// Replaces whatever bar the shared frame had, so building another Menu swaps in a fresh
		// bar.
		ManageCenter.MainFrame.setJMenuBar(MBar);
	}

	/**
	 * @function 构建系统状态下拉菜单
	 */
	public JMenu buildFile() {
		// Each label is the translated text followed by its mnemonic letter in parentheses; the
		// letter matches the setMnemonic call below it.
		JMenu thefile = new JMenu(Language.getLng("s0004")+"(S)");

		thefile.setFont(f);
		thefile.setMnemonic('S');
		JMenuItem web       = new JMenuItem(Language.getLng("s0006")+"(M)",new ImageIcon("image/menu/server.png") );
		JMenuItem db        = new JMenuItem(Language.getLng("s0007")+"(D)",new ImageIcon("image/menu/database.png") );	
		JMenuItem index     = new JMenuItem(Language.getLng("s0132")+"(I)",new ImageIcon("image/menu/index.png") );
		JMenuItem preview   = new JMenuItem(Language.getLng("s0133")+"(P)",new ImageIcon("image/menu/preview.png") );
		JMenuItem refresh   = new JMenuItem(Language.getLng("s0005")+"(R)",new ImageIcon("image/menu/refresh.png") );
		JMenuItem access    = new JMenuItem(Language.getLng("s0104")+"(A)",new ImageIcon("image/menu/access.png") );
		JMenuItem stopall   = new JMenuItem(Language.getLng("s0130")+"(S)",new ImageIcon("image/menu/stopall.png") );
		JMenuItem startall  = new JMenuItem(Language.getLng("s0131")+"(S)",new ImageIcon("image/menu/startall.png") );
		JMenuItem exit      = new JMenuItem(Language.getLng("s0010")+"(X)",new ImageIcon("image/menu/exit.png") );
		
		refresh.setMnemonic('R');
		refresh.setFont(f);
		access.setMnemonic('A');
		access.setFont(f);
		web.setMnemonic('M');
		web.setFont(f);
		db.setMnemonic('D');
		db.setFont(f);
		index.setMnemonic('I');
		index.setFont(f);
		preview.setMnemonic('P');
		preview.setFont(f);
		exit.setMnemonic('X');
		exit.setFont(f);
		stopall.setMnemonic('S');
		stopall.setFont(f);
		startall.setMnemonic('S');
		startall.setFont(f);

		refresh.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Discards the current status panel and builds a new one, so the shown service
				// states are re-read.
				ManageCenter.initPanel();
			}});
		
		access.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String Url ="http://"+Globals.getLocalIp()+":"+Globals.ServerPort;		
					String cmd = "explorer.exe "+ Url;
					Runtime.getRuntime().exec( cmd );
				} catch (Exception e1) {}
			}
		});
		
		web.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each service item just creates the matching service class; whatever window or
				// action that class has runs from its constructor.
				new ServiceTomcat();
			}
		});
		db.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ServiceMysql();
			}
		});
		index.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ServiceIndex();
			}
		});
		preview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ServicePreview();
			}
		});
		
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					System.exit(0);

			}
		});

		stopall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{

				  // Runs on its own thread because it sleeps and polls for several seconds, which
				  // would freeze the menus and window if done on the event thread.
				  new Thread(){
					  public void run(){
						  try{

							  	String SystenInfoXML  = Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/service.xml";
								Document doc = Utils.getDocumentObj(SystenInfoXML);
								// Both flags are written as false before any service is stopped.
								// The thread then waits 3 seconds before issuing the first stop
								// command.
								Utils.setElementValue(doc, SystenInfoXML, "Siang>Tomcat",  "false");
							    Utils.setElementValue(doc, SystenInfoXML, "Siang>Database",  "false");
								Thread.sleep(3000);
								// The database service is stopped first. The loop then polls every
								// 500 ms until ShowSystem reports the database closed, and only
								// after that is the server service stopped.
								Process process = Runtime.getRuntime().exec("net stop Siang-Database");
								// Reading the command's output until it ends keeps a full output
								// pipe from stalling the child process, and it also makes this
								// thread wait for the command to finish.
								drain(process);
								while (ShowSystem.isOpenDB()) {
									Thread.sleep(500);								
								}
								process = Runtime.getRuntime().exec("net stop Siang-DMS");
								drain(process);
								while (ShowSystem.isOpenMaster()) {
									Thread.sleep(500);								
								}

							JOptionPane.showMessageDialog(null,"停止成功!");	
							// Reached only after both services report closed. It confirms the stop
							// ("stopped successfully") and rebuilds the status panel; any
							// exception along the way is logged instead.
							ManageCenter.initPanel();}catch(Exception e){
							Log.v_error(e);
						}
					  }}.start();
				
				}catch(Exception e1){

				}
			}
		});

		startall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Start-all only writes true into both flags of the same config file. It runs
					// no command and does not refresh the panel.
					String SystenInfoXML = Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/service.xml";
					Document doc = Utils.getDocumentObj(SystenInfoXML);
					Utils.setElementValue(doc, SystenInfoXML, "Siang>Tomcat", "true");
					Utils.setElementValue(doc, SystenInfoXML, "Siang>Database", "true");
				} catch(Exception e1) {}
			}
		});
				
		thefile.add(web);
		thefile.add(db);
		thefile.add(index);
		thefile.add(preview);
		thefile.addSeparator();
		thefile.add(refresh);
		thefile.add(access);
		thefile.addSeparator();		
		thefile.add(stopall);
		thefile.add(startall);	
		thefile.addSeparator();
		thefile.add(exit);
		return thefile;
	} 
	/**
	 * Reads standard output in 1 KB chunks and discards them until end of stream, then closes all
	 * three process streams even if reading fails. The error stream is closed without being read.
	 */
	private static void drain(Process p) throws Exception {
		InputStream in = p.getInputStream();
		try {
			byte[] buf = new byte[1024];
			while (in.read(buf) != -1) {}
		} finally {
			in.close();
			p.getErrorStream().close();
			p.getOutputStream().close();
		}
	}

	/**
	 * @function 构建系统工具下拉菜单
	 */
	public JMenu buildTool(){

		// Holds the basic configuration item and three backup items, separated by a line.
		JMenu thefile = new JMenu(Language.getLng("s0011")+"(C)");
		thefile.setFont(f);
		thefile.setMnemonic('C');		

		JMenuItem baseinfo    = new JMenuItem(Language.getLng("s0012")+"(I)",new ImageIcon("image/menu/basic.png") );

		JMenuItem dbbackup    = new JMenuItem(Language.getLng("s0135")+"(B)",new ImageIcon("image/menu/dbbackup.png") );
		JMenuItem docbackup   = new JMenuItem(Language.getLng("s0136")+"(D)",new ImageIcon("image/menu/docbackup.png") );
		JMenuItem indexbackup = new JMenuItem(Language.getLng("s0137")+"(N)",new ImageIcon("image/menu/indexbackup.png") );

		baseinfo.setMnemonic('I');
		baseinfo.setFont(f);
		dbbackup.setMnemonic('B');
		dbbackup.setFont(f);
		docbackup.setMnemonic('D');
		docbackup.setFont(f);
		indexbackup.setMnemonic('N');
		indexbackup.setFont(f);
		
		baseinfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Like the status items, each tools item only constructs its configuration or
				// backup class.
				new ConfigBasic();
			}
		});
		dbbackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new DatabaseBackup();
			}
		});
		docbackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new DocBackup();
			}
		});
		indexbackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new IndexBackup();
			}
		});

		thefile.add(baseinfo);
		thefile.addSeparator();
		thefile.add(dbbackup);
		thefile.add(docbackup);
		thefile.add(indexbackup);
		return thefile;
	}

	/**
	 * @function 构建导入导出工具下拉菜单
	 */
	public JMenu buildImport(){
		// Document import and user import/export, each opened by constructing its frame class.
		JMenu thefile = new JMenu(Language.getLng("s0018")+"(E)");
		thefile.setFont(f);
		thefile.setMnemonic('E');   	
		
		JMenuItem document   = new JMenuItem(Language.getLng("s0019")+"(D)",new ImageIcon("image/menu/dimport.png") );
		JMenuItem user  = new JMenuItem(Language.getLng("s0020")+"(U)",new ImageIcon("image/menu/uimport.png") );

		document.setMnemonic('D');
		document.setFont(f);
		user.setMnemonic('U');
		user.setFont(f);
		
		document.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ImportFileFrame();
			}
		});

		user.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ImortExportUserFrame();
			}
		});


		thefile.add(document);
		thefile.add(user);

		return thefile;
	}
	/**
	 * @function 返回关于
	 */
	public JMenu buildReg(){
		// The registration menu uses mnemonic E, as the import and language menus do.
		JMenu thefile = new JMenu(Language.getLng("s0021")+"(E)");
		thefile.setFont(f);
		thefile.setMnemonic('E');   
		
		JMenuItem info       = new JMenuItem(Language.getLng("s0022")+"(I)",new ImageIcon("image/info.png") );
		JMenuItem reg        = new JMenuItem(Language.getLng("s0134")+"(R)",new ImageIcon("image/menu/reg.png") );

		JMenuItem about      = new JMenuItem(Language.getLng("s0024")+"(A)",new ImageIcon("image/about.png") );

		info.setMnemonic('I');
		info.setFont(f);
		reg.setMnemonic('R');
		reg.setFont(f);
		about.setMnemonic('A');
		about.setFont(f);
		
		info.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Version information and registration are handled by constructing SnVersion and
				// SnMain.
				new SnVersion();
			}
		});			
		reg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SnMain();
			}
		});

		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Joins three translated strings with leading spaces for rough centering, CRLF
				// line breaks, and a blank line between each pair.
				StringBuffer sbstr= new StringBuffer();
				sbstr.append("              "+Language.getLng("s0025")+"\r\n");
				sbstr.append("\r\n");
				sbstr.append("    "+Language.getLng("s0090")+"\r\n");
				sbstr.append("\r\n");
				sbstr.append("            "+Language.getLng("s0030")+"\r\n");

				JPanel jp = new JPanel();
				// A read-only, line-wrapped text area on a light grey (EEEEEE) background, placed
				// in a one-cell panel so it fills the dialog.
				JTextArea ja = new JTextArea(sbstr.toString());
				ja.setLineWrap(true);
				JScrollPane jsp=new JScrollPane(ja);
				ja.setFont(f);
		    	ja.setBackground( new Color ( Integer.parseInt ( "EEEEEE",16 )));		
		    	ja.setEditable(false);
		    	ja.setOpaque(true);		    			    
		    	ja.setBounds( 0, 0, 350, 180 );	
		    	jp.setLayout(new GridLayout(1,1));
		    	jp.add(ja);
		    	// A null parent centres the modal dialog on the screen rather than on the main
		    	// frame.
		    	JOptionPane.showMessageDialog(null, jp);
			}
		});	

		thefile.add(info);
		thefile.add(reg);
		thefile.addSeparator();
		thefile.add(about);

		return thefile;
	} 	
	/**
	 * @function 构建语言下拉菜单
	 */
	public JMenu buildLanguage(){
		// A single item for Simplified Chinese; its listener body is empty.
		JMenu thefile = new JMenu(Language.getLng("s0085") +"(E)");
		thefile.setFont(f);
		thefile.setMnemonic('E');   
		
		JMenuItem sc         = new JMenuItem(Language.getLng("s0086")+"(S)",new ImageIcon("image/china.png") );
		
		sc.setMnemonic('S');
		sc.setFont(f);

		sc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
			}
		});
		
		thefile.add(sc);
		return thefile;
	} 
	
}
