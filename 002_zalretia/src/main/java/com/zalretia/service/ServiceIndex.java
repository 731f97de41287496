/*
 * Swing window that shows whether the index service is up and lets the user start, stop or restart
 * it. The constructor places widgets at fixed pixel positions and sets the icon, status text and
 * button states from ShowSystem.isOpenIndex. Each button press spawns a thread that checks the
 * local index port, calls startIndex or stopIndex, then polls ShowSystem.isOpenIndex() once a
 * second until the state flips.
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

public class ServiceIndex extends JFrame implements ActionListener {
	/**
	 * Style 0 is plain, at 12 point. The family name comes from the language table and is applied
	 * to the frame and each text widget.
	 */
	Font f=new Font(Language.getLng("s0001"),0,12); 
	private static final long serialVersionUID = 1L;
	private JPanel jpanel=new JPanel();
	/**
	 * ii_j holds the icon currently shown. The handlers replace it and push the new one into
	 * jimage.
	 */
	public ImageIcon ii_j=new ImageIcon("image/un_index.png");
	public JLabel jimage=new JLabel(ii_j);
	public JLabel jname=new JLabel(Language.getLng("s0050"));
	public JLabel jdesc1=new JLabel(Language.getLng("s0051"));
	public JLabel jstatus=new JLabel(Language.getLng("s0034")); 
	public JLabel jc=new JLabel(Language.getLng("s0035"));
	public JButton jstart=new JButton(Language.getLng("s0036"));
	public JButton jstop=new JButton(Language.getLng("s0037"));
	public JButton jrestart=new JButton(Language.getLng("s0038"));
	public JButton jexit=new JButton(Language.getLng("s0010"));
	public ServiceIndex(){
		this.setSize(new Dimension(420,200));
		ImageIcon iconi=new ImageIcon("image/menu/index.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0009"));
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
		//desc
		jdesc1.setBounds(100, 45, 320, 20);
		jdesc1.setFont(f);
		jpanel.add(jdesc1);
		//status
		jstatus.setBounds(123, 70, 280, 20);
		jstatus.setFont(f);
		jpanel.add(jstatus);
		jc.setBounds(165, 70, 100, 20);
		jc.setFont(f);
		jpanel.add(jc);
		//判断搜索服务状态
		if(ShowSystem.isOpenIndex){
			ii_j=new ImageIcon("image/index.png");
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
						if(!Utils.isHostOpen("127.0.0.1", Globals.IndexPort)){
							try{
								jc.setText(Language.getLng("s0040")+"...");
								ServiceIndex.startIndex();//启动搜索服务
								// Loops with a 1 s sleep per pass until ShowSystem.isOpenIndex()
								// returns true, with no time limit.
								while(true){
									if(ShowSystem.isOpenIndex()){
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j=new ImageIcon("image/index.png");
										jimage.setIcon(ii_j);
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
						if(Utils.isHostOpen("127.0.0.1", Globals.IndexPort)){
							try{
								jc.setText(Language.getLng("s0042")+"...");
								ServiceIndex.stopIndex();//退出搜索服务
								while(true){
									if(!ShowSystem.isOpenIndex()){
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
										jstop.setEnabled(false);
										jrestart.setEnabled(false);
										ii_j=new ImageIcon("image/un_index.png");
										jimage.setIcon(ii_j);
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
						// until it is up, all on this one thread. If the port does not answer at
						// the press, nothing happens.
						if(Utils.isHostOpen("127.0.0.1", Globals.IndexPort)){
							try{
								jc.setText(Language.getLng("s0042")+"...");
								jstop.setEnabled(false);
								jrestart.setEnabled(false);
								ServiceIndex.stopIndex();//退出搜索服务
								while(true){
									if(!ShowSystem.isOpenIndex()){
										jc.setText(Language.getLng("s0043"));
										ii_j=new ImageIcon("image/un_index.png");
										jimage.setIcon(ii_j);
										jc.setText(Language.getLng("s0040")+"...");
										ServiceIndex.startIndex();//启动搜索服务
										while(true){
											if(ShowSystem.isOpenIndex()){
												jc.setText(Language.getLng("s0041"));
												jstart.setEnabled(false);
												jstop.setEnabled(true);
												jrestart.setEnabled(true);
												ii_j=new ImageIcon("image/index.png");
												jimage.setIcon(ii_j);
												break;
											}
											Thread.sleep(1000);
										}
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
	/**
	 * 启动服务搜索
	 */
	public static void startIndex(){
		// Runs the batch file on a new thread so the caller returns at once. Readiness has to be
		// polled separately.
		try{
			new Thread(){
				public void run() {
					String BatPath=Globals.InstallHome+"/bin/index-start.bat";
					Utils.runBAT(BatPath);
				};
			}.start();
		}catch(Exception e){
			Log.v_error(e);
		}
	}
	/**
	 * 退出服务搜索
	 */
	public static void stopIndex(){
		try{
			String command="ntsd -c q -pn siangindex.exe";
			String command2="taskkill /F /IM siangindex.exe";
			// Force-ends processes named siangindex.exe via taskkill without waiting for the
			// command to finish.
			Process process=Runtime.getRuntime().exec(command2);
			process.getInputStream();
		}catch(Exception e){
			Log.v_error(e);
		}
	}
	/**
	 * Only WINDOW_CLOSING is handled, and it disposes just this frame. Other window events are not
	 * passed to the superclass.
	 */
	protected void processWindowEvent(WindowEvent e) {   
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {   
        	this.dispose();
        }  
    }
}
