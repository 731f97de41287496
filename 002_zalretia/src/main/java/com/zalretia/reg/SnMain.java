/*
 * Registration window. It prefills f1 from SnTools.getEncryptionServerNumber and takes a second
 * value in f2. Its single action handler dispatches on the source button: copy puts f1's text on
 * the system clipboard, register checks both fields with SnTools.SiangReg and on success writes f2
 * via SnTools.WriteOfficialUserToSystem32, and exit disposes the frame.
 */
package com.zalretia.reg;

import com.zalretia.tools.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 注冊碼界面
 */
public class SnMain extends JFrame implements ActionListener , ClipboardOwner{
	Font f = new Font(Language.getLng("s0001") , Font.PLAIN, 12);
	private static final long serialVersionUID = 1L;
	private JPanel 	jpanel						= new JPanel() ; 
	public ImageIcon ii_j							= new ImageIcon("image/reg2.png");
	public JLabel		jimage						= new JLabel(ii_j); 
	
	public JLabel		j1									= new JLabel(Language.getLng("s0098")) ;
	public JLabel		j2									= new JLabel(Language.getLng("s0099")) ;
	public JButton	jb									= new JButton(Language.getLng("s0100")) ; 
	public JButton	jreg								= new JButton(Language.getLng("s0101")) ; 
	public JButton	jexit								= new JButton(Language.getLng("s0010")) ; 

	
	public JTextField	f1							= new JTextField() ;
	public JTextField	f2							= new JTextField() ;

	/**
	 * Static, so each new SnMain reassigns it to the system clipboard and all instances share it.
	 */
	private static Clipboard clipboard;
	
	public SnMain(){
		// Fixed 420x200 and not resizable. setLocationRelativeTo(null) runs after setSize, so it
		// centres that final size on screen.
		setSize(new Dimension(420, 200));
		ImageIcon  iconi = new ImageIcon("image/config.png");
		setIconImage(iconi.getImage());
		setTitle(Language.getLng("s0023"));                                               
		setFont(f);
		setFocusableWindowState(true);
		setResizable(false) ; 
		// Kept hidden while the components are added; it is shown only at the end of the
		// constructor.
		setVisible(false) ; 
		setLocationRelativeTo(null); 
		getContentPane().setLayout(null);
		
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		jimage.setBounds(10, 10, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage) ; 
		
		jpanel.setBounds(0, 0, 420 , 200);
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF", 16))) ; 
		jpanel.setAutoscrolls(true) ;
		jpanel.setLayout(null) ; 
		
		j1.setBounds(100, 20, 50, 20);
		j1.setFont(f);
		jpanel.add(j1) ;
		
		f1.setBounds(160, 22, 180, 20) ; 
		f1.setFont(f);
		// Prefilled but still editable, so copy and register both use whatever the field holds
		// when the button is pressed.
		f1.setText(SnTools.getEncryptionServerNumber()) ;
		jpanel.add(f1) ; 
		
		jb.setBounds(345, 21, 60, 20) ; 
		jb.setFont(f);
		jpanel.add(jb) ;
		
		j2.setBounds(100, 50, 50, 20);
		j2.setFont(f);
		jpanel.add(j2) ;
		
		f2.setBounds(160, 50, 180, 20) ; 
		f2.setFont(f);
		jpanel.add(f2) ; 
		
		jreg.addActionListener(this);
		jexit.addActionListener(this);
		jb.addActionListener(this) ; 
		
		jreg.setBounds(160, 100 , 80, 25) ; 
		jreg.setFont(f);
		jpanel.add(jreg) ; 
		
		jexit.setBounds(250, 100 , 80, 25) ; 
		jexit.setFont(f);
		jpanel.add(jexit) ; 
		
		add(jpanel) ; 
		
		setVisible(true) ; 
	}
	
	/**
	 * Only the three buttons register this listener, so the cast to JButton holds. Any exception,
	 * including one from SiangReg or the file write, is swallowed and no message is shown.
	 */
	public void actionPerformed(ActionEvent e){
		try{
			JButton j = (JButton) e.getSource() ;
			if(j.equals(jreg)){
				boolean isRegOk = SnTools.SiangReg(f1.getText() , f2.getText()) ;
				if(isRegOk){
					// The message dialog is modal, so the license write happens only after the
					// user closes the success message.
					JOptionPane.showMessageDialog(null, Language.getLng("s0102")) ;
					SnTools.WriteOfficialUserToSystem32(f2.getText()) ;
				}else{
					JOptionPane.showMessageDialog(null, Language.getLng("s0103")) ;
				}
			}else if(j.equals(jexit)){
				dispose() ; 
			}else if(j.equals(jb)){
				StringSelection ss = new StringSelection(f1.getText());
				// Passing this as owner means lostOwnership is called when another program
				// replaces the clipboard contents.
				clipboard.setContents(ss, this);
			}
		}catch(Exception e1){}
	}
	
	public void lostOwnership(Clipboard board, Transferable contents) {}
	
}
