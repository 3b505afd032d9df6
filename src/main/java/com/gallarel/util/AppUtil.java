/*
 * Static helpers shared across the application: string splitting and placeholder filling, album
 * tree counting and lookup, operating system and QuickTime probes, Swing sizing and tree search,
 * and resource loading. State lives in three static fields: the framework resource bundle loaded
 * when the class initializes, a cached QuickTime probe result, and the font name array that
 * loadFonts arranges to fill.
 */
package com.gallarel.util;

import com.gallarel.model.Page;
import com.gallarel.model.Page2;

import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.ResourceLoader;
import org.jdesktop.fuse.TypeLoader;
import org.jdesktop.fuse.TypeLoaderFactory;

public final class AppUtil {

	private static ResourceBundle resourceBundle = ResourceBundle .getBundle("com.gallarel.framework.resource.framework");
	/**
	 * 0 means not yet probed, 1 present and -1 absent; hasQuickTime sets it on its first call.
	 */
	private static int quickTimeState = 0;
	static String fontNames[];

	// prevent instantiation
	private AppUtil() {}

	public static String[] splitList(String str) {
		return AppUtil.split(str, ",");
	}

	public static String[] split(String str, String delimiter) {
		if (str == null) {
			return null;
		}
		// Each delimiter character splits and empty tokens are dropped: "a,,b" gives ["a", "b"].
		// Null input gives null and "" gives an empty array.
		StringTokenizer st = new StringTokenizer(str, delimiter);
		int tc = st.countTokens();
		String[] sa = new String[tc];
		for (int i = 0; i < tc; i++) {
			sa[i] = st.nextToken();
		}
		return sa;
	}

	public static String fillPlaceholder(String prompt, String value1) {
		// The prompt must contain "^0", and only its first occurrence is replaced.
		int index = prompt.indexOf("^0");
		return prompt.substring(0, index) + value1
				+ prompt.substring(index + 2);
	}

	public static String fillPlaceholders(String prompt, String value1,
			String value2) {
		// Each marker must be present and only its first occurrence is replaced: "Move ^0 to ^1"
		// with "a" and "b" gives "Move a to b".
		int index = prompt.indexOf("^0");
		prompt = prompt.substring(0, index) + value1
				+ prompt.substring(index + 2);
		index = prompt.indexOf("^1");
		prompt = prompt.substring(0, index) + value2
				+ prompt.substring(index + 2);
		return prompt;
	}

	/**
	 * Counts the page itself plus its active descendants. An active Page2 counts one and is not
	 * descended into, other active children are counted recursively, and inactive ones add
	 * nothing. A root with two Page2 children and another active page holding one Page2 gives 1 +
	 * 2 + (1 + 1) = 5.
	 */
	public static int countItems(Page page) {
		int count = 1;
		for (Page child : (List<Page>) page.children) {
			if (child.isActive()) {
				if (child instanceof Page2) {
					count++;
				} else {
					count += countItems(child);
				}
			}
		}
		return count;
	}

	public static String getAppBundleName() {
		String appBundleName = null;
		String libPath = System.getProperty("java.library.path");
		// Cuts just after ".app" and keeps the last path segment:
		// "/Applications/Demo.app/Contents/MacOS" gives "Demo.app". The result is null when ".app"
		// is absent or at index 0.
		int appIndex = libPath.indexOf(".app");
		if (appIndex > 0) {
			appIndex += 4;
			libPath = libPath.substring(0, appIndex);
			int slashIndex = libPath.lastIndexOf('/') + 1;
			appBundleName = libPath.substring(slashIndex);
		}
		return appBundleName;
	}

	/**
	 * Depth-first search that tests only the "id" attribute of Page2 nodes and descends into every
	 * other child, active or not; the root itself is not tested. Returns the first match, or null.
	 */
	public static Page findById(Page root, String id) {
		for (Page child : (List<Page>) root.children) {
			if (child instanceof Page2) {
				String testId = child.getAttribute("id");
				if (testId != null && testId.equals(id)) {
					return child;
				}
			} else {
				Page found = AppUtil.findById(child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void loadFonts() {
		// Starts the loader only while no names are set; getFontNames returns null until something
		// assigns fontNames.
		if (fontNames == null) {
			new FontLoader().start();
		}
	}

	public static String[] getFontNames() {
		return fontNames;
	}

	public static boolean isWindows() {
		boolean windows = false;
		if (System.getProperty("os.name").startsWith("Win")) {
			windows = true;
		}
		return windows;
	}

	public static boolean isVista() {
		boolean vista = false;
		if (System.getProperty("os.name").contains("Vista")) {
			vista = true;
		}
		return vista;
	}

	public static boolean isMac() {
		boolean mac = false;
		if (System.getProperty("os.name").startsWith("Mac")) {
			mac = true;
		}
		return mac;
	}

	public static boolean hasQuickTime() {
		if (quickTimeState == 0) {
			try {
				// Only class availability is tested; any Throwable, such as a missing class or a
				// linkage error, marks QuickTime absent.
				Class.forName("quicktime.io.QTFile");
				quickTimeState = 1;
			} catch (Throwable ex) {
				quickTimeState = -1;
			}
		}
		if (quickTimeState > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String getVersion() {
		return resourceBundle.getString("version");
	}

	public static String getDisplayName() {
		return resourceBundle.getString("displayName");
	}

	/**
	 * Gives every component the widest width and the tallest height found among them: 80x20 and
	 * 100x24 both become 100x24. An empty array changes nothing.
	 */
	public static void equalizePreferredSize(JComponent[] components) {
		int preferredWidth = 0;
		int preferredHeight = 0;
		Dimension pd;
		for (int i = 0; i < components.length; i++) {
			pd = components[i].getPreferredSize();
			preferredWidth = Math.max(preferredWidth, pd.width);
			preferredHeight = Math.max(preferredHeight, pd.height);
		}
		Dimension preferredSize = new Dimension(preferredWidth, preferredHeight);
		for (int i = 0; i < components.length; i++) {
			components[i].setPreferredSize(preferredSize);
		}
	}

	public static boolean isSystemLookAndFeel() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		// Compares class names, so a separate instance of the system look and feel still counts.
		if (laf.getClass().getName().contentEquals(
				UIManager.getSystemLookAndFeelClassName())) {
			return true;
		} else {
			return false;
		}
	}

	public static File getCdrToolsFile() {
		File cdrToolsFile = null;
		// On Windows the directory comes from the message bundle, falling back to the relative
		// "../cdrtools" if the lookup throws. Elsewhere it is the bundle's Contents/Resources,
		// resolved against the working directory.
		if (AppUtil.isWindows()) {
			try {
				cdrToolsFile = new File(Messages.getString("CDRToolsDir"));
			} catch (Throwable e) {
				cdrToolsFile = new File("../cdrtools");
			}
		} else {
			String appBundleName = AppUtil.getAppBundleName();
			if (appBundleName == null) {
				appBundleName = Messages.getString("AppName") + ".app";
			}
			cdrToolsFile = new File(appBundleName + "/Contents/Resources");
		}
		return cdrToolsFile;
	}

	/**
	 * path[0] is matched against the root's toString and each later entry against a child at that
	 * depth. The first depth-first match is returned, or null if none; path must be non-empty.
	 */
	public static TreePath findTreePath(JTree tree, String path[]) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		TreePath tp = new TreePath(root);
		return findTreePathFrom(tree, tp, path, 0, true);
	}

	private static TreePath findTreePathFrom(JTree tree, TreePath tp,
			Object path[], int depth, boolean equalsToString) {
		TreeNode node = (TreeNode) tp.getLastPathComponent();
		Object o = node;
		if (equalsToString) {
			o = o.toString();
		}
		if (o.equals(path[depth])) {
			if (depth == path.length - 1) {
				return tp;
			} else {
				if (node.getChildCount() >= 0) {
					for (Enumeration e = node.children(); e.hasMoreElements();) {
						TreeNode n = (TreeNode) e.nextElement();
						TreePath tpx = tp.pathByAddingChild(n);
						TreePath result = findTreePathFrom(tree, tpx, path,
								depth + 1, equalsToString);
						if (result != null) {
							return result;
						}
					}
				}
			}
		}
		return null;
	}

	public static ImageIcon loadIcon(String iconName) {
		// Maps the icon name to a URI through the "images" resource loader, then loads it with the
		// loader registered for ImageIcon.
		ResourceLoader resourceLoader = ResourceInjector.get("images").getLoader();
		String uri = resourceLoader.get(iconName);
		TypeLoader loader = TypeLoaderFactory
				.getLoaderForType(ImageIcon.class);
		ImageIcon icon = (ImageIcon) loader.loadType(iconName, uri,
				AppUtil.class, null);
		return icon;
	}

	/** The same as equalizePreferredSize. */
	public static void equalizeSizes(JComponent[] components) {
		equalizePreferredSize(components);
	}

	/** The same as equalizePreferredSize, for buttons. */
	public static void equalizeButtonSizes(JButton[] buttons) {
		equalizePreferredSize(buttons);
	}

	/** The same as equalizePreferredSize, for buttons. */
	public static void matchButtonSizes(JButton[] buttons) {
		equalizePreferredSize(buttons);
	}

	/** Fills the placeholder: "^0" as fillPlaceholder does, else "{0}" as MessageFormat does. */
	public static String format(String prompt, String value1) {
		if (prompt.indexOf("^0") >= 0) {
			return fillPlaceholder(prompt, value1);
		}
		return java.text.MessageFormat.format(prompt, value1);
	}

	/** The same as splitList: splits at commas. */
	public static String[] split(String str) {
		return splitList(str);
	}

	/** Tabbed panes get narrower tabs everywhere but on the Mac, whose tabs are drawn by Aqua. */
	public static boolean useCompactTabs() {
		return !isMac();
	}

	/** The Mac calls print settings "Page Setup", other systems "Print Setup". */
	public static boolean usesPageSetup() {
		return isMac();
	}
}
