/*
 * Builds and shows the main console window, a fixed 700x410 frame whose system-tray icon takes its
 * place after the user closes it. The constructor runs a set order: it initialises globals,
 * configures the frame, wires the tray, installs the menu bar, fills the content panel and shows
 * the frame, and only then starts the service thread pool and service control. The frame, content
 * panel, tray and tray icon are static so that Menu and the listeners can reach them. Menu calls
 * initPanel to rebuild the status view.
 */
package com.zalretia;

import com.zalretia.main.ShowSystem;
import com.zalretia.service.ServiceControl;
import com.zalretia.service.ServiceExecutor;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ManageCenter {
	/**
	 * Created once in initMinWindow. It is added to the tray when the window closes and removed
	 * again when the window is restored.
	 */
	public static TrayIcon trayIcon = null;  
	public static SystemTray Tray = null;
	
	/**
	 * Loaded from a path relative to the working directory, once, when the class loads.
	 */
	public static Image img = new ImageIcon("image/logo.png").getImage(); 
	/**
	 * Uses a one-cell GridLayout, so it holds a single child at a time; initPanel replaces that
	 * child.
	 */
	public static JPanel ContextPanel = new JPanel();
	public static final JFrame MainFrame  = new JFrame();	
	/**
	 * The font family name comes from the language table, so menus and titles use a font chosen
	 * for the active language.
	 */
	Font f = new Font(Language.getLng("s0001"),Font.PLAIN, 12);

	public ManageCenter(){

		Globals.init(); 
		MainFrame.setSize( new Dimension(700, 410));
		MainFrame.setTitle(Language.getLng("s0002"));
		MainFrame.setFont(f);
		MainFrame.setFocusableWindowState(true);	
		MainFrame.setResizable(false);
		MainFrame.setVisible(false);
		MainFrame.setLocationRelativeTo(null);
		// The content pane has no layout manager, so ContextPanel must get explicit bounds; its
		// height of 360 leaves room for the menu bar and window decorations.
		MainFrame.getContentPane().setLayout(null);	
		
		initMinWindow();
		initMenu();
		
		ContextPanel.setBounds(0, 0, 700, 360);
		ContextPanel.setAutoscrolls(true);
		ContextPanel.setLayout(new GridLayout(1,1));
		MainFrame.add(ContextPanel);

		initPanel();
		MainFrame.setVisible(true);
		// Exceptions from starting the services are swallowed, so the window stays up even if
		// service start-up fails.
		try {
			ServiceExecutor.InitThreadPool();
			ServiceControl.start();
		} catch (Exception e) {}
		
	}
	
	public void initMinWindow(){
		  Tray = SystemTray.getSystemTray();  
	         PopupMenu pm = new PopupMenu();  
	          
	         MenuItem mi0 = new MenuItem("Open");  
	         MenuItem mi1 = new MenuItem("Exit");  
	          
	         pm.add(mi0);  
	         pm.add(mi1);  
	          
	         Toolkit tool = MainFrame.getToolkit();  
	         Image myimage = tool.getImage( "image/logo.png" ); 
	         MainFrame.setIconImage(myimage);
	         trayIcon = new TrayIcon(img, "", pm);  
	         trayIcon.setImageAutoSize(true); 
	         trayIcon.setToolTip(Language.getLng("s0003"));
	         // JFrame's default close operation hides the frame, so closing only hides the window
	         // and moves it to the tray icon.
	         MainFrame.addWindowListener(new WindowAdapter() {  
	             public void windowClosing(WindowEvent e) {  
	                 try {  
	                     // Throws AWTException when no desktop tray is available; the window then
	                     // stays hidden with no icon to restore it.
	                     Tray.add(trayIcon);  
	                     
	                 } catch (AWTException exc) {  
	                     exc.printStackTrace();  
	                 }  
	                  
	             }  
	         });  
	          
	         mi0.addActionListener(new ActionListener() {  
	                 @Override  
	                 public void actionPerformed(ActionEvent e) {  
	                      
	                    	 // NORMAL clears any minimised state before the frame is shown, and
	                    	 // the icon is then removed so the app never shows both at once.
	                    	 MainFrame.setExtendedState(JFrame.NORMAL); 
	 	                	 MainFrame.setVisible(true);  
	                         Tray.remove(trayIcon);  

	                } 
	            });  
	           
	         mi1.addActionListener(new ActionListener() {  
	             public void actionPerformed(ActionEvent e) {  
	                 System.exit(0);  
	                 Tray.remove(trayIcon);  
	             }  
	         });  
	          
	         trayIcon.addMouseListener(new MouseAdapter() {  
	             public void mouseClicked(MouseEvent e) {  
	             	// Only the left button restores the window; the right button stays free for
	             	// the popup menu.
	             	if (SwingUtilities.isLeftMouseButton(e)){
	             		  MainFrame.setExtendedState(JFrame.NORMAL);
	             		  MainFrame.setVisible(true);
	                      Tray.remove(trayIcon); 
	             	}
	             }  
	         });  
	}
	
	/**
	 * Menu installs itself on MainFrame. If its constructor throws before that step, the exception
	 * is swallowed and the frame opens without a menu bar.
	 */
	public void initMenu(){

		try {
			new Menu();
		}catch (Exception e) {}

	}

	

	/**
	 * Static so that Menu's refresh and stop-all actions can rebuild the status view. Each call
	 * removes the current child and creates a new ShowSystem through its public no-argument
	 * constructor, so the view reflects the current state. Any exception leaves the panel as it
	 * was after removeAll.
	 */
	public static void initPanel(){

		try{
			ContextPanel.removeAll();			
			Class clazz  = null;
			Component showPanel = null;
			clazz = ShowSystem.class;
			if (clazz!=null){
				showPanel = 
					(Component)Class.forName(clazz.getName()).newInstance();
				showPanel.setBounds(0, 0, 700, 360);				
				ContextPanel.add(showPanel);
			}
			// Parsing "ffffff" in base 16 gives 16777215, which is white.
			ContextPanel.setBackground( new Color ( Integer.parseInt ( "ffffff",16 )));
			ContextPanel.repaint();
			
		}catch (Exception e) {}

	}
	
	public static void main(String[] args){

		// All start-up work happens in the constructor; a failure there is printed and main
		// returns.
		try {new ManageCenter();}catch (Exception e) {e.printStackTrace();}

	}

}
