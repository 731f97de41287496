/*
 * Swing window that shows whether the database service is up and starts, stops or restarts it with
 * net start and net stop on Siang-Database. The constructor places widgets at fixed pixel
 * positions and sets the icon, status text and button states from ShowSystem.isOpenDB. Each button
 * press spawns a thread that runs the command, then once a second checks ShowSystem.isOpenDB() for
 * the new state and failed(process) for an error exit. It updates the widgets when either of these
 * fires.
 */
package com.zalretia.service;

import com.zalretia.main.ShowSystem;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceMysql extends JFrame implements ActionListener {
	Font f=new Font(Language.getLng("s0001"),0,12); 
	private static final long serialVersionUID = 1L;
	private JPanel jpanel=new JPanel();
	/**
	 * ii_j holds the icon currently shown. The handlers replace it and push the new one into
	 * jimage.
	 */
	public ImageIcon ii_j=new ImageIcon("image/un_database.png");
	public JLabel jimage=new JLabel(ii_j);
	public JLabel jname=new JLabel(Language.getLng("s0047"));
	public JLabel jdesc1=new JLabel(Language.getLng("s0048"));
	public JLabel jdesc2=new JLabel(Language.getLng("s0049"));
	public JLabel jstatus=new JLabel(Language.getLng("s0034")); 
	public JLabel jc=new JLabel(Language.getLng("s0035"));
	public JButton jstart=new JButton(Language.getLng("s0036"));
	public JButton jstop=new JButton(Language.getLng("s0037"));
	public JButton jrestart=new JButton(Language.getLng("s0038"));
	public JButton jexit=new JButton(Language.getLng("s0010"));
	public ServiceMysql(){
		this.setSize(new Dimension(420,200));
		ImageIcon iconi=new ImageIcon("image/menu/database.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0007"));
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		// With a null layout, every child is placed by setBounds, so all sizes below are absolute
		// pixels.
		this.getContentPane().setLayout(null);
		
		jpanel.setBounds(0,0,420,200);
		// FFFFFF parsed in base 16 is 16777215, which is white.
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF",16)));
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);
		//image
		jimage.setBounds(10, 0, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);
		//name1
		jname.setBounds(100, 15, 280, 20);
		jname.setFont(f);
		jpanel.add(jname);
		//desc1
		jdesc1.setBounds(100, 45, 280, 20);
		jdesc1.setFont(f);
		jpanel.add(jdesc1);
		//desc2
		jdesc2.setBounds(165, 60, 280, 20);
		jdesc2.setFont(f);
		jpanel.add(jdesc2);
		//status
		jstatus.setBounds(123, 80, 280, 20);
		jstatus.setFont(f);
		jpanel.add(jstatus);
		jc.setBounds(165, 80, 100, 20);
		jc.setFont(f);
		jpanel.add(jc);
		// The initial state reads the static field, while the handlers call ShowSystem.isOpenDB().
		// Start is enabled only when the service is down, and stop and restart only when it is up.
		if(ShowSystem.isOpenDB){
			ii_j=new ImageIcon("image/database.png");
			jimage.setIcon(ii_j);
			jc.setText(Language.getLng("s0039"));
			jstart.setEnabled(false);
			jstop.setEnabled(true);
			jrestart.setEnabled(true);
		}else{
			jstart.setEnabled(true);
			jstop.setEnabled(false);
			jrestart.setEnabled(false);
		}
		//buttons
		jstart.setBounds(100, 130, 60, 20);
		jstop.setBounds(170, 130, 60, 20);
		jrestart.setBounds(240, 130, 85, 20);
		jexit.setBounds(335, 130, 60, 20);
		jstart.addActionListener(this);
		jstop.addActionListener(this);
		jrestart.addActionListener(this);
		jexit.addActionListener(this);
		jstart.setFont(f);
		jstop.setFont(f);
		jrestart.setFont(f);
		jexit.setFont(f);
		jpanel.add(jstart);
		jpanel.add(jstop);
		jpanel.add(jrestart);
		jpanel.add(jexit);
		
		this.add(jpanel);
		this.setVisible(true);
	}
	/**
	 * Slow work goes to new threads. The outer catch covers only the cast and the thread start,
	 * while errors inside a thread are logged by that thread's own catch.
	 */
	public void actionPerformed(ActionEvent e) {
		try{
			JButton jb=(JButton)e.getSource();
			if(jb.equals(jstart)){
				new Thread(){
					public void run() {
						// Start is disabled first. If the port already answers, nothing else runs
						// and the button stays disabled.
						jstart.setEnabled(false);
						if(!Utils.isHostOpen("127.0.0.1", Globals.DBPort)){
							try{
								jc.setText(Language.getLng("s0040")+"...");
								Process process=Runtime.getRuntime().exec("net start Siang-Database");
								while(true){
									// The state is checked before the exit code. So a command that
									// has ended while the service is up still counts as started.
									if(ShowSystem.isOpenDB()){
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j=new ImageIcon("image/database.png");
										jimage.setIcon(ii_j);
										break;
									}
									// A non-zero exit, for example 2, puts the status back to
									// s0035 and re-enables start. Exit 0, or a command still
									// running, keeps the loop polling.
									if(failed(process)){
										jc.setText(Language.getLng("s0035"));
										jstart.setEnabled(true);
										break;
									}
									Thread.sleep(1000);
								}
							}catch(Exception e){
								Log.v_error(e);
							}
						}
					};
				}.start();
			}else if(jb.equals(jstop)){
				new Thread(){
					public void run() {
						// If the port no longer answers, nothing more runs and stop and restart
						// stay disabled.
						jstop.setEnabled(false);
						jrestart.setEnabled(false);
						if(Utils.isHostOpen("127.0.0.1", Globals.DBPort)){
							try{
								jc.setText(Language.getLng("s0042")+"...");
								Process process=Runtime.getRuntime().exec("net stop Siang-Database");
								while(true){
									if(!ShowSystem.isOpenDB()){
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
										jstop.setEnabled(false);
										jrestart.setEnabled(false);
										ii_j=new ImageIcon("image/un_database.png");
										jimage.setIcon(ii_j);
										break;
									}
									if(failed(process)){
										// A failed stop restores s0039, the text the constructor
										// shows for a running service, and re-enables stop and
										// restart.
										jc.setText(Language.getLng("s0039"));
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										break;
									}
									Thread.sleep(1000);
								}
							}catch(Exception e){
								Log.v_error(e);
							}
						}
					};
				}.start();
			}else if(jb.equals(jrestart)){
				new Thread(){
					public void run() {
						// Runs stop, waits until the service is down, then runs start and waits
						// until it is up, all on one thread. If the port does not answer at the
						// press, nothing happens.
						if(Utils.isHostOpen("127.0.0.1", Globals.DBPort)){
							try{
								jc.setText(Language.getLng("s0042")+"...");
								jstop.setEnabled(false);
								jrestart.setEnabled(false);
								Process process=Runtime.getRuntime().exec("net stop Siang-Database");
								while(true){
									if(!ShowSystem.isOpenDB()){
										jc.setText(Language.getLng("s0043"));
										ii_j=new ImageIcon("image/un_database.png");
										jimage.setIcon(ii_j);
										jc.setText(Language.getLng("s0040")+"...");
										// process is reassigned here, so the inner loop's failed
										// check sees the start command.
										process=Runtime.getRuntime().exec("net start Siang-Database");
										while(true){
											if(ShowSystem.isOpenDB()){
												jc.setText(Language.getLng("s0041"));
												jstart.setEnabled(false);
												jstop.setEnabled(true);
												jrestart.setEnabled(true);
												ii_j=new ImageIcon("image/database.png");
												jimage.setIcon(ii_j);
												break;
											}
											if(failed(process)){
												jc.setText(Language.getLng("s0035"));
												jstart.setEnabled(true);
												break;
											}
											Thread.sleep(1000);
										}
										// Once the inner loop ends, by success or by failure, the
										// outer loop ends too.
										break;
									}
									// Here process is still the stop command, so a failed stop
									// ends the restart before anything is started.
									if(failed(process)){
										jc.setText(Language.getLng("s0039"));
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										break;
									}
									Thread.sleep(1000);
								}
							}catch(Exception e){
								Log.v_error(e);
							}
						}
					};
				}.start();
			}else{
				// Any other source, here jexit, closes only this window.
				this.dispose();
			}
		}catch(Exception ee){
			Log.v_error(ee);
		}
	}
	protected void processWindowEvent(WindowEvent e) {   
        // Only WINDOW_CLOSING is handled, and it disposes just this frame. Other window events are
        // not passed to the superclass.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {   
        	this.dispose();
        }  
    }

	/** True once the command has ended with a non-zero exit code; false while it still runs. */
	private static boolean failed(Process process){
		try{
			// exitValue throws IllegalThreadStateException while the process is alive, and that
			// maps to false. Exit 0 also gives false, so success is detected only by the state
			// check.
			return process.exitValue()!=0;
		}catch(IllegalThreadStateException ite){
			return false;
		}
	}
}
