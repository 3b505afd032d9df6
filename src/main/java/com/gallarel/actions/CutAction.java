/*
 * Cuts either text inside a text object that is being edited or, failing that, the canvas
 * selection. perform scans the selected items first. The first TextObject in editing mode has its
 * editor cut, and the method returns at once. Without one, the action runs through an ApplyTask
 * started on the main frame.
 */
package com.gallarel.actions;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.model.TextObject;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.util.Messages;

public class CutAction extends BaseAction {
	@InjectedResource(key="TB_cut")
	private ImageIcon largeIcon;

	@InjectedResource(key="MB_cut")
	private ImageIcon smallIcon;

	public CutAction() {
		this(Messages.get("Item_Cut"));
	}

	private CutAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		
		// The accelerator is the platform menu shortcut key with X. The final true makes it fire
		// on key release.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(Action.SHORT_DESCRIPTION, Messages.get("TT_cut"));
		putValue(Action.LARGE_ICON_KEY, largeIcon);
		putValue(Action.SMALL_ICON, smallIcon);
	}

	public final int perform() {
		ProjectWindow app = AppContext.app;
		ArrayList<Item> itemList = app.getCanvas().getSelectedObjects();
		Item currentItem = null;

		for (int i = 0; i < itemList.size(); i++) {
			currentItem = (Item)itemList.get(i);
			if (currentItem instanceof TextObject) {
				TextObject text = (TextObject)currentItem;
				if (text.isEditing()) {
					text.getEditor().cut();
					// The item is flagged as changed, and the window refreshed, only on this
					// text-editing path.
					currentItem.changed = true;
					app.refresh();
					return 0;
				}
			}
		}
		
		ApplyTask task = new ApplyTask(this, app.getMainFrame());
		task.start();
		
		return 0;
	}
}
