/*
 * Opens a fixed-size about window that shows an image, localized labels and a close button.
 * Components are placed with absolute bounds on a white panel, and the window is shown from the
 * constructor. A background thread then fills the three value labels with fixed text, and the
 * button disposes the window.
 */
package com.zalretia.reg;

import com.zalretia.tools.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnVersion extends JFrame implements ActionListener
{
	/**
	 * The font family comes from the language resource, so the typeface follows the configured
	 * language.
	 */
	Font f = new Font(Language.getLng("s0001"),Font.PLAIN,12);
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	//组件
	private JPanel jpanel = new JPanel();

	/**
	 * The relative path is resolved against the process working directory, and the label's bounds
	 * below use this icon's size.
	 */
	public ImageIcon ii_j = new ImageIcon("image/version.png");

	public JLabel jimage = new JLabel(ii_j);

	public JLabel j1 = new JLabel(Language.getLng("s0091") + " " + Language.getLng("s0025"));
	
	public JLabel j2 = new JLabel(Language.getLng("s0092"));
	public JLabel j2_1 = new JLabel();
	
	public JLabel j3 = new JLabel(Language.getLng("s0093"));
	public JLabel j3_1 = new JLabel();
	
	public JLabel j4 = new JLabel(Language.getLng("s0094"));
	public JLabel j4_1 = new JLabel();

	public JButton jb = new JButton("CLOSE");
	
	/**
	 * The window becomes visible at the end of the constructor, so creating an instance is enough
	 * to show it.
	 */
	public SnVersion(){		
		//设定窗口大小
	    setSize(new Dimension(420, 200));
		
		ImageIcon  iconi = new ImageIcon("image/menu/index.png");
		setIconImage(iconi.getImage());		
		
		//设定窗口标题
		setTitle(Language.getLng("s0022"));
		
		//设置字体
		setFont(f);
		
		//设定窗口获取焦点
		setFocusableWindowState(true);
		
		//设定窗口大小不可变
		setResizable(false);
		
		//设定窗口初始状态不可见
		setVisible(false);		
		
		setLocationRelativeTo(null);	
		
		//设定窗口容器布局
		getContentPane().setLayout(null);
		
		this.setBackground(new Color(Integer.parseInt("FFFFFF",16)));
		
		//----------------------------------------------//	
		//设置控件属性和位置
		jimage.setBounds(10,10,ii_j.getIconWidth(),ii_j.getIconHeight());
		jpanel.add(jimage);
				
		//设置控件属性和位置
		jpanel.setBounds(0,0,420,200);
				
		jpanel.setBackground(new Color(Integer.parseInt("FFFFFF",16)));
		
		//打开滚动条
		jpanel.setAutoscrolls(true);
			
		// With a null layout the setBounds calls below decide every component's position and size.
		jpanel.setLayout(null);
		
		j1.setBounds(100,10,300,20);
		j1.setFont(f);
		jpanel.add(j1);
		
		j2.setBounds(100,35,60,20);
		j2.setFont(f);
		
		j2_1.setBounds(166,35,230,20);
		j2_1.setFont(f);
		jpanel.add(j2_1);
				
		jpanel.add(j2);
		
		j3.setBounds(100,60,60,20);
		j3.setFont(f);
		jpanel.add(j3);
		
		j3_1.setBounds(166,60,230,20);
		j3_1.setFont(f);
		jpanel.add(j3_1);		
		
		j4.setBounds(100,85,60,20);
		j4.setFont(f);
		jpanel.add(j4);	
		
		j4_1.setBounds(166,85,230,20);
		j4_1.setFont(f);
		jpanel.add(j4_1);	
		
		jb.setBounds(310,140,80,20);
		jb.setFont(f);
		jb.addActionListener(this);
		jpanel.add(jb);
		
		//添加到窗口上
		add(jpanel);

		//设定窗口可见
		setVisible(true);	
		
		// The value labels are set after the window is shown, from a new thread, with fixed text.
		new Thread(){
			@Override
			public void run(){
				j2_1.setText("50");
				j3_1.setText("免费版-FREE");
				j4_1.setText("V2.0.4");
			}
		}.start();
	}

	@Override
	public void actionPerformed(ActionEvent e){
		
		// Only the close button registers this listener here; dispose releases the window without
		// ending the program.
		if((JButton)e.getSource() == jb){
			  this.dispose();
		}	
    }
}
