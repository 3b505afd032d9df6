package com.gallarel.editing;

import static com.gallarel.EditorHarness.edt;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.util.Messages;

/** Helpers for the editing tests: menu commands by their label, objects put on the page by the program's own code. */
final class EditingKit {

	private EditingKit() {
	}

	static PageCanvas canvas() {
		return AppContext.window.getCanvas();
	}

	/** The current page's objects, in layer order. */
	@SuppressWarnings("unchecked")
	static List<Item> items() throws Exception {
		return edt(() -> new ArrayList<Item>(canvas().getCurrentPage().items));
	}

	/** Adds a shape as Insert > Shape does (AddShapeMenuAction.addShape) centred on the point; returns it. */
	static Item addShape(String type, int x, int y) throws Exception {
		return edt(() -> {
			((AddShapeMenuAction) ActionFactory.getAction(AddShapeMenuAction.class)).addShape(type, new Point(x, y));
			List<?> all = canvas().getCurrentPage().items;
			return (Item) all.get(all.size() - 1);
		});
	}

	/** The menu bar item whose label is the message of the key (or the text itself). */
	static JMenuItem menuItem(String keyOrText) throws Exception {
		String text = Messages.getString(keyOrText);
		String label = text == null || text.startsWith("!") ? keyOrText : text;
		JMenuItem found = edt(() -> find(AppContext.window.getMainFrame().getJMenuBar(), label));
		if (found == null) {
			throw new AssertionError("no menu item " + label);
		}
		return found;
	}

	private static JMenuItem find(MenuElement e, String label) {
		for (MenuElement child : e.getSubElements()) {
			Component c = child.getComponent();
			if (c instanceof JMenu && Messages.getString("Item_Recent").equals(((JMenu) c).getText())) {
				continue; // recent albums are named by the tests' album titles
			}
			if (c instanceof JMenuItem && !(c instanceof JMenu) && label.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			JMenuItem f = find(child, label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Chooses the menu item as the user does, and waits until its job (run later by the action) is done. */
	static void choose(String keyOrText) throws Exception {
		JMenuItem item = menuItem(keyOrText);
		edt(() -> {
			item.doClick(0);
			return null;
		});
		EditorHarness.settle();
		EditorHarness.settle();
	}

	/** Selects just these objects on the canvas. */
	static void select(Item... objects) throws Exception {
		edt(() -> {
			canvas().selectOnly(objects[0]);
			for (int i = 1; i < objects.length; i++) {
				canvas().toggleSelection(objects[i], true);
			}
			return null;
		});
	}

	/** Chooses the menu item without waiting: for commands that open a modal dialog. */
	static void chooseLater(String keyOrText) throws Exception {
		JMenuItem item = menuItem(keyOrText);
		EditorHarness.later(() -> item.doClick(0));
	}

	/** Clicks the button with this text in the first showing dialog of the type, once it shows. */
	static <T extends java.awt.Window> T click(Class<T> type, String text) throws Exception {
		T w = EditorHarness.waitForWindow(type, 10000);
		edt(() -> {
			javax.swing.AbstractButton b = EditorHarness.button(w, text);
			if (b == null) {
				throw new AssertionError("no button " + text);
			}
			b.doClick(0);
			return null;
		});
		return w;
	}

	/** The components of the type under c, in order. */
	static <T> List<T> all(java.awt.Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof java.awt.Container) {
				found.addAll(all((java.awt.Container) k, type));
			}
		}
		return found;
	}
}
