/*
 * Pastes clipboard contents into the album. actionPerformed stores the triggering event so that
 * the delayed perform can read its Shift modifier. paste2 then dispatches on the flavor chosen by
 * FlavorMatcher: files and images go to the canvas transfer handler, and the app's page-object
 * marker text pastes the copied objects. Any other text goes to a text object being edited, or
 * else to the transfer handler.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FlavorMatcher;
import com.gallarel.util.Messages;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class PasteAction extends BaseAction {
	@InjectedResource(key = "TB_paste")
	private ImageIcon toolbarIcon;

	@InjectedResource(key = "MB_paste")
	private ImageIcon menuIcon;

	private ActionEvent event;

	public PasteAction() {
		this(Messages.getString("Item_Paste"));
	}

	private PasteAction(String name) {
		super(name);

		ResourceInjector ri = ResourceInjector.get("images");
		ri.inject(this);

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('V',
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(SHORT_DESCRIPTION, Messages.getString("TT_paste"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stored before the delayed perform runs, because perform has no other way to reach the
		// modifiers; perform relies on actionPerformed having set this first.
		event = e;
		super.actionPerformed(e);
	}

	@Override
	public final int perform() {
		// Shift held passes false, and a plain paste passes true.
		paste2((event.getModifiers() & InputEvent.SHIFT_MASK) == 0);
		return 0;
	}

	public static void paste2(boolean paste) {
		ProjectWindow app = AppContext.app;
		ProjectController pc = app.getProjectState();
		long now = new Date().getTime();
		// Ignore a paste that follows the previous one within 1.5 seconds
		if (now - 1500 > pc.lastReloadTime) {
			pc.lastReloadTime = now;
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable data = clipboard.getContents(null);
			if (data != null) {
				// A clipboard that offers no flavors pastes the controller's internal objects
				// directly.
				if (data.getTransferDataFlavors().length == 0)
					pc.pasteObjects(paste);

				JRootPane rp = app.getMainFrame().getRootPane();
				DataFlavor flavor = FlavorMatcher.selectFlavor(data.getTransferDataFlavors());
				if (flavor == null)
					return;

				if (flavor.equals(DataFlavor.javaFileListFlavor)
						|| flavor.equals(DataFlavor.imageFlavor)) {
					app.getCanvas().getTransferHandler().importData(rp, data);
				} else if (flavor.equals(DataFlavor.stringFlavor)) {
					try {
						String text = (String) data.getTransferData(DataFlavor.stringFlavor);
						// The exact marker text "<AppName> Page Object" means the clipboard holds
						// this app's copied objects, which are pasted only when the controller's
						// list is not empty.
						if (text != null && text.equals(Messages.getString("AppName") + " Page Object")) {
							if (!pc.clipboardObjects.isEmpty())
								pc.pasteObjects(paste);
						} else {
							// Check if in text edit mode
							boolean inTextEdit = false;
							ArrayList<Item> selected = app.getCanvas().getSelection();
							// Every selected text object in edit mode receives the paste and is
							// marked modified. If none is being edited, the text is imported onto
							// the canvas instead.
							for (int i = 0; i < selected.size(); i++) {
								Item item = selected.get(i);
								if (item instanceof TextObject && ((TextObject) item).isEditing()) {
									inTextEdit = true;
									((TextObject) item).getEditor().paste();
									item.modified = true;
								}
							}
							if (!inTextEdit)
								app.getCanvas().getTransferHandler().importData(rp, data);
						}
					} catch (IOException ioe) {
						ErrorReporter.showError(ioe, app.getMainFrame());
					} catch (UnsupportedFlavorException ufe) {
						ErrorReporter.showError(ufe, app.getMainFrame());
					}
				}
				// Flush also runs after a read error has been reported above.
				app.flush();
			}
		}
	}
}
