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
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceTomcat extends JFrame implements ActionListener {
	
	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);
	private static final long serialVersionUID = 1L;
	private JPanel jpanel = new JPanel(); 
	/**
	 * Holds the icon currently shown; it is swapped between the stopped and running images and
	 * then set on jimage.
	 */
	public ImageIcon ii_j = new ImageIcon("image/un_master.png");
	public JLabel jimage = new JLabel(ii_j);
	public JLabel jname = new JLabel(Language.getLng("s0031"));
	public JLabel jdesc1 = new JLabel(Language.getLng("s0032"));
	public JLabel jdesc2 = new JLabel(Language.getLng("s0033"));
	public JLabel jstatus = new JLabel(Language.getLng("s0034"));
	public JLabel jc = new JLabel(Language.getLng("s0035"));
	public JButton jstart = new JButton(Language.getLng("s0036"));
	public JButton jstop = new JButton(Language.getLng("s0037"));
	public JButton jrestart = new JButton(Language.getLng("s0038"));
	public JButton jexit = new JButton(Language.getLng("s0010"));
	

	/**
	 * Null layouts place every component by absolute bounds; jdesc2 adds a second description
	 * line, which pushes the status row down to y=80.
	 */
	public ServiceTomcat(){
		this.setSize(new Dimension(420, 200));
		ImageIcon iconi = new ImageIcon("image/menu/server.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0006"));
		this.setFont(f);
		this.setFocusableWindowState(true);
		this.setResizable(false);
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		this.getContentPane().setLayout(null);
		
		jpanel.setBounds(0, 0, 420, 200);
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF",16)));
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);
		jimage.setBounds(10, 0, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);
		jname.setBounds(100, 15, 280, 20);
		jname.setFont(f);
		jpanel.add(jname);
		jdesc1.setBounds(100, 45, 280, 20);
		jdesc1.setFont(f);
		jpanel.add(jdesc1);
		jdesc2.setBounds(165, 60, 280, 20);
		jdesc2.setFont(f);
		jpanel.add(jdesc2);
		jstatus.setBounds(123, 80, 280, 20);
		jstatus.setFont(f);
		jpanel.add(jstatus);
		jc.setBounds(165, 80, 100, 20);
		jc.setFont(f);
		jpanel.add(jc);
		// Read once at construction: when the service is running, stop and restart start enabled,
		// and when it is stopped, only start is enabled.
		if(ShowSystem.isOpenMaster) {
			ii_j = new ImageIcon("image/master.png");
			jimage.setIcon(ii_j);
			jc.setText(Language.getLng("s0039"));
			jstart.setEnabled(false);
			jstop.setEnabled(true);
			jrestart.setEnabled(true);
		}else {
			jstart.setEnabled(true);
			jstop.setEnabled(false);
			jrestart.setEnabled(false);
		}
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

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Work runs on new threads so the process wait in finish and the sleeps stay off the
			// event thread; the catch below logs any failure in this dispatch, such as a
			// non-button source failing the cast.
			JButton jb = (JButton) e.getSource();
			if(jb.equals(jstart)) {
				Thread th = new Thread() {
					@Override public void run() {
						// Start is disabled before the probe; if the port already answers, the
						// thread ends with start disabled and the label unchanged.
						jstart.setEnabled(false);
						if(Utils.isHostOpen("127.0.0.1", Globals.ServerPort)){
							return;
						}else {
							try {
								jc.setText(Language.getLng("s0040")+"...");
								String command = "net start Siang-DMS";
								// The command is waited for and its exit code checked, then the
								// outcome is found by polling isOpenMaster() every second.
								Process p = Runtime.getRuntime().exec(command);
								// Failure is declared only when the command exits nonzero and the
								// service is still not up; a nonzero exit with the service up
								// falls through to the success path. After that, the loop has no
								// time limit.
								if(finish(p) != 0 && !ShowSystem.isOpenMaster()) {
									jc.setText(Language.getLng("s0043"));
									jstart.setEnabled(true);
									return;
								}
								while(true) {
									if(ShowSystem.isOpenMaster()) {
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j = new ImageIcon("image/master.png");
										jimage.setIcon(ii_j);
										break;
									}else {
										Thread.sleep(1000);
									}
								}
							} catch (Exception e) {
								Log.v_error(e);
							}
						}
					}
				};
				th.start();
			} else if(jb.equals(jstop)) {
				Thread th2 = new Thread() {
					@Override public void run() {
						jstop.setEnabled(false);
						jrestart.setEnabled(false);
						if(Utils.isHostOpen("127.0.0.1", Globals.ServerPort)){
							try {
								jc.setText(Language.getLng("s0042")+"...");
								String command = "net stop Siang-DMS";
								Process p = Runtime.getRuntime().exec(command);
								// A failed stop with the service still up restores stop and
								// restart and leaves start disabled; otherwise the loop waits,
								// with no limit, for the master to report closed.
								if(finish(p) != 0 && ShowSystem.isOpenMaster()) {
									jc.setText(Language.getLng("s0041"));
									jstop.setEnabled(true);
									jrestart.setEnabled(true);
									return;
								}
								while(true) {
									if(!ShowSystem.isOpenMaster()) {
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
										jstop.setEnabled(false);
										jrestart.setEnabled(false);
										ii_j = new ImageIcon("image/un_master.png");
										jimage.setIcon(ii_j);
										break;
									}else {
										Thread.sleep(1000);	
									}
								}
							} catch (Exception e) {
								Log.v_error(e);
							}
						}else {
							return;
						}
					}
				};
				th2.start();
			} else if(jb.equals(jrestart)) {
				Thread th3 = new Thread() {
					@Override public void run() {
						// Unlike the start and stop branches, the buttons are disabled only after
						// the probe, so when the port is closed a press changes nothing.
						if(Utils.isHostOpen("127.0.0.1", Globals.ServerPort)){
							try {
								jc.setText(Language.getLng("s0042")+"...");
								jstop.setEnabled(false);
								jrestart.setEnabled(false);
								String command = "net stop Siang-DMS";
								Process p = Runtime.getRuntime().exec(command);
								// Returning here skips the start half entirely.
								if(finish(p) != 0 && ShowSystem.isOpenMaster()) {
									jc.setText(Language.getLng("s0041"));
									jstop.setEnabled(true);
									jrestart.setEnabled(true);
									return;
								}
								while(true) {
									if(!ShowSystem.isOpenMaster()) {
										jc.setText(Language.getLng("s0043"));
										ii_j = new ImageIcon("image/un_master.png");
										jimage.setIcon(ii_j);
										break;
									}else {
										Thread.sleep(1000);	
									}
								}
								jc.setText(Language.getLng("s0040")+"...");
								// Reuses command and p for the start half, which repeats the start
								// branch's exit-code check and its unbounded wait.
								command = "net start Siang-DMS";
								p = Runtime.getRuntime().exec(command);
								if(finish(p) != 0 && !ShowSystem.isOpenMaster()) {
									jc.setText(Language.getLng("s0043"));
									jstart.setEnabled(true);
									return;
								}
								while(true) {
									if(ShowSystem.isOpenMaster()) {
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j = new ImageIcon("image/master.png");
										jimage.setIcon(ii_j);
										break;
									}else {
										Thread.sleep(1000);
									}
								}
							} catch (Exception e) {
								Log.v_error(e);
							}
						}else {
							return;
						}
					}
				};
				th3.start();
			} else {
				// Any other source, in practice jexit, only disposes this window; the service is
				// left as it is.
				this.dispose();
			}
		} catch (Exception ee) {
			Log.v_error(ee);

		}
	}
	
	/**
	 * Closes the child's stdin, reads stdout to its end and then stderr through one 1024-byte
	 * buffer, and closes both streams with try-with-resources. It then returns the exit code from
	 * waitFor, so callers see the command's result only after it ends.
	 */
	private static int finish(Process p) throws Exception {
		p.getOutputStream().close();
		try (InputStream in = p.getInputStream(); InputStream err = p.getErrorStream()) {
			byte[] buf = new byte[1024];
			while (in.read(buf) != -1) { }
			while (err.read(buf) != -1) { }
		}
		return p.waitFor();
	}
	
    @Override 
    protected void processWindowEvent(WindowEvent e){
        // Only the closing event is handled; the superclass is never called, so window listeners
        // and the default close operation don't run.
        if(e.getID() == WindowEvent.WINDOW_CLOSING){
            this.dispose();
        }        
    }
}
