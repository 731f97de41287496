package com.zalretia;

import com.zalretia.tools.DbCon;
import com.zalretia.tools.Driver;
import com.zalretia.tools.Globals;
import com.zalretia.tools.Language;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: ManageCenter's tools folder (conf/, language/ as shipped) in the install home of the
 * web app that {@link WebApp} runs in this JVM (database siang_test), with the running database
 * stand-in's folder ($SIANG_HOME/mysql5.1.46) and ManageCenter's jars of the laid-out
 * install home linked in; ManageCenter's menus built on its main frame. Every dialog the program
 * shows is answered YES (a folder chooser picks {@link #choose}) and its message kept in {@link #said}.
 */
public class MC {

	public static String Home, Tools, Real;

	public static final List<String> said = new CopyOnWriteArrayList<String>();

	public static volatile File choose;

	public static synchronized void start() throws Exception {
		if (Home != null) {
			return;
		}
		WebApp.start();
		Home = WebApp.Home;
		Tools = Home + "/tomcat6.0/threepg/tools";
		String ih = System.getenv("SIANG_HOME");
		Real = new File(ih != null ? ih : "../IH").getCanonicalPath();
		for (String d : new String[] {"conf", "language"}) {
			try (Stream<Path> files = Files.walk(Paths.get("src/main/tools", d))) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path to = Paths.get(Tools, Paths.get("src/main/tools").relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
				}
			}
		}
		new File(Tools, "bin").mkdirs();
		for (String l : new String[] {"mysql5.1.46", "tomcat6.0/threepg/tools/lib", "tomcat6.0/threepg/tools/managecenter.jar"}) {
			Files.createSymbolicLink(Paths.get(Home, l), Paths.get(Real, l));
		}
		Globals.InstallHome = Home;
		Language.InitLanguage();
		Driver.init();
		new java.awt.Robot().mouseMove(0, 0); // the pointer stays off the centred windows: no X crossing events
		new Menu();
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					try {
						Component c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
						if (c instanceof JOptionPane && ((JOptionPane) c).getClientProperty(MC.class) == null) {
							JOptionPane p = (JOptionPane) c;
							p.putClientProperty(MC.class, "answered");
							said.add(String.valueOf(p.getMessage()));
							SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.YES_OPTION));
						} else if (c instanceof JFileChooser && choose != null) {
							File f = choose;
							choose = null;
							SwingUtilities.invokeLater(() -> {
								((JFileChooser) c).setSelectedFile(f);
								((JFileChooser) c).approveSelection();
							});
						}
					} catch (RuntimeException e) {
						// a window half built or being closed: look again next round
					}
				}
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		answer.setDaemon(true);
		answer.start();
	}

	/** Clicks ManageCenter's menu item with the icon image/menu/<icon> and returns the window it opens. */
	public static <T extends Window> T open(String icon, Class<T> type) throws Exception {
		JMenuBar bar = ManageCenter.MainFrame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				JMenuItem it = m.getItem(j);
				if (it != null && it.getIcon() != null && it.getIcon().toString().equals("image/menu/" + icon)) {
					it.doClick();
					Window[] all = Window.getWindows();
					for (int k = all.length - 1; k >= 0; k--) {
						if (type.isInstance(all[k]) && all[k].isShowing()) return type.cast(all[k]);
					}
				}
			}
		}
		throw new AssertionError("no menu item opens " + type.getSimpleName());
	}

	/** The first combo box in the window whose item list holds the item. */
	@SuppressWarnings("unchecked")
	public static JComboBox<Object> combo(Container c, Object item) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComboBox && ((JComboBox<Object>) k).getModel().getSize() > 0) {
				for (int i = 0; i < ((JComboBox<Object>) k).getItemCount(); i++) {
					if (((JComboBox<Object>) k).getItemAt(i).equals(item)) return (JComboBox<Object>) k;
				}
			}
			JComboBox<Object> found = k instanceof Container ? combo((Container) k, item) : null;
			if (found != null) return found;
		}
		return null;
	}

	public static boolean waitFor(int seconds, BooleanSupplier c) throws InterruptedException {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !c.getAsBoolean(); Thread.sleep(200)) {
			if (System.currentTimeMillis() > end) return false;
		}
		return true;
	}

	/** Waits until a dialog said the text (a language key or plain text); then forgets what was said. */
	public static void saw(String text, int seconds) throws InterruptedException {
		String t = Language.getLng(text);
		if (!waitFor(seconds, () -> said.contains(t))) throw new AssertionError("no dialog said " + t + ", only " + said);
		said.clear();
	}

	public static String[][] sql(String q, Object... p) throws Exception {
		String[][] r = DbCon.executeQuery(q, p);
		return r == null ? new String[0][] : r;
	}

	/** stubs/net with the given install home; its exit code. */
	public static int net(String home, String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = new File("../stubs/net").getCanonicalPath();
		System.arraycopy(args, 0, cmd, 1, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
		pb.environment().put("SIANG_HOME", home);
		return pb.start().waitFor();
	}
}
