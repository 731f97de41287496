/*
 * Drives the Import menu's windows through synthetic mouse clicks and checks the results with SQL
 * and with VDSModule's directory listing through Bridge. Each import or export is awaited by done,
 * which waits for message s0066 and then for DbCon's shared connection to close before the test
 * queries. The partition test adds an Imp partition to the web app's partition.xml and imports a
 * folder twice. The user test imports a GBK CSV, exports it, deletes what was made and imports the
 * export again.
 */
package com.zalretia.imports;

import static org.junit.Assert.*;

import com.zalretia.MC;
import com.zalretia.bridge.Bridge;
import com.zalretia.core.vds.VDSModule;
import com.zalretia.tools.DbCon;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** M10 document import and M11 user import and export, from ManageCenter's Import menu. */
public class ImportTest {

	@BeforeClass
	public static void start() throws Exception {
		MC.start();
	}

	static void click(JComponent c) {
		// Sends one MOUSE_CLICKED event at (1,1) straight to the component, so handlers registered
		// as mouse listeners run.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	/** Waits for the import or export to say it is done and then close the connection it shares with this test. */
	static void done() throws Exception {
		// Waits up to 30 seconds for the message, then up to 10 more for the close; an exception
		// from isClosed counts as still open.
		MC.saw("s0066", 30);
		MC.waitFor(10, () -> {
			try {
				return DbCon.conn.isClosed();
			} catch (Exception e) {
				return false;
			}
		});
	}

	static String names(String path) throws Exception {
		// Column 0 of each row is a name; a null result yields an empty string, and names are
		// sorted, so "/mcimp" gives "b.doc plans".
		String[][] rows = (String[][]) Bridge.Link("VDSModule", "getDirList", new Object[] {path, "", "", 0, 0});
		String[] n = new String[rows == null ? 0 : rows.length];
		for (int i = 0; i < n.length; i++) n[i] = rows[i][0];
		Arrays.sort(n);
		return String.join(" ", n);
	}

	@Test
	public void partitionFolderImportsIntoItsLocationAndTheWebAppListsIt() throws Exception {
		File phys = new File(MC.Home, "mcimport");
		// plans/2024 stays empty, showing that empty folders are imported too.
		new File(phys, "plans/2024").mkdirs();
		Files.write(new File(phys, "plans/a.txt").toPath(), "a".getBytes());
		Files.write(new File(phys, "b.doc").toPath(), "bb".getBytes());
		File part = new File(MC.Home, "tomcat6.0/webapps/siang/config/partition.xml");
		// Inserts an Imp partition before the closing tag, mapping logical /mcimp to this physical
		// folder.
		Files.write(part.toPath(), new String(Files.readAllBytes(part.toPath()), "UTF-8").replace("</Partition>",
				"<Imp><Location>/mcimp</Location><PhysicLocation>" + phys + "</PhysicLocation><Type>LocalLogic</Type></Imp></Partition>").getBytes("UTF-8"));
		new VDSModule().init(); // the web app reads partition.xml as it does when it starts

		ImportFileFrame f = MC.open("dimport.png", ImportFileFrame.class);
		MC.combo(f, "Imp").setSelectedItem("Imp");
		// Choosing the partition fills the source field with its physical path.
		assertEquals(phys.getPath(), ImportFileFrame.Text_Servers.getText());
		click(f.jimport);
		done();
		assertEquals("b.doc plans", names("/mcimp"));
		assertEquals("2024 a.txt", names("/mcimp/plans"));
		// Two bytes, matching "bb".
		assertEquals("2", MC.sql("select i_size from v_document_info where s_parentpath=? and s_docname=?", "/mcimp", "b.doc")[0][0]);

		// importing again skips what is there (a known folder with all below it) and adds the new file
		Files.write(new File(phys, "c.txt").toPath(), "c".getBytes());
		click(f.jimport);
		done();
		assertEquals("b.doc c.txt plans", names("/mcimp"));
		// The like pattern also matches /mcimp/plans, so the three are b.doc, c.txt and
		// plans/a.txt.
		assertEquals(3, MC.sql("select s_id from v_document_info where s_parentpath like ?", "/mcimp%").length);
		f.dispose();
	}

	@Test
	public void usersImportFromGbkCsvAndAnExportedFileImportsAgain() throws Exception {
		File dir = Files.createTempDirectory(new File(MC.Home).toPath(), "mcusers").toFile();
		File csv = new File(dir, "users.csv");
		// Judging by these rows, the last column marks departments (0), roles (1) and users (2),
		// and the eighth holds a parent department or a user's departments joined by 、.
		Files.write(csv.toPath(), String.join("\r\n", "header",
				"mc部门,,,,,,,root,,0", "mc分部,,,,,,,mc部门,,0", "mc角色,,,,,,,,root,1",
				"mcu1,001,张三,男,123,a@b.c,北京,mc部门、mc分部,mc角色,2", "mcu2,002,李四,女,,,,mc分部,,2", "").getBytes("GBK"));
		ImortExportUserFrame f = MC.open("uimport.png", ImortExportUserFrame.class);

		ImortExportUserFrame.Text_ImportPath.setText(new File(dir, "users.txt").getPath());
		Files.write(new File(dir, "users.txt").toPath(), Files.readAllBytes(csv.toPath()));
		click(f.jimport);
		MC.saw("s0077", 10); // only .csv files are imported
		// The rejected .txt file must create no users.
		assertEquals(0, MC.sql("select s_id from v_user where s_loginname like ?", "mcu%").length);

		ImortExportUserFrame.Text_ImportPath.setText(csv.getPath());
		click(f.jimport);
		done();
		String users = "select u.s_loginname, s_username, i_sex, s_email, s_address, v.s_password from v_user u join v_verify v on v.s_loginname = u.s_loginname where u.s_loginname like ? order by 1";
		String[][] before = MC.sql(users, "mcu%");
		// 男 is stored as 1 and 女 as 0, and both users get the same s_password value.
		assertEquals("[mcu1, 张三, 1, a@b.c, 北京, d41d8cd98f00b204e9800998ecf8427e]", Arrays.toString(before[0]));
		assertEquals("[mcu2, 李四, 0, , , d41d8cd98f00b204e9800998ecf8427e]", Arrays.toString(before[1]));
		assertEquals("mcu1:mc分部 mcu1:mc角色 mcu1:mc部门 mcu2:mc分部", rel());
		assertEquals("root mc部门", MC.sql("select s_parentdeptname from v_dept where s_deptname=?", "mc部门")[0][0] + " "
				+ MC.sql("select s_parentdeptname from v_dept where s_deptname=?", "mc分部")[0][0]);

		File out = new File(dir, "out.csv");
		ImortExportUserFrame.Text_ExportPath.setText(out.getPath());
		click(f.jexport);
		done();
		String text = new String(Files.readAllBytes(out.toPath()), Charset.forName("GBK"));
		// The user's departments may come out in either order, so the regex allows both.
		assertTrue(text, text.matches("(?s).*\n mcu1,001,张三,男,123,a@b.c,北京,(mc部门、mc分部|mc分部、mc部门),mc角色,2\r\n.*"));

		// Removes everything the import made, so the second import starts with none of these
		// users, departments or roles.
		for (String t : new String[] {"v_user", "v_verify", "v_dept_user_relation", "v_role_user_relation", "v_personal_setting", "v_personal_displaycell"}) {
			DbCon.execute("delete from " + t + " where s_loginname like ?", new Object[] {"mcu%"});
		}
		DbCon.execute("delete from v_dept where s_deptname like ?", new Object[] {"mc%"});
		DbCon.execute("delete from v_role where s_rolename like ?", new Object[] {"mc%"});
		ImortExportUserFrame.Text_ImportPath.setText(out.getPath());
		click(f.jimport);
		done();
		// Importing the exported file must reproduce exactly the rows of the first import.
		assertEquals(Arrays.deepToString(before), Arrays.deepToString(MC.sql(users, "mcu%")));
		assertEquals("mcu1:mc分部 mcu1:mc角色 mcu1:mc部门 mcu2:mc分部", rel());
		f.dispose();
	}

	static String rel() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String[] r : MC.sql("select s_loginname, s_deptname from v_dept_user_relation where s_loginname like ? union all "
				+ "select s_loginname, s_rolename from v_role_user_relation where s_loginname like ?", "mcu%", "mcu%")) {
			sb.append(r[0]).append(':').append(r[1]).append(' ');
		}
		// Splitting and sorting makes the result independent of the row order the union returns.
		String[] n = sb.toString().split(" ");
		Arrays.sort(n);
		return String.join(" ", n);
	}
}
