/*
 * Swing panel, with absolute positioning, that shows whether local services are running. The
 * constructor lays out four bullet-and-text lines, a background image and two clickable buttons,
 * then starts a thread that probes the services. The master probe is an HTTP POST to a JSP on
 * Globals.ServerPort; the database, preview and index probes use Utils.isHostOpen on their
 * configured ports. The results go into static flags, which the init methods read to choose
 * between the running and "un_" icon pairs and to wire press, release and click handling. Because
 * the flags are static, all instances and any other class see the same values.
 */
package com.zalretia.main;

import com.zalretia.service.ServiceIndex;
import com.zalretia.service.ServiceMysql;
import com.zalretia.service.ServicePreview;
import com.zalretia.service.ServiceTomcat;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;
import com.zalretia.tools.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统运行情况显示界面  
 */
public class ShowSystem extends JPanel{
	/**
	 * Font family comes from language key s0001 and is applied to the four text lines.
	 */
	Font f = new Font(Language.getLng("s0001") , Font.PLAIN, 12);
	private static final long serialVersionUID = 1L;
	/**
	 * Each normal/select pair is replaced by the matching init method, and the mouse listeners
	 * read the fields when the event fires, so they always show the current pair.
	 */
	ImageIcon ii_mas		= new ImageIcon("image/un_m1_normal.png");
	ImageIcon cc_mas		= new ImageIcon("image/un_m1_select.png");
	JLabel jmaster	= new JLabel(ii_mas);
	
	ImageIcon ii_db		= new ImageIcon("image/un_m2_normal.png");
	ImageIcon cc_db		= new ImageIcon("image/un_m2_select.png");
	JLabel jdatabase	= new JLabel(ii_db);
	
	ImageIcon ii_pw		= new ImageIcon("image/un_m3_normal.png");
	ImageIcon cc_pw		= new ImageIcon("image/un_m3_select.png");
	JLabel jpreview	= new JLabel(ii_pw);
	
	ImageIcon ii_index		= new ImageIcon("image/un_m4_normal.png");
	ImageIcon cc_index		= new ImageIcon("image/un_m4_select.png");
	JLabel jindex	= new JLabel(ii_index);
	
	ImageIcon ii_topinfo	= new ImageIcon("image/bg.png");
	JLabel jtopinfo	= new JLabel(ii_topinfo);
	
	/**
	 * One bullet image is shared by the four labels c1 to c4, each placed beside one of the text
	 * lines d1 to d4.
	 */
	ImageIcon					j1	 	= new ImageIcon("image/j1.png");
	JLabel 				c1	=	new JLabel(j1);
	JLabel 				c2	=	new JLabel(j1);
	JLabel 				c3	=	new JLabel(j1);
	JLabel 				c4	=	new JLabel(j1);
	
	JLabel				d1	=	new JLabel(Language.getLng("s0052"));
	JLabel				d2	=	new JLabel(Language.getLng("s0053"));
	JLabel				d3	=	new JLabel(Language.getLng("s0054"));
	JLabel				d4	=	new JLabel(Language.getLng("s0055"));
	
	/**
	 * All four start false, so the buttons show their "un_" icons until the probe thread
	 * overwrites the flags.
	 */
	public static  boolean isOpenMaster		=	false ;
	public static  boolean isOpenDB				=	false ;
	public static  boolean isOpenPreview	=	false ;
	public static  boolean isOpenIndex		=	false ;
	
	/**
	 * Constructing the panel is enough to start the background probes; any exception from
	 * construction is swallowed.
	 */
	public static void main(String[] args) {
		try {
			new ShowSystem() ;
		} catch (Exception e) {}
	}
	
	public ShowSystem(){
		// With a null layout every child needs explicit bounds; a component added without
		// setBounds has zero size and does not appear.
		setLayout(null) ; 
		setBackground(new Color(Integer.parseInt("FFFFFF", 16))) ; 
		
		// Bullets sit 25 px apart at y 110, 135, 160 and 185. Each text line starts 2 px higher
		// (108, 133, ...), so the 20 px tall text lines up with its bullet.
		c1.setBounds(50 , 110, j1.getIconWidth(), j1.getIconHeight()) ; 
		c2.setBounds(50 , 135, j1.getIconWidth(), j1.getIconHeight()) ; 
		c3.setBounds(50 , 160, j1.getIconWidth(), j1.getIconHeight()) ; 
		c4.setBounds(50 , 185, j1.getIconWidth(), j1.getIconHeight()) ; 
		
		add(c1) ;
		add(c2) ;
		add(c3) ;
		add(c4) ;
		
		d1.setBounds(80 , 108 , 450, 20) ; 
		d1.setFont(f);
		d2.setBounds(80 , 133 , 450, 20) ; 
		d2.setFont(f);
		d3.setBounds(80 , 158 , 450, 20) ; 
		d3.setFont(f);
		d4.setBounds(80 , 183 , 450, 20) ; 
		d4.setFont(f);
		
		add(d1) ; 
		add(d2) ; 
		add(d3) ; 
		add(d4) ; 
		
		// Both buttons take their size from the master's normal icon. Master sits at x 26 and
		// database at x i_width+66, leaving a 40 px gap; with a 100 px icon the master ends at 126
		// and the database starts at 166.
		int i_width		= ii_mas.getIconWidth() ;
		int i_height	= ii_mas.getIconHeight() ;
		// The background spans its full image size from the panel's top-left corner.
		jtopinfo.setBounds(0,0, ii_topinfo.getIconWidth(), ii_topinfo.getIconHeight()) ; 
		add(jtopinfo) ;
		
		jmaster.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jmaster.setBounds(26, i_height+100, i_width, i_height);
		jmaster.setToolTipText(Language.getLng("s0056"));
		add(jmaster) ; 
		
		jdatabase.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jdatabase.setBounds(i_width+66, i_height+100, i_width, i_height);
		jdatabase.setToolTipText(Language.getLng("s0057"));
		add(jdatabase) ; 
		
		// The status probes are network calls, so they run off the constructor's thread; the
		// buttons keep their "un_" icons until this thread sets the flags and calls the init
		// methods.
		new Thread(){
			// The probes run one after another, so a slow or refused HTTP call delays the database
			// check. Only the master and database buttons are refreshed here; the preview and
			// index flags are just stored.
			@Override
			public void run() {
				isOpenMaster	=	isOpenMaster() ;
				isOpenDB			=	isOpenDB() ;
				isOpenPreview	=	isOpenPreview() ;
				isOpenIndex		=	isOpenIndex() ;
				initMaster(null) ;
				initDatabase(null) ;
			}
		}.start() ;
	}
	
	/**
	 * 查看主机是否处于开启
	 */
	public void initMaster(final JPanel jp){
		// Reads isOpenMaster, so it shows the right state only if the probe has already set the
		// flag.
		if(isOpenMaster){
			ii_mas 	= new ImageIcon("image/m1_normal.png") ; 
			cc_mas 	= new ImageIcon("image/m1_select.png") ; 
		}else{
			ii_mas 	= new ImageIcon("image/un_m1_normal.png") ; 
			cc_mas 	= new ImageIcon("image/un_m1_select.png") ; 
		}
		jmaster.setIcon(ii_mas) ;
		// Pressing shows the select icon, releasing restores the normal one, and a click
		// constructs a ServiceTomcat.
		jmaster.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				new ServiceTomcat() ; 
			}
			public void mouseEntered(MouseEvent e) {	}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				jmaster.setIcon(cc_mas) ;
			}
			public void mouseReleased(MouseEvent e) {
				jmaster.setIcon(ii_mas) ;
			}
		});
	}
	
	/**
	 * Same pattern as initMaster, driven by isOpenDB and the m2 icon pair; a click constructs a
	 * ServiceMysql.
	 */
	public void initDatabase(final JPanel jp){
		if(isOpenDB){
			ii_db 	= new ImageIcon("image/m2_normal.png") ; 
			cc_db 	= new ImageIcon("image/m2_select.png") ; 
		}else{
			ii_db 	= new ImageIcon("image/un_m2_normal.png") ; 
			cc_db 	= new ImageIcon("image/un_m2_select.png") ; 
		}
		jdatabase.setIcon(ii_db) ;
		jdatabase.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				new ServiceMysql() ; 
			}
			public void mouseEntered(MouseEvent e) {	}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				jdatabase.setIcon(cc_db) ;
			}
			public void mouseReleased(MouseEvent e) {
				jdatabase.setIcon(ii_db) ;
			}
		});
	}
	
	/**
	 * Same pattern, driven by isOpenPreview and the m3 icons; a click constructs a ServicePreview.
	 */
	public void initPreview(final JPanel jp){
		if(isOpenPreview){
			ii_pw 	= new ImageIcon("image/m3_normal.png") ; 
			cc_pw 	= new ImageIcon("image/m3_select.png") ; 
		}else{
			ii_pw 	= new ImageIcon("image/un_m3_normal.png") ; 
			cc_pw 	= new ImageIcon("image/un_m3_select.png") ; 
		}
		jpreview.setIcon(ii_pw) ;
		jpreview.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				new ServicePreview() ;
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				jpreview.setIcon(cc_pw) ;
			}
			public void mouseReleased(MouseEvent e) {
				jpreview.setIcon(ii_pw) ;
			}
		});
	}
	/**
	 * Same pattern, driven by isOpenIndex and the m4 icons; a click constructs a ServiceIndex.
	 */
	public void initIndex(final JPanel jp){
		if(isOpenIndex){
			ii_index 	= new ImageIcon("image/m4_normal.png") ; 
			cc_index 	= new ImageIcon("image/m4_select.png") ; 
		}else{
			ii_index 	= new ImageIcon("image/un_m4_normal.png") ; 
			cc_index 	= new ImageIcon("image/un_m4_select.png") ; 
		}
		jindex.setIcon(ii_index) ;
		jindex.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				new ServiceIndex() ;
			}
			public void mouseEntered(MouseEvent e) {	}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				jindex.setIcon(cc_index) ;
			}
			public void mouseReleased(MouseEvent e) {
				jindex.setIcon(ii_index) ;
			}
		});
	}
	
	/**
	 * Posts a form with an empty s_Ip field to the local server's JSP and treats a "true" reply
	 * (case-insensitive) as running. Any exception returns false, including a refused connection
	 * and a status of 300 or more, which BasicResponseHandler throws for.
	 */
	public static boolean isOpenMaster(){
		DefaultHttpClient httpclient=null;HttpPost httppost=null;
        try {
        	String UploadStr = "http://127.0.0.1:"+Globals.ServerPort+"/siang/module/login/ajax_tomcat_isopen.jsp" ;
            httpclient = new DefaultHttpClient() ; 
            httppost = new HttpPost(UploadStr) ;
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<BasicNameValuePair>();
            arraylist.add(new BasicNameValuePair("s_Ip", ""));
            httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            BasicResponseHandler basicresponsehandler = new BasicResponseHandler();
            String isOpen	=	 httpclient.execute(httppost, basicresponsehandler) ;
            // An empty body maps to "false" so the comparison below has a defined result.
            if(isOpen == null || isOpen.length() == 0){
            	isOpen	=	"false" ;
            }
            // Stripping CR and LF lets a reply such as "\r\ntrue\r\n" reduce to "true" and match.
            // The third replace finds nothing left to remove. Spaces are not trimmed, so " true"
            // still gives false.
            isOpen	=	isOpen.replaceAll("\r", "") ;
            isOpen	=	isOpen.replaceAll("\n", "") ;
            isOpen	=	isOpen.replaceAll("\r\n", "") ;
            return isOpen.equalsIgnoreCase("true");
        }catch(Exception e){
        	return false ;
        }
	}
	
	/**
	 * True only if Utils.isHostOpen reports localhost answering on Globals.DBPort.
	 */
	public static boolean isOpenDB(){
		return Utils.isHostOpen("127.0.0.1", Globals.DBPort) ;
	}
	
	public static boolean isOpenPreview(){
		return Utils.isHostOpen("127.0.0.1", Globals.PreviewPort) ;
	}
	
	public static boolean isOpenIndex(){
		return Utils.isHostOpen("127.0.0.1", Globals.IndexPort) ;
	}
	
}
