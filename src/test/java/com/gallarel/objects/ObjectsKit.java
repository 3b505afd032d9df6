package com.gallarel.objects;

import java.util.ArrayList;
import java.util.List;

import com.gallarel.EditorHarness;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.Page;

/** Small helpers for the page-object tests. */
final class ObjectsKit {

	private ObjectsKit() {
	}

	/** The page shown in the canvas. */
	static Page page() throws Exception {
		return EditorHarness.edt(() -> AppContext.app.getCanvas().getCurrentPage());
	}

	/** The items of the shown page that are of the type. */
	static <T> List<T> items(Class<T> type) throws Exception {
		return EditorHarness.edt(() -> {
			List<T> found = new ArrayList<T>();
			for (Object o : page().items)
				if (type.isInstance(o))
					found.add(type.cast(o));
			return found;
		});
	}

	/** The first button under c with the action command (panes may be folded away). */
	static javax.swing.AbstractButton command(java.awt.Container c, String cmd) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.AbstractButton && cmd.equals(((javax.swing.AbstractButton) k).getActionCommand()))
				return (javax.swing.AbstractButton) k;
			if (k instanceof java.awt.Container) {
				javax.swing.AbstractButton b = command((java.awt.Container) k, cmd);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The editor's toolbar button that fires the action. */
	static javax.swing.AbstractButton toolbarButton(java.awt.Container c, javax.swing.Action action) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof javax.swing.AbstractButton && !(k instanceof javax.swing.JMenuItem)
					&& ((javax.swing.AbstractButton) k).getAction() == action)
				return (javax.swing.AbstractButton) k;
			if (k instanceof java.awt.Container) {
				javax.swing.AbstractButton b = toolbarButton((java.awt.Container) k, action);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The editor's menu item with the text, from any menu of the menu bar. */
	static javax.swing.JMenuItem menuItem(String text) throws Exception {
		return EditorHarness.edt(() -> {
			javax.swing.JMenuBar bar = AppContext.app.getMainFrame().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				javax.swing.JMenu menu = bar.getMenu(m);
				for (int i = 0; menu != null && i < menu.getItemCount(); i++)
					if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
						return menu.getItem(i);
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	/** Picks the named entry of the popup menu showing, as a mouse click on it does. */
	static void pickFromPopup(String name) throws Exception {
		EditorHarness.edt(() -> {
			for (javax.swing.MenuElement m : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
				if (m instanceof javax.swing.JPopupMenu)
					for (javax.swing.MenuElement e : m.getSubElements())
						if (e instanceof javax.swing.JMenuItem && name.equals(((javax.swing.JMenuItem) e).getText())) {
							((javax.swing.JMenuItem) e).doClick();
							javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
							return null;
						}
			throw new AssertionError("no popup entry " + name);
		});
		idle();
	}

	/** Presses the editor's button with the action command, as a click does. */
	static void press(String cmd) throws Exception {
		press(AppContext.app.getMainFrame(), cmd);
	}

	/** Presses the button under c with the action command, as a click does. */
	static void press(java.awt.Container c, String cmd) throws Exception {
		EditorHarness.edt(() -> {
			javax.swing.AbstractButton b = command(c, cmd);
			if (b == null)
				throw new AssertionError("no button " + cmd);
			b.doClick();
			return null;
		});
	}

	/** The first component of the type under c. */
	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof java.awt.Container) {
				T t = find((java.awt.Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A small picture file with a red square, in a new folder. */
	static java.io.File picture(String name) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.red);
		g.fillRect(0, 0, 120, 80);
		g.dispose();
		java.io.File f = new java.io.File(EditorHarness.tempDir("pics"), name);
		javax.imageio.ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	/** One of the editor's object panes (AbstractEditPanel field), e.g. "linkObjPanel". */
	static javax.swing.JPanel pane(String field) throws Exception {
		java.lang.reflect.Field editPanel = com.gallarel.framework.MainWindow.class.getDeclaredField("contextMenuHelper");
		editPanel.setAccessible(true);
		java.lang.reflect.Field f = com.gallarel.framework.AbstractEditPanel.class.getDeclaredField(field);
		f.setAccessible(true);
		return (javax.swing.JPanel) f.get(editPanel.get(AppContext.app));
	}

	/** The Control Panel's task pane with the title of the bundle key, e.g. "EditPanel_StampsTab". */
	static org.jdesktop.swingx.JXTaskPane taskPane(String titleKey) throws Exception {
		return EditorHarness.edt(() -> {
			for (java.awt.Component c : find(AppContext.app.getMainFrame(), org.jdesktop.swingx.JXTaskPaneContainer.class).getComponents())
				if (com.gallarel.util.Messages.getString(titleKey).equals(((org.jdesktop.swingx.JXTaskPane) c).getTitle()))
					return (org.jdesktop.swingx.JXTaskPane) c;
			throw new AssertionError("no task pane " + titleKey);
		});
	}

	/** A field of the object, found in its class or a superclass. */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits until the shown page holds an item of the type, and returns the first. */
	static <T> T await(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			List<T> found = items(type);
			if (!found.isEmpty())
				return found.get(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " on the page");
	}

	/** Picks the first folder of a chooser's folder tree, then the first picture of its grid. */
	static void pickFirst(javax.swing.JTree tree, javax.swing.JTable table) throws Exception {
		for (int i = 0; i < 100 && EditorHarness.edt(() -> tree.getRowCount()) == 0; i++)
			Thread.sleep(50);
		EditorHarness.edt(() -> { tree.setSelectionRow(0); return null; });
		for (int i = 0; i < 100 && EditorHarness.edt(() -> table.getRowCount()) == 0; i++)
			Thread.sleep(50);
		EditorHarness.edt(() -> { table.changeSelection(0, 0, false, false); return null; });
	}

	/** Selects the item as a click on it in the canvas does: the panes then show it. */
	static void select(Item item) throws Exception {
		EditorHarness.edt(() -> {
			AppContext.app.getCanvas().selectOnly(item);
			AppContext.app.getSettings().setDocument(item);
			return null;
		});
	}

	/**
	 * Saves the album (File > Save), closes it (File > Close), opens it again (File > Open) and
	 * returns the items of the type on its first page.
	 */
	static <T> List<T> reopened(Class<T> type) throws Exception {
		com.gallarel.framework.ProjectController pc = EditorHarness.editor().getProjectState();
		java.io.File file = pc.projectFile;
		Boolean[] opened = { null };
		EditorHarness.later(() -> {
			com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.SaveAction.class).perform();
			com.gallarel.actions.ActionFactory.getAction(com.gallarel.actions.CloseAction.class).perform();
			opened[0] = pc.openProject(file);
		});
		for (int i = 0; i < 600 && opened[0] == null; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					javax.swing.JOptionPane msg = find((javax.swing.JDialog) w, javax.swing.JOptionPane.class);
					if (msg != null) {
						EditorHarness.closeDialogs();
						StringBuilder open = new StringBuilder();
						for (java.awt.Window o : AppContext.app.getMainFrame().getOwnedWindows())
							if (o.isShowing())
								open.append(' ').append(o.getClass().getName());
						throw new AssertionError("reopening asked: " + msg.getMessage() + open);
					}
				}
			Thread.sleep(50);
		}
		if (!Boolean.TRUE.equals(opened[0]))
			throw new AssertionError("album did not open again");
		return EditorHarness.edt(() -> {
			Page first = (Page) ((Page) pc.project.children.get(0)).children.get(0);
			List<T> found = new ArrayList<T>();
			for (Object o : first.items)
				if (type.isInstance(o))
					found.add(type.cast(o));
			return found;
		});
	}

	/** Tells the component a key was typed, as the user's typing does. */
	static void typed(java.awt.Component c) {
		c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_E, 'e'));
	}

	/** Waits until the event thread is idle twice (actions run through invokeLater). */
	static void idle() throws Exception {
		EditorHarness.settle();
		EditorHarness.settle();
	}
}
