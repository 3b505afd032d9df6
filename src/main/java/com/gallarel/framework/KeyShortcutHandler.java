/*
 * Maps keys in the main window to project, canvas and debugging actions. keyPressed handles only
 * the four arrow keys, nudging the selection when neither Shift nor the menu-shortcut modifier is
 * held. keyReleased dispatches on the key code through one if-else chain, in which each branch
 * tests its own modifier combination and does nothing when it does not match. Every action goes
 * through fields of the MainWindow passed in, such as project, pageCanvas, floatingTools and
 * statusBar.
 */
package com.gallarel.framework;

import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.model.Item;
import com.gallarel.model.Page;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

/**
 * Keyboard shortcuts of the main window, including hidden debugging commands.
 */
final class KeyShortcutHandler extends KeyAdapter
{
	private MainWindow window;

	KeyShortcutHandler(MainWindow mainWindow)
	{
		window = mainWindow;
	}

	@Override
	public final void keyPressed(KeyEvent event)
	{
		int code = event.getKeyCode();
		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN
				|| code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)
		{
			int mod = event.getModifiers();
			// getMenuShortcutKeyMask is the Ctrl mask on most platforms and the Command (meta)
			// mask on macOS, so these shortcuts follow the platform.
			int menuShortcut = window.toolkit.getMenuShortcutKeyMask();
			if ((mod & Event.SHIFT_MASK) == 0
					&& (mod & menuShortcut) == 0)
			{
				window.project.nudgeSelection(code);
			}
		}
	}

	@Override
	public final void keyReleased(KeyEvent event)
	{
		int code = event.getKeyCode();
		int mod = event.getModifiers();

		int menuShortcut = window.toolkit.getMenuShortcutKeyMask();

		// Delete and Backspace act on release whatever the modifiers, refreshing the canvas before
		// the window.
		if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE)
		{
			window.project.refreshCanvas();
			window.refresh();
		}
		else if (code == KeyEvent.VK_L)
		{
			if ((mod & menuShortcut) != 0)
			{
				window.project.toggleLockSelected();
			}

		}
		else if (code == KeyEvent.VK_M)
		{
			// This and several hidden commands below test Ctrl directly rather than the
			// menu-shortcut mask, so on macOS they need the Control key.
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.SHIFT_MASK) != 0
					&& (mod & Event.CTRL_MASK) != 0)
			{
				window.project.saveAsTheme();
				window.refresh();
			}
		}
		else if (code == KeyEvent.VK_T)
		{
			if ((mod & Event.CTRL_MASK) != 0)
			{
				window.project.showObjectInfo();
			}
		}
		else if (code == KeyEvent.VK_R)
		{
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0)
			{
				window.project.restoreFromHistory();
			}
		}
		else if (code == KeyEvent.VK_HOME)
		{
			// Home locks only with Alt and Ctrl held and Shift up; adding Shift does nothing.
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0
					&& (mod & Event.SHIFT_MASK) == 0)
			{
				window.project.lockSelected();
			}
		}
		else if (code == KeyEvent.VK_PAGE_DOWN)
		{
			if ((mod & menuShortcut) != 0)
			{
				window.project.selectNextPage();
			}
		}
		else if (code == KeyEvent.VK_U)
		{
			if ((mod & menuShortcut) != 0 && (mod & Event.ALT_MASK) != 0)
			{
				// With Shift the floating tools are hidden; without it the current page, if any,
				// gets gridOverride set before the tools are shown.
				if ((mod & Event.SHIFT_MASK) != 0)
				{
					window.floatingTools.hide();
				}
				else
				{
					Page page = window.pageCanvas.getCurrentPage();
					if (page != null)
					{
						page.gridOverride = true;
					}
					window.floatingTools.show();
				}
			}
		}
		else if (code == KeyEvent.VK_C)
		{
			if ((mod & menuShortcut) != 0 && (mod & Event.ALT_MASK) != 0)
			{
				// The flag passed is true when Shift is up, so menu+Alt+C passes true and
				// menu+Alt+Shift+C passes false.
				window.project.compileForCD((mod & Event.SHIFT_MASK) == 0);
			}
		}
		else if (code == KeyEvent.VK_I)
		{
			if ((mod & menuShortcut) != 0 && (mod & Event.ALT_MASK) != 0)
			{
				// generate new ID's for project
				window.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The ID reassignment runs on the event thread, so the wait cursor stays up until
				// it returns and the dialog appears only afterwards.
				window.project.reassignPageIds(window.project.project);
				window.setCursor(Cursor.getDefaultCursor());
				JOptionPane
						.showMessageDialog(window,
								"All page and page link IDs have been changed.");
			}
		}
		else if (code == KeyEvent.VK_F)
		{
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0
					&& (mod & Event.SHIFT_MASK) != 0)
			{
				// Without a project file this shortcut shows nothing.
				if (window.project.projectFile != null)
				{
					JOptionPane.showMessageDialog(window,
							"Project path: "
									+ window.project.projectFile
											.getAbsolutePath());
				}
			}
		}
		else if (code == KeyEvent.VK_5)
		{
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0
					&& (mod & Event.SHIFT_MASK) != 0)
			{
				window.project.swapObjectType();
			}
		}
		else if (code == KeyEvent.VK_O)
		{
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0
					&& (mod & Event.SHIFT_MASK) != 0)
			{
				window.project.openObjectFile();
			}
		}
		else if (code == KeyEvent.VK_W)
		{
			if ((mod & Event.ALT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0
					&& (mod & Event.SHIFT_MASK) != 0)
			{
				window.project.showVideoReport();
			}
		}
		else if (code == KeyEvent.VK_F11)
		{
			if ((mod & Event.SHIFT_MASK) != 0) // debug info
			{
				// Each figure is bytes / 1048576 in MB, times 10, rounded and divided by 10 to
				// keep one decimal: 157286400 bytes gives 150.0.
				double total = (double) Math.round(Runtime
						.getRuntime().totalMemory() / 1048576.0 * 10.0) / 10.0;
				String totalmem = String.valueOf(total);
				// Free and used each call freeMemory again, so they may come from different
				// readings; with total 150.0 and 52428800 free bytes, used is round((150.0 - 50.0)
				// * 10) / 10 = 100.0.
				String freemem = String
						.valueOf((double) ((double) Math.round(Runtime
								.getRuntime().freeMemory() / 1048576.0 * 10.0) / 10.0));
				// used memory is the rounded total minus the current free memory
				String usedmem = String
						.valueOf((double) ((double) Math
								.round((total - Runtime
										.getRuntime().freeMemory() / 1048576.0) * 10.0) / 10.0));
				String maxmem = String
						.valueOf((double) ((double) Math.round(Runtime
								.getRuntime().maxMemory() / 1048576.0 * 10.0) / 10.0));

				JOptionPane.showMessageDialog(window, totalmem + "MB total    "
						+ "\n" + usedmem + "MB used\n" + freemem + "MB free\n"
						+ maxmem + "MB max");
			}
		}
		else if (code == KeyEvent.VK_F12)
		{
			if ((mod & Event.SHIFT_MASK) != 0) // debug info
			{
				FrameworkCleanup.dumpState();
			}
		}
		else if (code == KeyEvent.VK_F1) // size estimate
		{
			if ((mod & Event.SHIFT_MASK) != 0) // debug info
			{
				window.statusBar.clear();
				// The status bar is cleared before the estimate, which is shown as an integer
				// number of MB.
				int approximateSize = window.statusBar.estimateProjectSize();
				JOptionPane.showMessageDialog(window,
						"Estimated project size = " + approximateSize + "MB");
			}
		}
		else if (code == KeyEvent.VK_F5) // debug info
		{
			// toggle logging level on ctrl+shift+F5
			if ((mod & Event.SHIFT_MASK) != 0 && (mod & Event.CTRL_MASK) != 0)
			{
				// Any nonzero level switches back to 0; each message is logged after its switch,
				// the normal-mode one at error level.
				if (AppContext.loggingLevel == 0)
				{
					AppContext.setLoggingLevel(1);
					MainWindow.log.debug("Entered debug logging mode.");
				}
				else
				{
					AppContext.setLoggingLevel(0);
					MainWindow.log.error("Entered normal logging mode.");
				}
			}
		}
		else if (code == KeyEvent.VK_F9)
		{
			// Ctrl+Shift is tested before Shift alone; in the other order Ctrl+Shift+F9 would show
			// file info instead of rebuilding the canvas.
			if ((mod & Event.CTRL_MASK) != 0 && (mod & Event.SHIFT_MASK) != 0)
			{
				window.project.rebuildCanvas();
			}
			else if ((mod & Event.SHIFT_MASK) != 0) // debug info
			{
				// With nothing selected, the current page's owner item is inspected instead; with
				// neither, nothing is shown.
				Item item = window.pageCanvas.getSelectedObject();
				if (item == null)
				{
					Page page = window.pageCanvas.getCurrentPage();
					if (page != null)
					{
						item = page.getOwnerItem();
					}
				}
				if (item != null)
				{
					String filename = item.getProperty("fileName");
					String originalFile = item.getProperty("originalFile");
					String textImage = item.getProperty("textImageFile");
					String hiResFile = item.getProperty("hiresFileName");
					String moreinfo = "\nHiRes filename = " + hiResFile;
					// The message depends on which properties exist, checked in this order:
					// filename with original, filename with text image, filename alone, original
					// alone; the HiRes name appears only in the first and third, and with neither
					// filename nor original no dialog opens.
					if (filename != null && originalFile != null)
					{
						JOptionPane.showMessageDialog(window,
								"Original file = " + originalFile
										+ "\nObject filename = " + filename
										+ moreinfo);
					}
					else if (filename != null && textImage != null)
					{
						JOptionPane.showMessageDialog(window, "Text file = "
								+ filename + "\nText fill image = " + textImage);
					}
					else if (filename != null)
					{
						JOptionPane.showMessageDialog(window,
								"Object filename = " + filename + moreinfo);
					}
					else if (originalFile != null)
					{
						JOptionPane.showMessageDialog(window,
								"Original file = " + originalFile);
					}
				}
			}
		}
	}
}
