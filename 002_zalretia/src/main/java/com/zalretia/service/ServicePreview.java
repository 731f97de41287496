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
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServicePreview extends JFrame implements ActionListener {
	
	/**
	 * Shared by the frame and by every label and button; the family name comes from the language
	 * table rather than from a fixed font.
	 */
	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);
	private static final long serialVersionUID = 1L;

	/** Seconds a start waits for the preview port before it counts as failed. */
	private static final int StartWait = 60;

	private JPanel jpanel = new JPanel(); 
	/**
	 * Holds the icon currently shown; the constructor and the worker threads replace it with the
	 * running or stopped image and then set it on jimage.
	 */
	public ImageIcon ii_j = new ImageIcon("image/un_preview.png");
	public JLabel jimage = new JLabel(ii_j);
	public JLabel jname = new JLabel(Language.getLng("s0044"));
	public JLabel jdesc1 = new JLabel(Language.getLng("s0045"));
	public JLabel jstatus = new JLabel(Language.getLng("s0034"));
	public JLabel jc = new JLabel(Language.getLng("s0035"));
	public JButton jstart = new JButton(Language.getLng("s0036"));
	public JButton jstop = new JButton(Language.getLng("s0037"));
	public JButton jrestart = new JButton(Language.getLng("s0038"));
	public JButton jexit = new JButton(Language.getLng("s0010"));
	

	/**
	 * The content pane and the panel both use a null layout, so each component is placed only by
	 * the absolute bounds below, inside the 420x200 frame; setLocationRelativeTo(null) centers the
	 * frame on screen.
	 */
	public ServicePreview(){
		this.setSize(new Dimension(420, 200));
		ImageIcon iconi = new ImageIcon("image/menu/preview.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0008"));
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
		// The image label is sized from the stopped icon at construction, and later icons are
		// drawn in these same bounds.
		jimage.setBounds(10, 0, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);
		jname.setBounds(100, 15, 280, 20);
		jname.setFont(f);
		jpanel.add(jname);
		jdesc1.setBounds(100, 45, 280, 20);
		jdesc1.setFont(f);
		jpanel.add(jdesc1);
		jstatus.setBounds(123, 70, 280, 20);
		jstatus.setFont(f);
		jpanel.add(jstatus);
		jc.setBounds(165, 70, 100, 20);
		jc.setFont(f);
		jpanel.add(jc);
		// The static field is read once here, so the first button state reflects that moment: when
		// the preview is running, stop and restart are enabled, and when it is stopped, only start
		// is enabled.
		if(ShowSystem.isOpenPreview) {
			ii_j = new ImageIcon("image/preview.png");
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
		// Each branch hands its work to a new thread so the sleeps and the process wait stay off
		// the event thread; the label and buttons are then updated from that worker. Any exception
		// in this dispatch, such as a non-button source failing the cast, is discarded.
		try {
			JButton jb = (JButton) e.getSource();
			if(jb.equals(jstart)) {
				Thread th = new Thread() {
					@Override public void run() {
						// Start is disabled first so a second press can't launch another start
						// while this one runs; if the port already answers, the thread returns
						// with start still disabled and the label unchanged.
						jstart.setEnabled(false);
						if(Utils.isHostOpen("127.0.0.1", Globals.PreviewPort)){
							return;
						}else {
							try {
								jc.setText(Language.getLng("s0040")+"...");
								startPreivew();
								// startPreivew returns before the batch file finishes, so success
								// is detected by polling once a second until ShowSystem reports
								// the preview open; after StartWait seconds it counts as not started.
								int waited = 0;
								while(true) {
									if(ShowSystem.isOpenPreview()) {
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j = new ImageIcon("image/preview.png");
										jimage.setIcon(ii_j);
										break;
									}else if(++waited > StartWait) {
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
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
						if(Utils.isHostOpen("127.0.0.1", Globals.PreviewPort)){
							try {
								jc.setText(Language.getLng("s0042")+"...");
								// stopped is true only when the kill command exits with 0; if it
								// is false and the preview is still open, the buttons are
								// restored, otherwise the loop waits for isOpenPreview() to turn
								// false with no time limit.
								boolean stopped = stopPreview();
								while(true) {
									if(!ShowSystem.isOpenPreview()) {
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
										jstop.setEnabled(false);
										jrestart.setEnabled(false);
										ii_j = new ImageIcon("image/un_preview.png");
										jimage.setIcon(ii_j);
										break;
									}else if(!stopped) {
										jc.setText(Language.getLng("s0039"));
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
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
						if(Utils.isHostOpen("127.0.0.1", Globals.PreviewPort)){
							try {
								jc.setText(Language.getLng("s0042")+"...");
								jstop.setEnabled(false);
								jrestart.setEnabled(false);
								// This is the stop half; on a failed kill with the preview still
								// open it returns at once, so the start half below is never
								// reached.
								boolean stopped = stopPreview();
								while(true) {
									if(!ShowSystem.isOpenPreview()) {
										jc.setText(Language.getLng("s0043"));
										ii_j = new ImageIcon("image/un_preview.png");
										jimage.setIcon(ii_j);
										break;
									}else if(!stopped) {
										jc.setText(Language.getLng("s0039"));
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										return;
									}else {
										Thread.sleep(1000);	
									}
								}
								// Reached only once the preview has been seen closed; from here
								// the steps mirror the start button, including the StartWait
								// limit.
								jc.setText(Language.getLng("s0040")+"...");
							
								startPreivew();
								int waited = 0;
								while(true) {
									if(ShowSystem.isOpenPreview()) {
										jc.setText(Language.getLng("s0041"));
										jstart.setEnabled(false);
										jstop.setEnabled(true);
										jrestart.setEnabled(true);
										ii_j = new ImageIcon("image/preview.png");
										jimage.setIcon(ii_j);
										break;
									}else if(++waited > StartWait) {
										jc.setText(Language.getLng("s0043"));
										jstart.setEnabled(true);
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
				// Any other source, in practice jexit, only disposes this window; the preview
				// process keeps whatever state it has.
				this.dispose();
			}
		} catch (Exception e1) {}
	}
	
	/**
	 * Returns as soon as the thread starts, before the batch file has run, which is why callers
	 * poll for the open state; the result of runBAT is not reported back.
	 */
	public static void startPreivew() {
		try {
			Thread th = new Thread() {
				@Override public void run() {
					String BatPath = Globals.InstallHome+"/bin/preview-start.bat";
					Utils.runBAT(BatPath);
				}
			};
			th.start();
		} catch (Exception e) {}
	}
	
	/**
	 * Force-ends the preview executable by image name with taskkill and returns true only on exit
	 * code 0; any exception is logged and gives false.
	 */
	public static boolean stopPreview() {
		try {
			String command = "ntsd -c q -pn siangpreview.exe";
			String command2 = "taskkill /F /IM siangpreview.exe";
			Process p = Runtime.getRuntime().exec(command2);
			// Closing the child's stdin and draining stdout and then stderr before waitFor keeps
			// the child from blocking on an unread output pipe.
			p.getOutputStream().close();
			drain(p.getInputStream());
			drain(p.getErrorStream());
			return p.waitFor() == 0;
		} catch (Exception e) {
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * Reads one byte at a time until end of stream and closes the stream in the finally block,
	 * even when read throws.
	 */
	private static void drain(InputStream in) throws IOException {
		try {
			while(in.read() != -1) {}
		} finally {
			in.close();
		}
	}

    /**
     * Only WINDOW_CLOSING is acted on, by disposing the window; because the superclass method
     * isn't called, registered window listeners and the default close operation don't run for any
     * window event.
     */
    @Override 
    protected void processWindowEvent(WindowEvent e){
        if(e.getID() == WindowEvent.WINDOW_CLOSING){
            this.dispose();
        }        
    }
}
