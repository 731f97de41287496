/*
 * Shows a fixed-size window for editing the system name, logo and web logo held in systeminfo.xml
 * under the tomcat6.0/webapps/siang/config folder of Globals.InstallHome. The constructor lays out
 * the controls, fills the three text fields from the file and makes the window visible itself, so
 * creating the object is enough to show it. Saving reads the file again and writes each field back
 * to its element under Siang, while the other button closes the window.
 */
package com.zalretia.config;

import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.dom4j.Document;

/**
 * Every label and button caption comes from a Language.getLng key, and all controls share the
 * 12-point plain font f.
 */
public class ConfigBasic extends JFrame implements ActionListener {

	Font f = new Font(Language.getLng("s0001"), Font.PLAIN, 12);// 定義 字型 樣式
	private static final long serialVersionUID = 1L;
	private JPanel jpanel = new JPanel();
	public ImageIcon ii_j = new ImageIcon("image/basic.png");
	public JLabel jimage = new JLabel(ii_j);// 圖示
	public JLabel jname = new JLabel(Language.getLng("s0091"));
	public JTextField jsystemname = new JTextField();
	public JLabel jlogo1 = new JLabel(Language.getLng("s0105"));
	public JTextField jsystemlogo1 = new JTextField();
	public JLabel jlogodesc = new JLabel(Language.getLng("s0108"));
	public JLabel jlogo2 = new JLabel(Language.getLng("s0106"));
	public JTextField jsystemlogo2 = new JTextField();
	public JLabel jweblogodesc = new JLabel(Language.getLng("s0109"));
	public JButton jsave = new JButton(Language.getLng("s0107"));
	public JButton jexit = new JButton(Language.getLng("s0010"));

	public ConfigBasic() {
		/**
		 * 建構函數
		 */
		this.setSize(new Dimension(420, 220));
		ImageIcon iconi = new ImageIcon("image/menu/basic.png");
		this.setIconImage(iconi.getImage());
		this.setTitle(Language.getLng("s0012"));// 設定視窗名稱
		this.setFont(f);
		this.setFocusableWindowState(true);// 設定視窗在開啟時是否可以獲取到鍵盤focus
		this.setResizable(false);// 設定視窗大小是否可改變(true->可以調整視窗大小 false->視窗大小不可改變)
		this.setVisible(false);
		this.setLocationRelativeTo(null);// 設定視窗開啟在螢幕中央

		// With no layout manager each control is placed in pixels by setBounds; the white panel
		// spans the whole 420 by 220 frame and holds them all.
		this.getContentPane().setLayout(null);

		jpanel.setBounds(0, 0, 420, 220);
		// The hex string FFFFFF parses to 0xFFFFFF, which is white.
		jpanel.setBackground(new java.awt.Color(Integer.parseInt("FFFFFF", 16)));
		jpanel.setAutoscrolls(true);
		jpanel.setLayout(null);

		// The image label takes its width and height from the loaded icon rather than from fixed
		// numbers.
		jimage.setBounds(20, 15, ii_j.getIconWidth(), ii_j.getIconHeight());
		jpanel.add(jimage);
		jname.setBounds(100, 15, 80, 20);
		jname.setFont(f);
		jpanel.add(jname);
		jsystemname.setBounds(210, 15, 180, 20);
		jsystemname.setFont(f);
		jpanel.add(jsystemname);
		jlogo1.setBounds(100, 45, 135, 20);
		jlogo1.setFont(f);
		jpanel.add(jlogo1);
		jsystemlogo1.setBounds(210, 45, 180, 20);
		jsystemlogo1.setFont(f);
		jpanel.add(jsystemlogo1);
		jlogodesc.setBounds(210, 65, 180, 20);
		jlogodesc.setFont(f);
		jpanel.add(jlogodesc);
		jlogo2.setBounds(100, 95, 135, 20);
		jlogo2.setFont(f);
		jpanel.add(jlogo2);
		jsystemlogo2.setBounds(210, 95, 180, 20);
		jsystemlogo2.setFont(f);
		jpanel.add(jsystemlogo2);
		jweblogodesc.setBounds(210, 115, 180, 20);
		jweblogodesc.setFont(f);
		jpanel.add(jweblogodesc);
		// Save and exit sit side by side at y 150, and both are handled by actionPerformed on this
		// frame.
		jsave.setBounds(212, 150, 60, 20);
		jexit.setBounds(282, 150, 60, 20);
		jsave.addActionListener(this);
		jexit.addActionListener(this);
		jsave.setFont(f);
		jexit.setFont(f);
		jpanel.add(jsave);
		jpanel.add(jexit);
		// Any failure here is logged, the fields keep their empty defaults and saving is disabled.
		try {
			String SystenInfoXML = Globals.InstallHome + "/tomcat6.0/webapps/siang/config/systeminfo.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);

			String SystemName = Utils.getElementValue(doc, "Siang>SystemName");
			// A missing or empty element becomes an empty string, so each text field is given a
			// definite value.
			if (SystemName == null || SystemName.length() == 0) {
				SystemName = "";
			}

			String SystemLogo = Utils.getElementValue(doc, "Siang>SystemLogo");
			if (SystemLogo == null || SystemLogo.length() == 0) {
				SystemLogo = "";
			}

			String SystemWebLogo = Utils.getElementValue(doc, "Siang>SystemWebLogo");
			if (SystemWebLogo == null || SystemWebLogo.length() == 0) {
				SystemWebLogo = "";
			}

			jsystemname.setText(SystemName);
			jsystemlogo1.setText(SystemLogo);
			jsystemlogo2.setText(SystemWebLogo);

		} catch (Exception e) {
			Log.v_error(e);
			jsave.setEnabled(false);
		}
		// The panel is added and the frame shown only after loading, so the fields are already
		// filled when the window appears.
		this.add(jpanel);
		this.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		/**
		 * jsave jexit 事件控制
		 */
		JButton jb = (JButton) e.getSource();
		// Only jsave and jexit register this listener, so any source other than jsave is the exit
		// button and disposes the window.
		if (jb.equals(this.jsave)) {
			try {
				String SystemName = jsystemname.getText();
				String Logo1 = jsystemlogo1.getText();
				String Logo2 = jsystemlogo2.getText();
				String SystenInfoXML = Globals.InstallHome + "/tomcat6.0/webapps/siang/config/systeminfo.xml";
				// The file is parsed afresh on each save instead of reusing the constructor's
				// document, so it reflects the file as it is now.
				Document doc = Utils.getDocumentObj(SystenInfoXML);

				Utils.setElementValue(doc, SystenInfoXML, "Siang>SystemName", SystemName);
				Utils.setElementValue(doc, SystenInfoXML, "Siang>SystemLogo", Logo1);
				Utils.setElementValue(doc, SystenInfoXML, "Siang>SystemWebLogo", Logo2);
				doc = null;

				// Message s0110 follows all three writes; any exception in parsing or writing is
				// logged and shows s0111 instead.
				JOptionPane.showMessageDialog(null, Language.getLng("s0110"));
			} catch (Exception e2) {
				Log.v_error(e2);
				JOptionPane.showMessageDialog(null, Language.getLng("s0111"));
			}
		} else
			this.dispose();
	}
}
