package com.gallarel.pages;

import static com.gallarel.EditorHarness.edt;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import com.gallarel.EditorHarness;
import com.gallarel.framework.PageTable;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;

/** Small helpers for the page and preference tests: menu items by text, the page strip, the pages. */
public final class PagesSupport {

	private PagesSupport() {
	}

	/** The menu item of the editor's menu bar whose text is the given text. */
	public static JMenuItem menuItem(String text) throws Exception {
		JMenuItem item = edt(() -> find(EditorHarness.editor().getJMenuBar(), text));
		if (item == null) {
			throw new AssertionError("no menu item " + text);
		}
		return item;
	}

	private static JMenuItem find(MenuElement e, String text) {
		for (MenuElement child : e.getSubElements()) {
			if (child instanceof JMenuItem && !(child instanceof JMenu) && text.equals(((JMenuItem) child).getText())) {
				return (JMenuItem) child;
			}
			JMenuItem found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the menu item on the event thread without waiting (it may open a modal dialog). */
	public static void clickLater(String text) throws Exception {
		JMenuItem item = menuItem(text);
		EditorHarness.later(item::doClick);
	}

	/** Clicks the menu item and waits for its job. */
	public static void click(String text) throws Exception {
		JMenuItem item = menuItem(text);
		edt(() -> { item.doClick(); return null; });
	}

	/** The page strip. */
	public static PageTable strip() throws Exception {
		return (PageTable) EditorHarness.editor().getPalette();
	}

	/** Sends a page-strip popup command for the selected page. */
	public static void stripCommand(String command) throws Exception {
		PageTable t = strip();
		EditorHarness.later(() -> t.actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** The pages of the section shown in the strip, in order. */
	public static List<Page2> pages() throws Exception {
		return edt(() -> {
			List<Page2> list = new ArrayList<>();
			for (Object o : strip().getSection().children) {
				if (o instanceof Page2) {
					list.add((Page2) o);
				}
			}
			return list;
		});
	}

	/** Waits until the condition holds (checked on the event thread). */
	public static void waitFor(java.util.concurrent.Callable<Boolean> cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(edt(cond))) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in " + millis + " ms");
	}

	static Page section() throws Exception {
		return edt(() -> strip().getSection());
	}
	/** Selects the page at the strip position, as a click does, and waits until the canvas shows it. */
	public static Page2 showPage(int index) throws Exception {
		Page2 page = pages().get(index);
		edt(() -> { strip().setSelectedIndex(index); return null; });
		waitFor(() -> EditorHarness.editor().getCanvas().getCurrentPage() == page, 10000);
		return page;
	}

	/** Presses the button with the given text in the option pane that is showing. */
	public static void answer(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			javax.swing.AbstractButton b = edt(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof javax.swing.JDialog && w.isShowing()) {
						javax.swing.AbstractButton found = EditorHarness.button((javax.swing.JDialog) w, text);
						if (found != null) {
							return found;
						}
					}
				}
				return null;
			});
			if (b != null) {
				edt(() -> { b.doClick(); return null; });
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + text);
	}
	/** Adds a page after the selected one through Insert > New Page, choosing the named photo layout. */
	public static void addLayoutPage(String layout) throws Exception {
		int[] result = { -2 };
		EditorHarness.later(() -> result[0] = com.gallarel.actions.NewPageAction.addPage(false));
		com.gallarel.dialogs.PageTemplateDialog d =
				EditorHarness.waitForWindow(com.gallarel.dialogs.PageTemplateDialog.class, 10000);
		edt(() -> {
			javax.swing.JList list = component(d, javax.swing.JList.class);
			list.setSelectedValue(layout, false);
			if (!layout.equals(list.getSelectedValue())) {
				throw new AssertionError("no layout " + layout);
			}
			EditorHarness.button(d, com.gallarel.util.Messages.get("OK")).doClick();
			return null;
		});
		while (result[0] == -2) {
			Thread.sleep(20);
		}
		// the dialog keeps the choice for next time; the other tests expect the blank page first
		com.gallarel.util.Preferences2.getInstance().put("PageTemplate", "0L0P-Blank Page");
	}

	/** Gives the selected page a background colour through Arrange > Background > Background Color. */
	public static void backgroundColor(java.awt.Color color) throws Exception {
		clickLater(com.gallarel.util.Messages.get("Item_BackgroundColor"));
		com.gallarel.dialogs.ColorChooserDialog d =
				EditorHarness.waitForWindow(com.gallarel.dialogs.ColorChooserDialog.class, 10000);
		edt(() -> {
			component(d, javax.swing.JColorChooser.class).setColor(color);
			EditorHarness.button(d, javax.swing.UIManager.getString("ColorChooser.okText")).doClick();
			return null;
		});
		EditorHarness.settle();
	}

	/** The first component of the type under c. */
	public static <T> T component(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T t = component((java.awt.Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
	/** The message of the option pane showing now (waits for one). */
	public static String optionMessage() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String m = edt(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof javax.swing.JDialog && w.isShowing()) {
						javax.swing.JOptionPane p = component((javax.swing.JDialog) w, javax.swing.JOptionPane.class);
						if (p != null) {
							return String.valueOf(p.getMessage());
						}
					}
				}
				return null;
			});
			if (m != null) {
				return m;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message showed");
	}
}
