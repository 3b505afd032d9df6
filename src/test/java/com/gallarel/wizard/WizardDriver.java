package com.gallarel.wizard;

import static com.gallarel.EditorHarness.button;
import static com.gallarel.EditorHarness.edt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Finds and drives the export wizards' dialogs in the running editor. */
final class WizardDriver {
	private WizardDriver() {
	}

	/** Waits for a showing dialog holding a button with the text. */
	static JDialog waitForDialogWith(String text, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			JDialog found = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && button((Container) w, text) != null) {
						return (JDialog) w;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + text);
	}

	/** Clicks the button of the dialog once it is enabled. */
	static void click(Container c, String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			boolean done = edt(() -> {
				AbstractButton b = button(c, text);
				if (b != null && b.isEnabled()) {
					b.doClick();
					return true;
				}
				return false;
			});
			if (done) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(text + " never enabled");
	}

	/** The components of the type under c. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** The simple class name of the wizard page now showing in the dialog. */
	static String currentPage(JDialog dialog) throws Exception {
		return edt(() -> {
			for (org.netbeans.spi.wizard.WizardPage page : all(dialog, org.netbeans.spi.wizard.WizardPage.class)) {
				if (page.isShowing()) {
					return page.getClass().getSimpleName();
				}
			}
			return null;
		});
	}

	/** Clicks the named toggle button (e.g. a radio button) of the dialog. */
	static void choose(JDialog dialog, String name) throws Exception {
		edt(() -> {
			for (AbstractButton b : all(dialog, AbstractButton.class)) {
				if (name.equals(b.getName())) {
					b.doClick();
				}
			}
			return null;
		});
	}

	/** Waits until the page chooser lists the album's pages. */
	static void waitForPages(JDialog dialog, int count) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (edt(() -> all(dialog, javax.swing.JCheckBox.class).size()) < count) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("pages not listed");
			}
			Thread.sleep(50);
		}
	}

	/** The main window's menu item with the text (searched through every menu). */
	static javax.swing.JMenuItem menuItem(String text) throws Exception {
		return edt(() -> {
			javax.swing.JMenuBar bar = com.gallarel.framework.AppContext.mainWindow.getMainFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				javax.swing.JMenuItem found = menuItem(bar.getMenu(i), text);
				if (found != null) {
					return found;
				}
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	private static javax.swing.JMenuItem menuItem(javax.swing.JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof javax.swing.JMenu) {
				javax.swing.JMenuItem found = menuItem((javax.swing.JMenu) c, text);
				if (found != null) {
					return found;
				}
			} else if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
				return (javax.swing.JMenuItem) c;
			}
		}
		return null;
	}

	/** Types the text into the named text field of the dialog. */
	static void type(JDialog dialog, String name, String text) throws Exception {
		edt(() -> {
			for (javax.swing.text.JTextComponent t : all(dialog, javax.swing.text.JTextComponent.class)) {
				if (name.equals(t.getName())) {
					t.setText(text);
				}
			}
			return null;
		});
	}

	/** Chooses the folder on the wizard's output location page. */
	static void chooseFolder(JDialog dialog, java.io.File dir) throws Exception {
		edt(() -> {
			all(dialog, javax.swing.JFileChooser.class).get(0).setSelectedFile(dir);
			return null;
		});
	}

	/** Texts of the messages of the dialogs now showing. */
	static List<String> messages() throws Exception {
		return edt(() -> {
			List<String> texts = new ArrayList<>();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					texts.add(((JDialog) w).getTitle());
					for (JOptionPane pane : all((Container) w, JOptionPane.class)) {
						texts.add(String.valueOf(pane.getMessage()));
					}
					for (javax.swing.JLabel l : all((Container) w, javax.swing.JLabel.class)) {
						texts.add(l.getText());
					}
				}
			}
			return texts;
		});
	}

	/** Selects the page in the page strip, as a click does, and waits until the canvas shows it. */
	static void showPage(int index) throws Exception {
		edt(() -> {
			com.gallarel.framework.AppContext.mainWindow.getPalette().getList().clearSelection();
			com.gallarel.framework.AppContext.mainWindow.getPalette().getList().setSelectedIndex(index);
			return null;
		});
		long end = System.currentTimeMillis() + 20000;
		while (!edt(() -> com.gallarel.framework.AppContext.mainWindow.getCanvas().getCurrentPage() instanceof com.gallarel.model.Page2)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("page not shown");
			}
			Thread.sleep(50);
		}
	}

	/** Answers the first showing option pane with the option at index (e.g. 0 = OK/Yes). */
	static String answerOptionPane(int index, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			String msg = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						List<JOptionPane> panes = all((Container) w, JOptionPane.class);
						if (!panes.isEmpty()) {
							JOptionPane pane = panes.get(0);
							Object[] options = pane.getOptions();
							pane.setValue(options != null ? options[index] : Integer.valueOf(index));
							w.dispose();
							return String.valueOf(pane.getMessage());
						}
					}
				}
				return null;
			});
			if (msg != null) {
				return msg;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message showed");
	}
}
